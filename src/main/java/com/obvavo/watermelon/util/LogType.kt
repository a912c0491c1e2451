package com.obvavo.watermelon.util

/**
 * Adding or reordering constants changes their ordinal values.
 */
enum class LogType {
    /**
     * 普通
     */
    NORMAL,

    /**
     * 蓝牙
     */
    BLUETOOTH,

    /**
     * RFID
     */
    RFID,

    /**
     * 打印
     */
    PRINT,

    /**
     * 模板
     */
    TEMPLATE,

    /**
     * 页面交互
     */
    WEB,

    /**
     * 网络
     */
    NET,

    SDK,

    /**
     * 生命周期
     */
    LIFECYCLE
}

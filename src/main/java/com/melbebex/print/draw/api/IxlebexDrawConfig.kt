/*
 * Holds global mutable settings for the drawing module: the server root URL, several behaviour
 * flags, and the modes the drawing board can run in.
 */
package com.melbebex.print.draw.api

object IxlebexDrawConfig {
    /**
     * 服务器相关配置
     */
    var ROOT_URL = "http://draw-server.example/api"

    var isFinishActivity = false

    var isCustomConfig = false
    var isCustomTitleBar = false
    var isFromScanPrint = false

    /**
     * The four drawing-board modes: setting, print, preview and save.
     */
    enum class EDRAW_TYPE {
        SETTING,//设置画板
        PRINT,//打印
        PREVIEW,//预览
        SAVE //存储
    }
}

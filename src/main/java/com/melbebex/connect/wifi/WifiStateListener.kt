package com.melbebex.connect.wifi

/**
 * WiFi开关回调
 */
interface WifiStateListener {

    /**
     * 接收WiFi已打开
     */
    fun onStateEnabled() {}

    /**
     * 接收WiFi正在打开
     */
    fun onStateEnableding() {}

    /**
     * 接收WiFi关闭中
     */
    fun onStateDisableding() {}

    /**
     * 接收WiFi关闭
     */
    fun onStateDisabled() {}

}

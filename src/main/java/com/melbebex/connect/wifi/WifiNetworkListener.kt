package com.melbebex.connect.wifi

/**
 * WiFi网络设备回调
 */
interface WifiNetworkListener {
    /**
     * 接收网络可用回调
     */
    fun onAvailable() {}

    /**
     * 接收网络连接时断开回调
     */
    fun onLost() {}

    /**
     * 接收网络无效回调
     */
    fun onUnavailable() {}
}

package com.melbebex.connect.wifi

/**
 * WiFi配置回调
 */
interface WifiConfigureResultListener {
    /**
     * 接收WiFi配置结果
     */
    fun onConfigureResult(flag: Int)
}

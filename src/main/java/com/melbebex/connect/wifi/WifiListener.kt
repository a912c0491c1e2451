package com.melbebex.connect.wifi

import com.melbebex.www.jcprintersdk.bean.PrinterDevice

/**
 * WiFi状态总回调
 */
interface WifiListener : WifiStateListener, WifiNetworkListener {

    /**
     * 接收连接成功设备
     */
    fun onConnected(device: PrinterDevice) {}

    /**
     * 接收关闭的设备
     */
    fun onClose(device: PrinterDevice) {}
}

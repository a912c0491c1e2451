package com.melbebex.connect.wifi

import com.melbebex.www.jcprintersdk.bean.PrinterDevice

/**
 * 查找局域网内设备
 */
interface WifiDeviceFoundListener {
    /**
     * 接收查找到的WiFi设备
     */
    fun onDeviceFound(devices: ArrayList<PrinterDevice>)
}

/*
 * Declares Wi-Fi printer connectivity: radio control, printer search on the LAN, queries about the
 * current connection and Wi-Fi configuration.
 */
package com.melbebex.connect.wifi

import android.net.wifi.ScanResult
import com.melbebex.www.jcprintersdk.bean.PrinterDevice

interface IWifi {
    fun enabled(): Boolean
    fun disable(): Boolean
    @Deprecated("暂时用不上，预留")
    fun startScan(): Boolean
    @Deprecated("暂时用不上，预留")
    fun getScanResults(): List<ScanResult>
    fun isWifiOnline(): Boolean
    val isConnectionDevice: Boolean
    fun searchDeviceInLan(): ArrayList<PrinterDevice>
    fun isConnectionWifi(): Boolean
    fun getConnectionSSID(): String
    /**
     * These defaults return an empty string or the given name, so implementers may leave them out.
     */
    fun getConnectionDeviceIp(): String = ""
    fun getConnectionDevice(): PrinterDevice?
    fun getConnectionDeviceName(default: String = ""): String = default
    fun getConnectionDeviceMacAddress(): String = ""
    fun configurationWifi(ssid: String, password: String, deviceName: String): Int
}

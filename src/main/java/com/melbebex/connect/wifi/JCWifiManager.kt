/*
 * Wraps a JCWifiService behind the IWifi interface and relays its WifiListener callbacks to
 * registered listeners. Most queries and commands pass straight through to the service. The async
 * variants run the service call on Dispatchers.Default inside GlobalScope and hand the result back
 * on the main thread. The LAN search checks location permission first, and the async search then
 * applies an optional DeviceNameFilter before reporting. As a WifiListener, the manager relays
 * state callbacks synchronously on the calling thread, posts network callbacks to the main thread,
 * and sends connect and close events only to the general WifiListener list.
 */
package com.melbebex.connect.wifi

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.net.wifi.ScanResult

import androidx.core.content.ContextCompat

import com.melbebex.connect.filter.DeviceNameFilter
import com.melbebex.www.jcprintersdk.bean.PrinterDevice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is internal, so instances are built only inside the module. The Application
 * context is used only for the location-permission check in searchDeviceInLan.
 */
class JCWifiManager internal constructor(private val jcWifiService: JCWifiService, private val context: Application) : IWifi, WifiListener {
    /**
     * These are three separate listener lists. wifiListeners receive every relayed callback, while
     * wifiStateListeners get only enable/disable state callbacks and wifiNetworkListeners only
     * available, lost and unavailable. Registering the same listener twice adds it twice, so it is
     * notified twice.
     */
    private val wifiListeners = ArrayList<WifiListener>()
    private val wifiStateListeners = ArrayList<WifiStateListener>()
    private val wifiNetworkListeners = ArrayList<WifiNetworkListener>()
    /**
     * This stays null until setNameFilter is called. Because setNameFilter accepts only a non-null
     * filter, a filter can be replaced here but not removed.
     */
    private var nameFilter: DeviceNameFilter? = null

    /**
     * wifi 功能是否启用
     */
    override fun enabled(): Boolean {
        return jcWifiService.enabled()
    }

    /**
     * 禁用 wifi 模块
     */
    override fun disable(): Boolean {
        return jcWifiService.disable()
    }


    /**
     * 获取当前连接的 wifi SSID
     */
    override fun getConnectionSSID(): String {
        return jcWifiService.getConnectionSSID()
    }

    /**
     * 是否连接了wifi 信号接受正常
     */
    override fun isConnectionWifi(): Boolean {
        return jcWifiService.isConnectionWifi()
    }

    /**
     * 是否连接了设备
     */
    override val isConnectionDevice: Boolean
        get() = jcWifiService.isConnectionDevice

    /**
     * 获取已连接的Wifi设备
     */
    override fun getConnectionDevice(): PrinterDevice? {
        return jcWifiService.getConnectionDevice()
    }

    /**
     * 获取已连接设备的 IP
     */
    override fun getConnectionDeviceIp(): String {
        return jcWifiService.getConnectionDeviceIp()
    }

    /**
     * 获取已连接设备的 MAC 地址
     */
    override fun getConnectionDeviceMacAddress(): String {
        return jcWifiService.getConnectionDeviceMacAddress()
    }

    /**
     * The default is passed to the service unchanged.
     */
    override fun getConnectionDeviceName(default: String): String {
        return jcWifiService.getConnectionDeviceName(default)
    }

    /**
     * wifi 是否在线
     */
    override fun isWifiOnline(): Boolean {
        return jcWifiService.isWifiOnline()
    }

    /**
     * This call is synchronous and blocks the caller until the service returns;
     * asyncConfigurationWifi calls it from Dispatchers.Default.
     */
    override fun configurationWifi(ssid: String, password: String, deviceName: String): Int {
        return jcWifiService.configurationWifi(ssid, password, deviceName)

    }

    /**
     * 异步配置wifi
     */
    fun asyncConfigurationWifi(ssid: String, password: String, sn: String, listener: WifiConfigureResultListener) {
        // The configuration runs on Dispatchers.Default, and the listener is invoked on the main
        // thread with the service's Int result. The sn argument is passed as configurationWifi's
        // deviceName.
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.Default) {
                configurationWifi(ssid,password,sn)
            }
            listener.onConfigureResult(result)
        }
    }

    /**
     * 搜索局域网设备，需要位置权限
     */
    override fun searchDeviceInLan(): ArrayList<PrinterDevice> {
        // This throws only when both coarse and fine location are denied;
        // either one alone is enough to search.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            throw RuntimeException("位置权限搞一下谢谢侬")
        }
        return jcWifiService.searchDeviceInLan()
    }

    /**
     * 异步搜索局域网设备
     */
    fun asyncSearchDeviceInLan(listener: WifiDeviceFoundListener) {
        GlobalScope.launch(Dispatchers.Main) {
            // Any exception from the search ends the coroutine here, including the
            // RuntimeException thrown when location permission is missing. The listener is then
            // never called.
            val devices = try {
                withContext(Dispatchers.Default) {
                    searchDeviceInLan()
                }
            } catch (e: Exception) {
                return@launch
            }
            
            val filterList = arrayListOf<PrinterDevice>()
            devices.forEach {
                // With no filter every device is kept, as searchDeviceInLan returns them. The filter
                // sees the name, or the IP when the name is null or empty, or "" when both are missing.
                if (nameFilter?.onFilter(if (it.deviceName.isNullOrEmpty()) {
                            it.deviceIp
                        } else {
                            it.deviceName
                        } ?: "") != false) {
                    filterList.add(it)
                }
            }

            // This runs on the main thread. It still runs with an empty list when nothing was
            // found or every device was filtered out.
            listener.onDeviceFound(filterList)
        }
    }

    /**
     * 设备名称过滤器，当你要搜索到的设备筛选一遍
     */
    fun setNameFilter(filter: DeviceNameFilter) {
        this.nameFilter = filter
    }

    @Deprecated("暂时用不上，预留")
    override fun startScan(): Boolean {
        return jcWifiService.startScan()
    }

    @Deprecated("暂时用不上，预留")
    override fun getScanResults(): List<ScanResult> {
        return jcWifiService.getScanResults()
    }

    /**
     * State callbacks are relayed directly on whatever thread delivers them. General listeners are
     * notified first, then the state-only listeners.
     */
    override fun onStateDisabled() {
        wifiListeners.forEach {
            it.onStateDisabled()
        }
        wifiStateListeners.forEach {
            it.onStateDisabled()
        }
    }

    override fun onStateDisableding() {
        wifiListeners.forEach {
            it.onStateDisableding()
        }
        wifiStateListeners.forEach {
            it.onStateDisableding()
        }
    }

    override fun onStateEnabled() {
        wifiListeners.forEach {
            it.onStateEnabled()
        }
        wifiStateListeners.forEach {
            it.onStateEnabled()
        }
    }

    override fun onStateEnableding() {
        wifiListeners.forEach {
            it.onStateEnableding()
        }
        wifiStateListeners.forEach {
            it.onStateEnableding()
        }
    }

    /**
     * Network callbacks are posted to the main thread, so listeners may run after this method has
     * already returned. General listeners run before the network-only listeners within each posted
     * block.
     */
    override fun onAvailable() {
        GlobalScope.launch(Dispatchers.Main) {
            wifiListeners.forEach {
                it.onAvailable()
            }
            wifiNetworkListeners.forEach {
                it.onAvailable()
            }
        }
    }

    override fun onLost() {
        GlobalScope.launch(Dispatchers.Main) {
            wifiListeners.forEach {
                it.onLost()
            }
            wifiNetworkListeners.forEach {
                it.onLost()
            }
        }
    }

    override fun onUnavailable() {
        GlobalScope.launch(Dispatchers.Main) {
            wifiListeners.forEach {
                it.onUnavailable()
            }
            wifiNetworkListeners.forEach {
                it.onUnavailable()
            }
        }
    }

    /**
     * Close and connect events go only to wifiListeners; the state and network lists are not
     * notified.
     */
    override fun onClose(device: PrinterDevice) {
        wifiListeners.forEach {
            it.onClose(device)
        }
    }

    override fun onConnected(device: PrinterDevice) {
        wifiListeners.forEach {
            it.onConnected(device)
        }
    }


    fun registerWifiListener(listener: WifiListener) {
        wifiListeners.add(listener)
    }

    /**
     * ArrayList.remove takes out only the first matching entry, so a listener registered twice is
     * still notified once afterwards.
     */
    fun unregisterWifiListener(listener: WifiListener) {
        wifiListeners.remove(listener)
    }

    fun registerWifiStateListener(listener: WifiStateListener) {
        wifiStateListeners.add(listener)
    }

    fun unregisterWifiStateListener(listener: WifiStateListener) {
        wifiStateListeners.remove(listener)
    }

    fun registerWifiNetworkListener(listener: WifiNetworkListener) {
        wifiNetworkListeners.add(listener)
    }

    /**
     * This removes only from the network-only list. A listener also registered as a general
     * WifiListener keeps receiving network callbacks through wifiListeners.
     */
    fun unregisterWifiiNetworkListener(listener: WifiNetworkListener) {
        wifiNetworkListeners.remove(listener)
    }

}

/*
 * Wraps the printer SDK and the Android Wi-Fi services for one app, tracking at most one connected
 * printer in currentPrinterDevice. The constructor registers a Wi-Fi network request and a Wi-Fi
 * state receiver, and their events are routed through this class's listener methods to the
 * JCWifiManager instance. connect and close go through the SDK singleton, then set or clear the
 * tracked device through onConnected and onClose. onDestory undoes both registrations.
 */
package com.melbebex.connect.wifi

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import com.melbebex.www.jcprintersdk.JCAPI
import com.melbebex.www.jcprintersdk.bean.PrinterDevice
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Instances come only from create; the class is both the IWifi implementation and the WifiListener
 * that receives its own network callbacks.
 */
internal class JCWifiService private constructor(private var context: Application) : IWifi,
    WifiListener {

    /**
     * 当前连接的设备
     */
    private var currentPrinterDevice: PrinterDevice? = null

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val wifiManager =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val receive = WifiReceiver(this)

    /**
     * Every WifiListener callback on this class is forwarded to this object, which is also what
     * getWifiManager returns.
     */
    private val jcWifiManager: JCWifiManager = JCWifiManager(this, context)

    /**
     * Empty until a connect call succeeds and readDeviceInfo copies the SDK's hardware version
     * into it; it is not reset on close.
     */
    var hardVersion = ""

    /**
     * Kept so onDestory can unregister it; it stays null when the permission branch below is
     * skipped.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    init {
        // The network request is made when either permission is not reported as denied; if both
        // are denied, only the state receiver is registered.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_NETWORK_STATE
            ) != PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_SETTINGS
            ) != PackageManager.PERMISSION_DENIED
        ) {
            // Requests a Wi-Fi network with internet capability; the anonymous callback relays
            // availability, loss and unavailability to this class's own listener methods.
            connectivityManager.requestNetwork(
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build(), object : ConnectivityManager.NetworkCallback() {

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    this@JCWifiService.onAvailable()
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    this@JCWifiService.onLost()
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    this@JCWifiService.onUnavailable()
                }
            }.also { networkCallback = it }
            )
        }

        // Only Wi-Fi on/off state broadcasts reach the receiver.
        val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        context.registerReceiver(receive, filter)
    }

    /**
     * 连接
     *
     * @param device 打印机实体类
     * @return 连接状态码
     */
    fun connect(device: PrinterDevice): Int {
        var result = 0
        //连接
        JCAPI.getInstance(null).apply {
            // A result of 0 means success, and only then are device details read and the device
            // recorded; other codes are returned unchanged with no state change.
            result = openPrinterByAddress(context, device.deviceIp, 1)
            if (result == 0) {
                readDeviceInfo()
                // onConnected runs later on the main thread, so currentPrinterDevice may still be
                // null when connect returns 0.
                GlobalScope.launch(Dispatchers.Main) {
                    onConnected(device)
                }
            }
        }
        return result
    }

    /**
     * 读取打印机信息
     */
    private fun readDeviceInfo() {
        JCAPI.getInstance(null).apply {
            hardVersion = printerHardWareVersion
            printerType
        }
    }

    /**
     * 关闭
     */
    fun close() {
        // Closing with no tracked device does nothing, not even an SDK close.
        currentPrinterDevice ?: return
        JCAPI.getInstance(null).close()
        // onClose notifies the manager first and then clears the tracked device.
        onClose(currentPrinterDevice!!)
    }

    /**
     * WiFi是否打开
     */
    override fun enabled(): Boolean {
        return wifiManager.isWifiEnabled
    }

    /**
     * 关闭WiFi
     */
    override fun disable(): Boolean {
        return wifiManager.setWifiEnabled(false)
    }

    /**
     * 获得已连接的WiFi SSID
     *
     * @return WiFi SSID
     */
    override fun getConnectionSSID(): String {
        // Android reports the SSID wrapped in double quotes; one leading and one trailing quote
        // are removed, so "Lab" in quotes becomes Lab, and a missing SSID gives an empty string.
        var ssid = wifiManager.connectionInfo.ssid ?: ""
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length)
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length - 1)
        }
        return ssid
    }

    /**
     * 是否连接WiFi
     *
     * @return WiFi连接状态
     */
    override fun isConnectionWifi(): Boolean {
        val info = connectivityManager.activeNetworkInfo
        return info != null && info.type == ConnectivityManager.TYPE_WIFI && info.isConnected
    }

    /**
     * 是否连接设备
     *
     * @return 设备连接状态
     */
    override val isConnectionDevice: Boolean
        get() = currentPrinterDevice != null

    /**
     * 获得已连接设备
     */
    override fun getConnectionDevice(): PrinterDevice? {
        return currentPrinterDevice
    }

    /**
     * 获得已连接设备名称，若名称为空则显示IP地址，若IP地址为空，则显示默认地址[default]
     */
    override fun getConnectionDeviceName(default: String): String {
        // The let receiver is ignored. A device with a non-empty name gives its name, a device
        // with an empty name gives its IP, and no device, or an empty name with a null IP, gives
        // default.
        return currentPrinterDevice?.deviceName.let {
            if (currentPrinterDevice != null && !currentPrinterDevice!!.deviceName.isNullOrEmpty()) {
                currentPrinterDevice?.deviceName
            } else {
                currentPrinterDevice?.deviceIp
            }
        } ?: default
    }

    /**
     * 获得已连接设备的IP地址
     */
    override fun getConnectionDeviceIp(): String {
        return if (null != currentPrinterDevice && null != currentPrinterDevice!!.deviceIp) currentPrinterDevice!!.deviceIp else ""
    }

    /**
     * 获得已连接设备的MAC地址
     */
    override fun getConnectionDeviceMacAddress(): String {
        return if (null != currentPrinterDevice && null != currentPrinterDevice!!.deviceAddress) currentPrinterDevice!!.deviceAddress else ""
    }

    /**
     * WiFi是否在线
     */
    override fun isWifiOnline(): Boolean {
        // Blocks the calling thread until the ping process ends; only exit code 0 counts as
        // online, and IO or interruption errors give false.
        if (!isConnectionWifi()) return false
        val runtime = Runtime.getRuntime()
        try {
            // Sends three echo requests to a public host and waits for the process's exit code.
            val pingProcess = runtime.exec("ping -c 3 www.baidu.com")
            val exitValue = pingProcess.waitFor()
            if (exitValue == 0) return true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * WiFi配置
     */
    override fun configurationWifi(ssid: String, password: String, deviceName: String): Int {
        // Passes ssid and password to the SDK and returns its status code.
        return JCAPI.getInstance(null).setBluetoothDistributionNetwork(ssid, password)
    }

    /**
     * 查找局域网内WiFi设备
     */
    override fun searchDeviceInLan(): ArrayList<PrinterDevice> {
        return JCAPI.getInstance(null).searchDeviceInLan(context)
    }

    /**
     * 获得WiFiManager
     */
    fun getWifiManager(): JCWifiManager {
        return jcWifiManager
    }

    /**
     * 注销广播
     */
    fun onDestory() {
        context.unregisterReceiver(receive)
        // After this the callback reference is cleared, so a second call does not unregister the
        // same callback again.
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        networkCallback = null
    }

    /**
     * 开始扫描WiFi
     */
    @Deprecated(message = "暂时用不上，预留")
    override fun startScan(): Boolean {
        return wifiManager.startScan()
    }

    /**
     * 获得WiFi扫描结果
     */
    @Deprecated(message = "暂时用不上，预留")
    override fun getScanResults(): List<ScanResult> {
        return wifiManager.scanResults
    }

    /**
     * WiFi状态回调
     */
    override fun onStateEnabled() = jcWifiManager.onStateEnabled()

    override fun onStateEnableding() = jcWifiManager.onStateEnableding()

    override fun onStateDisableding() = jcWifiManager.onStateDisableding()

    override fun onStateDisabled() = jcWifiManager.onStateDisabled()

    override fun onAvailable() = jcWifiManager.onAvailable()

    override fun onLost() = jcWifiManager.onLost()

    override fun onUnavailable() = jcWifiManager.onUnavailable()

    /**
     * Notifies the manager before clearing, so the device is still tracked while the manager
     * handles the close.
     */
    override fun onClose(device: PrinterDevice) {
        jcWifiManager.onClose(device)
        currentPrinterDevice = null
    }

    /**
     * Records the device before notifying, so anything that reads this service during the
     * notification sees it as connected.
     */
    override fun onConnected(device: PrinterDevice) {
        currentPrinterDevice = device
        jcWifiManager.onConnected(device)
    }

    companion object {
        internal fun create(context: Application): JCWifiService {
            return JCWifiService(context)
        }
    }

}

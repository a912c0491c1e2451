/*
 * Manages one printer connection over either Bluetooth or Wi-Fi, using two services built from the
 * Application. Each connect call first closes any open link. It then runs the blocking connect on
 * a private single-thread dispatcher and hands the integer result to an optional listener on the
 * main thread. Only a result of 0 on Bluetooth stores the device address in preferences, and only
 * a result of 0 on Wi-Fi refreshes hardVersion. autoConnect and cancelAutoConnect coordinate
 * through two volatile flags, and create must run before getInstance, whose non-null assertion
 * throws otherwise.
 */
package com.melbebex.connect

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.util.Log
import com.melbebex.connect.bluetooth.JCBluetoothManager
import com.melbebex.connect.bluetooth.JCBluetoothService
import com.melbebex.connect.wifi.JCWifiManager
import com.melbebex.connect.wifi.JCWifiService
import com.melbebex.www.jcprintersdk.bean.PrinterDevice
import com.ixlebex.utiliylibray.util.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

class JCConnectionManager private constructor(context: Application) {

    private val jcBluetoothService = JCBluetoothService.create(context)
    private val jcWifiService = JCWifiService.create(context)

    private val TAG: String = JCConnectionManager::class.java.simpleName

    /**
     * 硬件版本号：wifi连接成功后设置
     */
    var hardVersion = ""

    /**
     * With one thread, connect attempts from connectBluetooth, connectWifi and autoConnect run one
     * after another, never in parallel.
     */
    private val coroutineDispatcher = newSingleThreadContext("ctx-connect")

    /**
     * Set only while a retry loop runs; the loop clears it on exit so a later autoConnect is not
     * stopped at once.
     */
    @Volatile
    private var cancelAutoConnect = false

    /**
     * While true, autoConnect returns without starting a second loop.
     */
    @Volatile
    private var isAutoConnecting = false

    /**
     * Works like closeConnect, but after closing a connected Bluetooth link it also calls
     * heartClose on the service.
     */
    fun heartCloseConnect(){
        if(this.getBluetoothManager().isConnection){
            jcBluetoothService.close()
            jcBluetoothService.heartClose()
        }

        if(this.getWifiManager().isConnectionDevice){
            jcWifiService.close()
        }
    }

    /**
     * 断开连接，并清除上次自动连接信息
     */
    fun closeConnectAndClearAutoConnect() {
        this.closeConnect()
        PreferencesUtils.remove("last_device_address")
    }

    fun closeConnect() {
        if(this.getBluetoothManager().isConnection){
            jcBluetoothService.close()
        }

        if(this.getWifiManager().isConnectionDevice){
            jcWifiService.close()
        }
    }

    fun connectBluetooth(device: BluetoothDevice, listener: ConnectListener? = null) {
        // Closing runs on the caller's thread before the coroutine starts, so the old link is
        // closed when the new attempt begins.
        closeConnect()
        GlobalScope.launch(Dispatchers.Main) {
            // The connect runs on the private dispatcher, and the coroutine resumes on Main, so
            // the listener is called on the main thread.
            val ret = withContext(coroutineDispatcher) { jcBluetoothService.connect(device) }
            // The address is kept for autoConnect (getLastBluetoothConnectAddress).
            if (ret == 0) {
                PreferencesUtils.put("last_device_address", device.address)
            }
            listener?.onConnectionResult(ret)
        }
    }

    fun connectWifi(device: PrinterDevice, listener: ConnectListener? = null) {
        closeConnect()
        GlobalScope.launch(Dispatchers.Main) {
            val ret = withContext(coroutineDispatcher) { jcWifiService.connect(device) }
            if (ret == 0) {
                // A failed attempt leaves the previous hardVersion in place.
                hardVersion = jcWifiService.hardVersion
            }

            listener?.onConnectionResult(ret)
        }
    }

    fun getLastBluetoothConnectAddress(): String {
        return PreferencesUtils.getString("last_device_address")
    }

    fun autoConnect(device: BluetoothDevice, reTryCount: Int = 5) {
        if (isAutoConnecting) return

        isAutoConnecting = true

        GlobalScope.launch(coroutineDispatcher) {
            var count = 1
            while (!cancelAutoConnect) {
                Log.e("==========", "thread: ${Thread.currentThread()}, ${count}-->start : 自动重连中。。。。，" + " cancelAutoConnect=${cancelAutoConnect}")
                // Because of short-circuit evaluation, connect runs only after the count,
                // bond-state and already-connected checks pass. The loop ends on success, when
                // count exceeds reTryCount, when the device is unbonded or still bonding, or when
                // Bluetooth is already connected. For example, with reTryCount 5 and every attempt
                // failing, five connects run, each followed by a one-second pause, and count 6
                // then breaks out.
                if (count <= reTryCount &&
                    device.bondState != BluetoothDevice.BOND_NONE &&
                    device.bondState != BluetoothDevice.BOND_BONDING &&
                    this@JCConnectionManager.getBluetoothManager().isConnection.not() &&
                    this@JCConnectionManager.jcBluetoothService.connect(device) != 0
                ) {

                    Log.e("==========", "thread: ${Thread.currentThread()}, ${count}-->end : 自动重连中。。。。，" + " cancelAutoConnect=${cancelAutoConnect}")
                    count++
                    delay(1000)
                } else {
                    break
                }
            }

            // Resetting both flags lets a new autoConnect start and drops any cancel that arrived
            // during the last pass.
            cancelAutoConnect = false
            isAutoConnecting = false
            Log.e("==========", "thread: ${Thread.currentThread()}, ${count}-->退出自动重连，" + " cancelAutoConnect=${cancelAutoConnect}")
        }
    }

    /**
     * Has an effect only while a loop runs. The loop sees the flag at its next check, after the
     * current connect and pause finish.
     */
    fun cancelAutoConnect() {
        if (isAutoConnecting) {
            cancelAutoConnect = true
        }
    }

    fun getConnectionDeviceName(): String {

        // If both transports report a name, the Bluetooth name wins.
        if (getBluetoothManager().getConnectionDeviceName().isNotEmpty()) {
            return getBluetoothManager().getConnectionDeviceName()
        } else if (getWifiManager().getConnectionDeviceName().isNotEmpty()) {
            return getWifiManager().getConnectionDeviceName()
        }
        return ""
    }

    //判断连接状态
    val isConnection: Boolean
        get() = getBluetoothManager().isConnection || getWifiManager().isConnectionDevice
    //判断当前使用连接类型:0:未连接， 1：蓝牙打印， 2：WLAN打印， 3：云打印
    val connectType: Int
        get() {
            // Bluetooth is checked first, so if both links report connected, the result is
            // CONNECT_TYPE_BLUETOOTH. A result of 0 means neither link is connected, and
            // CONNECT_TYPE_CLOUD is never returned here.
            if (getBluetoothManager().isConnection) {
                return CONNECT_TYPE_BLUETOOTH
            }

            if (getWifiManager().isConnectionDevice) {
                return CONNECT_TYPE_WLAN
            }

            return 0
        }

    val isWifiConnected: Boolean
        get() = getWifiManager().isConnectionDevice

    val isBluetoothConnected: Boolean
        get() = getBluetoothManager().isConnection

    fun getBluetoothManager(): JCBluetoothManager {
        return jcBluetoothService.bluetoothManager
    }

    fun getWifiManager(): JCWifiManager {
        return jcWifiService.getWifiManager()
    }


    interface ConnectListener {
        fun onConnectionResult(flag: Int)
    }


    companion object {

        /**
         * Holds the instance built by the first create call; later create calls return it and
         * ignore their context.
         */
        private var INSTANCE: JCConnectionManager? = null

        const val CONNECT_TYPE_BLUETOOTH = 0x01
        const val CONNECT_TYPE_WLAN = 0x02
        const val CONNECT_TYPE_CLOUD = 0x03

        fun create(context: Application): JCConnectionManager {

            if (INSTANCE == null) {
                INSTANCE = JCConnectionManager(context)
            }
            return INSTANCE!!
        }

        fun getInstance(): JCConnectionManager {
            return INSTANCE!!
        }
    }

    /**
     * Passes teardown to both services.
     */
    fun onDestroy() {
        jcBluetoothService.apply {
            onDestory()
        }

        jcWifiService.apply {
            onDestory()
        }
    }
}

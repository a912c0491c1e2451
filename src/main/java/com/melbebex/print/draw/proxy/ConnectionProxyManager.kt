/*
 * Sends printer connection events out to the registered ConnectionProxyListener objects and keeps
 * the shared connectState flag and the RFID manager's device in step with them. Each event method
 * logs the event and updates state where needed. It then copies the listener list under its lock
 * and calls every listener outside that lock, catching and logging any throwable so one failing
 * listener does not stop the rest. It also turns a numeric device code into a model name.
 */
package com.melbebex.print.draw.proxy

import android.util.Log
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo

class ConnectionProxyManager {
    //连接类型
    interface ConnectType {
        /**
         * Integer connection type codes: Bluetooth is 0 and Wifi is 1.
         */
        companion object {
            val Bluetooth = 0
            var Wifi = 1
        }
    }

    //监听器列表
    private val connectionProxyListeners = ArrayList<ConnectionProxyListener>()

    //增加监听器
    @Synchronized
    fun addConnectionProxyListener(listener: ConnectionProxyListener) {
        // The event methods take this same list lock while they copy the list, so a registration
        // cannot interleave with that copy.
        synchronized(connectionProxyListeners) {
            // Duplicates are skipped, so a listener registered twice is still called only once per
            // event.
            if (!connectionProxyListeners.contains(listener))
                connectionProxyListeners.add(listener)
        }
    }

    //注销监听器
    @Synchronized
    fun removeConnectionProxyListener(listener: ConnectionProxyListener) {
        synchronized(connectionProxyListeners) {
            if (connectionProxyListeners.contains(listener))
                connectionProxyListeners.remove(listener)
        }
    }

    /**
     * 数据源连接成功
     * @param connectType 连接类型
     */
    fun onConnected(pDeviceInfo: PDeviceInfo, connectType: Int) {
        Log.i(TAG, "onConnected:" + pDeviceInfo.deviceName)
        // The flag is set and the device is handed to RFIDConnectionProxyManager before any
        // listener runs, so listeners already see the new state.
        connectState = true
        RFIDConnectionProxyManager.setConnectDevice(pDeviceInfo)
        synchronized(connectionProxyListeners) {
            // Working from a snapshot lets a listener add or remove listeners inside its callback
            // without changing the list being iterated.
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onConnected(pDeviceInfo, connectType)
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }

        }
    }

    /**
     * 数据源异常断开
     * @param deviceName 设备名称
     */
    fun onDisConnect(deviceName: String) {
        Log.i(TAG, "onDisConnect:$deviceName")
        // The state is cleared before listeners are notified, so they already see the flag as
        // false.
        clearConnect()
        synchronized(connectionProxyListeners) {
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onDisConnect(deviceName)
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }
        }
    }

    /**
     * 数据源主动关闭连接
     * @param deviceName 设备名称
     */
    fun onClose(deviceName: String) {
        Log.i(TAG, "onClose:$deviceName")
        clearConnect()
        synchronized(connectionProxyListeners) {
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onClose(deviceName)
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }
        }
    }

    /**
     * 连接成功
     * @param deviceName 设备名称
     * @param type 设备类型
     */
    fun onConnectSuccess(deviceName: String, type: Int) {
        Log.i(TAG, "onConnectSuccess:$deviceName ,type: $type")
        // Unlike onConnected, this does not register a device with RFIDConnectionProxyManager.
        connectState = true
        synchronized(connectionProxyListeners) {
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onConnectSuccess(deviceName, type)
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }
        }
    }

    /**
     * 数据源状态监测
     * @param state 盖子开关状态
     */
    fun onCoverStatus(state: Int) {
        // This only notifies listeners and leaves connectState untouched.
        Log.i(TAG, "onCoverStatus :$state")
        synchronized(connectionProxyListeners) {
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onCoverStatus(state)
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }
        }
    }

    /**
     * 数据源连接断开
     */
    fun onStateOff() {
        Log.i(TAG, "onStateOff:")
        clearConnect()
        synchronized(connectionProxyListeners) {
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onStateOff()
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }
        }
    }

    /**
     * 数据源连接打开
     */
    fun onStateOn() {
        Log.i(TAG, "onStateOn:")
        synchronized(connectionProxyListeners) {
            connectionProxyListeners.toTypedArray()
        }.forEach {
            try {
                it.onStateOn()
            } catch (ex: Throwable) {
                Log.e(TAG, "ConnectionProxyManager", ex)
            }
        }
    }


    /*清除数据*/
    private fun clearConnect() {
        // Shared reset for onDisConnect, onClose and onStateOff: it drops the flag, tells the RFID
        // manager it is disconnected and forgets its device.
        connectState = false
        RFIDConnectionProxyManager.rfidDisconnected()
        RFIDConnectionProxyManager.clearConnectDevice()
    }

    /**
     * Splits the code into a high part (code / 256) and a low part (code % 256), takes the base
     * name from the high part and lets the low part adjust it. For example, 770 gives h 3 and l 2,
     * which yields "B21" plus "-L2W", or "B21-L2W". 1025 gives h 4 and l 1, which yields "P1S",
     * and 2050 gives "B32-R".
     */
    fun getDeviceNameByCode(code: Int, name: String): String {
        val h = code / 256
        val l = code % 256
        var dName = getDeviceHeadName(h, name)
        when (h) {
            //B21
            3 -> {

                dName += "${getDeviceChildName(l)}"
            }
            //P1型号
            4 -> {
                // This replaces the whole name instead of appending to it; any other low value
                // leaves plain "P1".
                if (l == 1) {
                    //P1S
                    dName = "P1S"
                }
            }
            //B32
            8 -> {
                if (l == 2) {
                    dName += "-R"
                }
            }
            else -> {

            }
        }
        return dName
    }

    /**
     * Unknown high values give an empty string, so getDeviceNameByCode returns "" for those codes.
     */
    private fun getDeviceHeadName(h: Int, name:String): String {
        return when (h) {
            //D11
            2 -> {
                // The name "D11" is returned only when the passed-in name already starts with
                // "D11"; otherwise the result is empty.
                if (name.startsWith("D11")) "D11" else ""
            }
            //B21
            3 -> {
                "B21"
            }
            //P1型号
            4 -> {
                "P1"
            }
            //A8
            5 -> {
                "A8"
            }
            //D61
            6 -> {
                "D61"
            }
            //B16
            7 -> {
                "B16"
            }
            //B32
            8 -> {
                "B32"
            }
            //D110
            9 -> {
                "D110"
            }
            else -> {
                ""
            }
        }

    }

    //B21子型号名称
    private fun getDeviceChildName(l: Int): String {
        // Low values outside 1 to 6 add nothing, so the name stays "B21".
        return when (l) {
            1 -> {
                "-L2B"
            }
            2 -> {
                "-L2W"
            }
            3 -> {
                "-C2B"
            }
            4 -> {
                "-C2W"
            }
            5 -> {
                "-C3B"
            }
            6 -> {
                "-C3W"
            }
            else -> {
                ""
            }
        }
    }

    companion object {
        private var TAG = "ConnectionProxyManager"
        private val instance :ConnectionProxyManager = ConnectionProxyManager()
        fun getInstance() = instance
        /**
         * This flag lives in the companion, so it is one value for the whole process. It is set to
         * true by onConnected and onConnectSuccess and to false by clearConnect.
         */
        var connectState =false
    }
}

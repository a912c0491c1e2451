package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * description： 蓝牙连接状态回调接口
 */
interface BluetoothConnectListener {

    /**
     * 已连接
     */
    fun onConnected(device: BluetoothDevice) {}

    /**
     * 已断开连接
     */
    fun onDisConnect(device: BluetoothDevice?) {}
}

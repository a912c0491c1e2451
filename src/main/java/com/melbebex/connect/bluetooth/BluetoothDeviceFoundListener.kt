package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * description： 发现蓝牙设备
 */
interface BluetoothDeviceFoundListener {

    /**
     * 发现蓝牙
     */
    fun onDeviceFound(device: BluetoothDevice) {}
}

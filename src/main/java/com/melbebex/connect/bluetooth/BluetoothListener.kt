package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * description： 蓝牙状态回调接口
 */
interface BluetoothListener : BluetoothConnectListener, BluetoothBondListener, BluetoothStateListener, BluetoothDiscoveryListener, BluetoothDeviceFoundListener {

    /**
     * 关闭
     */
    fun onClose(device: BluetoothDevice?) {}

}

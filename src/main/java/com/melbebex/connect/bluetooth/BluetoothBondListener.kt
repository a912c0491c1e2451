package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * description： 蓝牙绑定报错状态回调接口
 */
interface BluetoothBondListener {

    /**
     * 未绑定
     */
    fun onBondNone(device: BluetoothDevice) {}

    /**
     * 正在绑定
     */
    fun onBonding(device: BluetoothDevice) {}

    /**
     * 已绑定
     */
    fun onBonded(device: BluetoothDevice) {}
}

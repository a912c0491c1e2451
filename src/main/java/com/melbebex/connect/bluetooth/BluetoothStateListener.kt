package com.melbebex.connect.bluetooth

/**
 * description： 蓝牙开关状态回调接口
 */
interface BluetoothStateListener {

    /**
     * 蓝牙已经打开
     */
    fun onStateOn() {}

    /**
     * 正在打开
     */
    fun onStateTurningOn() {}

    /**
     * 蓝牙已经关闭
     */
    fun onStateOff() {}

    /**
     * 正在关闭
     */
    fun onStateTurningOff() {}
}

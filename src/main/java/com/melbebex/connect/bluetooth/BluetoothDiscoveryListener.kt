package com.melbebex.connect.bluetooth

/**
 * description： 开始扫描蓝牙设备状态回调接口
 */
interface BluetoothDiscoveryListener {
    /**
     * 开始扫描
     */
    fun onDiscoveryStarted() {}

    /**
     * 扫描结束
     */
    fun onDiscoveryFinished() {}
}

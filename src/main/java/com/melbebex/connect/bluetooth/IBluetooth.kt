/*
 * Declares the adapter operations (enabled check, disable, discovery start and cancel, bonding)
 * and connected-device queries that an implementation supplies. Only getConnectionDeviceName has a
 * body, which returns the given fallback (empty by default) whatever the connection state unless
 * overridden.
 */
package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothDevice

internal interface IBluetooth {

    /**
     * 判断蓝牙是否打开
     */
    fun isEnabled(): Boolean

    /**
     * 关闭蓝牙
     */
    fun disable(): Boolean

    /**
     * 判断蓝牙设备是否正在扫描中
     */
    fun isDiscovering(): Boolean

    /**
     * 扫描周围的蓝牙设备
     */
    fun startDiscovery(): Boolean

    /**
     * 停止搜索周围的蓝牙设备
     */
    fun cancelDiscovery(): Boolean

    /**
     * 设置蓝牙设备绑定接口
     * @param bluetooth
     * */
    fun createBond(bluetooth: BluetoothDevice): Boolean

    /**
     * 是否已连接
     */
    val isConnection: Boolean

    /**
     * 获取蓝牙设备连接的设备
     * */
    fun getConnectionDevice(): BluetoothDevice?

    /**
     * 获取当前连接设备的名称
     * */
    fun getConnectionDeviceName(default: String = ""): String = default

    /**
     * 获取当前连接设备的MAC地址
     * */
    fun getConnectionDeviceMacAddress(): String?
}

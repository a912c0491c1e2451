/*
 * Small helpers over the platform Bluetooth API: read whether the adapter counts as on, match
 * device names against a prefix, and cut a device name down to its type part.
 */
package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.text.TextUtils

/**
 * description： 系统蓝牙方法工具类
 */
internal object BluetoothUtil {

    /**
     * 获取蓝牙状态
     */
    fun getBluetoothState(bluetoothAdapter: BluetoothAdapter): Boolean {
        // STATE_TURNING_ON counts as on, while STATE_TURNING_OFF falls to else and counts as off.
        return when (bluetoothAdapter.state) {
            //关闭
            BluetoothAdapter.STATE_OFF -> false
            //打开中
            BluetoothAdapter.STATE_TURNING_ON -> true
            //已打开
            BluetoothAdapter.STATE_ON -> true
            else -> false
        }
    }

    /**
     * 蓝牙设备过滤
     * @param choose 设备名称前缀
     * */
    fun deviceFilter(device: BluetoothDevice, choose: String): Boolean {
        // For example, choose "gm221" matches "gm221-01" and "gm221_02", but not "gm22101" or a
        // device with no name.
        return !TextUtils.isEmpty(device.name) && (device.name.startsWith(choose + "-") || device.name.startsWith(choose + "_"))
    }

    /**
     * 获取设备类型
     * @return
     * eg: gm221 -> gm221
     * */
    fun getDeviceType(name: String): String {
        // '-' wins over '_', and the cut is at the last separator: "gm221-01" gives "gm221",
        // "a_b-c" gives "a_b", and a name with neither is returned whole.
        return if (name.contains("-")) {
            name.substring(0, name.lastIndexOf("-"))
        } else if (name.contains("_")) {
            name.substring(0, name.lastIndexOf("_"))
        } else {
            name
        }
    }
}

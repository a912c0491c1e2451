/*
 * Turns system and custom Bluetooth broadcasts into calls on one shared BluetoothListener. Each
 * intent's action picks a callback, and bond-state and adapter-state broadcasts are further split
 * by the state they carry. The listener has to be set through setBluetoothListener before
 * broadcasts arrive, or they are dropped.
 */
package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melbebex.connect.common.BROADCAST_BLUETOOTH_CONNECTED

/**
 * description： 蓝牙广播接收者
 */
class BluetoothReceiver : BroadcastReceiver() {

    companion object {

        /**
         * The listener sits in the companion object, so every instance of this receiver shares it,
         * and setting it again replaces the previous one.
         */
        private var bluetoothListener: BluetoothListener? = null

        /**
         * 注册蓝牙广播
         * @param listener 蓝牙回调监听
         * */
        internal fun setBluetoothListener(listener: BluetoothListener) {
            // Until this runs, bluetoothListener is null and every safe call below does nothing.
            this.bluetoothListener = listener
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or an intent without an action, is ignored.
        intent?.let {
            it.action?.also { action ->
                val device = it.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // The device extra is read for every action, even ones such as discovery start or
                // adapter state that carry no device; there it is null and unused. Actions not
                // listed here fall through with no callback.
                when (action) {
                    //蓝牙连接成功
                    BROADCAST_BLUETOOTH_CONNECTED -> bluetoothListener?.onConnected(device)
                    //蓝牙开始扫描
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> bluetoothListener?.onDiscoveryStarted()
                    //蓝牙扫描结束
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> bluetoothListener?.onDiscoveryFinished()
                    //蓝牙断开连接
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> bluetoothListener?.onDisConnect(device)
                    //扫描到新的蓝牙
                    BluetoothDevice.ACTION_FOUND -> bluetoothListener?.onDeviceFound(device)
                    //绑定状态发生改变的时候
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        // The bond state is read from the device object itself, and any value
                        // other than these three gives no callback.
                        when (device.bondState) {
                            BluetoothDevice.BOND_NONE -> //未绑定
                                bluetoothListener?.onBondNone(device)
                            BluetoothDevice.BOND_BONDING -> //绑定中
                                bluetoothListener?.onBonding(device)
                            BluetoothDevice.BOND_BONDED -> //绑定成功
                                bluetoothListener?.onBonded(device)
                        }
                    }
                    //蓝牙开关状态改变
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing EXTRA_STATE yields 0, which equals none of the four adapter
                        // state constants, so no callback runs.
                        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                            BluetoothAdapter.STATE_OFF -> //蓝牙已经关闭
                                bluetoothListener?.onStateOff()
                            BluetoothAdapter.STATE_ON -> //蓝牙已经打开
                                bluetoothListener?.onStateOn()
                            BluetoothAdapter.STATE_TURNING_ON -> //正在打开
                                bluetoothListener?.onStateTurningOn()
                            BluetoothAdapter.STATE_TURNING_OFF -> //正在关闭
                                bluetoothListener?.onStateTurningOff()
                        }
                    }
                }
            }
        }
    }
}

/*
 * Sits between a JCBluetoothService and app code: IBluetooth calls are delegated straight to the
 * service, while events the manager receives as a BluetoothListener are fanned out to listener
 * lists. Each event goes first to the catch-all bluetoothListeners list and then to one category
 * list (device found, discovery, connect, bond or state). Discovery is gated by a
 * location-permission check, and found devices must pass a type, class and name filter before
 * anyone hears of them. Listeners are held in plain ArrayLists that the register and unregister
 * methods change and the callbacks iterate.
 */
package com.melbebex.connect.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.melbebex.connect.filter.DeviceNameFilter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JCBluetoothManager(
    private val jcBluetoothService: JCBluetoothService, private val context: Application
) : IBluetooth by jcBluetoothService, BluetoothListener {
    /**
     * While this is null, onDeviceFound reports no device at all, because the safe call gives null
     * and null == true is false. setNameFilter must therefore run before discovery for any result
     * to reach listeners.
     */
    private var nameFilter: DeviceNameFilter? = null
    /**
     * Gets every event, including onClose, which no category list receives. As with all the lists
     * here, adding the same listener twice makes it get each event twice, and one unregister call
     * removes only one copy.
     */
    internal val bluetoothListeners = arrayListOf<BluetoothListener>()

    private val bluetoothDeviceFoundListeners = arrayListOf<BluetoothDeviceFoundListener>()

    private val bluetoothDiscoveryListeners = arrayListOf<BluetoothDiscoveryListener>()
    private val bluetoothConnectListeners = arrayListOf<BluetoothConnectListener>()
    internal val bluetoothStateListeners = arrayListOf<BluetoothStateListener>()
    private val bluetoothBondListeners = arrayListOf<BluetoothBondListener>()

    override fun startDiscovery(): Boolean {
        // Throws only when coarse and fine location are both denied. If either is granted, for
        // example fine granted and coarse denied, the call goes to the service and its Boolean is
        // returned unchanged.
        return if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            throw  RuntimeException("位置权限搞一下谢谢侬")
        } else jcBluetoothService.startDiscovery()
    }

    fun setNameFilter(filter: DeviceNameFilter) {
        this.nameFilter = filter
    }

    fun getBondedDevices(): Set<BluetoothDevice> {
        return jcBluetoothService.getBondedDevices()
    }

    override fun onDeviceFound(device: BluetoothDevice) {
        when {
            //ble
            device.type == android.bluetooth.BluetoothDevice.DEVICE_TYPE_LE -> {
                Log.e("========", "Filter LE Device=" + device.name)
            }
            // A classic device is reported only if its device class equals 1664 and its non-empty
            // name is accepted by nameFilter. Any other class falls through the when and is
            // dropped without a log.
            device.bluetoothClass.deviceClass == 1664 -> {
                //经典蓝牙 成像/打印设备 1664
                if (!device.name.isNullOrEmpty() && nameFilter?.onFilter(device.name) == true) {
                    // Catch-all listeners are told first, then the device-found listeners.
                    bluetoothListeners.forEach { it.onDeviceFound(device) }
                    bluetoothDeviceFoundListeners.forEach { it.onDeviceFound(device) }
                    return
                }
            }
        }
    }

    override fun onDiscoveryFinished() {
        bluetoothListeners.forEach { it.onDiscoveryFinished() }
        bluetoothDiscoveryListeners.forEach { it.onDiscoveryFinished() }
    }

    override fun onDiscoveryStarted() {
        bluetoothListeners.forEach { it.onDiscoveryStarted() }
        bluetoothDiscoveryListeners.forEach { it.onDiscoveryStarted() }
    }

    override fun onConnected(device: BluetoothDevice) {
        bluetoothListeners.forEach { it.onConnected(device) }
        bluetoothConnectListeners.forEach { it.onConnected(device) }
    }

    override fun onDisConnect(device: BluetoothDevice?) {
        bluetoothListeners.forEach { it.onDisConnect(device) }
        bluetoothConnectListeners.forEach { it.onDisConnect(device) }
    }

    override fun onClose(device: BluetoothDevice?) {
        // Runs the interface's own onClose first. Only the catch-all list is notified after that.
        super.onClose(device)
        bluetoothListeners.forEach { it.onClose(device) }
    }

    override fun onBonded(device: BluetoothDevice) {
        bluetoothListeners.forEach { it.onBonded(device) }
        bluetoothBondListeners.forEach { it.onBonded(device) }
    }

    override fun onBondNone(device: BluetoothDevice) {
        bluetoothListeners.forEach { it.onBondNone(device) }
        bluetoothBondListeners.forEach { it.onBondNone(device) }
    }

    override fun onBonding(device: BluetoothDevice) {
        bluetoothListeners.forEach { it.onBonding(device) }
        bluetoothBondListeners.forEach { it.onBonding(device) }
    }

    override fun onStateOff() {
        bluetoothListeners.forEach { it.onStateOff() }
        bluetoothStateListeners.forEach { it.onStateOff() }
    }

    override fun onStateTurningOff() {
        bluetoothListeners.forEach { it.onStateTurningOff() }
        bluetoothStateListeners.forEach { it.onStateTurningOff() }
    }

    override fun onStateOn() {
        // The other callbacks notify listeners on the caller's thread. This one notifies them
        // about 500 ms later on the main dispatcher, from a coroutine that is not tied to this
        // manager. The lists are read only after the delay, so a listener that is added or removed
        // during those 500 ms is treated according to its state when the delay ends.
        GlobalScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                bluetoothListeners.forEach { it.onStateOn() }
                bluetoothStateListeners.forEach { it.onStateOn() }
            }
        }
    }

    override fun onStateTurningOn() {
        bluetoothListeners.forEach { it.onStateTurningOn() }
        bluetoothStateListeners.forEach { it.onStateTurningOn() }
    }

    /**
     * The list is not checked for duplicates. Iteration happens on whatever thread delivers the
     * event, or on the main thread for onStateOn.
     */
    fun registerBluetoothListener(listener: BluetoothListener) {
        this.bluetoothListeners.add(listener)
    }

    fun unregisterBluetoothListener(listener: BluetoothListener) {
        this.bluetoothListeners.remove(listener)
    }

    fun registerBluetoothDeviceFoundListener(listener: BluetoothDeviceFoundListener) {
        this.bluetoothDeviceFoundListeners.add(listener)
    }

    fun unregisterBluetoothDeviceFoundListener(listener: BluetoothDeviceFoundListener) {
        this.bluetoothDeviceFoundListeners.remove(listener)
    }

    fun registerBluetoothDiscoveryListener(listener: BluetoothDiscoveryListener) {
        this.bluetoothDiscoveryListeners.add(listener)
    }

    fun unregisterBluetoothDiscoveryListener(listener: BluetoothDiscoveryListener) {
        this.bluetoothDiscoveryListeners.remove(listener)
    }

    fun registerBluetoothConnectListener(listener: BluetoothConnectListener) {
        this.bluetoothConnectListeners.add(listener)
    }

    fun unregisterBluetoothConnectListener(listener: BluetoothConnectListener) {
        this.bluetoothConnectListeners.remove(listener)
    }

    fun registerBluetoothBondListener(listener: BluetoothBondListener) {
        this.bluetoothBondListeners.add(listener)
    }

    fun unregisterBluetoothBondListener(listener: BluetoothBondListener) {
        this.bluetoothBondListeners.remove(listener)
    }

    fun registerBluetoothStateListener(listener: BluetoothStateListener) {
        this.bluetoothStateListeners.add(listener)
    }

    fun unregisterBluetoothStateListener(listener: BluetoothStateListener) {
        this.bluetoothStateListeners.remove(listener)
    }
}

/*
 * Wraps the default Bluetooth adapter and the printer SDK for Bluetooth printers. Construction
 * registers a broadcast receiver for bond, adapter-state, discovery, ACL-disconnect and
 * app-connected events, and its callbacks relay each event to JCBluetoothManager. The service also
 * tracks the current device. connect only opens the printer through the SDK; the current device is
 * set later, when onConnected arrives. onDestory must be called to unregister the receiver that
 * init registered.
 */
package com.melbebex.connect.bluetooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import com.melbebex.connect.common.BROADCAST_BLUETOOTH_CONNECTED
import com.melbebex.www.jcprintersdk.JCAPI
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

/**
 * Instances come only from the internal create factory.
 */
class JCBluetoothService private constructor(private val context: Application) :
    IBluetooth, BluetoothListener {

    companion object {
        internal fun create(context: Application) = JCBluetoothService(context)
    }

    private val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    private val receive = BluetoothReceiver()
    /**
     * Receives this service and the context; every listener callback below forwards to it.
     */
    val bluetoothManager = JCBluetoothManager(this, context)
    /**
     * Set only by onConnected and cleared by a matching disconnect, onClose or any adapter state
     * change; isConnection and the name and address getters read it.
     */
    private var currentBluetoothDevice: BluetoothDevice? = null
    var hardVersion = ""
    /**
     * Marks an attempt in progress so overlapping connect calls return -1; volatile so other
     * threads see the change.
     */
    @Volatile private var isConnectingBluetooth: Boolean = false

    /**
     * True while close runs, so that connect returns -1 and hasBluetoothClosed reports false.
     */
    @Volatile private var isClosingBluetooth: Boolean = false

    init {
        // Registers this instance as BluetoothReceiver's listener before the receiver starts
        // getting broadcasts.
        BluetoothReceiver.setBluetoothListener(this)
        val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED).apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            // Besides the system actions, the filter also accepts the app's own connected action.
            addAction(BROADCAST_BLUETOOTH_CONNECTED)
        }

        // Registered on the Application context, it stays active until onDestory unregisters it.
        context.registerReceiver(receive, filter)
    }

    override fun isEnabled(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    override fun disable(): Boolean {
        return bluetoothAdapter.disable()
    }

    override fun isDiscovering(): Boolean {
        return bluetoothAdapter.isDiscovering
    }

    /**
     * Cancels any running scan first, so the result is always that of a fresh startDiscovery.
     */
    override fun startDiscovery(): Boolean {
        if (bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }
        return bluetoothAdapter.startDiscovery()
    }

    /**
     * Returns true whether or not a scan was running.
     */
    override fun cancelDiscovery(): Boolean {
        if (bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }
        return true
    }

    override fun createBond(bluetooth: BluetoothDevice): Boolean {
        return bluetooth.createBond()
    }

    /**
     * Returns -1 while a close or another connect is in progress, or if the SDK throws; otherwise
     * it returns the SDK's openPrinterByAddress result.
     */
    fun connect(bluetooth: BluetoothDevice): Int {
        logI("ThreadDebug", "Thread: ${Thread.currentThread()}")
        if (isClosingBluetooth) {
            logI("JCBluetoothService", "waiting for closing bluetooth")
            return -1
        }
        // The check and set happen under one lock, so only one of two concurrent callers gets
        // past.
        synchronized(this) {
            if (isConnectingBluetooth) {
                logI("JCBluetoothService", "waiting for connecting bluetooth")
                return -1
            }
            isConnectingBluetooth = true
        }
        var result = -1
        try {
            result =
                JCAPI.getInstance(null).openPrinterByAddress(null, bluetooth.address, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared whether or not the SDK threw, so later attempts are accepted.
        isConnectingBluetooth = false

        return result
    }

    /**
     * Runs the disconnect path for the current device without calling the SDK's close.
     */
    fun heartClose() {
        if (currentBluetoothDevice == null) {
            return
        }
        onDisConnect(currentBluetoothDevice)
    }

    fun close() {
        if (currentBluetoothDevice == null) {
            return
        }
        // Closes the SDK first, then onClose notifies the manager and clears the device.
        if (!isClosingBluetooth) {
            isClosingBluetooth = true
            JCAPI.getInstance(null).close()
            onClose(currentBluetoothDevice)
            isClosingBluetooth = false
        }
    }

    fun hasBluetoothClosed(): Boolean {
        return !isClosingBluetooth
    }

    private fun readDeviceInfo() {
        // Logs the SDK's hardware version, then stores it in hardVersion.
        logE("printerHardWareVersion JCBluetoothService readDeviceInfo",JCAPI.getInstance(null).printerHardWareVersion.toString() + "" )
            hardVersion = JCAPI.getInstance(null).printerHardWareVersion
        JCAPI.getInstance(null).printerType
    }

    fun getBondedDevices(): Set<BluetoothDevice> {
        return bluetoothAdapter.bondedDevices
    }

    override fun getConnectionDevice(): BluetoothDevice? {
        return currentBluetoothDevice
    }

    override val isConnection: Boolean
        get() = getConnectionDevice() != null

    override fun getConnectionDeviceName(default: String): String {
        return getConnectionDevice()?.name ?: default
    }

    override fun getConnectionDeviceMacAddress(): String {
        // Fallback string returned when no device is connected.
        return getConnectionDevice()?.address ?: "00:00:00:00"
    }

    /**
     * Call this once; unregisterReceiver throws IllegalArgumentException for a receiver that is no
     * longer registered.
     */
    fun onDestory() {
        context.unregisterReceiver(receive)
    }

    override fun onDeviceFound(device: BluetoothDevice) {
        bluetoothManager.onDeviceFound(device)
    }

    override fun onDiscoveryFinished() {
        bluetoothManager.onDiscoveryFinished()
    }

    override fun onDiscoveryStarted() {
        bluetoothManager.onDiscoveryStarted()
    }

    override fun onConnected(device: BluetoothDevice) {
        // Skips repeated events for the same address: with A current, a second event for A
        // returns, while an event for B makes B current and notifies the manager.
        if (currentBluetoothDevice?.address == device.address) {
            return
        }
        currentBluetoothDevice = device
        bluetoothManager.onConnected(device)
    }

    override fun onDisConnect(device: BluetoothDevice?) {
        if (currentBluetoothDevice == null) {
            return
        }
        // Clears the device only on an address match: with A current, a disconnect for B or for
        // null keeps A and skips the manager.
        currentBluetoothDevice = if (device?.address != currentBluetoothDevice?.address) {
            currentBluetoothDevice
        } else {
            null
        }
        if (currentBluetoothDevice == null) {
            bluetoothManager.onDisConnect(device)
        }
    }

    override fun onClose(device: BluetoothDevice?) {
        // The manager is notified before the device reference is cleared.
        bluetoothManager.onClose(device)
        currentBluetoothDevice = null
    }

    override fun onBonded(device: BluetoothDevice) {
        bluetoothManager.onBonded(device)
    }

    override fun onBondNone(device: BluetoothDevice) {
        bluetoothManager.onBondNone(device)
    }

    override fun onBonding(device: BluetoothDevice) {
        bluetoothManager.onBonding(device)
    }

    override fun onStateOff() {
        // Each adapter state callback drops the device without sending the manager a disconnect.
        currentBluetoothDevice = null
        bluetoothManager.onStateOff()
    }

    override fun onStateTurningOff() {
        currentBluetoothDevice = null
        bluetoothManager.onStateTurningOff()
    }

    override fun onStateOn() {
        currentBluetoothDevice = null
        bluetoothManager.onStateOn()
    }

    override fun onStateTurningOn() {
        currentBluetoothDevice = null
        bluetoothManager.onStateTurningOn()
    }
}

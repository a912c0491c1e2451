/*
 * Runs Bluetooth printer discovery, pairing and connection for a DeviceConnectActivity and keeps
 * that activity's device list adapter in step with what the Bluetooth manager reports.
 * Construction registers this object as a cover-status watcher and a Bluetooth listener, and
 * installs a name filter that admits only supported machine name prefixes; destroy undoes the
 * registrations. searchDevice asks for location permission and then starts discovery, and found or
 * connected devices flow through addBluetoothDevice into the adapter. A tap goes through
 * changeConnectionToBluetooth, which disconnects, pairs or connects. createBondDeviceAddress and
 * connectDeviceAddress mark the pending operation, so the listener callbacks, delayed timeouts and
 * connect callback act on it only once.
 */
package com.melbebex.print.draw.activity

import android.Manifest
import android.bluetooth.BluetoothDevice
import com.melbebex.connect.JCConnectionManager
import com.melbebex.connect.bluetooth.BluetoothListener
import com.melbebex.connect.bluetooth.JCBluetoothManager
import com.melbebex.connect.filter.DeviceNameFilter
import com.melbebex.print.draw.dialog.AlwaysDeniedPermissionHandlerDialog
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.util.DrawPermissionHelper
import com.ixlebex.appframework_library.common.util.permission.PermissionHelper
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.utiliylibray.util.logD
import melon.south.com.baselibrary.bluetooth.BluetoothCoverStatusListener
import melon.south.com.baselibrary.bluetooth.BluetoothStatusManager
import melon.south.com.baselibrary.util.ToastUtils
import java.lang.ref.SoftReference

/**
 * 描述:设备连接辅助类
 */
class DeviceConnectHelper(view: DeviceConnectActivity) : BluetoothCoverStatusListener {

    companion object {
        const val TAG = "DeviceConnectHelper"
        const val PERMISSION_REQUEST_CODE = 10010
    }

    /**
     * Set to true on a connect event and back to false on a disconnect, a close or Bluetooth
     * turning off.
     */
    private var hasConnected = false
    /**
     * Held through a SoftReference, so every UI call goes through activity.get()?. and does
     * nothing once the reference has been cleared.
     */
    private var activity: SoftReference<DeviceConnectActivity> = SoftReference(view)

    val bluetoothManager: JCBluetoothManager = JCConnectionManager.getInstance().getBluetoothManager()

    /**
     * Turns Bluetooth manager events into adapter updates and resolves any pending bond or
     * connect.
     */
    private val bluetoothListener = object : BluetoothListener {

        override fun onDeviceFound(device: BluetoothDevice) {
            logD(TAG, "-------ConnectAC bluetoothListener------onDeviceFound: ${device.name}, address=${device.address}")
            addBluetoothDevice(device)
        }

        override fun onBonded(device: BluetoothDevice) {
            logD(TAG, "-------ConnectAC bluetoothListener------onBonded: ${device.name}")
            handleBondResult(device)
        }

        override fun onBondNone(device: BluetoothDevice) {
            super.onBondNone(device)
            logD(TAG, "-------ConnectAC bluetoothListener------onBondNone")
            handleBondResult(device)
        }

        override fun onConnected(device: BluetoothDevice) {
            super.onConnected(device)
            logD(TAG, "-------ConnectAC bluetoothListener------onConnected: ${device.name}")
            hasConnected = true
            addBluetoothDevice(device)
            // Any connected device is listed, but only the device being connected by this helper
            // completes the pending connect.
            if (device.address == connectDeviceAddress) {
                handleConnectResult(true)
            }
        }

        override fun onDisConnect(device: BluetoothDevice?) {
            super.onDisConnect(device)
            logD(TAG, "-------ConnectAC bluetoothListener------onDisConnect: ${device?.name}")
            hasConnected = false
            // Redraws every row so the connection state shown for each device is refreshed.
            activity.get()?.deviceListAdapter?.notifyDataSetChanged()
        }

        override fun onClose(device: BluetoothDevice?) {
            super.onClose(device)
            logD(TAG, "-------ConnectAC bluetoothListener------onClose: ${device?.name}")
            // A close is handled exactly like a disconnect.
            onDisConnect(device)
        }

        override fun onDiscoveryStarted() {
            super.onDiscoveryStarted()
            logD(TAG, "-------ConnectAC bluetoothListener------onDiscoveryStarted")
            activity.get()?.showSearchLoading()
            // Re-adds the current connection, if any, to the list that searchDevice has just
            // cleared.
            bluetoothManager.getConnectionDevice()?.apply {
                addBluetoothDevice(this)
            }
        }

        override fun onDiscoveryFinished() {
            super.onDiscoveryFinished()
            logD(TAG, "-------ConnectAC bluetoothListener------onDiscoveryFinished")
            // Loading is hidden and isSearching is cleared only when the manager no longer reports
            // discovery in progress.
            if (!bluetoothManager.isDiscovering()) {
                activity.get()?.hideSearchLoading()
                isSearching = false
            }
        }

        override fun onStateOff() {
            super.onStateOff()
            logD(TAG, "-------ConnectAC bluetoothListener------onStateOff")
            // With Bluetooth off, the disconnect handling runs with no device.
            onDisConnect(null)
        }
    }

    init {
        // Registration happens here, and the matching unregistration happens in destroy.
        BluetoothStatusManager.addWatcher(this)
        bluetoothManager.registerBluetoothListener(bluetoothListener)
        initDeviceService()
    }

    private fun checkActivityAlive() {
        assert(activity.get() != null)
    }

    /**
     * Devices are deduplicated by MAC address. A match only refreshes that row, for example list
     * [A, B] plus B again gives notifyItemChanged(1) and no insert. A new device that is the
     * current connection goes to the top, so C gives [C, A, B], and any other new device is
     * appended.
     */
    fun addBluetoothDevice(device: BluetoothDevice) {
        var isRepeat = false

        getAdapterData()?.onEachIndexed { index, bluetoothDevice ->
            if (bluetoothDevice.address == device.address) {
                isRepeat = true
                activity.get()?.deviceListAdapter?.notifyItemChanged(index)
            }
        }

        if (isRepeat) return

        if (device.address == JCConnectionManager.getInstance().getBluetoothManager().getConnectionDeviceMacAddress()) {
            insertItem(0, device)
        } else {
            insertItem(-1, device)
        }

        // Runs only when a row was actually inserted, not for a repeat.
        activity.get()?.setTipsViewStatus()
    }

    /**
     * A negative position means append to the end.
     */
    private fun insertItem(position: Int, device: BluetoothDevice) {
        activity.get()?.deviceListAdapter?.apply {
            if (position >= 0) {
                addData(position, device)
            } else addData(device)
        }
    }

    /**
     * Returns the adapter's live list, or null when the activity or adapter is gone, in which case
     * the duplicate scan is skipped.
     */
    private fun getAdapterData(): MutableList<BluetoothDevice>? {
        activity.get()?.deviceListAdapter?.apply {
            return data
        }
        return null
    }

    private fun clearList() {
        activity.get()?.deviceListAdapter?.apply {
            setNewData(ArrayList())
            notifyDataSetChanged()
        }
    }

    /**
     * Blocks a second searchDevice call. It is set after discovery starts and cleared when
     * discovery finishes, the cover closes or location service is off.
     */
    var isSearching = false

    /**
     * Clears the list and requests fine and coarse location. When granted, the connected device is
     * listed, location service must be on, and then discovery starts if Bluetooth is enabled,
     * otherwise the Bluetooth guide dialog is shown. When denied, only bonded supported devices
     * are listed.
     */
    fun searchDevice() {
        if (isSearching) {
            return
        }
        clearList()
        checkActivityAlive()
        activity.get()?.apply {
            // 申请定位权限
            val permissions = mutableListOf<String>()
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            XPermissionUtils.requestPermissions(
                this@apply,
                PERMISSION_REQUEST_CODE,
                permissions.toTypedArray(),
                object : XPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {

                        //add bonded device
                        bluetoothManager.getConnectionDevice()?.let {
                            addBluetoothDevice(it)
                        }

                        if (!PermissionHelper.isLocServiceEnable(this@DeviceConnectHelper.activity.get())) {
                            showLocationDialog()
                            isSearching = false
                            return
                        }

                        if (bluetoothManager.isEnabled()) {
                            showSearchLoading()
                            // Auto-connect is cancelled before the manual discovery begins.
                            JCConnectionManager.getInstance().cancelAutoConnect()
                            bluetoothManager.startDiscovery()
                            isSearching = true
                        } else {
                            hideSearchLoading()
                            showBluetoothGuideDialog()
                        }
                    }

                    override fun onPermissionDenied(deniedPermissions: Array<String>, alwaysDenied: Boolean) {
                        val names = DeviceSerialManager.getSupportMachineList()
                        // For supported prefixes ["AB"], a bonded device named " AB12 " trims to
                        // "AB12" and is listed. A device with a null name yields null, which is
                        // not == true, so it is skipped.
                        bluetoothManager.getBondedDevices().filter { names.any { p -> it.name?.trim()?.startsWith(p) == true } }.forEach {
                            addBluetoothDevice(it)
                        }
                        hideSearchLoading()

                        // The dialog appears only when some permissions are reported as always
                        // denied.
                        DrawPermissionHelper.getAlwaysDeniedPermissions(this@apply, permissions).also {
                            if (it.isNotEmpty()) {
                                AlwaysDeniedPermissionHandlerDialog.showDialog(this@apply, it)
                            }
                        }
                    }
                })
        }
    }

    val isBluetoothEnable: Boolean
        get() {
            return bluetoothManager.isEnabled()
        }

    private fun initDeviceService() {
        bluetoothManager.setNameFilter(object : DeviceNameFilter {
            override fun onFilter(device: String): Boolean {
                // Same prefix rule as the denied-permission path, applied to the trimmed device
                // name.
                return DeviceSerialManager.getSupportMachineList().any { device.trim().startsWith(it) }
            }
        })
    }

    fun bluetoothConnect(position: Int, device: BluetoothDevice) {
        checkActivityAlive()
        changeConnectionToBluetooth(position, device)

    }

    /**
     * With Bluetooth off it shows a toast and stops. Otherwise discovery is cancelled first.
     * Tapping the connected device disconnects it and clears auto-connect, an unbonded device is
     * paired, and a bonded or bonding device is connected directly.
     */
    private fun changeConnectionToBluetooth(position: Int, bluetooth: BluetoothDevice) {
        if (!bluetoothManager.isEnabled()) {
            ToastUtils.showToast("app00794")
            return
        }
        bluetoothManager.cancelDiscovery()
        if (bluetoothManager.getConnectionDeviceMacAddress() == bluetooth.address) {
            JCConnectionManager.getInstance().closeConnectAndClearAutoConnect()
        } else {
            val address = bluetooth.address
            when (bluetooth.bondState) {
                BluetoothDevice.BOND_NONE -> {
                    activity.get()?.showLoadingText("配对中...")
                    if (bluetoothManager.createBond(bluetooth)) {
                        // Recording the address lets onBonded, onBondNone and the 10000 ms
                        // fallback find this pairing.
                        createBondDeviceAddress = address
                        // If no bond callback arrives within 10 seconds, the bond state at that
                        // moment decides the outcome, and a device still bonding ends as a
                        // timeout.
                        activity.get()?.handler?.postDelayed({
                            handleBondResult(bluetooth)
                        }, 10000)
                    } else {
                        activity.get()?.apply {
                            if (!isFinishing) {
                                dismissLoading()
                            }
                        }
                        ToastUtils.showToast("配对失败")
                    }
                }
                else -> {
                    bluetoothConnect(bluetooth)
                }
            }
        }
    }

    private var createBondDeviceAddress = ""
    private var connectDeviceAddress = ""

    /**
     * Ignores devices other than the pending one. Clearing the address first makes whichever of
     * the listener or the timeout comes second return early. It removes every pending handler
     * callback, including the fallback, then connects on BOND_BONDED and otherwise shows a failure
     * or timeout toast.
     */
    private fun handleBondResult(device: BluetoothDevice) {
        if (device.address != createBondDeviceAddress) {
            return
        }
        createBondDeviceAddress = ""
        activity.get()?.handler?.removeCallbacksAndMessages(null)
        activity.get()?.apply {
            if (!isFinishing) {
                dismissLoading()
            }
        }
        when (device.bondState) {
            BluetoothDevice.BOND_NONE -> {
                ToastUtils.showToast("配对失败")
            }
            BluetoothDevice.BOND_BONDED -> {
                this.bluetoothConnect(device)
            }
            else -> {
                ToastUtils.showToast("配对超时")
            }
        }
    }

    /**
     * The result comes from whichever arrives first: onConnectionResult, where status 0 is
     * success, onConnected, or the 6000 ms check of the manager's connected MAC. Each path acts
     * only while connectDeviceAddress still matches.
     */
    private fun bluetoothConnect(device: BluetoothDevice) {
        activity.get()?.showLoadingText("连接中...")
        activity.get()?.handler?.postDelayed({
            if (device.address == connectDeviceAddress) {
                handleConnectResult(bluetoothManager.getConnectionDeviceMacAddress() == device.address)
            }
        }, 6000)

        connectDeviceAddress = device.address
        JCConnectionManager.getInstance().connectBluetooth(device, object : JCConnectionManager.ConnectListener {
            override fun onConnectionResult(status: Int) {
                if (device.address == connectDeviceAddress) {
                    handleConnectResult(status == 0)
                }
            }
        })
    }

    /**
     * Clearing the address drops the later paths, and removing handler callbacks cancels the 6
     * second check.
     */
    private fun handleConnectResult(result: Boolean) {
        connectDeviceAddress = ""
        activity.get()?.handler?.removeCallbacksAndMessages(null)
        activity.get()?.apply {
            if (!isFinishing) {
                dismissLoading()
            }
        }
        if (result) {
            activity.get()?.connectSuccess()
        } else {
            ToastUtils.showToast("连接失败")
        }
    }

    /**
     * A cover-status event ends the search state in the UI, but discovery itself is not cancelled
     * here.
     */
    override fun onCoverClose() {
        activity.get()?.hideSearchLoading()
        isSearching = false
    }

    /**
     * Stops discovery and unregisters both of the registrations made in init.
     */
    fun destroy() {
        bluetoothManager.cancelDiscovery()
        bluetoothManager.unregisterBluetoothListener(bluetoothListener)
        BluetoothStatusManager.removeWatcher(this)
    }

}

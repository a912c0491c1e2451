package com.melbebex.www.jcprintersdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo
import com.melbebex.print.draw.proxy.ConnectionProxyListener
import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes
import com.stub.printer.StubPrinter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins a [StubPrinter] to a bonded Bluetooth device: the SDK's RFCOMM socket is Robolectric's
 * shadow socket, whose piped streams the printer answers on.
 */
object StubPrinters {

    fun bond(printer: StubPrinter, address: String, name: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        // Every device hands out the same shadow socket until reset: a fresh one per printer.
        ShadowBluetoothDevice.reset()
        val socket = device.createRfcommSocketToServiceRecord(BluetoothDeviceAttributes.SPP_UUID)
        printer.attach(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder)
    }

    /** Runs what the SDK posted to the main thread. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits until the condition holds, running main-thread posts meanwhile. */
    fun await(timeoutMs: Long = 8000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }
}

/** Records the SDK's connection and status events as text. */
class EventLog : Callback {
    val events = CopyOnWriteArrayList<String>()
    override fun onConnectSuccess(address: String, connectType: Int) { events += "connect $address $connectType" }
    override fun onDisConnect() { events += "disconnect" }
    override fun onHeartDisConnect() { events += "heartDisconnect" }
    override fun onCoverStatus(coverStatus: Int) { events += "cover $coverStatus" }
    override fun onPaperStatus(paperStatus: Int) { events += "paper $paperStatus" }
    override fun onPrinterIsFree(isFree: Int) { events += "free $isFree" }
    override fun onRfidReadStatus(rfidReadStatus: Int) { events += "rfid $rfidReadStatus" }
    override fun onElectricityChange(powerLevel: Int) { events += "battery $powerLevel" }
    override fun onFirmErrors() { events += "firmErrors" }
}

/** Records print progress, completion and errors. */
class PrintLog : PrintCallback {
    val events = CopyOnWriteArrayList<String>()
    override fun onRibbonUsed(usedRibbon: Double) {}
    override fun onPrintProgress(pageIndex: Int) { events += "progress $pageIndex" }
    override fun onPrintPageCompleted() { events += "completed" }
    override fun onPageNumberReceivingTimeout() { events += "timeout" }
    override fun onError(errorCode: Int) { events += "error $errorCode" }
}

/** Records firmware upgrade progress and outcome. */
class UpgradeLog : UpDateDeviceSoftWareCallback {
    val events = CopyOnWriteArrayList<String>()
    override fun onUpgradeProgress(progress: String) { events += "progress $progress" }
    override fun onUpgradeSuccess() { events += "success" }
    override fun onUpdateAbnormal(code: Int) { events += "abnormal $code" }
}

/**
 * Records the cover states that reach the print module (ConnectionProxyManager). The app's
 * PrinterCallback passes one on only after its connect-time work, which reads the printer's versions
 * on the IO thread: a test that waits for it no longer shares the printer with that thread.
 */
class ProxyLog : ConnectionProxyListener {
    val events = CopyOnWriteArrayList<String>()
    override fun onStateOn() {}
    override fun onStateOff() {}
    override fun onCoverStatus(profile: Int) { events += "cover $profile" }
    override fun onClose(address: String?) {}
    override fun onDisConnect(address: String?) {}
    override fun onConnectSuccess(address: String?, profile: Int) {}
    override fun onConnected(info: PDeviceInfo?, profile: Int) {}
}

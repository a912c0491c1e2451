package com.melbebex.connect

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.melbebex.connect.bluetooth.BluetoothListener
import com.melbebex.connect.filter.DeviceNameFilter
import com.melbebex.connect.wifi.WifiDeviceFoundListener
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.www.jcprintersdk.ProxyLog
import com.melbebex.www.jcprintersdk.RealTimeSystemClock
import com.melbebex.www.jcprintersdk.StubPrinters
import com.melbebex.www.jcprintersdk.bean.PrinterDevice
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes
import com.melbebex.www.jcprintersdk.search.SendUdpRunnable
import com.stub.printer.StubPrinter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J40 (Bluetooth discovery, connect, disconnect, auto-reconnect) and J42 (WiFi printers) through the
 * connection manager that App creates, against the stand-in printer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeSystemClock::class])
class JCConnectionManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var manager: JCConnectionManager
    private var printer: StubPrinter? = null

    /** Every SDK disconnect report, so that each connect attempt that fails can be counted. */
    private val disconnects = CopyOnWriteArrayList<String>()
    private val sdkEvents = object : JCPrinterSdkExtension.PrinterSdkCallbackListener {
        override fun onConnectSuccess(blueToothAddress: String?, connectType: Int) {}
        override fun onDisConnect() { disconnects += "disconnect" }
        override fun onHeartDisConnect() {}
        override fun onCoverStatus(coverStatus: Int) {}
        override fun onPaperStatus(paperStatus: Int) {}
        override fun onPrinterIsFree(isFree: Int) {}
        override fun onRfidReadStatus(status: Int) {}
        override fun onElectricityChange(currentPrinterElectricity: Int) {}
        override fun onFirmErrors() {}
    }
    private val proxyLog = ProxyLog()

    @Before
    fun setUp() {
        manager = freshConnectionManager()
        JCPrinterSdkExtension.registerPrinterSdkCallbackListener(sdkEvents)
        ConnectionProxyManager.getInstance().addConnectionProxyListener(proxyLog)
    }

    @After
    fun tearDown() {
        manager.closeConnectAndClearAutoConnect()
        JCPrinterSdkExtension.unRegisterPrinterSdkCallbackListener(sdkEvents)
        ConnectionProxyManager.getInstance().removeConnectionProxyListener(proxyLog)
        printer?.detach()
    }

    private fun bondedPrinter(type: Int, name: String = "B32-0001"): BluetoothDevice {
        printer = StubPrinter(type).also { StubPrinters.bond(it, MAC, name) }
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
    }

    private fun connect(device: BluetoothDevice): Int {
        var result: Int? = null
        manager.connectBluetooth(device, object : JCConnectionManager.ConnectListener {
            override fun onConnectionResult(flag: Int) { result = flag }
        })
        assertTrue(StubPrinters.await { result != null })
        if (result == 0) awaitAppConnectWork()
        return result!!
    }

    /** The app's own connect-time work (PrinterCallback) done, so that a test talks to the printer alone. */
    private fun awaitAppConnectWork() = assertTrue(StubPrinters.await(20000) { proxyLog.events.contains("cover 1") })

    /** J40: connect by Bluetooth, the app's connected broadcast, the address kept, disconnect. */
    @Test
    fun connectsAndDisconnectsOverBluetooth() {
        val device = bondedPrinter(2049)
        assertEquals(0, connect(device))
        assertTrue(JCPrinterSdkExtension.isConnected())
        assertEquals(MAC, manager.getLastBluetoothConnectAddress())

        app.sendBroadcast(Intent("broadcast_bluetooth_connected").putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        StubPrinters.idle()
        assertTrue(manager.isBluetoothConnected)
        assertEquals(JCConnectionManager.CONNECT_TYPE_BLUETOOTH, manager.connectType)
        assertEquals("B32-0001", manager.getConnectionDeviceName())

        manager.closeConnect()
        assertFalse(manager.isConnection)
        assertFalse(JCPrinterSdkExtension.isConnected())
    }

    /** J40: only printers (class 1664) whose name the filter lets through are reported, none without a filter. */
    @Test
    fun discoveryReportsFilteredPrintersOnly() {
        val found = mutableListOf<String>()
        var count = 0
        manager.getBluetoothManager().registerBluetoothListener(object : BluetoothListener {
            override fun onDeviceFound(device: BluetoothDevice) { found += device.name }
        })
        fun discover(name: String, deviceClass: Int) {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:%02X".format(++count))
            shadowOf(device).setName(name)
            shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(
                BluetoothClass::class.java, ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, deviceClass)))
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
            StubPrinters.idle()
        }
        discover("B21-0001", 1664)
        assertTrue(found.isEmpty())

        manager.getBluetoothManager().setNameFilter(object : DeviceNameFilter {
            override fun onFilter(device: String) = device.startsWith("B21")
        })
        discover("B21-0002", 1664)
        discover("Headset", 1664)
        discover("B21-0003", 1028)
        assertEquals(listOf("B21-0002"), found)
    }

    /** J40: a system disconnect of the connected printer clears the connection. */
    @Test
    fun systemDisconnectClearsTheConnection() {
        val device = bondedPrinter(2049)
        app.sendBroadcast(Intent("broadcast_bluetooth_connected").putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        StubPrinters.idle()
        assertTrue(manager.isBluetoothConnected)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        StubPrinters.idle()
        assertFalse(manager.isBluetoothConnected)
    }

    /** J40: auto-reconnect with the last address tries up to its limit, stops at a success, and never for an unbonded device. */
    @Test
    fun autoConnectKeepsToItsLimits() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val nameless = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")
        shadowOf(nameless).setBondState(BluetoothDevice.BOND_BONDED)
        manager.autoConnect(nameless, 3)
        assertTrue(StubPrinters.await { disconnects.size == 3 })
        Thread.sleep(1500)
        assertEquals(3, disconnects.size)
        // The app's handler of the last failed attempt may still wait on the main thread: run it
        // now, or it would close the connection made below.
        StubPrinters.idle()

        disconnects.clear()
        val unbonded = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02")
        shadowOf(unbonded).setName("B32-0002")
        shadowOf(unbonded).setBondState(BluetoothDevice.BOND_NONE)
        manager.autoConnect(unbonded)
        Thread.sleep(500)
        assertTrue(disconnects.isEmpty())

        val device = bondedPrinter(2049)
        manager.autoConnect(device)
        // connected once the app's connect-time work is done: asking isConnected meanwhile would
        // talk to the printer in the middle of the handshake
        awaitAppConnectWork()
        assertTrue(JCPrinterSdkExtension.isConnected())
        assertTrue(disconnects.isEmpty())
    }

    /** J42: a WiFi printer on a loopback TCP port is connected by its address. */
    @Test
    fun connectsWifiPrinterByAddress() {
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setWifiEnabled(true)
        printer = StubPrinter(2049).apply { hardwareVersion = "3.12" }
        WiFiDeviceAttributes.setPort(printer!!.listen(0))
        var result: Int? = null
        manager.connectWifi(PrinterDevice("B32-W", "127.0.0.1", ""), object : JCConnectionManager.ConnectListener {
            override fun onConnectionResult(flag: Int) { result = flag }
        })
        assertTrue(StubPrinters.await { result != null && manager.isWifiConnected })
        assertEquals(0, result)
        assertEquals("3.12", manager.hardVersion)
        assertEquals(JCConnectionManager.CONNECT_TYPE_WLAN, manager.connectType)
        assertEquals("B32-W", manager.getConnectionDeviceName())
    }

    /** J42: the LAN search (UDP on loopback) hands the listener every printer that answers, or those a filter lets through. */
    @Test
    fun searchesPrintersInTheLan() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val responder = DatagramSocket(0, InetAddress.getLoopbackAddress())
        Thread {
            val packet = DatagramPacket(ByteArray(64), 64)
            while (!responder.isClosed) {
                try {
                    responder.receive(packet)
                    val reply = "B32-0009\n$MAC".toByteArray()
                    responder.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                } catch (e: java.io.IOException) {
                    return@Thread
                }
            }
        }.start()
        SendUdpRunnable.sBroadcastAddress = "127.0.0.1"
        SendUdpRunnable.sPort = responder.localPort
        try {
            val wifi = manager.getWifiManager()
            fun search(): List<PrinterDevice> {
                var found: List<PrinterDevice>? = null
                wifi.asyncSearchDeviceInLan(object : WifiDeviceFoundListener {
                    override fun onDeviceFound(devices: ArrayList<PrinterDevice>) { found = devices }
                })
                assertTrue(StubPrinters.await(6000) { found != null })
                return found!!
            }
            // with no filter set every printer that answers is listed
            assertEquals(listOf("B32-0009"), search().map { it.deviceName })
            wifi.setNameFilter(object : DeviceNameFilter {
                override fun onFilter(device: String) = device.startsWith("B32")
            })
            assertEquals(listOf("B32-0009" to "127.0.0.1"), search().map { it.deviceName to it.deviceIp })
        } finally {
            responder.close()
        }
    }

    /** J42: WiFi name and password go to a Bluetooth-connected printer, which then joins the network. */
    @Test
    fun sendsWifiCredentialsOverBluetooth() {
        assertEquals(0, connect(bondedPrinter(770, "B21-0001")))
        var result: Int? = null
        manager.getWifiManager().asyncConfigurationWifi("office", "secret", "SN01", object : com.melbebex.connect.wifi.WifiConfigureResultListener {
            override fun onConfigureResult(flag: Int) { result = flag }
        })
        assertTrue(StubPrinters.await(15000) { result != null })
        assertEquals(0, result)
        assertEquals("office" to "secret", printer!!.wifiName to printer!!.wifiPassword)
    }

    companion object {
        const val MAC = "00:11:22:33:44:55"

        /** The server setting pointed at this sandbox's server before App starts (MainActivityTest shares it). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }

        /**
         * The manager bound to this test's App: the singleton outlives the Application of an earlier
         * test in the same sandbox, whose receivers are unregistered first.
         */
        fun freshConnectionManager(): JCConnectionManager {
            runCatching { JCConnectionManager.getInstance().onDestroy() }
            ReflectionHelpers.setStaticField(JCConnectionManager::class.java, "INSTANCE", null)
            return JCConnectionManager.create(RuntimeEnvironment.getApplication())
        }
    }
}

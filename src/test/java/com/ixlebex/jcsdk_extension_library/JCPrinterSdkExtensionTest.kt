/*
 * Exercises JCPrinterSdkExtension against a stub printer bonded under MAC and connected over
 * Bluetooth by a fresh JCConnectionManager. In connect, the facade listener and a proxy log are
 * registered before connecting, so the connect event is recorded. The setup then waits until the
 * proxy log has seen "cover 1", so no connect-time work is still talking to the printer when a
 * test starts. Each test reads or drives the printer through the facade and checks the stub
 * printer's fields or the events the listener recorded. close disconnects, unregisters both
 * listeners and detaches the printer, in that order.
 */
package com.ixlebex.jcsdk_extension_library

import android.bluetooth.BluetoothAdapter
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.cprinter.server.StubServer
import com.melbebex.connect.JCConnectionManager
import com.melbebex.connect.JCConnectionManagerTest
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.www.jcprintersdk.ProxyLog
import com.melbebex.www.jcprintersdk.RealTimeSystemClock
import com.melbebex.www.jcprintersdk.StubPrinters
import com.melbebex.www.jcprintersdk.data.DataGenerator
import com.stub.printer.StubPrinter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J44-J49 through JCPrinterSdkExtension, the facade the app uses, with the printer connected as the
 * app connects it (JCConnectionManager) and the events fanned out to a registered listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeSystemClock::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JCPrinterSdkExtensionTest {

    private lateinit var manager: JCConnectionManager
    /**
     * 2049 is the model this stub reports; connectsAndTellsTheListeners expects getPrinterType to
     * return it.
     */
    private val printer = StubPrinter(2049)
    /**
     * A copy-on-write list, because listener callbacks may be added while the test thread reads
     * it.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Records only the events the tests check; the free, RFID, and firmware-error callbacks are
     * ignored.
     */
    private val listener = object : JCPrinterSdkExtension.PrinterSdkCallbackListener {
        override fun onConnectSuccess(blueToothAddress: String?, connectType: Int) { events += "connect $blueToothAddress $connectType" }
        override fun onDisConnect() { events += "disconnect" }
        override fun onHeartDisConnect() { events += "heartDisconnect" }
        override fun onCoverStatus(coverStatus: Int) { events += "cover $coverStatus" }
        override fun onPaperStatus(paperStatus: Int) { events += "paper $paperStatus" }
        override fun onPrinterIsFree(isFree: Int) {}
        override fun onRfidReadStatus(status: Int) {}
        override fun onElectricityChange(currentPrinterElectricity: Int) { events += "battery $currentPrinterElectricity" }
        override fun onFirmErrors() {}
    }
    /**
     * Sees the connection proxy's own events; it shows when connect-time work has reached the
     * printer.
     */
    private val proxyLog = ProxyLog()

    @Before
    fun connect() {
        manager = JCConnectionManagerTest.freshConnectionManager()
        JCPrinterSdkExtension.registerPrinterSdkCallbackListener(listener)
        ConnectionProxyManager.getInstance().addConnectionProxyListener(proxyLog)
        // Bonds the stub under MAC, so the remote device below resolves to it.
        StubPrinters.bond(printer, MAC, "B32-0001")
        // Stays null until the connect callback runs, so await can tell "not yet" apart from a
        // result.
        var result: Int? = null
        manager.connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), object : JCConnectionManager.ConnectListener {
            override fun onConnectionResult(flag: Int) { result = flag }
        })
        assertTrue(StubPrinters.await { result != null })
        // 0 is the flag for a successful connection.
        assertEquals(0, result)
        // the app's own connect-time work (PrinterCallback) done, so that the tests talk to the printer alone
        assertTrue(StubPrinters.await { proxyLog.events.contains("cover 1") })
    }

    @After
    fun close() {
        // Disconnects first, so the next test connects from scratch.
        JCPrinterSdkExtension.closed()
        JCPrinterSdkExtension.unRegisterPrinterSdkCallbackListener(listener)
        ConnectionProxyManager.getInstance().removeConnectionProxyListener(proxyLog)
        printer.detach()
    }

    /** J44: connected through the facade, the model found, the connect event at the listener. */
    @Test
    fun connectsAndTellsTheListeners() {
        assertTrue(JCPrinterSdkExtension.isConnected())
        assertEquals(2049, JCPrinterSdkExtension.getPrinterType())
        assertTrue(events.contains("connect $MAC 0"))
        // After closed, isConnected answers false at once.
        JCPrinterSdkExtension.closed()
        assertEquals(false, JCPrinterSdkExtension.isConnected())
    }

    /** J45: printer data and the RFID roll read through the facade. */
    @Test
    fun readsPrinterData() {
        // The roll's used count comes from the stub, so 42 shows up as both print_number and the
        // used label.
        printer.rfidUsedMetres = 42
        assertEquals("1A2B3C4D", JCPrinterSdkExtension.getPrinterSn())
        assertEquals("3.10", JCPrinterSdkExtension.getHardWareVersion())
        assertEquals("3.30", JCPrinterSdkExtension.getSoftwareVersion())
        // Checks four readings at once: density 3, label type 1, shutdown time 2 and battery 4, as
        // the stub reports them.
        assertEquals(listOf(3, 1, 2, 4), listOf(
            JCPrinterSdkExtension.getPrintDensity(), JCPrinterSdkExtension.getLabelType(),
            JCPrinterSdkExtension.getAutoShutDownTime(), JCPrinterSdkExtension.getPrinterElectricity()
        ))
        val roll = JCPrinterSdkExtension.getRFIDLabelInfo()
        assertEquals("69012345", roll.one_code)
        assertEquals(300f, roll.allow_number)
        assertEquals(42f, roll.print_number)
        assertEquals(42f, JCPrinterSdkExtension.getRFIDUsedLabel())
    }

    /** J46: settings reach the printer. */
    @Test
    fun changesSettings() {
        // Each setter answers 0 once the printer has accepted the setting; the stub's fields are
        // checked afterwards.
        assertEquals(0, JCPrinterSdkExtension.setPrinterDensity(5))
        assertEquals(0, JCPrinterSdkExtension.setLabelType(2))
        assertEquals(0, JCPrinterSdkExtension.setPrinterAutoShutdownTime(3))
        assertEquals(0, JCPrinterSdkExtension.setPositioningCalibration(1))
        assertEquals(listOf(5, 2, 3), listOf(printer.density, printer.labelType, printer.autoShutdownTime))
    }

    /** J47: a job prints with progress and completion; a printer fault arrives as its message. */
    @Test
    fun printsJobAndReportsErrors() {
        // Filled from print callbacks on other threads while the test waits on it.
        val log = CopyOnWriteArrayList<String>()
        val callback = object : JCPrinterSdkExtension.SimplePrintCallBack() {
            override fun printProgress(progress: Int) { log += "progress $progress" }
            override fun printPageCompleted() { log += "completed" }
            override fun printError(errorCode: Int, errorMsg: String) { log += "error $errorCode $errorMsg" }
        }
        JCPrinterSdkExtension.startJob(3, 1, 0, callback)
        // A total of one print means the job is complete after one page.
        JCPrinterSdkExtension.setTotalQuantityOfPrints(1)
        JCPrinterSdkExtension.commit(pageJson(), PROCESSING)
        assertTrue(StubPrinters.await { log.contains("completed") })
        assertEquals(true, JCPrinterSdkExtension.endJob())
        assertEquals(1, printer.pages.size)
        // A page with black dots shows the text and QR code were rendered and sent.
        assertTrue(printer.pages[0].blackDots > 0)

        log.clear()
        // With the cover open, the second job ends with exactly one error entry, code 1 with the
        // printer's message, and no progress.
        printer.coverClosed = false
        JCPrinterSdkExtension.startJob(3, 1, 0, callback)
        JCPrinterSdkExtension.commit(pageJson(), PROCESSING)
        assertTrue(StubPrinters.await { log.isNotEmpty() })
        assertEquals(listOf("error 1 盒盖打开"), log)
    }

    /** J48: heartbeat status changes reach the registered listener. */
    @Test
    fun passesStatusEventsToListeners() {
        printer.coverClosed = false
        printer.battery = 2
        // Heartbeat polling notices the changed cover and battery and passes them to the listener
        // as "cover 0" and "battery 2".
        assertTrue(StubPrinters.await { events.containsAll(listOf("cover 0", "battery 2")) })
    }

    /** J49: the firmware upgrade reports progress in percent and success. */
    @Test
    fun upgradesFirmware() {
        // 1000 bytes in a repeating pattern; the CRC handed to the upgrade is computed from the
        // same bytes as the file.
        val firmware = ByteArray(1000) { (it * 3).toByte() }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "b32.bin").apply { writeBytes(firmware) }
        val log = CopyOnWriteArrayList<String>()
        // Set to 1 before the upgrade; the facade sets it back to 0 once the upgrade has finished.
        JCPrinterSdkExtension.softwareState = 1
        JCPrinterSdkExtension.upgradeFirmware("3.50", file.path, DataGenerator.generateCyclicRedundancyCheckValue(firmware),
            object : JCPrinterSdkExtension.UpgradeFirmwareCallback() {
                override fun upgradeProgress(progress: Int) { log += "$progress" }
                override fun upgradeSuccess() { log += "success" }
                override fun upgradeAbnormal(errorCode: Int, errorMsg: String) { log += "error $errorCode" }
            })
        assertTrue(StubPrinters.await { log.contains("success") })
        // Progress arrives in steps of 20, from 20 to 100, before success.
        assertEquals(listOf("20", "40", "60", "80", "100", "success"), log)
        assertEquals(0, JCPrinterSdkExtension.softwareState)
        // The firmware may be installed after success is reported, so this waits before comparing
        // bytes.
        assertTrue(StubPrinters.await { printer.installedFirmware != null })
        assertArrayEquals(firmware, printer.installedFirmware)
    }

    companion object {
        /**
         * Used both for the bond and in the connect event the listener records.
         */
        const val MAC = "00:11:22:33:44:55"

        /**
         * The server setting pointed at this sandbox's server before App starts: the print module's
         * URLs (Constant) are joined once per sandbox, and PrintFlowTest shares this one.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }

        /** A 40 x 30 mm label with a text and a QR code, as the app hands it to the printer. */
        fun pageJson() = JCImageSdkJsonUtils.getPrintJson(TemplateModuleLocal().apply {
            width = 40f
            height = 30f
            // Text at 2,2 mm and a 15 mm QR code below it at 2,12 mm, both inside the 40 x 30 mm
            // label.
            elements.add(TextItemModule().apply { type = ItemType.TEXT.type; x = 2f; y = 2f; width = 30f; height = 8f; fontSize = 5f; value = "ABC" })
            elements.add(QrCodeItemModule().apply { type = ItemType.QR_CODE.type; x = 2f; y = 12f; width = 15f; height = 15f; value = "https://example.com" })
        }, 1)

        /**
         * Width 40 and height 30 match the label, with no margins or offsets and one copy.
         */
        const val PROCESSING = """{"printerImageProcessingInfo":{"width":40,"height":30,"orientation":0,
            "margin":[0,0,0,0],"printQuantity":1,"horizontalOffset":0,"verticalOffset":0}}"""
    }
}

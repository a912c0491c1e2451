package com.melbebex.www.jcprintersdk

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.graphics.Color
import com.melbebex.www.jcprintersdk.data.DataGenerator
import com.melbebex.www.jcprintersdk.util.BarCodeUtil
import com.stub.printer.StubPrinter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The printer jobs through JCAPI as the app calls it, against the stand-in printer.
 */
@RunWith(RobolectricTestRunner::class)
class JCAPITest {
    private val events = EventLog()
    private val api = JCAPI.getInstance(events)

    @After
    fun close() {
        api.close()
    }

    internal fun connect(type: Int, name: String = "B21-C2B-001"): StubPrinter {
        val printer = StubPrinter(type)
        StubPrinters.bond(printer, MAC, name)
        assertEquals(0, api.openPrinterByAddress(RuntimeEnvironment.getApplication(), MAC, 0))
        return printer
    }

    /** J44: the handshake finds each family's type and its getter decodes that family's replies. */
    @Test
    fun connectsEachModelFamily() {
        for (type in listOf(771, 773, 768, 512, 1792, 2049, 1025, 256)) {
            val printer = connect(type)
            printer.softwareVersion = "3.45"
            assertEquals(type, api.printerType)
            assertEquals("3.45", api.printerSoftWareVersion)
            api.close()
        }
        assertTrue(events.events.contains("connect $MAC 0"))
    }

    /** J44, J47: the RF-BHS printer takes TSC commands: connect by name, then a two-copy job. */
    @Test
    fun printsOnTscPrinter() {
        val printer = connect(255, "RF-BHS")
        assertEquals(255, api.printerType)
        val log = PrintLog()
        api.startJob(5, 1, 0, log)
        api.commitJob(TEMPLATE, processing(2))
        StubPrinters.idle()
        assertEquals(listOf("progress 1", "progress 2", "completed"), log.events)
        assertEquals(5, printer.density)
        assertEquals(2, printer.printedCopies)
        assertTrue(printer.pages[0].blackDots > 0)
    }

    /** J45: serial number, versions, settings, battery and the RFID roll as the printer holds them. */
    @Test
    fun readsPrinterData() {
        val printer = connect(2049, "B32-001")
        printer.density = 7
        printer.rfidUsedMetres = 42
        assertEquals("1A2B3C4D", api.printerSn)
        assertEquals("3.10", api.printerHardWareVersion)
        assertEquals(7, api.printerDensity)
        assertEquals(1, api.labelType)
        assertEquals(4, api.printerElectricity)
        assertEquals(2, api.autoShutDownTime)
        val rfid = api.printerRfidParameter
        assertEquals("69012345", rfid["RfidBarCode"])
        assertEquals(42, rfid["RfidUsedPaperMetres"])
        assertEquals(0, rfid["RfidDefaultState"])
    }

    /** J46: each setting reaches the printer and reads back; a value the printer refuses is -1. */
    @Test
    fun changesSettings() {
        val printer = connect(771)
        assertEquals(0, api.setPrinterDensity(5))
        assertEquals(0, api.setLabelType(2))
        assertEquals(0, api.setPrinterSpeed(4))
        assertEquals(0, api.setPrinterAutoShutdownTime(3))
        assertEquals(0, api.setPositioningCalibration(1))
        assertEquals(listOf(5, 2, 4, 3), listOf(printer.density, printer.labelType, printer.speed, printer.autoShutdownTime))
        assertEquals(listOf(5, 2, 4, 3), listOf(api.printerDensity, api.labelType, api.printerSpeed, api.autoShutDownTime))
        assertEquals(-1, api.setLabelType(9))
        assertEquals(2, printer.labelType)
    }

    /** J47: a template prints as many copies as asked, with progress, completion and the job's end. */
    @Test
    fun printsJob() {
        val printer = connect(771)
        val log = PrintLog()
        api.startJob(3, 1, 0, log)
        api.setTotalQuantityOfPrints(2)
        api.commitJob(TEMPLATE, processing(2))
        StubPrinters.idle()
        assertEquals(listOf("progress 1", "progress 2", "completed"), log.events)
        assertEquals(2, printer.pages.size)
        assertEquals(240, printer.pages[0].rows)
        assertTrue(printer.pages[0].blackDots > 0)
        assertTrue(api.endJob())
        assertEquals(1, printer.jobsEnded)
    }

    /** J48: cover, paper and battery changes arrive as events; a silent printer is a lost link. */
    @Test
    fun reportsStatusFromHeartbeat() {
        val printer = connect(771)
        assertTrue(StubPrinters.await { events.events.containsAll(listOf("free 1", "cover 1", "battery 4", "paper 0")) })
        printer.coverClosed = false
        printer.paperState = 1
        printer.battery = 2
        assertTrue(StubPrinters.await { events.events.containsAll(listOf("cover 0", "paper 1", "battery 2")) })
        printer.detach()
        assertTrue(StubPrinters.await(10000) { events.events.contains("heartDisconnect") })
    }

    /** J49: the firmware goes over block by block with progress; the printer installs it. */
    @Test
    fun upgradesFirmware() {
        val printer = connect(2049, "B32-001")
        val firmware = ByteArray(1000) { (it * 7).toByte() }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "b32.bin").apply { writeBytes(firmware) }
        val log = UpgradeLog()
        api.setUpdateFirmwareRequest("3.50", file.path, DataGenerator.generateCyclicRedundancyCheckValue(firmware), log)
        assertTrue(StubPrinters.await { log.events.contains("success") })
        assertEquals(listOf("progress 20", "progress 40", "progress 60", "progress 80", "progress 100", "success"), log.events)
        assertArrayEquals(firmware, printer.installedFirmware)
        // The printer installs on the host's confirmation, which follows the success report.
        assertTrue(StubPrinters.await { printer.softwareVersion == "3.50" })
    }

    /** J50: barcode check digits, content checks and a barcode bitmap. */
    @Test
    fun checksAndDrawsBarcodes() {
        assertEquals(7, BarCodeUtil.getCheckNumber(BarCodeUtil.BARCODE_TYPE_EAN13, "590123412345"))
        assertEquals(4, BarCodeUtil.getCheckNumber(BarCodeUtil.BARCODE_TYPE_UPC_E, "0425261"))
        assertEquals(0, BarCodeUtil.barcodeFormatCheck(BarCodeUtil.BARCODE_TYPE_EAN13, "5901234123457"))
        assertEquals(1, BarCodeUtil.barcodeFormatCheck(BarCodeUtil.BARCODE_TYPE_EAN13, "5901234123458"))
        assertEquals(0, api.checkBarcodeContent("5901234123457", BarCodeUtil.BARCODE_TYPE_EAN13))
        val barcode = JCAPI.createBarCode("5901234123457", BarCodeUtil.BARCODE_TYPE_EAN13, 200, 100, 20, 20, 1)
        val row = IntArray(200).also { barcode.getPixels(it, 0, 200, 0, 40, 200, 1) }
        assertTrue(row.any { it == Color.BLACK } && row.any { it == Color.WHITE })
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }

        const val MAC = "00:11:22:33:44:55"

        /** A 40 x 30 mm label with a text and a line. */
        const val TEMPLATE = """{"width":40,"height":30,"elements":[
            {"type":"text","x":2,"y":2,"width":30,"height":8,"value":"ABC","fontSize":5},
            {"type":"line","x":0,"y":20,"width":40,"height":1,"lineWidth":0.5}]}"""

        fun processing(copies: Int) = """{"printerImageProcessingInfo":{"width":40,"height":30,"orientation":0,
            "margin":[0,0,0,0],"printQuantity":$copies,"horizontalOffset":0,"verticalOffset":0}}"""
    }
}

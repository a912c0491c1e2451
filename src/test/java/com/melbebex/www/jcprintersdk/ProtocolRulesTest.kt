package com.melbebex.www.jcprintersdk

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import com.melbebex.www.jcprintersdk.data.DataCheck
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes
import com.melbebex.www.jcprintersdk.printer.IxlebexFrame
import com.stub.printer.StubPrinter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules the printer jobs rest on: frame checks, refused, busy and unsupported answers,
 * printer faults, cancel, the lost link, and the same protocol over WiFi.
 */
@RunWith(RobolectricTestRunner::class)
class ProtocolRulesTest {
    private val events = EventLog()
    private val api = JCAPI.getInstance(events)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() {
        api.close()
    }

    private fun bond(type: Int): StubPrinter =
        StubPrinter(type).also { StubPrinters.bond(it, JCAPITest.MAC, "B21-C2B-001") }

    /** A reply is only taken when its XOR check and AA AA tail hold. */
    @Test
    fun repliesWithABadCheckAreIgnored() {
        val good = Constant.frame(0x41, 5)
        val bad = good.copyOf().also { it[5] = (it[5] + 1).toByte() }
        assertEquals(5, DataCheck.checkPrinterInfo(0, good))
        assertEquals(-1, DataCheck.checkPrinterInfo(0, bad))
        assertEquals(1, IxlebexFrame.fetchFrames(bad + Constant.frame(0xE0, 0, 3)).size)
    }

    /** A busy printer refuses the connection (-3); an unsupported query reads as "-3". */
    @Test
    fun busyAndUnsupportedAnswers() {
        val printer = bond(771)
        printer.busy = true
        assertEquals(-3, api.openPrinterByAddress(app, JCAPITest.MAC, 0))
        val next = bond(771)
        assertEquals(0, api.openPrinterByAddress(app, JCAPITest.MAC, 0))
        next.unsupported += 0x40
        assertEquals("-3", api.printerSn)
    }

    /** A fault the printer reports stops the job with its code; an empty page is error 6. */
    @Test
    fun printerFaultsStopTheJob() {
        val printer = bond(771)
        assertEquals(0, api.openPrinterByAddress(app, JCAPITest.MAC, 0))
        val log = PrintLog()
        printer.coverClosed = false
        api.startJob(3, 1, 0, log)
        api.commitJob(JCAPITest.TEMPLATE, JCAPITest.processing(1))
        api.commitJob(" ", JCAPITest.processing(1))
        StubPrinters.idle()
        assertEquals(listOf("error 6", "error 1"), log.events)
        assertEquals(0, printer.pages.size)
    }

    /** On a B32, once a fault has stopped a job, the next job prints its page as usual. */
    @Test
    fun jobAfterAFaultPrintsNormally() {
        val printer = bond(2049)
        assertEquals(0, api.openPrinterByAddress(app, JCAPITest.MAC, 0))
        val log = PrintLog()
        printer.coverClosed = false
        api.startJob(3, 1, 0, log)
        api.commitJob(JCAPITest.TEMPLATE, JCAPITest.processing(1))
        printer.coverClosed = true
        api.startJob(3, 1, 0, log)
        api.commitJob(JCAPITest.TEMPLATE, JCAPITest.processing(1))
        StubPrinters.idle()
        assertEquals(listOf("error 1", "progress 1", "completed"), log.events)
        assertEquals(1, printer.pages.size)
    }

    /** Cancel ends the printer's job, and nothing is reported for it. */
    @Test
    fun cancelEndsTheJob() {
        val printer = bond(771)
        assertEquals(0, api.openPrinterByAddress(app, JCAPITest.MAC, 0))
        val log = PrintLog()
        api.startJob(3, 1, 0, log)
        api.commitJob(JCAPITest.TEMPLATE, JCAPITest.processing(1))
        assertTrue(api.cancelJob())
        StubPrinters.idle()
        assertEquals(1, printer.jobsEnded)
        assertEquals(listOf("progress 1", "completed"), log.events)
    }

    /** A printer that is gone reads as disconnected. */
    @Test
    fun lostPrinterIsDisconnected() {
        val printer = bond(771)
        assertEquals(0, api.openPrinterByAddress(app, JCAPITest.MAC, 0))
        assertEquals(0, api.isConnection())
        printer.detach()
        assertEquals(-1, api.isConnection())
    }

    /** Over WiFi the connect and type query carry the printer's address; B-only models are refused. */
    @Test
    fun connectsOverWifi() {
        val printer = StubPrinter(772)
        WiFiDeviceAttributes.setPort(printer.listen(0))
        assertEquals(0, api.openPrinterByAddress(app, "127.0.0.1", 1))
        assertEquals(772, api.printerType)
        assertEquals(0, api.setPrinterDensity(4))
        assertEquals(4, printer.density)
        api.close()
        printer.detach()
        val bluetoothOnly = StubPrinter(771)
        WiFiDeviceAttributes.setPort(bluetoothOnly.listen(0))
        assertEquals(-1, api.openPrinterByAddress(app, "127.0.0.1", 1))
        bluetoothOnly.detach()
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }
}

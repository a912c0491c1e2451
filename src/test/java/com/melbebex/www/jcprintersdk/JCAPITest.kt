package com.melbebex.www.jcprintersdk

import com.stub.printer.StubPrinter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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

    private fun connect(type: Int, name: String = "B21-C2B-001"): StubPrinter {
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

    companion object {
        const val MAC = "00:11:22:33:44:55"
    }
}

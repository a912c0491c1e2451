package com.melbebex.print.draw

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pelvalor.languagelibrary.utils.LanguageUtil
import java.time.Duration
import com.ixlebex.appframework_library.BaseApplication
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.melbebex.connect.JCConnectionManager
import com.melbebex.connect.JCConnectionManagerTest
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.DrawApi
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.print.draw.proxy.PrintJobCallback
import com.melbebex.print.draw.proxy.PrintProxyUtils
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.www.jcprintersdk.RealTimeSystemClock
import com.melbebex.www.jcprintersdk.StubPrinters
import com.stub.printer.StubPrinter
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.local.util.PrintDataLocalUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J38, J39: printing from the editor's Print button to the stand-in printer (a B21 that reads RFID
 * paper), with the print record and the RFID record at the stand-in server; then the rules of the
 * print flow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeSystemClock::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintFlowTest {

    companion object {
        const val MAC = "00:11:22:33:44:55"
        const val ROLL = "0102030405060708"
        const val USED_UP_ROLL = "1112131415161718"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server get() = StubServer.shared
    private lateinit var printer: StubPrinter

    @Before
    fun connect() {
        BaseApplication.getInstance().registerActivity(JCPrintActivityConfig::class.java, DrawActivity::class.java)
        DrawApi.setDeviceList("""[{"id":7,"name":"B21","adaptMachines":[{"machineName":"B21"}]}]""")
        DrawApi.setDeviceType("B21")
        // what the disconnect of the test before left (the print module's state lives as long as the process)
        RFIDConnectionProxyManager.rfidDisconnected()
        RFIDConnectionProxyManager.clearConnectDevice()
        JCConnectionManagerTest.freshConnectionManager()
        printer = StubPrinter(771).also { StubPrinters.bond(it, MAC, "B21-C2B-001") }
    }

    @After
    fun close() {
        JCConnectionManager.getInstance().closeConnectAndClearAutoConnect()
        printer.detach()
    }

    /** Connects as the device screen does, with this roll in the printer. */
    private fun connectWithRoll(serial: String, allowed: Int = 300, used: Int = 20) {
        JCConnectionManager.getInstance().connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC),
            object : JCConnectionManager.ConnectListener {
                override fun onConnectionResult(flag: Int) {}
            })
        assertTrue(await { RFIDConnectionProxyManager.printStrategy != null })
        changeRoll(serial, allowed, used)
    }

    /** Opens the cover, puts the roll in (none for "") and closes it: the app reads the roll and asks the server about it. */
    private fun changeRoll(serial: String, allowed: Int = 300, used: Int = 20) {
        printer.coverClosed = false
        assertTrue(await { RFIDConnectionProxyManager.coverStatus == 0 })
        printer.rfidTagPresent = serial.isNotEmpty()
        printer.rfidUuid = serial.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        printer.rfidTotalMetres = allowed
        printer.rfidUsedMetres = used
        val asked = server.received.size
        printer.coverClosed = true
        assertTrue(await { RFIDConnectionProxyManager.coverStatus == 1 && RFIDConnectionProxyManager.getRFIDLabelInfo().serial_number == serial })
        if (serial.isNotEmpty()) {
            assertTrue(await { server.received.drop(asked).any { it.param("serialNumber") == serial } })
            await(500) { false }
        }
    }

    /** The editor as the Dart side's ToTemplatePage opens it. */
    private fun openEditor(): DrawActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DrawApi.createTemplateGoToDrawPage(host)
        return Robolectric.buildActivity(DrawActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The Print button, then the settings dialog's confirm with the copies; answers the density shown. */
    private fun print(editor: DrawActivity, copies: Int): String {
        editor.findViewById<TextView>(R.id.printTemplate).performClick()
        val settings = ShadowDialog.getLatestDialog()
        settings.findViewById<TextView>(R.id.pageValue).text = copies.toString()
        val density = settings.findViewById<TextView>(R.id.densityValue).text.toString()
        settings.findViewById<TextView>(R.id.confirmPrint).performClick()
        return density
    }

    /**
     * Waits while the main thread's clock runs on as the test waits (the print flow's dialogs close
     * after a delay).
     */
    private fun await(timeoutMs: Long = 30000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(50)
        }
        return condition()
    }

    private fun text(key: String) = LanguageUtil.findLanguageString(key, app)

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_msg)?.text?.toString()

    private fun rollUsed(serial: String) =
        server.store.table("rfid_labels").first { it.getString("serialNumber") == serial }.getDoubleValue("materialUsed")

    /**
     * J38: the Print button prints the copies on a roll the server allows; the print record (with
     * its thumbnails) and the roll's RFID record reach the server.
     */
    @Test
    fun printsFromTheEditor() {
        connectWithRoll(ROLL)
        val imprints = server.store.table("imprints")
        val before = imprints.size
        val used = rollUsed(ROLL)

        assertEquals("3", print(openEditor(), 2))
        assertTrue(await { printer.jobsEnded == 1 })
        assertEquals(2, printer.printedCopies)
        assertTrue(await { imprints.size == before + 1 })
        val imprint = imprints.last()
        assertEquals(listOf(2, "B21-C2B"), listOf(imprint.getIntValue("printedPapers"), imprint.getString("machineName")))
        assertTrue(imprint.getString("thumbnail").startsWith("http"))
        // the RFID record is kept on the phone and sent with the others (as the network's return sends them)
        assertTrue(await { DaoFactory.printDataDao().loadAll().any { it.rfid_serial_number == ROLL } })
        PrintDataLocalUtils.syncData()
        assertTrue(await { rollUsed(ROLL) == used + 2 })
    }

    /**
     * J39: cancelling a job of a numbered label stops it at the printer; a printer fault ends the
     * job with its message.
     */
    @Test
    fun printErrorsAndCancel() {
        // a label with a serial number prints page by page, so the job can be cancelled between them
        PreferencesUtils.put("saveTemplate", any2Json(TemplateModuleLocal().apply {
            width = 50f; height = 30f; paperType = 1
            elements.add(FlowItemModule().apply { type = ItemType.FLOW.type; id = "serial"; x = 2f; y = 2f; width = 30f; height = 8f; fontSize = 4f; startNumber = 1; incrementValue = 1 })
        }))
        connectWithRoll(ROLL)
        val editor = openEditor()

        print(editor, 5)
        val job = ShadowDialog.getLatestDialog()
        job.findViewById<TextView>(R.id.printCancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.ixlebex.appframework_library.R.id.quxiao).performClick()
        assertTrue(await { !job.isShowing && printer.cancels + printer.jobsEnded == 1 })
        assertTrue(printer.pages.size < 5)

        val ended = printer.jobsEnded
        idleDebounce()
        printer.pendingFault = 2
        print(editor, 1)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(await { printer.jobsEnded > ended && !progress.isShowing })
        assertEquals(text("app00625"), progress.findViewById<TextView>(R.id.printEndLayout).text.toString())
    }

    /**
     * The RFID rules: a roll the server counts as used up, a disabled roll, a roll it does not
     * know, and no roll at all print nothing (the printer's strategy blocks them).
     */
    @Test
    fun rollsTheServerRefusesPrintNothing() {
        // the roll's chip and the server agree that its 50 labels are printed
        connectWithRoll(USED_UP_ROLL, 50, 50)
        val editor = openEditor()
        for (roll in listOf(USED_UP_ROLL, "2122232425262728", "0A0B0C0D0E0F0000")) {
            if (roll != USED_UP_ROLL) changeRoll(roll)
            ShadowToast.reset()
            print(editor, 1)
            assertTrue(roll, await { toast() == text("app01205") })
        }
        // no roll read: the paper warning first, and printing anyway meets the same rule
        PreferencesUtils.put("TIP_PERIOD", 0L)
        changeRoll("")
        ShadowToast.reset()
        print(editor, 1)
        assertTrue(await { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPrint) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPrint).performClick()
        assertTrue(await { toast() == text("app01205") })
        assertTrue(printer.pages.isEmpty())
    }

    /**
     * The settings dialog: the density range and default follow the model series (B21 1..5 from
     * 3, others 1..3 from 2); copies stay within 1..999, stepping down from an empty field gives 1.
     */
    @Test
    fun printSettingsFollowTheModel() {
        connectWithRoll(ROLL)
        val editor = openEditor()
        for ((series, range) in listOf("B21" to listOf("3", "5", "1"), "D11" to listOf("2", "3", "1"))) {
            DrawApi.setDeviceType(series)
            editor.findViewById<TextView>(R.id.printTemplate).performClick()
            val settings = ShadowDialog.getLatestDialog()
            val density = settings.findViewById<TextView>(R.id.densityValue)
            val shown = mutableListOf(density.text.toString())
            repeat(5) { settings.findViewById<View>(R.id.densityAddIcon).also { if (it.isEnabled) it.performClick() }; idleDebounce() }
            shown += density.text.toString()
            assertFalse(settings.findViewById<View>(R.id.densityAddIcon).isEnabled)
            repeat(5) { settings.findViewById<View>(R.id.densityReduceIcon).also { if (it.isEnabled) it.performClick() }; idleDebounce() }
            shown += density.text.toString()
            assertEquals(range, shown)
            val copies = settings.findViewById<TextView>(R.id.pageValue)
            copies.text = "999"
            assertFalse(settings.findViewById<View>(R.id.pageAddIcon).isEnabled)
            copies.text = "0"
            assertEquals("999", copies.text.toString())
            copies.text = ""
            settings.findViewById<View>(R.id.pageReduceIcon).performClick()
            assertEquals("1", copies.text.toString())
            settings.findViewById<View>(R.id.cancelPrint).performClick()
        }
    }

    /** Lets the buttons' double-click guard pass. */
    private fun idleDebounce() {
        Thread.sleep(350)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
    }

    /**
     * The printer's error codes as the progress dialog shows them; code 19 is ignored, and a
     * lost connection shows the disconnect message whatever the code.
     */
    @Test
    fun printerErrorCodesShowTheirMessages() {
        val editor = openEditor()
        ConnectionProxyManager.connectState = true
        val expected = mapOf(1 to "app00624", 2 to "app00625", 8 to "app00631", 9 to "app01200", 17 to "app01200",
            22 to "app00742", 23 to "app00743", -3 to "app00809", 30 to "app01201")
        for ((code, key) in expected) {
            val utils = PrintProxyUtils(editor, editor.getTemplateModel()!!)
            PrintJobCallback(utils, "").printError(code, "")
            assertEquals("$code", text(key), utils.printEndLayout!!.text.toString())
        }
        val ignored = PrintProxyUtils(editor, editor.getTemplateModel()!!)
        PrintJobCallback(ignored, "").printError(19, "")
        assertFalse(ignored.printEnd)
        ConnectionProxyManager.connectState = false
        val lost = PrintProxyUtils(editor, editor.getTemplateModel()!!)
        PrintJobCallback(lost, "").printPageNumberReceivingTimeout()
        assertEquals(text("app00809"), lost.printEndLayout!!.text.toString())
    }
}

/*
 * Drives the app's template handling by posting TemplateEvent objects on the default EventBus and
 * checking the local template store from DaoFactory, the StubServer tables and the answer events
 * posted back. The test registers itself as a main-thread subscriber, so every answer lands in
 * answers and is looked up by type with answer. setUp sets a token and a user with id 7 and
 * empties the local and server template tables; tearDown unregisters and clears the connected
 * printer. Asynchronous work ends on the main looper, so tests poll with awaitMain; the last test
 * opens the real DrawActivity and saves through its save control.
 */
package com.ixlebex.templatecoordinator

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.BaseApplication
import com.ixlebex.appframework_library.common.module.eventbus.BuriedData
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.utiliylibray.util.any2Json
import com.melbebex.print.draw.R
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.DrawApi
import com.melbebex.print.draw.proxy.PrintRecordBean
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.print.draw.view.operate.sample.ElementSample
import melon.south.com.baselibrary.local.util.DaoFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The template events that App's TemplateManager handles (J57, and the save of J52), posted on the
 * bus as their senders post them; and the editor's save control (J37).
 */
@RunWith(RobolectricTestRunner::class)
class TemplateManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val dao get() = DaoFactory.templateModuleDao()
    private val answers = ArrayList<TemplateEvent>()

    /**
     * ThreadMode.MAIN delivers on the main looper, so answers only grows while awaitMain or idle()
     * runs that looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(event: TemplateEvent) {
        answers.add(event)
    }

    @Before
    fun setUp() {
        // Uploads go out with this token, and the analytics test expects the user id 7 given here
        // to appear as userId "7".
        DrawApi.setToken("token-7")
        DrawApi.setUserInfo("""{"id":7}""")
        // Both template tables start empty, so single() and the counts of 2 below see only this
        // test's rows.
        dao.deleteAll()
        server.store.table("templates").clear()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // connectedDevice is global state; clearing it keeps the printer of the offset test out of
        // later tests.
        RFIDConnectionProxyManager.connectedDevice = null
    }

    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("not done within 10 s", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Builds the event as its senders do: eventType names the action, and eventData carries JSON,
     * a plain code or null.
     */
    private fun post(type: String, data: String?) = EventBus.getDefault().post(TemplateEvent().apply { eventType = type; eventData = data })

    /**
     * The newest answer of that type, since a test may receive the same type more than once.
     */
    private fun answer(type: String) = answers.lastOrNull { it.eventType == type }

    /**
     * The save payload: the template as JSON under "ixlebexTemplate" plus a displayMultiple of 8.
     */
    private fun saveData(template: TemplateModuleLocal) =
        JSONObject().apply { put("ixlebexTemplate", any2Json(template)); put("displayMultiple", 8f) }.toString()

    /**
     * A labelWidth-by-30 label with one 20 x 5 text element reading "Jam"; a width of 0 is what
     * makes the thumbnail fail below.
     */
    private fun label(labelWidth: Float = 40f) = TemplateModuleLocal().apply {
        name = "Jar"; width = labelWidth; height = 30f
        elements.add(TextItemModule().apply { type = "text"; id = "t1"; x = 2f; y = 2f; width = 20f; height = 5f; value = "Jam"; fontSize = 3.2f })
        profile.extrain.templateType = -1
    }

    @Test
    fun saveEventsRenderThumbnailStoreAndUpload() {
        // local_type -1 is the state the sync tests reach once the server holds the template, so
        // the wait ends after the upload; the thumbnail file must then be non-empty and the server
        // copy must keep the text value.
        post("TemplateSave", saveData(label()))
        awaitMain { dao.loadAll().singleOrNull()?.local_type == -1 }
        val saved = dao.loadAll().single()
        assertTrue(File(saved.local_thumb).length() > 0)
        assertEquals("Jam", server.store.table("templates").single().getJSONArray("elements").getJSONObject(0).getString("value"))

        // "save as" of a saved template makes a second one; the first stays as it was
        val again = saved.toTemplateModuleLocal().apply { name = "Jar 2" }
        // The copy under a new name must give a second row, both rows at -1, and the server keeps
        // them in order "Jar", "Jar 2".
        post("TemplateOtherSave", saveData(again))
        awaitMain { dao.count() == 2L && dao.loadAll().all { it.local_type == -1 } }
        assertEquals(listOf("Jar", "Jar 2"), server.store.table("templates").map { it.getString("name") })

        // no thumbnail (a label of no width): the editor is told, nothing is stored
        post("TemplateSave", saveData(label(labelWidth = 0f)))
        // The width-0 label posted above gets no thumbnail: the editor is answered with
        // SavePersonalTemplateFail carrying the message string, and the store keeps its 2 rows.
        awaitMain { answer("SavePersonalTemplateFail") != null }
        assertEquals("获取缩略图失败", answer("SavePersonalTemplateFail")!!.eventData)
        assertEquals(2L, dao.count())
    }

    @Test
    fun printRecordIsKeptForUpload() {
        // Emptied first so single() sees only this record.
        DaoFactory.printDataDao().deleteAll()
        // No awaitMain follows: the record must already be in the store when post returns, with
        // the four fields read back as sent.
        post("UploadPrintRecord", any2Json(PrintRecordBean().apply { templete_id = "2001"; number = "3"; rfid_serial_number = "RF-9"; city = "Hangzhou" }))
        val record = DaoFactory.printDataDao().loadAll().single()
        assertEquals(listOf("2001", "3", "RF-9", "Hangzhou"), listOf(record.templete_id, record.number, record.rfid_serial_number, record.city))
        // the store outlives the test: the next network-back would upload it
        DaoFactory.printDataDao().deleteAll()
    }

    @Test
    fun analyticsEventIsSentWithItsPayload() {
        // table() is read again after the posts, and before counts the rows left by earlier tests,
        // so the wait expects exactly two more.
        val sent = server.store.table("buried_data")
        val before = sent.size
        post("UploadBuriedData", any2Json(BuriedData().apply { code = "click_print_no_paper"; click = true; payload = "B21-1234" }))
        post("UploadBuriedData", any2Json(BuriedData().apply { code = "click_print_paper_err" }))
        awaitMain { sent.size == before + 2 }
        // The two uploads may finish in either order, so they are sorted by code: the first
        // carries the payload as content, and userId comes from the user set in setUp.
        val events = sent.takeLast(2).sortedBy { it.getString("code") }
        assertEquals("B21-1234", events[0].getString("content"))
        assertEquals(listOf("click_print_no_paper", "click_print_paper_err"), events.map { it.getString("code") })
        assertEquals("7", events[1].getString("userId"))
    }

    @Test
    fun scannedCodeAnswersTemplateOrFailure() {
        // The stub resolves the code LBL-2001 to template 2001; an unknown code answers
        // ScanOneCodeGetTemplateFail with the code "app00321" as eventData.
        post("ScanCodeGetTemplate", "LBL-2001")
        awaitMain { answer("ScanOneCodeGetTemplateSuccess") != null }
        assertEquals("2001", TemplateModuleLocal.fromJson(answer("ScanOneCodeGetTemplateSuccess")!!.eventData)!!.id)

        post("ScanCodeGetTemplate", "NO-SUCH-CODE")
        awaitMain { answer("ScanOneCodeGetTemplateFail") != null }
        assertEquals("app00321", answer("ScanOneCodeGetTemplateFail")!!.eventData)
    }

    @Test
    fun printerOffsetIsOneRowPerPrinter() {
        DaoFactory.printOffsetDao().deleteAll()
        val printer = PDeviceInfo().apply { deviceName = "B21-1234"; vOffset = 0.5f; hOffset = -1f }
        RFIDConnectionProxyManager.connectedDevice = printer
        // eventData is null because the handler uses connectedDevice; the second post, after
        // vOffset changes to 1.5, must update the same row for that device name rather than add
        // one.
        post("SavePrinterOffset", null)
        printer.vOffset = 1.5f
        post("SavePrinterOffset", null)

        val row = DaoFactory.printOffsetDao().loadAll().single()
        assertEquals(listOf("B21-1234", 1.5f, -1f), listOf(row.bluetoothNumber, row.vOffset, row.hOffset))
    }

    /** The editor as DrawApi opens it for the current template, laid out. */
    private fun openEditor(host: AppCompatActivity): ActivityController<DrawActivity> {
        // DrawApi starts the editor from host; the Intent is taken from the host's shadow and the
        // activity built with it, then laid out at a fixed 320 x 470 so its views have a size
        // before they are clicked.
        DrawApi.createTemplateGoToDrawPage(host)
        val controller = Robolectric.buildActivity(DrawActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val root = controller.get().window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 320, 470)
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** J37, J23: the editor opened for a new label; its save control stores and uploads the template, which the editor opens next time. */
    @Test
    fun editorSaveControlStoresAndUploadsTheTemplate() {
        // Maps JCPrintActivityConfig to DrawActivity, so the start from DrawApi resolves to the
        // editor.
        BaseApplication.getInstance().registerActivity(JCPrintActivityConfig::class.java, DrawActivity::class.java)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val controller = openEditor(host)
        val editor = controller.get()
        val samples = editor.findViewById<LinearLayout>(R.id.elementSampleContent)!!
        // Each sample is clicked at the index it has in getSampleItems(), so the children of
        // elementSampleContent must follow that order; idling after each click lets the element be
        // added.
        listOf(ElementSample.TEXT, ElementSample.QR_CODE).forEach {
            samples.getChildAt(ElementSample.getSampleItems().indexOf(it)).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        editor.findViewById<View>(R.id.saveTemplate)!!.performClick()

        // Waits for both the stored row at -1 and the SavePersonalTemplateSync answer before
        // checking thumbnail and server copy.
        awaitMain { dao.loadAll().singleOrNull()?.local_type == -1 && answer("SavePersonalTemplateSync") != null }
        val saved = dao.loadAll().single()
        assertTrue(File(saved.local_thumb).length() > 0)
        assertNotNull(server.store.table("templates").singleOrNull { it.getString("id") == saved.id })
        // the editor now edits the stored template
        awaitMain { editor.getTemplateModel()!!.id == saved.id }
        // Pairs each element's type with its text or QR value, null for any other type, so the two
        // editors can be compared.
        val contents = { m: TemplateModuleLocal -> m.elements.map { it.type to ((it as? TextItemModule)?.value ?: (it as? QrCodeItemModule)?.value) } }
        val added = contents(editor.getTemplateModel()!!)
        // The first editor is destroyed before the second opens, so the second has to load the
        // template from the store; it must show the same id and the same contents.
        controller.pause().stop().destroy()

        val again = openEditor(host)
        val reopened = again.get().getTemplateModel()!!
        assertEquals(saved.id, reopened.id)
        assertEquals(added, contents(reopened))
        // The added elements must include text and qrcode, each with a non-empty value.
        assertTrue(added.map { it.first }.containsAll(listOf("text", "qrcode")) && added.all { !it.second.isNullOrEmpty() })
        again.pause().stop().destroy()
    }
}

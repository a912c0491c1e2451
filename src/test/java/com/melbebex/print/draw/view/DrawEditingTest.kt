package com.melbebex.print.draw.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.utiliylibray.util.any2Json
import com.melbebex.print.draw.R
import com.melbebex.print.draw.activity.SearchScanActivity
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.IxlebexDrawView
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.imageCache.ImageCacheManager
import com.melbebex.print.draw.manager.logo.LogoManager
import com.melbebex.print.draw.module.logo.LogoModule
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.operate.sample.ElementSample
import com.melbebex.print.draw.view.operate.toolbar.ToolbarItem
import com.melbebex.print.draw.view.scale.ContainerLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowDialog

/**
 * J24 (adding elements from the element bar, the logo selector and a scan), J35 (the logo
 * selector's categories, pages and recently used), J25 (selecting,
 * moving, copying, deleting, locking, rotating; panning and zooming the canvas), J26 (undo and
 * redo) and J27 (align and distribute), through the editor's own views on a template opened as
 * DrawApi opens it; then the undo of each kind of action.
 */
@RunWith(RobolectricTestRunner::class)
class DrawEditingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // the editor's requests (icons, frames) go to the server stand-in
            StubServer.shared
        }
    }

    @Before
    fun clearHistory() {
        DrawItemActionManager.clearAllActions()
    }

    /** A 50 x 30 mm label with two texts and a QR code. */
    private fun template() = TemplateModuleLocal().apply {
        width = 50f; height = 30f; name = "label"
        elements.add(TextItemModule().apply { type = ItemType.TEXT.type; id = "a"; x = 2f; y = 2f; width = 12f; height = 5f; value = "A"; fontSize = 3.2f })
        elements.add(TextItemModule().apply { type = ItemType.TEXT.type; id = "b"; x = 20f; y = 12f; width = 12f; height = 5f; value = "B"; fontSize = 3.2f })
        elements.add(QrCodeItemModule().apply { type = ItemType.QR_CODE.type; id = "qr"; x = 36f; y = 16f; width = 10f; height = 10f; value = "qr"; codeType = 31 })
    }

    private fun open(template: TemplateModuleLocal = template()): DrawActivity {
        val app = RuntimeEnvironment.getApplication()
        val data = JSONObject().apply { put("ixlebexTemplate", any2Json(template)) }.toString()
        val intent = Intent(app, DrawActivity::class.java).putExtra("ixlebexDrawData", data)
        val activity = Robolectric.buildActivity(DrawActivity::class.java, intent).setup().get()
        idle()
        activity.layout()
        finger = DrawEditorViewTest.Finger(activity.findViewById(R.id.scaleViewContainer)!!)
        DrawItemActionManager.clearAllActions()
        return activity
    }

    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
    }

    private fun DrawActivity.layout() {
        val root = window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(470), View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Runs the main thread (and lays the screen out) until [done], for answers of the server. */
    private fun DrawActivity.waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("no $what within 15 s", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle(50)
            layout()
        }
    }

    private fun DrawActivity.drawView() = findViewById<IxlebexDrawView>(R.id.ixlebexDrawView)!!
    private fun DrawActivity.canvas() = drawView().mDrawCanvas!!
    /** One finger for the whole test, so that its taps are apart in time (no double taps). */
    private lateinit var finger: DrawEditorViewTest.Finger
    private fun DrawActivity.finger() = finger
    private fun DrawActivity.frames(): List<ItemDecorView> = canvas().allItemDecorViews
    private fun DrawActivity.frame(id: String) = frames().first { it.itemView.id_2 == id }

    private fun DrawActivity.tapSample(sample: ElementSample) {
        findViewById<LinearLayout>(R.id.elementSampleContent)!!.getChildAt(ElementSample.getSampleItems().indexOf(sample)).performClick()
        idle()
        layout()
    }

    /** Taps a toolbar item, on the side of the toolbar it belongs to. */
    private fun DrawActivity.tapTool(item: ToolbarItem) {
        val side = ToolbarItem.values().filter { it.alignRight == item.alignRight }
        val container = findViewById<LinearLayout>(if (item.alignRight) R.id.rightLL else R.id.leftLL)!!
        val view = container.getChildAt(side.indexOf(item))
        assertTrue("$item enabled", view.isEnabled)
        view.performClick()
        idle()
        layout()
    }

    private fun DrawActivity.tapFrame(id: String) {
        val rect = frame(id).getItemGlobalRect()
        finger().tap(rect.exactCenterX(), rect.exactCenterY())
        idle()
        layout()
    }

    /** The template as the editor saves it. */
    private fun DrawActivity.elements(): List<BaseItemModuleEx> {
        layout()
        drawView().updateTemplateModule()
        return drawView().getTemplateModel().elements
    }

    private fun DrawActivity.element(id: String) = elements().first { it.id == id }

    private fun mm(px: Int) = MultipleTranslateUtils.getPhysicalMmByDisplayPx(px)

    @Test
    fun elementBarAddsTextAndQrCode() {
        val activity = open(TemplateModuleLocal().apply { width = 50f; height = 30f })
        // the bar offers text, icon, frame and QR code
        assertEquals(ElementSample.getSampleItems().size, activity.findViewById<LinearLayout>(R.id.elementSampleContent)!!.childCount)

        activity.tapSample(ElementSample.TEXT)
        activity.tapSample(ElementSample.QR_CODE)

        assertEquals(listOf(ItemType.TEXT.type, ItemType.QR_CODE.type), activity.elements().map { it.type })
        // the newest is the one selected, a step further down and right
        assertEquals(listOf(false, true), activity.frames().map { it.isSelected })
        val (text, qr) = activity.elements()
        assertEquals(text.x + mm(SizeUtils.dp2px(16f)), qr.x, 0.2f)
        assertTrue(DrawItemActionManager.canRevoke())
    }

    @Test
    fun iconAndFrameComeFromTheLogoSelector() {
        val activity = open(TemplateModuleLocal().apply { width = 50f; height = 30f })
        activity.waitUntil("material categories") { LogoManager.getLogoCategories(2).size > 1 && LogoManager.getLogoCategories(3).size > 1 }

        fun pick(sample: ElementSample, categoryList: Int, logoList: Int, category: String, logo: Int) {
            activity.tapSample(sample)
            val categories = activity.findViewById<RecyclerView>(categoryList)!!
            activity.waitUntil("the categories of $sample") { categories.adapter!!.itemCount > 1 && categories.findViewHolderForAdapterPosition(1) != null }
            // the recently used come first; then the server's categories
            val tab = (1 until categories.adapter!!.itemCount).first {
                categories.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.logoCategoryRadioButton).text == category
            }
            idle(400)
            categories.findViewHolderForAdapterPosition(tab)!!.itemView.performClick()
            val logos = activity.findViewById<RecyclerView>(logoList)!!
            activity.waitUntil("the logos of $category") {
                logos.findViewHolderForAdapterPosition(logo)?.itemView?.findViewById<ImageView>(R.id.iv_logo)?.drawable != null
            }
            // the image is kept once shown; a tap on the logo adds it
            val item = (logos.adapter as StatusQuickAdapter<*>).data[logo] as StatusQuickAdapter.QuickMultiItem<*>
            val url = (item.content as LogoModule).imageUrl
            activity.waitUntil("the cached $url") { ImageCacheManager.getLogoCachePath(url).isNotEmpty() }
            val count = activity.frames().size
            logos.findViewHolderForAdapterPosition(logo)!!.itemView.performClick()
            activity.waitUntil("the added $sample") { activity.frames().size > count }
        }

        pick(ElementSample.ICON, R.id.logoIconCategoryRecyclerView, R.id.logoIconDetailRecyclerView, "Signs", 0)
        val icon = activity.elements().single() as PictureItemModule
        assertTrue(icon.imageUrl, icon.imageUrl.endsWith("/files/materials/arrow.png"))
        assertEquals(1, icon.zIndex)

        pick(ElementSample.FRAME, R.id.logoFrameCategoryRecyclerView, R.id.logoFrameDetailRecyclerView, "Borders", 0)
        // the frame goes under the icon, fitted to the label with 1.5 mm to spare: 250 x 150 in 47 x 27 mm
        val frame = activity.elements().first() as PictureItemModule
        assertTrue(frame.imageUrl, frame.imageUrl.endsWith("/files/materials/border.png"))
        assertEquals(0, frame.zIndex)
        assertEquals(45f, frame.width, 0.5f)
        assertEquals(27f, frame.height, 0.5f)
        assertEquals(2.5f, frame.x, 0.5f)
        assertEquals(1.5f, frame.y, 0.5f)
    }

    @Test
    fun logoSelectorSwitchesCategoriesLoadsTheNextPageAndKeepsTheRecentlyUsed() {
        val activity = open(TemplateModuleLocal().apply { width = 50f; height = 30f })
        activity.waitUntil("material categories") { LogoManager.getLogoCategories(2).size > 1 }
        activity.tapSample(ElementSample.ICON)
        val categories = activity.findViewById<RecyclerView>(R.id.logoIconCategoryRecyclerView)!!
        val logos = activity.findViewById<RecyclerView>(R.id.logoIconDetailRecyclerView)!!
        val refresh = activity.findViewById<CustomSmartRefreshLayout>(R.id.logoIconRefreshLayout)!!
        fun names() = (0 until categories.adapter!!.itemCount).map {
            categories.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.logoCategoryRadioButton)?.text.toString()
        }
        fun shown() = (logos.adapter as StatusQuickAdapter<*>).data.mapNotNull {
            ((it as StatusQuickAdapter.QuickMultiItem<*>).content as LogoModule?)?.takeUnless { logo -> logo.empty }?.name
        }
        fun tab(name: String) {
            categories.findViewHolderForAdapterPosition(names().indexOf(name))!!.itemView.performClick()
        }
        // the recently used come first, then the server's icon categories
        activity.waitUntil("the icon categories") { names() == listOf("用过", "Shapes", "Signs") }
        idle(400)
        tab("Signs")
        activity.waitUntil("the logos of Signs") { shown() == listOf("arrow") }
        // Shapes holds 32: a page of 30, and the rest when the list is pulled up. Each step waits
        // until the refresh layout has closed: a tap while it still closes leaves it half open.
        activity.waitUntil("the refresh settled") { refresh.state == RefreshState.None }
        tab("Shapes")
        activity.waitUntil("the first page of Shapes") { shown().size == 30 }
        activity.waitUntil("the refresh settled again") { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        activity.waitUntil("the second page of Shapes") { shown().size == 32 }
        assertEquals(listOf("square 31", "circle 32"), shown().drop(30))

        // a logo of the second page, once picked, heads the recently used
        logos.scrollToPosition(31)
        activity.waitUntil("the cached circle 32") {
            logos.findViewHolderForAdapterPosition(31)?.itemView?.findViewById<ImageView>(R.id.iv_logo)?.drawable != null &&
                ImageCacheManager.getLogoCachePath(((logos.adapter as StatusQuickAdapter<*>).data[31].content as LogoModule).imageUrl).isNotEmpty()
        }
        val count = activity.frames().size
        logos.findViewHolderForAdapterPosition(31)!!.itemView.performClick()
        activity.waitUntil("the added icon") { activity.frames().size > count }
        activity.tapSample(ElementSample.ICON)
        activity.waitUntil("the icon categories again") { names().size == 3 }
        tab("用过")
        activity.waitUntil("the recently used") { shown().firstOrNull() == "circle 32" }
    }

    @Test
    fun scanResultAddsTextBarcodeOrQrCode() {
        val activity = open(TemplateModuleLocal().apply { width = 50f; height = 30f })
        fun scan(button: Int) {
            // the scan screen answers request 101 with the code and its format
            val request = Intent(activity, SearchScanActivity::class.java)
            activity.startActivityForResult(request, 101)
            val result = Intent().putExtra("RESULT_QRCODE_STRING", "6901234567892").putExtra("RESULT_QRCODE_TYPE", BarcodeFormat.EAN_13)
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(button).performClick()
            idle()
            dialog.findViewById<View>(R.id.tv_ensure).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
        scan(R.id.btn_text)
        scan(R.id.btn_one_code)
        scan(R.id.btn_qr_code)

        val (text, barcode, qr) = activity.elements()
        assertEquals("6901234567892", (text as TextItemModule).value)
        assertEquals("6901234567892", (barcode as BarcodeItemModule).value)
        assertEquals(BarcodeFormat.EAN_13, JCBarcodeFormat.getJCBarcodeFormatByValue(barcode.codeType)?.codeFormat)
        assertEquals("6901234567892", (qr as QrCodeItemModule).value)
    }

    @Test
    fun toolbarSelectsCopiesLocksRotatesAndDeletes() {
        val activity = open()
        // a tap selects one element, the select mode adds more
        activity.tapFrame("a")
        activity.tapTool(ToolbarItem.SELECT_MODE)
        activity.tapFrame("qr")
        assertEquals(listOf("a", "qr"), activity.canvas().selectItemViews.map { it.id_2 })
        // a second tap in the select mode takes one out again
        activity.tapFrame("qr")
        assertEquals(listOf("a"), activity.canvas().selectItemViews.map { it.id_2 })
        activity.tapFrame("qr")

        // copies of both, selected with the originals; they lie over them
        activity.tapTool(ToolbarItem.COPY)
        val copies = activity.elements().drop(3).map { it.id }
        assertEquals(listOf(ItemType.TEXT.type, ItemType.QR_CODE.type), activity.elements().drop(3).map { it.type })
        assertTrue(copies.none { it == "a" || it == "qr" })
        assertEquals(listOf("a", "qr") + copies, activity.canvas().selectItemViews.map { it.id_2 })
        activity.tapFrame("a")
        activity.tapFrame("qr")
        assertEquals(listOf("a", "qr"), activity.canvas().selectItemViews.map { it.id_2 })

        // delete the originals; then turn and lock the copied QR code
        activity.tapTool(ToolbarItem.DELETE)
        assertEquals(listOf("b") + copies, activity.elements().map { it.id })
        activity.tapTool(ToolbarItem.SELECT_MODE)
        val qr = copies[1]
        activity.tapFrame(qr)
        val x = activity.element(qr).x
        activity.tapTool(ToolbarItem.ROTATE)
        assertEquals(90, activity.element(qr).rotate)
        activity.tapTool(ToolbarItem.LOCK)
        assertEquals(1, activity.element(qr).isLock)
        // a locked element neither turns nor moves
        activity.tapTool(ToolbarItem.ROTATE)
        val rect = activity.frame(qr).getItemGlobalRect()
        activity.finger().drag(rect.exactCenterX(), rect.exactCenterY(), -50f, 0f)
        assertEquals(90, activity.element(qr).rotate)
        assertEquals(x, activity.element(qr).x, 0.01f)

        // closing the panel lets go of the element
        activity.findViewById<View>(R.id.itemOperateHide)!!.performClick()
        assertTrue(activity.canvas().selectItemViews.isEmpty())
        assertFalse(activity.findViewById<LinearLayout>(R.id.leftLL)!!.getChildAt(0).isEnabled)
    }

    @Test
    fun copiedSerialNumbersKeepTheirAlignment() {
        val activity = open(TemplateModuleLocal().apply {
            width = 50f; height = 30f
            elements.add(FlowItemModule().apply { type = ItemType.FLOW.type; id = "left"; x = 2f; y = 2f; width = 12f; height = 4f; fontSize = 3.2f; startNumber = 7; incrementValue = 1; textAlignHorizonral = 0 })
            elements.add(FlowItemModule().apply { type = ItemType.FLOW.type; id = "right"; x = 20f; y = 14f; width = 12f; height = 4f; fontSize = 3.2f; startNumber = 7; incrementValue = 1; textAlignHorizonral = 2 })
        })
        activity.tapFrame("left")
        activity.tapTool(ToolbarItem.SELECT_MODE)
        activity.tapFrame("right")
        activity.tapTool(ToolbarItem.COPY)

        // the copies are serial numbers aligned left and right as their originals, not centred
        val elements = activity.elements()
        assertEquals(List(4) { ItemType.FLOW.type }, elements.map { it.type })
        assertEquals(listOf(0, 2, 0, 2), elements.map { (it as FlowItemModule).textAlignHorizonral })
    }

    /** Two fingers spread apart on the canvas, from [from] to [to] pixels apart. */
    private fun DrawActivity.pinch(from: Float, to: Float) {
        val container = findViewById<ContainerLayout>(R.id.scaleViewContainer)!!
        val cx = container.width / 2f
        val cy = container.height / 2f
        val down = SystemClock.uptimeMillis()
        var time = down
        val ids = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
        fun send(action: Int, span: Float, count: Int = 2) {
            val coords = arrayOf(
                MotionEvent.PointerCoords().apply { x = cx - span / 2; y = cy },
                MotionEvent.PointerCoords().apply { x = cx + span / 2; y = cy })
            container.dispatchTouchEvent(MotionEvent.obtain(down, time, action, count, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
            time += 20
        }
        send(MotionEvent.ACTION_DOWN, from, 1)
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * step / 10)
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to)
        send(MotionEvent.ACTION_UP, to, 1)
        idle()
    }

    @Test
    fun canvasPansZoomsAndResets() {
        val activity = open()
        val canvas = activity.canvas()
        val scaleText = { activity.findViewById<LinearLayout>(R.id.rightLL)!!.getChildAt(ToolbarItem.values().filter { it.alignRight }.indexOf(ToolbarItem.SCALE)).findViewById<TextView>(R.id.toolbarItemText).text.toString() }

        // one finger on the empty label moves the canvas (and the rulers with it)
        val area = canvas.allItemDecorViews.first().getItemGlobalRect()
        activity.finger().drag(area.left.toFloat(), area.bottom + 80f, 40f, 30f)
        assertEquals(-40, canvas.scrollX)
        assertEquals(-30, canvas.scrollY)
        // dragged on far to the right, it stops with the label still on the screen
        activity.finger().drag(area.left + 40f, area.bottom + 110f, 2000f, 0f)
        assertTrue(area.right - canvas.scrollX < SizeUtils.getWidth())

        // two fingers spread apart zoom in, and the toolbar says how far
        activity.pinch(100f, 300f)
        assertTrue(canvas.scaleX > 1.5f)
        assertEquals(String.format("%.1fx", canvas.scaleX), scaleText())

        // the zoom item puts both back
        activity.tapTool(ToolbarItem.SCALE)
        assertEquals(1f, canvas.scaleX, 0f)
        assertEquals(0, canvas.scrollX)
        assertEquals("1.0x", scaleText())
    }

    @Test
    fun canvasFollowsTheFingerByFractionsOfAPixel() {
        val activity = open()
        val canvas = activity.canvas()
        // ten steps of 4.1 px right and 3.1 px down on the empty label: the canvas goes the whole way
        val area = canvas.allItemDecorViews.first().getItemGlobalRect()
        val x = area.left.toFloat()
        val y = area.bottom + 80f
        activity.finger().send(MotionEvent.ACTION_DOWN, x, y)
        for (step in 1..10) activity.finger().send(MotionEvent.ACTION_MOVE, x + 4.1f * step, y + 3.1f * step)
        activity.finger().send(MotionEvent.ACTION_UP, x + 41f, y + 31f)
        idle()
        assertEquals(-41, canvas.scrollX)
        assertEquals(-31, canvas.scrollY)
    }

    @Test
    fun undoAndRedoFromTheToolbar() {
        val activity = open()
        assertFalse(activity.findViewById<LinearLayout>(R.id.rightLL)!!.getChildAt(0).isEnabled)

        activity.tapSample(ElementSample.TEXT)
        activity.tapFrame("b")
        activity.tapTool(ToolbarItem.DELETE)
        assertEquals(3, activity.elements().size)
        assertFalse(activity.elements().any { it.id == "b" })

        // undo brings "b" back, then takes the added text away; redo does both again
        activity.tapTool(ToolbarItem.REVOKE)
        assertEquals(4, activity.elements().size)
        activity.tapTool(ToolbarItem.REVOKE)
        assertEquals(listOf("a", "b", "qr"), activity.elements().map { it.id }.sorted())
        assertFalse(DrawItemActionManager.canRevoke())
        activity.tapTool(ToolbarItem.RECOVER)
        activity.tapTool(ToolbarItem.RECOVER)
        assertEquals(3, activity.elements().size)
        assertFalse(activity.elements().any { it.id == "b" })
        assertFalse(DrawItemActionManager.canRecover())
    }

    @Test
    fun locationBarAlignsAndDistributes() {
        val activity = open()
        activity.tapTool(ToolbarItem.SELECT_MODE)
        listOf("a", "b", "qr").forEach { activity.tapFrame(it) }
        idle(400)
        activity.layout()
        // three selected: the distribute buttons are offered
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.locationUniformHorizontal)!!.visibility)

        activity.findViewById<View>(R.id.locationAlignTop)!!.performClick()
        val top = activity.elements().map { it.y }
        assertEquals(2f, top[0], 0.2f)
        assertEquals(listOf(top[0], top[0], top[0]), top)

        // spread evenly between the outer two: equal gaps
        activity.findViewById<View>(R.id.locationUniformHorizontal)!!.performClick()
        val (a, b, qr) = activity.elements()
        val centres = listOf(a, b, qr).map { it.x + it.width / 2 }
        assertEquals(centres[1] - centres[0], centres[2] - centres[1], 0.3f)
        assertEquals(2f, a.x, 0.2f)
        assertEquals(36f, qr.x, 0.2f)
        val spread = activity.elements().map { it.x }

        activity.findViewById<View>(R.id.locationAlignLeft)!!.performClick()
        assertEquals(listOf(a.x, a.x, a.x), activity.elements().map { it.x })

        // undo of an alignment puts every element back
        activity.tapTool(ToolbarItem.REVOKE)
        assertEquals(spread, activity.elements().map { it.x })

        // a locked element in the selection keeps them all where they are
        activity.tapTool(ToolbarItem.LOCK)
        activity.findViewById<View>(R.id.locationAlignLeft)!!.performClick()
        assertEquals(spread, activity.elements().map { it.x })
    }

    @Test
    fun movesResizesAndTurnsUndoAndRedoOneByOne() {
        val activity = open()
        // "a" left, top; the QR code's width, height and turn
        fun state() = activity.elements().let { (a, _, qr) -> listOf(a.x, a.y, qr.width, qr.height, qr.rotate.toFloat()) }
            .map { Math.round(it * 2) / 2f }
        val start = state()

        val a = activity.frame("a").getItemGlobalRect()
        activity.finger().drag(a.exactCenterX(), a.exactCenterY(), 40f, 20f)
        activity.tapFrame("qr")
        val handle = activity.frame("qr").getItemGlobalRect()
        activity.finger().drag(handle.right - 4f, handle.bottom - 4f, 30f, 30f)
        activity.tapTool(ToolbarItem.ROTATE)
        val moved = state()
        val movedResized = moved.take(4) + start[4]
        val movedOnly = moved.take(2) + start.drop(2)
        assertTrue(moved.zip(start).all { (m, s) -> m != s })

        // each undo takes back one step, the last one first
        activity.tapTool(ToolbarItem.REVOKE)
        assertEquals(movedResized, state())
        activity.tapTool(ToolbarItem.REVOKE)
        assertEquals(movedOnly, state())
        activity.tapTool(ToolbarItem.REVOKE)
        assertEquals(start, state())
        assertFalse(DrawItemActionManager.canRevoke())

        // redo does them again in order
        activity.tapTool(ToolbarItem.RECOVER)
        assertEquals(movedOnly, state())
        activity.tapTool(ToolbarItem.RECOVER)
        activity.tapTool(ToolbarItem.RECOVER)
        assertEquals(moved, state())

        // a new step after an undo leaves nothing to redo
        activity.tapTool(ToolbarItem.REVOKE)
        activity.tapTool(ToolbarItem.ROTATE)
        assertFalse(activity.findViewById<LinearLayout>(R.id.rightLL)!!.getChildAt(1).isEnabled)
        assertFalse(DrawItemActionManager.canRecover())
    }

    @Test
    fun anEditIsUndoneOnItsOwnElementAfterTheInputMovesOn() {
        val activity = open()
        fun input() = activity.findViewById<EditText>(R.id.inputEditText)!!
        // a double tap opens the element's menu on its input
        activity.tapFrame("a")
        val a = activity.frame("a").getItemGlobalRect()
        activity.finger().send(MotionEvent.ACTION_DOWN, a.exactCenterX(), a.exactCenterY())
        activity.finger().send(MotionEvent.ACTION_UP, a.exactCenterX(), a.exactCenterY())
        idle()
        input().setText("A2")
        // the input moves to "b" with b's own text
        activity.tapFrame("b")
        assertEquals("B", input().text.toString())
        activity.tapFrame("qr")
        input().setText("qr2")
        activity.tapTool(ToolbarItem.COPY)

        // undo takes away the copy, then the QR code's edit, then the text's; nothing more was recorded
        repeat(3) { activity.tapTool(ToolbarItem.REVOKE) }
        assertEquals(listOf("A", "B", "qr"), activity.elements().map { (it as? TextItemModule)?.value ?: (it as QrCodeItemModule).value })
        assertFalse(DrawItemActionManager.canRevoke())
    }
}

/*
 * Edits each kind of element through the editor's menu bar and dialogs, then checks the element
 * view, the model it saves through toBean, and the undo history. The @Before method opens a fresh
 * activity for every test and clears the undo history, so the undo steps a test walks back are
 * only its own. The helpers give the usual path: tap selects an element and opens its menu bar
 * with a double tap, open switches to a tab and returns its panel, click and slide drive the
 * panel's controls, pick turns the picker wheel and confirms, and undo reverts one recorded
 * change. Most helpers end with idle, so posted work and layout have finished before the next step
 * reads any view.
 */
package com.melbebex.print.draw.view

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.cprinter.App
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.utiliylibray.util.any2Json
import com.melbebex.print.draw.R
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.IxlebexDrawView
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.pop.SimplePickerPopWin
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.flow.FlowItemView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.shape.line.LineItemView
import com.melbebex.print.draw.view.element.shape.rect.RectItemView
import com.melbebex.print.draw.view.element.text.TextItemView
import com.melbebex.print.draw.view.element.time.TimeItemView
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.melbebex.print.draw.view.scale.ContainerLayout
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
import java.util.Calendar

/**
 * J28-J31: an element's attributes edited through the editor's own menu bar and its dialogs, on a
 * template opened as DrawApi opens it; each change lands in the element's model and in the undo
 * record (undo puts the value back).
 */
@RunWith(RobolectricTestRunner::class)
class ElementAttributesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Points the app's server root at StubServer through a system property before any
            // activity is built.
            System.setProperty(App.SERVER_ROOT_PROPERTY, StubServer.shared.url)
        }
    }

    /**
     * Set again by open() before every test.
     */
    private lateinit var activity: DrawActivity

    /** A 50 x 30 mm label holding one element of each kind edited here. */
    private fun template() = TemplateModuleLocal().apply {
        width = 50f; height = 30f; name = "label"
        elements.add(TextItemModule().apply { type = ItemType.TEXT.type; id = "text"; x = 2f; y = 2f; width = 20f; height = 5f; value = "Hello"; fontSize = 3.2f })
        elements.add(BarcodeItemModule().apply { type = ItemType.BARCODE.type; id = "barcode"; x = 2f; y = 9f; width = 25f; height = 10f; value = "123456"; codeType = 20; fontSize = 3.2f })
        elements.add(QrCodeItemModule().apply { type = ItemType.QR_CODE.type; id = "qr"; x = 30f; y = 2f; width = 10f; height = 10f; value = "qr"; codeType = 31 })
        // Shown as 007 (start 7, fixed length 3); serialNumberRules checks how that padding
        // follows a newly typed start.
        elements.add(FlowItemModule().apply { type = ItemType.FLOW.type; id = "serial"; x = 30f; y = 14f; width = 12f; height = 4f; fontSize = 3.2f; startNumber = 7; incrementValue = 1; fixLength = 3 })
        // The value matches the two formats joined by a space; the time tests rebuild the shown
        // text from it after each change, so the date format yyyy/MM/dd gives 2024/05/06 07:08.
        elements.add(TimeItemModule().apply { type = ItemType.TIME.type; id = "time"; x = 2f; y = 21f; width = 25f; height = 4f; fontSize = 3.2f; dateFormat = "yyyy-MM-dd"; timeFormat = "HH:mm"; value = "2024-05-06 07:08" })
        // A 1 mm line width is the value the line test expects back after undo.
        elements.add(LineItemModule().apply { type = ItemType.LINE.type; id = "line"; x = 2f; y = 27f; width = 30f; height = 1f; lineWidth = 1f })
        // graphType 3 is the value the shape test expects back after undoing the oval.
        elements.add(RectItemModule().apply { type = ItemType.SHAPE.type; id = "shape"; x = 42f; y = 20f; width = 6f; height = 6f; lineWidth = 0.4f; graphType = 3 })
    }

    /**
     * Runs before each test, so every test starts from a newly opened editor.
     */
    @Before
    fun open() {
        // no font downloaded yet
        FontUtils.customFontFile.deleteRecursively()
        val app = RuntimeEnvironment.getApplication()
        val data = JSONObject().apply { put("ixlebexTemplate", any2Json(template())) }.toString()
        val intent = Intent(app, DrawActivity::class.java).putExtra("ixlebexDrawData", data)
        activity = Robolectric.buildActivity(DrawActivity::class.java, intent).setup().get()
        idle()
        // Any actions recorded while opening are dropped, so the font test can end with
        // canRevoke() false after undoing exactly its own changes.
        DrawItemActionManager.clearAllActions()
    }

    /**
     * Drains the main looper, then measures and lays out the window at no less than 320 x 470 px,
     * so sizes, rects and visibility are current when tests read them.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(470), View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    private val drawView get() = activity.findViewById<IxlebexDrawView>(R.id.ixlebexDrawView)!!

    /**
     * Finds the element view of type T; single() fails the test if the canvas holds none or more
     * than one.
     */
    private inline fun <reified T : BaseItemView> item(): T =
        drawView.mDrawCanvas!!.allItemDecorViews.map { it.itemView }.filterIsInstance<T>().single()

    /**
     * Selects [item] and opens its menu bar by a double tap on the canvas, in screen coordinates,
     * as a finger does (a single tap only selects while no menu bar is showing).
     */
    private fun tap(item: BaseItemView) {
        val container = activity.findViewById<ContainerLayout>(R.id.scaleViewContainer)!!
        // The item's parent is its frame, and the frame's global rect is the hit target.
        val hit = (item.parent as ItemDecorView).getItemGlobalRect()
        val location = IntArray(2).also { container.getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        // Two down/up pairs make the double tap: every event shares the first down time and comes
        // 20 ms after the one before.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            val event = MotionEvent.obtain(time, time + i * 20L, action, hit.exactCenterX(), hit.exactCenterY(), 0)
            // Shifts the screen point into the container's own coordinates, as its
            // dispatchTouchEvent expects.
            event.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
            container.dispatchTouchEvent(event)
        }
        idle()
        // Fails unless this element is the only one selected.
        assertEquals(listOf(item), drawView.mDrawCanvas!!.selectItemViews)
    }

    /**
     * Clicking the tab's radio button switches the menu bar to that tab; the returned content view
     * is the panel whose controls the test then drives.
     */
    private fun open(tab: MenuBarItem): View {
        tab.radioButton.performClick()
        idle()
        assertTrue(tab.radioButton.isChecked)
        return tab.contentView
    }

    private fun View.click(id: Int) {
        // performClick returns true only when a click listener ran, so this also fails on a
        // control that has no listener.
        assertTrue(findViewById<View>(id)!!.performClick())
        idle()
    }

    /** A finger drag on a seek bar, through the listener the menu bar set on it. */
    private fun View.slide(id: Int, progress: Int) {
        val bar = findViewById<SeekBar>(id)!!
        // Calls the recorded listener rather than dragging: start, a change marked fromUser true,
        // then stop, in the order a finger would cause them.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        listener.onProgressChanged(bar, progress, true)
        listener.onStopTrackingTouch(bar)
        // Runs main-looper tasks that fall due within the next 200 ms, so delayed work has run
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        idle()
    }

    /** Turns the type picker's wheel to [name] and confirms. */
    private fun pick(name: String) {
        idle()
        // The picker is the latest popup window shown; the cast fails if a different popup opened
        // last.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SimplePickerPopWin
        val wheel = popup.typeLoopView
        // Rows to move: the target's index in the list minus the row selected now; a negative
        // count moves the other way.
        val steps = popup.lists.indexOf(name) - wheel.selectedItem
        assertTrue(name, popup.lists.contains(name))
        // The wheel is taken to show seven rows in its inner height; before it has a height, a row
        // is taken as twice 16 sp.
        val height = wheel.height - wheel.paddingTop - wheel.paddingBottom
        val row = if (height > 0) height / 7f else
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, wheel.resources.displayMetrics) * 2
        val time = SystemClock.uptimeMillis()
        // Down, one move of minus steps rows and up, all at the same timestamp, from a start point
        // low enough to leave room for the move.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -steps * row, MotionEvent.ACTION_UP to -steps * row).forEach { (action, dy) ->
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, 1000f + dy, 0))
        }
        // Confirming applies the wheel's selection to the element.
        popup.contentView.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    private fun undo() {
        // Reverts the latest recorded action on this draw view.
        DrawItemActionManager.doRevoke(drawView)
        idle()
    }

    @Test
    fun textContentFontStyleSizeAndSpacing() {
        val text = item<TextItemView>()
        tap(text)

        // the input tab is open: what is typed becomes the text; leaving the tab records it
        open(MenuBarItem.INPUT).findViewById<EditText>(R.id.inputEditText)!!.setText("Price 12")
        val style = open(MenuBarItem.FONT_STYLE)
        assertEquals("Price 12", text.currentText)

        // Each click is one recorded change, and the undo checks below walk them back in reverse
        // order.
        style.click(R.id.fontStyleBold)
        style.click(R.id.fontStyleItalic)
        style.click(R.id.fontStyleUnderline)
        style.click(R.id.fontStyleCenter)
        style.click(R.id.textFontSizeAddIcon)
        style.click(R.id.lineSpaceAddIcon)
        style.click(R.id.characterSpaceAddIcon)

        // the font list: the default font and the server's ZT002, which downloads on the first tap
        val fonts = open(MenuBarItem.FONT).findViewById<RecyclerView>(R.id.fontRecyclerView)!!
        // One 15 s deadline covers both the loading of the font list and the download.
        val end = System.currentTimeMillis() + 15_000
        // The list arrives asynchronously; idling between short sleeps lets its result reach the
        // main looper.
        while (fonts.adapter!!.itemCount < 2) {
            assertTrue("no font list within 15 s", System.currentTimeMillis() < end)
            idle(); Thread.sleep(5)
        }
        fun fontRow() = fonts.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("DejaVu Sans Mono Oblique", fontRow().findViewById<TextView>(R.id.fontTypeName).text.toString())
        // The first tap only downloads the font; it is not applied yet, as the ZT001 check shows,
        // so a second tap below applies it.
        fontRow().performClick()
        // the row shows the download's progress until the font is there
        while (fontRow().findViewById<TextView>(R.id.fontTypeStatus).text.isNotEmpty()) {
            assertTrue("no font file within 15 s", System.currentTimeMillis() < end)
            idle(); Thread.sleep(5)
        }
        assertTrue(FontUtils.isFontDownloadComplete("ZT002"))
        assertEquals("ZT001", text.textStyle)
        fontRow().performClick()
        idle()

        // Expected size: the entry right after 3.2 in the size list, since one press of the add
        // icon moves one step.
        val size = MultipleTranslateUtils.getPhysicalTextSizeList().let { it[it.indexOf(3.2f) + 1] }
        val bean = text.toBean() as TextItemModule
        assertEquals("Price 12", bean.value)
        // The saved order is bold, underline, italic, not the order of the clicks.
        assertEquals(listOf("bold", "underline", "italic"), bean.fontStyle)
        // Centre alignment is saved as 1.
        assertEquals(1, bean.textAlignHorizonral)
        assertEquals(size, bean.fontSize)
        // One press of each spacing icon adds 0.2.
        assertEquals(0.2f, bean.lineSpacing, 0.001f)
        assertEquals(0.2f, bean.letterSpacing, 0.001f)
        assertEquals("ZT002", bean.fontCode)

        // each change is one undo step, latest first
        undo(); assertEquals("ZT001", text.textStyle)
        undo(); assertEquals(0f, text.textLetterSpacing, 0.001f)
        undo(); assertEquals(0f, text.textLineSpacing, 0.001f)
        undo(); assertEquals(3.2f, text.currentTextSize)
        undo(); assertEquals(Gravity.START, text.horizontalAlign)
        undo(); assertFalse(text.textUnderline)
        undo(); assertEquals(0f, text.textSkewX)
        undo(); assertFalse(text.textBold)
        undo(); assertEquals("Hello", text.currentText)
        // Nine changes give exactly nine undo steps, with none left after them.
        assertFalse(DrawItemActionManager.canRevoke())
    }

    @Test
    fun barcodeContentTypeTextPositionAndSize() {
        val barcode = item<BarcodeItemView>()
        tap(barcode)

        // the content opens the input dialog; confirming it records the change
        val coding = open(MenuBarItem.CONTENT_CODING)
        // The content opens an input dialog; typing updates the panel's content field at once, but
        // only confirm records the change.
        coding.click(R.id.codeContent)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputEditText).setText("6901234567892")
        assertEquals("6901234567892", coding.findViewById<TextView>(R.id.codeContent).text.toString())
        dialog.findViewById<View>(R.id.inputEditConfirm).performClick()
        idle()

        coding.click(R.id.codeType)
        pick("EAN13")
        assertEquals("EAN13", coding.findViewById<TextView>(R.id.codeType).text.toString())

        val style = open(MenuBarItem.BARCODE_STYLE)
        // EAN-13 keeps its text below the bars
        assertFalse(style.findViewById<View>(R.id.textTopStyle).isEnabled)
        style.click(R.id.barcodeTextFontSizeReduce)

        val bean = barcode.toBean()
        assertEquals("6901234567892", bean.value)
        // EAN13 is saved as codeType 24.
        assertEquals(24, bean.codeType)
        assertEquals(0, bean.textPosition)
        // One press of reduce moves to the entry just before 3.2 in the size list.
        val size = MultipleTranslateUtils.getPhysicalTextSizeList().let { it[it.indexOf(3.2f) - 1] }
        assertEquals(size, bean.fontSize)

        undo(); assertEquals(3.2f, barcode.fontSize)
        undo(); assertEquals(BarcodeFormat.CODE_128, barcode.barcodeFormat)
        undo(); assertEquals("123456", barcode.content)

        // back on CODE128 the text can go on top, or be hidden
        tap(barcode)
        val style2 = open(MenuBarItem.BARCODE_STYLE)
        style2.click(R.id.textTopStyle)
        // Text on top is saved as position 1.
        assertEquals(1, barcode.toBean().textPosition)
        undo(); assertEquals(0, barcode.position)
    }

    @Test
    fun qrCodeContentAndType() {
        val qr = item<QrCodeItemView>()
        tap(qr)

        // As with text, switching to the coding tab commits the typed content.
        open(MenuBarItem.INPUT).findViewById<EditText>(R.id.inputEditText)!!.setText("https://example.org")
        val coding = open(MenuBarItem.CONTENT_CODING)
        assertEquals("https://example.org", qr.content)
        assertEquals("QR_CODE", coding.findViewById<TextView>(R.id.codeType).text.toString())
        coding.click(R.id.codeType)
        pick("PDF417")

        val bean = qr.toBean() as QrCodeItemModule
        assertEquals("https://example.org", bean.value)
        // PDF417 is saved as codeType 32.
        assertEquals(32, bean.codeType)

        undo(); assertEquals(BarcodeFormat.QR_CODE, qr.qrCodeFormat)
        undo(); assertEquals("qr", qr.content)
    }

    @Test
    fun serialNumberTimeLineAndShape() {
        // serial number: the rule dialog, opened from the rule rows
        val serial = item<FlowItemView>()
        tap(serial)
        assertEquals("007", serial.currentText)
        open(MenuBarItem.FLOW_RULE).click(R.id.prefixLayout)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.prefixEditText).setText("No.")
        dialog.findViewById<EditText>(R.id.initialEditText).setText("0098")
        dialog.findViewById<EditText>(R.id.stepEditText).setText("5")
        // Dismissing the dialog is enough for the typed fields to reach the element; no confirm
        // button is pressed.
        dialog.dismiss()
        idle()
        assertEquals("No.0098", serial.currentText)
        assertEquals("0098", MenuBarItem.FLOW_RULE.contentView.findViewById<TextView>(R.id.initialText).text.toString())
        val flow = serial.toBean()
        // The fixed length follows the width of the typed start: 0098 has four characters, so 4,
        // while startNumber keeps only the number 98.
        assertEquals(listOf("No.", 98L, 5L, 4), listOf(flow.prefix, flow.startNumber, flow.incrementValue, flow.fixLength))
        // the spacing tab of the serial number
        open(MenuBarItem.FONT_MARGIN).slide(R.id.lineSpaceSeekBar, 5)
        assertEquals(1.0f, serial.textLineSpacing, 0.001f)
        undo(); assertEquals(0f, serial.textLineSpacing, 0.001f)
        // All the rule dialog's edits come back together in one undo step.
        undo(); assertEquals("007", serial.currentText)

        // time: the date format from the list, then another day
        val time = item<TimeItemView>()
        tap(time)
        val panel = open(MenuBarItem.TIME)
        assertEquals("2024-05-06 07:08", time.currentText)
        panel.click(R.id.timeDateFormat)
        pick("yyyy/MM/dd")
        assertEquals("2024/05/06 07:08", time.currentText)
        panel.click(R.id.timeDateValue)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Sets the date and presses the positive button, as a user would.
        picker.updateDate(2025, Calendar.JANUARY, 31)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2025/01/31 07:08", time.currentText)
        assertEquals("2025/01/31", panel.findViewById<TextView>(R.id.timeDateValue).text.toString())
        val timeBean = time.toBean()
        assertEquals(listOf("yyyy/MM/dd", "HH:mm", "2025/01/31 07:08"), listOf(timeBean.dateFormat, timeBean.timeFormat, timeBean.value))
        // The date and the format change are separate undo steps.
        undo(); assertEquals("2024/05/06 07:08", time.currentText)
        undo(); assertEquals("yyyy-MM-dd", time.dateType)

        // line: dotted, 2 mm thick
        val line = item<LineItemView>()
        tap(line)
        val lineMenu = open(MenuBarItem.LINE)
        lineMenu.click(R.id.shapeStrokeDottedLine)
        // Progress 18 gives a thickness of 2.0 mm.
        lineMenu.slide(R.id.lineThicknessSeekBar, 18)
        val lineBean = line.toBean() as LineItemModule
        // Dotted is saved as lineType 2; undo brings back 1.
        assertEquals(2, lineBean.lineType)
        assertEquals(2.0f, lineBean.lineWidth, 0.001f)
        undo(); assertEquals(1.0f, line.lineWidth, 0.001f)
        undo(); assertEquals(1, line.lineType)

        // shape: an oval with a dotted stroke
        val shape = item<RectItemView>()
        tap(shape)
        open(MenuBarItem.SHAPE).click(R.id.shapeOval)
        open(MenuBarItem.SHAPE_STROKE).click(R.id.shapeStrokeDottedLine)
        val shapeBean = shape.toBean() as RectItemModule
        // The oval is saved as graphType 2, and the dotted stroke as lineType 2.
        assertEquals(listOf(2, 2), listOf(shapeBean.graphType, shapeBean.lineType))
        undo(); assertEquals(1, shape.lineType)
        undo(); assertEquals(3, shape.graphType)
    }

    @Test
    fun serialNumberRules() {
        val serial = item<FlowItemView>()
        tap(serial)
        open(MenuBarItem.FLOW_RULE).click(R.id.stepLayout)
        val dialog = ShadowDialog.getLatestDialog()
        val step = dialog.findViewById<EditText>(R.id.stepEditText)
        val start = dialog.findViewById<EditText>(R.id.initialEditText)
        val prefix = dialog.findViewById<EditText>(R.id.prefixEditText)

        // a step above 1000, a start of more than 8 digits and a prefix of more than 15 characters
        // are refused: the field goes back to the value kept
        step.setText("1001")
        assertEquals("1", step.text.toString())
        step.setText("25")
        start.setText("123456789")
        // The start field goes back to the value kept, 007.
        assertEquals("007", start.text.toString())
        start.setText("0098")
        prefix.setText("A".repeat(16))
        assertEquals("", prefix.text.toString())
        // an empty step counts 1
        step.setText("")
        assertEquals(1L, serial.textStep)
        step.setText("25")
        dialog.dismiss()
        idle()

        // each page counts one step on, padded to the typed width; a longer number shows in full
        assertEquals("0098", serial.currentText)
        // setText(n) shows the value for page n: 98 + 3 x 25 = 173, padded to 0173.
        serial.setText(3)
        assertEquals("0173", serial.currentText)
        // 98 + 400 x 25 = 10098, five digits, wider than the four typed, so it is shown whole.
        serial.setText(400)
        assertEquals("10098", serial.currentText)
    }

    @Test
    fun timeWithoutTimeFormatAndBarcodeTypeValidity() {
        // the time format "none" leaves the date alone
        val time = item<TimeItemView>()
        tap(time)
        val panel = open(MenuBarItem.TIME)
        panel.click(R.id.timeTimeFormat)
        // Picking the none entry drops the time part and clears the time field.
        pick(TimeItemView.NO_TIME_FORMAT)
        assertEquals("2024-05-06", time.currentText)
        assertEquals("", panel.findViewById<TextView>(R.id.timeTimeValue).text.toString())
        panel.click(R.id.timeTimeFormat)
        // Choosing HH:mm:ss again rebuilds the time from the stored 07:08, with seconds 00.
        pick("HH:mm:ss")
        assertEquals("2024-05-06 07:08:00", time.currentText)

        // EAN-13 wants 12 or 13 digits: "123456" is marked wrong, and the frame grows to its
        // 26 mm minimum
        val barcode = item<BarcodeItemView>()
        tap(barcode)
        val coding = open(MenuBarItem.CONTENT_CODING)
        // the error text and the error icon come after the preview
        val marked = { (1 until barcode.childCount).any { barcode.getChildAt(it).visibility == View.VISIBLE } }
        assertFalse(marked())
        coding.click(R.id.codeType)
        pick("EAN13")
        assertTrue(marked())
        // The frame must be at least 26 mm wide, in display pixels.
        assertTrue(barcode.layoutParams.width >= MultipleTranslateUtils.getDisplayPxByPhysicalMm(26f))
    }
}

/*
 * Drives the label editor activity under Robolectric and checks what it shows. Each test turns a
 * template into the launch intent, builds and resumes the activity, drains the main looper and
 * forces a measure and layout pass, then reads the canvas's element frames. open and layout must
 * run before anything reads positions, because views that have not been laid out have zero width
 * and height. Finger turns screen coordinates into container-local touch events with rising
 * timestamps, so taps and drags reach the frames through the container's normal dispatch path. The
 * tests cover element placement, reopening a gallery picture, switching backgrounds, and
 * selecting, dragging, resizing, rotating and undoing.
 */
package com.melbebex.print.draw.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.CellInfo
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.utiliylibray.util.any2Json
import com.melbebex.print.draw.R
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.IxlebexDrawView
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.imageCache.ImageCacheManager
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.canvas.DrawCanvas
import com.melbebex.print.draw.view.canvas.SwitchBackgroundLayout
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.image.PictureItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextItemView
import com.melbebex.print.draw.view.scale.ContainerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * J23 (the editor opens with a template) and J36 (switching the label's background), through
 * DrawActivity as DrawApi starts it; the element frames' touch rules behind them.
 */
@RunWith(RobolectricTestRunner::class)
class DrawEditorViewTest {

    companion object {
        /**
         * JUnit runs this static method once, before any test in the class, so reading
         * StubServer.shared creates it before the first activity is built.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // the editor's requests (labels, icons, frames) go to the server stand-in, whose
            // root the editor's URLs are built on when first used
            StubServer.shared
        }
    }

    /**
     * Never fetched: open() writes a bitmap into the logo cache under this exact key, so the
     * picture resolves from the cache; the key must match the imageUrl given to the picture module
     * below.
     */
    private val pictureUrl = "http://127.0.0.1:9/logo.png"

    /** A 50 x 30 mm label with one element of each type. */
    private fun template(backgroundImage: String = "") = TemplateModuleLocal().apply {
        // Sizes and positions are in millimetres; labelWithTwoBackgroundsSwitchesBetweenThem
        // passes two comma-joined paths as backgroundImage to get a two-entry switcher.
        width = 50f; height = 30f; name = "label"; this.backgroundImage = backgroundImage
        // The first test converts each x and y to display pixels and compares them with the view's
        // margins, so editing these numbers changes the expected margins too.
        elements.add(TextItemModule().apply { type = ItemType.TEXT.type; id = "text"; x = 2f; y = 2f; width = 20f; height = 5f; value = "Hello"; fontSize = 3.2f })
        elements.add(BarcodeItemModule().apply { type = ItemType.BARCODE.type; id = "barcode"; x = 2f; y = 10f; width = 25f; height = 10f; value = "123456"; codeType = 20; fontSize = 3.2f })
        elements.add(QrCodeItemModule().apply { type = ItemType.QR_CODE.type; id = "qr"; x = 30f; y = 2f; width = 10f; height = 10f; value = "qr"; codeType = 31 })
        elements.add(PictureItemModule().apply { type = ItemType.PICTURE.type; id = "picture"; x = 42f; y = 2f; width = 6f; height = 6f; imageUrl = pictureUrl; materialType = 1 })
        elements.add(LineItemModule().apply { type = ItemType.LINE.type; id = "line"; x = 2f; y = 26f; width = 30f; height = 0.4f; lineWidth = 0.4f })
        elements.add(RectItemModule().apply { type = ItemType.SHAPE.type; id = "shape"; x = 42f; y = 20f; width = 6f; height = 6f; lineWidth = 0.4f; graphType = 3 })
        elements.add(TimeItemModule().apply { type = ItemType.TIME.type; id = "time"; x = 2f; y = 21f; width = 25f; height = 4f; fontSize = 3.2f })
        // startNumber 7 with fixLength 3 is shown as 007, which the first test reads from
        // frames[7]; the order of these adds is also the frame order that test asserts.
        elements.add(FlowItemModule().apply { type = ItemType.FLOW.type; id = "serial"; x = 30f; y = 26f; width = 10f; height = 4f; fontSize = 3.2f; startNumber = 7; incrementValue = 1; fixLength = 3 })
        elements.add(TableItemModule().apply {
            type = ItemType.TABLE.type; id = "table"; x = 28f; y = 13f; width = 10f; height = 10f
            // One rowHeight entry per row and one columnWidth entry per column, in millimetres.
            row = 2; column = 2; rowHeight = arrayListOf(4f, 4f); columnWidth = arrayListOf(5f, 5f); lineWidth = 0.4f; lineType = 1
            // One CellInfo per grid position; the touch test taps near the table's bottom-right
            // corner and expects c11, the cell at row 1, column 1.
            cells = arrayListOf(
                CellInfo().apply { rowIndex = 0; columnIndex = 0; id = "c00"; value = "a"; fontSize = 3.2f },
                CellInfo().apply { rowIndex = 0; columnIndex = 1; id = "c01"; value = "b"; fontSize = 3.2f },
                CellInfo().apply { rowIndex = 1; columnIndex = 0; id = "c10"; value = "c"; fontSize = 3.2f },
                CellInfo().apply { rowIndex = 1; columnIndex = 1; id = "c11"; value = "d"; fontSize = 3.2f })
        })
    }

    /**
     * Returns an activity that has been created, resumed, idled and laid out, so callers can read
     * view positions and hit rects right away.
     */
    private fun open(template: TemplateModuleLocal): DrawActivity {
        val app = RuntimeEnvironment.getApplication()
        // the picture comes from the logo cache, as after its first download
        ImageCacheManager.writeLogo(pictureUrl, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
        // The template is serialised to JSON, put in an object under ixlebexTemplate, and that
        // object is serialised again into the ixlebexDrawData extra.
        val data = JSONObject().apply { put("ixlebexTemplate", any2Json(template)) }.toString()
        val intent = Intent(app, DrawActivity::class.java).putExtra("ixlebexDrawData", data)
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        val activity = Robolectric.buildActivity(DrawActivity::class.java, intent).setup().get()
        // Runs the tasks queued on the main looper during startup, so posted setup work has
        // finished before the layout pass.
        shadowOf(Looper.getMainLooper()).idle()
        layout(activity)
        return activity
    }

    /**
     * Measures the window's root at its current size, or at least 320 x 470 px while it has none,
     * with EXACTLY specs, then lays it out at the origin; tests call it again after anything that
     * changes sizes or visibility, before reading rects.
     */
    private fun layout(activity: DrawActivity) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(470), View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /**
     * Looks up the draw view by id and returns its canvas; either !! fails the test with a
     * NullPointerException if that view or its canvas is missing.
     */
    private fun DrawActivity.canvas() = findViewById<IxlebexDrawView>(R.id.ixlebexDrawView)!!.mDrawCanvas!!

    @Test
    fun opensTemplateWithEveryElementLaidOutInItsFrame() {
        val activity = open(template())
        val canvas = activity.canvas()

        // the drawing area keeps the label's 5:3 ratio
        val ratio = canvas.drawViewDisplayWidth.toFloat() / canvas.drawViewDisplayHeight
        assertEquals(50f / 30f, ratio, 0.02f)

        // One frame per element, in template order; the zip below depends on that order.
        val frames = canvas.allItemDecorViews
        assertEquals(
            listOf("TextItemView", "BarcodeItemView", "QrCodeItemView", "PictureItemView", "LineItemView", "RectItemView", "TimeItemView", "FlowItemView", "TableItemView"),
            frames.map { it.itemView.javaClass.simpleName }
        )
        // template() builds a fresh model with the same values, so it can serve as the expected
        // data without reading back the opened one.
        template().elements.zip(frames).forEach { (module, frame) ->
            val item = frame.itemView
            // each element sits at its template position, drawn from its own preview
            assertEquals(module.id, MultipleTranslateUtils.getDisplayPxByPhysicalMm(module.x), item.actualLeftMargin)
            assertEquals(module.id, MultipleTranslateUtils.getDisplayPxByPhysicalMm(module.y), item.actualTopMargin)
            // The frame's shown left edge, less the container's left, must match the item's left
            // margin within 1 px, so the frame sits exactly over its element.
            assertEquals(module.id, item.actualLeftMargin.toFloat(), frame.itemViewDisplayLeft - canvas.drawViewContainer.left, 1f)
            assertTrue(module.id, item.width > 0 && item.height > 0)
            // A table has no single preview bitmap, so each of its cells must have drawn its own.
            if (item is TableItemView) {
                assertTrue(item.tableCellList.all { it.bitmapW > 0 })
            } else {
                assertTrue(module.id, item.bitmapW > 0 && item.bitmapH > 0)
            }
        }
        // Index 7 is the serial element, the eighth added; start 7 padded to a fixed length of 3
        // gives 007.
        assertEquals("007", (frames[7].itemView as com.melbebex.print.draw.view.element.flow.FlowItemView).currentText)
    }

    @Test
    fun galleryPictureReopensFromItsSavedFile() {
        // a picture picked from the gallery has no cloud URL, only the file it was saved to
        val file = File(RuntimeEnvironment.getApplication().filesDir, "gallery.png")
        // Writes a real 30 x 20 PNG, so the editor has an actual file to decode.
        file.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val template = template().apply {
            // Clearing the URL and setting localUrl leaves the saved file as the picture's only
            // source.
            elements.filterIsInstance<PictureItemModule>().single().apply { imageUrl = ""; localUrl = file.absolutePath }
        }
        val activity = open(template)

        val picture = activity.canvas().allItemDecorViews.map { it.itemView }.filterIsInstance<PictureItemView>().single()
        // A positive bitmap size shows the file was decoded into the preview, and toBean must
        // write the same path back.
        assertTrue(picture.bitmapW > 0 && picture.bitmapH > 0)
        assertEquals(file.absolutePath, (picture.toBean() as PictureItemModule).localUrl)
    }

    @Test
    fun labelWithTwoBackgroundsSwitchesBetweenThem() {
        val template = template("http://127.0.0.1:9/a.png,http://127.0.0.1:9/b.png")
        val activity = open(template)
        val canvas = activity.canvas()
        val switcher = activity.findViewById<SwitchBackgroundLayout>(R.id.switchBackgroundLayout)!!
        // With more than one background the switcher shows; its counter starts at 1, while
        // backgroundPathIndex starts at 0.
        assertEquals(View.VISIBLE, switcher.visibility)
        assertEquals("1/2", switcher.findViewById<android.widget.TextView>(R.id.qipao_t)!!.text.toString())
        assertEquals(0, canvas.backgroundPathIndex)

        // open the list and pick the second background
        switcher.findViewById<View>(R.id.qipao1)!!.performClick()
        val list = switcher.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.qipao)!!
        assertEquals(View.VISIBLE, list.visibility)
        // The list only just became visible; another layout pass binds its view holders, otherwise
        // findViewHolderForAdapterPosition(1) would return null.
        layout(activity)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_qipao_i).performClick()

        // Picking position 1 moves the index to 1, updates the counter to 2/2 and hides the list
        // again.
        assertEquals(1, canvas.backgroundPathIndex)
        assertEquals("2/2", switcher.findViewById<android.widget.TextView>(R.id.qipao_t)!!.text.toString())
        assertEquals(View.GONE, list.visibility)
    }

    /**
     * The canvas hands a touch to the frame it hits (through the container's gesture helper), in
     * screen coordinates.
     */
    internal class Finger(private val container: ContainerLayout) {
        /**
         * Each event moves this clock on by 20 ms and each new gesture by 1000 ms, so every
         * gesture starts well after the last one ended and events in a gesture keep rising times.
         */
        private var time = android.os.SystemClock.uptimeMillis()

        /**
         * x and y are screen coordinates; each event's down time equals its event time.
         */
        fun send(action: Int, x: Float, y: Float) {
            val location = IntArray(2).also { container.getLocationOnScreen(it) }
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            // Subtracting the container's screen position turns the screen point into the
            // container's own coordinates, which its dispatchTouchEvent works in.
            event.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
            container.dispatchTouchEvent(event)
            time += 20
        }

        fun tap(x: Float, y: Float) {
            time += 1000
            send(MotionEvent.ACTION_DOWN, x, y)
            send(MotionEvent.ACTION_UP, x, y)
        }

        fun drag(x: Float, y: Float, dx: Float, dy: Float) {
            time += 1000
            send(MotionEvent.ACTION_DOWN, x, y)
            // Moves in five equal steps: dx 60 gives moves at +12, +24, +36, +48 and +60, then the
            // UP lands at the end point.
            for (step in 1..5) send(MotionEvent.ACTION_MOVE, x + dx * step / 5, y + dy * step / 5)
            send(MotionEvent.ACTION_UP, x + dx, y + dy)
        }
    }

    @Test
    fun frameSelectsDragsResizesAndRotatesItsElement() {
        val activity = open(template())
        val canvas: DrawCanvas = activity.canvas()
        val finger = Finger(activity.findViewById(R.id.scaleViewContainer)!!)
        // Clears the undo history left from opening, so the single doRevoke below undoes only the
        // drag.
        DrawItemActionManager.clearAllActions()
        val text = canvas.allItemDecorViews.first { it.itemView is TextItemView }
        val qr = canvas.allItemDecorViews.first { it.itemView is QrCodeItemView }

        // a tap selects the element under the finger, and only that one
        val hit = text.getItemGlobalRect()
        finger.tap(hit.exactCenterX(), hit.exactCenterY())
        assertEquals(listOf(text.itemView), canvas.selectItemViews)

        // a drag moves it by the finger's distance; undo puts it back
        val left = text.itemView.actualLeftMargin
        finger.drag(hit.exactCenterX(), hit.exactCenterY(), 60f, 0f)
        // The margin must change by exactly the 60 px the finger travelled.
        assertEquals(left + 60, text.itemView.actualLeftMargin)
        DrawItemActionManager.doRevoke(activity.findViewById(R.id.ixlebexDrawView)!!)
        assertEquals(left, text.itemView.actualLeftMargin)

        // a locked element stays where it is
        text.itemView.isLock = true
        // The old hit rect is still valid, because the undo put the text back where it was.
        finger.drag(hit.exactCenterX(), hit.exactCenterY(), 60f, 0f)
        assertEquals(left, text.itemView.actualLeftMargin)

        // a tap on a table cell selects that cell
        val table = canvas.allItemDecorViews.first { it.itemView is TableItemView }
        val tableHit = table.getItemGlobalRect()
        // 6 px in from the table's bottom-right corner lands inside the bottom-right cell.
        finger.tap(tableHit.right - 6f, tableHit.bottom - 6f)
        val cells = (table.itemView as TableItemView).tableCellList
        assertEquals(listOf("c11"), cells.filter { it.isSelected }.map { it.id })

        // the handle of the selected QR code resizes it and keeps it square
        val qrHit = qr.getItemGlobalRect()
        // The tap selects the QR code; the layout pass then sizes its frame before the handle
        // position is read.
        finger.tap(qrHit.exactCenterX(), qrHit.exactCenterY())
        layout(activity)
        val size = qr.itemView.layoutParams.width
        val handle = qr.getItemGlobalRect()
        // The handle is at the frame's bottom-right corner; dragging 30 px right and 10 px down
        // grows the width by 30, and the height follows the width rather than the 10 px.
        finger.drag(handle.right - 4f, handle.bottom - 4f, 30f, 10f)
        assertEquals(size + 30, qr.itemView.layoutParams.width)
        assertEquals(qr.itemView.layoutParams.width, qr.itemView.layoutParams.height)
        // ... but not past its 100 mm maximum
        layout(activity)
        val grown = qr.getItemGlobalRect()
        // 5000 px goes far beyond the limit, so the width stops at 100 mm converted to display
        // pixels.
        finger.drag(grown.right - 4f, grown.bottom - 4f, 5000f, 0f)
        assertEquals(MultipleTranslateUtils.getDisplayPxByPhysicalMm(100f), qr.itemView.layoutParams.width)

        // a quarter turn swaps the shown width and height about the same centre
        layout(activity)
        // Centre of the shown horizontal extent before the turn.
        val centre = (qr.itemViewDisplayLeft + qr.itemViewDisplayRight) / 2
        qr.rota()
        // rotateSum holds the total rotation in degrees, here one quarter turn.
        assertEquals(90, qr.itemView.rotateSum)
        // The shown centre must stay put within 1 px, so the turn happens about the element's own
        // centre.
        assertEquals(centre, (qr.itemViewDisplayLeft + qr.itemViewDisplayRight) / 2, 1f)

    }
}

package com.melbebex.print.draw.view

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.BaseApplication
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.external.ExternalData
import com.ixlebex.appframework_library.common.module.template.external.Sheet
import com.ixlebex.appframework_library.common.module.template.external.Task
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.CellInfo
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.appframework_library.protocol.template.SearchScanActivityConfig
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.utiliylibray.util.any2Json
import com.melbebex.print.draw.R
import com.melbebex.print.draw.activity.SearchScanActivity
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.IxlebexDrawView
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.excel.ImportHandlerManager
import com.melbebex.print.draw.manager.excel.ImportHandlerProxy
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextItemView
import com.melbebex.print.draw.view.label.LabelSelector
import com.melbebex.print.draw.view.scale.ContainerLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/**
 * J32 (tables), J33 (Excel import) and J34 (label paper) through DrawActivity as DrawApi starts
 * it, driving the editor's own views; then the table's merge and split and the Excel pages.
 */
@RunWith(RobolectricTestRunner::class)
class TableAndLabelTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    /** A 50 x 30 mm label: a 2 x 2 table, and a text, barcode and QR code; cell c11, the text and the barcode read the sheet. */
    private fun template() = TemplateModuleLocal().apply {
        width = 50f; height = 30f; name = "label"
        elements.add(TableItemModule().apply {
            type = ItemType.TABLE.type; id = "table"; x = 2f; y = 2f; width = 20f; height = 12f
            row = 2; column = 2; rowHeight = arrayListOf(6f, 6f); columnWidth = arrayListOf(10f, 10f); lineWidth = 0.4f; lineType = 1
            cells = arrayListOf(
                CellInfo().apply { rowIndex = 0; columnIndex = 0; id = "c00"; value = "a"; fontSize = 3.2f },
                CellInfo().apply { rowIndex = 0; columnIndex = 1; id = "c01"; value = "b"; fontSize = 3.2f },
                CellInfo().apply { rowIndex = 1; columnIndex = 0; id = "c10"; value = "c"; fontSize = 3.2f },
                CellInfo().apply { rowIndex = 1; columnIndex = 1; id = "c11"; value = "\${0⊙0}"; fontSize = 3.2f })
        })
        elements.add(TextItemModule().apply { type = ItemType.TEXT.type; id = "text"; x = 28f; y = 2f; width = 20f; height = 5f; value = "\${0⊙0}"; fontSize = 3.2f })
        elements.add(BarcodeItemModule().apply { type = ItemType.BARCODE.type; id = "barcode"; x = 2f; y = 18f; width = 25f; height = 10f; value = "\${0⊙1}"; codeType = 20; fontSize = 3.2f })
        elements.add(QrCodeItemModule().apply { type = ItemType.QR_CODE.type; id = "qr"; x = 36f; y = 16f; width = 10f; height = 10f; value = "qr"; codeType = 31 })
    }

    /** The goods sheet the template was printed with: a header and three rows. */
    private fun withSheet(template: TemplateModuleLocal) = template.apply {
        val sheet = Sheet().apply {
            name = "Sheet1"
            data.columnHeaders.addAll(listOf("name", "code"))
            data.columns.add(arrayListOf("Apple", "Pear", "Plum"))
            data.columns.add(arrayListOf("111", "222", "333"))
        }
        externalData = ExternalData().apply { id = 77; fileName = "goods.xlsx"; list.add(sheet) }
        task.externalDataID = "77"
        currentPage = 1
        totalPage = 3
    }

    private fun open(template: TemplateModuleLocal): DrawActivity {
        val app = RuntimeEnvironment.getApplication()
        val data = JSONObject().apply { put("ixlebexTemplate", any2Json(template)) }.toString()
        val intent = Intent(app, DrawActivity::class.java).putExtra("ixlebexDrawData", data)
        val activity = Robolectric.buildActivity(DrawActivity::class.java, intent).setup().get()
        idle()
        layout(activity)
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun layout(activity: DrawActivity) {
        idle()
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(470), View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    private fun DrawActivity.drawView() = findViewById<IxlebexDrawView>(R.id.ixlebexDrawView)!!
    private fun DrawActivity.frame(type: Class<*>): ItemDecorView =
        drawView().mDrawCanvas!!.allItemDecorViews.first { type.isInstance(it.itemView) }

    /** The template as the editor hands it on to saving and printing. */
    private fun DrawActivity.savedTemplate(): TemplateModuleLocal = drawView().run {
        updateTemplateModule()
        drawTemplate
    }

    private fun DrawActivity.savedTable() = savedTemplate().elements.filterIsInstance<TableItemModule>().single()

    /** Taps on the canvas in screen coordinates, through the container's gesture helper. */
    private fun DrawActivity.tap(x: Float, y: Float, times: Int = 1) {
        val container = findViewById<ContainerLayout>(R.id.scaleViewContainer)!!
        val location = IntArray(2).also { container.getLocationOnScreen(it) }
        var time = SystemClock.uptimeMillis() + 1000
        repeat(times) {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(time, time, action, x, y, 0)
                event.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
                container.dispatchTouchEvent(event)
                time += 40
            }
        }
        SystemClock.setCurrentTimeMillis(time + 1000)
        layout(this)
    }

    /** Taps the middle of the table's cell in [row], [column] (its rows and columns are 6 x 10 mm). */
    private fun DrawActivity.tapCell(row: Int, column: Int, times: Int = 1) {
        val hit = frame(TableItemView::class.java).getItemGlobalRect()
        tap(hit.left + hit.width() * (column * 2 + 1) / 4f, hit.top + hit.height() * (row * 2 + 1) / 4f, times)
    }

    private fun DrawActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        layout(this)
    }

    /** A user's drag of a seek bar to [progress]. */
    private fun DrawActivity.drag(id: Int, progress: Int) {
        val seekBar = findViewById<SeekBar>(id)!!
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = progress
        listener.onProgressChanged(seekBar, progress, true)
        listener.onStopTrackingTouch(seekBar)
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000)
        layout(this)
    }

    @Test
    fun tableCellsAreEditedAndRowsColumnsCellsAndBorderChangedFromItsMenu() {
        val activity = open(template())
        DrawItemActionManager.clearAllActions()
        val table = activity.frame(TableItemView::class.java).itemView as TableItemView

        // a tap selects the table and the cell under the finger; a double tap edits that cell
        activity.tapCell(0, 1)
        assertEquals(listOf("c01"), table.tableCellList.filter { it.isSelected }.map { it.id })
        activity.tapCell(0, 1, times = 2)
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.inputEditText)
        input.setText("price")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.inputEditConfirm).performClick()
        layout(activity)
        assertEquals("price", activity.savedTable().cells.first { it.id == "c01" }.value)
        DrawItemActionManager.doRevoke(activity.drawView())
        assertEquals("b", activity.savedTable().cells.first { it.id == "c01" }.value)

        // rows and columns are added and deleted at the end
        activity.click(R.id.addRow)
        activity.click(R.id.addColumn)
        assertEquals(3 to 3, activity.savedTable().run { row to column })
        activity.click(R.id.deleteColumn)
        assertEquals(3 to 2, activity.savedTable().run { row to column })

        // in select-more mode two cells are picked and merged, then split again
        activity.click(R.id.selectMore)
        activity.tapCell(0, 0)
        activity.click(R.id.mergeSplitCell)
        activity.savedTable().run {
            assertEquals(listOf("c00"), combineCells.map { it.id })
            assertEquals(listOf("c00", "c00"), cells.filter { it.rowIndex == 0 }.map { it.combineId })
        }
        activity.click(R.id.mergeSplitCell)
        assertTrue(activity.savedTable().combineCells.isEmpty())
        activity.click(R.id.selectMore)

        // the selected cell's row height and the border width follow their seek bars; the border is undone
        activity.drag(R.id.cellHeightSeekBar, 70)
        assertEquals(8f, activity.savedTable().rowHeight[0], 0.01f)
        // under a comma-decimal locale the height typed over its dialog's pre-filled value is saved too
        val defaultLocale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            activity.click(R.id.cellHeightValue)
            val size = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.sizeEditText)
            size.setText("9" + size.text.toString().substring(1))
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.queding).performClick()
            layout(activity)
            assertEquals(9f, activity.savedTable().rowHeight[0], 0.01f)
        } finally {
            Locale.setDefault(defaultLocale)
        }
        activity.drag(R.id.lineThicknessSeekBar, 8)
        SystemClock.sleep(200)
        layout(activity)
        assertEquals(1.0f, activity.savedTable().lineWidth, 0.01f)
        DrawItemActionManager.doRevoke(activity.drawView())
        assertEquals(0.4f, activity.savedTable().lineWidth, 0.01f)
    }

    @Test
    fun excelColumnsAreBoundAndTheRowsPagedThrough() {
        val activity = open(withSheet(template()))
        DrawItemActionManager.clearAllActions()
        val text = activity.frame(TextItemView::class.java).itemView as TextItemView
        val barcode = activity.frame(BarcodeItemView::class.java).itemView as BarcodeItemView
        val qr = activity.frame(QrCodeItemView::class.java).itemView as QrCodeItemView
        val table = activity.frame(TableItemView::class.java).itemView as TableItemView
        assertEquals("Apple", text.currentText)
        assertEquals("111", barcode.content)
        assertEquals("Apple", table.tableCellList.first { it.id == "c11" }.currentText)

        // the QR code is bound to the "code" column from its Excel tab
        val hit = activity.frame(QrCodeItemView::class.java).getItemGlobalRect()
        activity.tap(hit.exactCenterX(), hit.exactCenterY(), times = 2)
        val columns = activity.findViewById<RadioGroup>(R.id.importColumnGroup)!!
        assertEquals(listOf("name", "code"), (0 until columns.childCount).map { (columns.getChildAt(it) as RadioButton).text.toString() })
        (columns.getChildAt(1) as RadioButton).isChecked = true
        assertEquals("111", qr.content)

        // page 2 shows the second row in every bound element
        ImportHandlerManager.switchRow(2)
        assertEquals("Pear", text.currentText)
        assertEquals("222", barcode.content)
        assertEquals("222", qr.content)
        assertEquals("Pear", table.tableCellList.first { it.id == "c11" }.currentText)
        activity.savedTemplate().run {
            assertEquals(2 to 3, currentPage to totalPage)
            assertEquals("\${0⊙1}", elements.filterIsInstance<QrCodeItemModule>().single().value)
            assertEquals(listOf("222"), externalData.list[0].data.columns[1].subList(1, 2))
        }
        // binding and paging are no steps to undo
        assertEquals(false, DrawItemActionManager.canRevoke())
    }

    /** Runs the main looper (and its clock) until [done] holds: the server answers on other threads. */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Lays out the label selector dialog and taps row [position] of its list [id]. */
    private fun Dialog.clickRow(id: Int, position: Int) {
        val root = window!!.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 320, 470)
        findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun Dialog.rows(id: Int) = (findViewById<RecyclerView>(id).adapter as LabelSelector.LabelAdapter).data.map { it.content?.name }

    @Test
    fun labelPaperIsPickedFromItsCategorySearchedAndFoundByItsScannedCode() {
        val activity = open(template())
        val drawView = activity.drawView()
        activity.click(R.id.templateInfo)
        val selector = ShadowDialog.getLatestDialog()

        // the printer's categories, each with its page of labels
        val categories = selector.findViewById<RecyclerView>(R.id.labelCategoryRecyclerView)
        waitFor("categories") { (categories.adapter?.itemCount ?: 0) == 3 }
        waitFor("labels of 50x30") { selector.rows(R.id.labelRecyclerView) == listOf("White 50x30", "Price tag 50x30") }
        // (once the list has settled)
        waitFor("the refresh to settle") { selector.findViewById<CustomSmartRefreshLayout>(R.id.labelRefreshLayout).state == RefreshState.None }
        selector.clickRow(R.id.labelCategoryRecyclerView, 1)
        waitFor("labels of 40x30") { selector.rows(R.id.labelRecyclerView) == listOf("White 40x30", "Kraft 40x30") }

        // a pick switches the label paper and keeps the elements
        selector.clickRow(R.id.labelRecyclerView, 1)
        activity.savedTemplate().run {
            assertEquals(listOf(3004, 12), listOf(labelId, sizeId))
            assertEquals("Kraft 40x30" to (40f to 30f), name to (width to height))
            assertEquals(4, elements.size)
        }

        // a search finds labels by name
        selector.findViewById<View>(R.id.searchIcon).performClick()
        val keyword = selector.findViewById<EditText>(R.id.searchLabelText)
        keyword.setText("white")
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("search") { selector.rows(R.id.searchLabelRecyclerView) == listOf("White 50x30", "White 40x30") }

        // the scanned code of a label gives its template's label paper
        keyword.setText("")
        // JCPrintActivityRegister's static block maps the scan screen once per process, with the first App
        BaseApplication.getInstance().registerActivity(SearchScanActivityConfig::class.java, SearchScanActivity::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        selector.findViewById<View>(R.id.scanLabelIcon).performClick()
        idle()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1002, scan.requestCode)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("RESULT_QRCODE_STRING", "LBL-2001"))
        waitFor("scanned label") { drawView.drawTemplate.labelId == 3002 }
        activity.savedTemplate().run {
            assertEquals("Price tag" to (50f to 30f), name to (width to height))
            assertEquals(4, elements.size)
        }
    }

    /** A table of [rows] x [columns] cells named by their place ("00", "01", ...), each holding its name. */
    private fun table(rows: Int, columns: Int, rowHeight: Float = 5f, columnWidth: Float = 10f): TableItemView {
        MultipleTranslateUtils.initDisplayMultiple(50f, 400)
        val module = TableItemModule().apply {
            type = ItemType.TABLE.type; id = "table"; row = rows; column = columns; lineWidth = 0.4f; lineType = 1
            this.rowHeight = ArrayList(List(rows) { rowHeight })
            this.columnWidth = ArrayList(List(columns) { columnWidth })
            cells = ArrayList((0 until rows * columns).map { CellInfo().apply { rowIndex = it / columns; columnIndex = it % columns; id = "$rowIndex$columnIndex"; value = id; fontSize = 3.2f } })
        }
        return TableItemView.create(RuntimeEnvironment.getApplication(), module, Task())
    }

    private fun TableItemView.select(vararg ids: String) = tableCellList.forEach { it.isSelected = it.id in ids }

    /** Each cell as "id:rowStart-rowEnd/columnStart-columnEnd=text", in the table's order. */
    private fun TableItemView.layout() = tableCellList.map { "${it.id}:${it.rowStart}-${it.rowEnd}/${it.columnStart}-${it.columnEnd}=${it.currentText}" }

    @Test
    fun mergeCoversTheSelectedRectangleAndSplitGivesTheCellsBack() {
        val table = table(3, 3)
        table.handleCommonSetSelectMoreMode(true)

        // two corner cells merge their whole rectangle into the top-left one, which keeps its text
        table.select("00", "11")
        assertTrue(table.canMerge())
        table.merge()
        assertEquals(listOf("00:0-1/0-1=00", "02:0-0/2-2=02", "12:1-1/2-2=12", "20:2-2/0-0=20", "21:2-2/1-1=21", "22:2-2/2-2=22"), table.layout())
        assertTrue(table.canSplit())
        table.toSaveBean().run {
            assertEquals(listOf("00"), combineCells.map { it.id })
            assertEquals(4, cells.count { it.combineId == "00" })
        }

        // a merge that cuts a merged cell first splits that one back into its cells
        table.select("12", "21")
        table.merge()
        assertEquals(listOf("00:0-0/0-0=00", "01:0-0/1-1=01", "02:0-0/2-2=02", "10:1-1/0-0=10", "11:1-2/1-2=11", "20:2-2/0-0=20"), table.layout())
        // a split gives the merged-away cells back with their text, selected in select-more mode
        table.split()
        assertEquals(listOf("00", "01", "02", "10", "11", "12", "20", "21", "22"), table.tableCellList.map { it.currentText })
        assertEquals(listOf("11", "12", "21", "22"), table.tableCellList.filter { it.isSelected }.map { it.id })

        // deleting the last row shrinks a cell merged into it, and no table goes below one row or past ten
        table.select("10", "20")
        table.merge()
        table.deleteRow()
        assertEquals("10:1-1/0-0=10", table.layout().first { it.startsWith("10:") })
        table.deleteRow()
        table.deleteRow()
        assertEquals(1, table.toSaveBean().row)
        repeat(12) { table.addRow() }
        assertEquals(10, table.toSaveBean().row)
    }

    @Test
    fun aDraggedTableGrowsOnlyTheRowsAndColumnsBelowTheirMaximum() {
        val table = table(2, 2, rowHeight = 10f, columnWidth = 10f)
        table.select("11")
        table.rowHeight = TableItemView.cellHeightMax
        table.columnWidth = TableItemView.cellWidthMax

        // 6 mm more goes wholly to the row and column that can still grow
        val px = MultipleTranslateUtils.getDisplayPxByPhysicalMm(6f).toFloat()
        table.adjustTableSize(px, px)
        table.toSaveBean().run {
            assertEquals(listOf(16f, TableItemView.cellHeightMax), rowHeight)
            assertEquals(listOf(16f, TableItemView.cellWidthMax), columnWidth)
        }
        // a shrink is shared too, cut where the smaller row would go below the minimum
        table.adjustTableSize(0f, -2000f)
        assertEquals(listOf(TableItemView.cellHeightMin, TableItemView.cellHeightMax - 15f), table.toSaveBean().rowHeight)
    }

    @Test
    fun excelContentFollowsThePageAndEditsStayOnTheirRow() {
        ImportHandlerManager.setImportExcelInfo(withSheet(TemplateModuleLocal()))
        val element = ImportHandlerProxy()
        // an edit saved for the second row (zero-based key "1")
        element.setImportExcelInfo("t", "\${0⊙0}", Task().apply { modifyData["t"] = mapOf("1" to "Pear (ripe)") })
        assertTrue(element.hasImportExcel())
        assertEquals("Apple", element.excelContent)
        assertEquals(listOf("Apple", "Pear (ripe)", "Plum"), element.previewContents)

        ImportHandlerManager.register(element)
        ImportHandlerManager.switchRow(3)
        element.updateExcelChangeRecordIfNecessary("Plum!")
        ImportHandlerManager.switchRow(2)
        assertEquals("Pear (ripe)", element.excelContent)
        assertEquals(mapOf(1 to "Pear (ripe)", 2 to "Plum!"), element.changedContents)
        // rows past the sheet are empty
        assertEquals("", element.getContentByPage(4))

        // another column drops the edits; a value without a placeholder binds nothing
        element.switchColumn(1)
        assertEquals(listOf("111", "222", "333"), element.previewContents)
        ImportHandlerManager.unregister(element)
        val plain = ImportHandlerProxy().apply { setImportExcelInfo("p", "plain", Task()) }
        assertEquals(false, plain.hasImportExcel())
        ImportHandlerManager.reset()
    }
}

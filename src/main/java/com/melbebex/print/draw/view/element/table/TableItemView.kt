/*
 * Shows a table element as a GridLayout of TableCell children and draws the grid lines over them.
 * Row heights and column widths are kept in millimetres in cellHeightList and cellWidthList. Each
 * cell in tableCellList covers the rectangle rowStart..rowEnd by columnStart..columnEnd. Every
 * structural edit (adding or deleting a row or column, merging, splitting, resizing) first changes
 * those lists. It then recomputes layout params through setTableCellLayoutParam and requests
 * layout. Cells absorbed by a merge are parked in tempTableCells, so a later split can bring back
 * their content. toBean and fromBean convert the table to and from a TableItemModule, with one
 * CellInfo per grid position plus one CombineCellInfo per merged cell.
 */
package com.melbebex.print.draw.view.element.table

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.Gravity
import android.widget.GridLayout
import android.widget.RelativeLayout

import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.util.MultipleTranslateUtils.getDisplayPxByPhysicalMm
import com.melbebex.print.draw.util.MultipleTranslateUtils.getPhysicalMmByDisplayPx
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ScaleMode
import com.melbebex.print.draw.view.element.text.TextHandler
import com.ixlebex.appframework_library.common.module.template.external.Task
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.table.CellInfo
import com.ixlebex.appframework_library.common.module.template.item.table.CombineCellInfo
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.utiliylibray.util.logI

import java.math.BigDecimal
import java.math.RoundingMode

/**
 *  表格元素
 */
@SuppressLint("ViewConstructor")
class TableItemView(
    context: Context,
    private val textHandler: TextHandler,
    val importHandler: ImportHandler
) : BaseItemView(context), ITableItem, TextHandler by textHandler, ImportHandler by importHandler {

    /**
     * Limits in millimetres and their pixel equivalents. The pixel values are computed once, when
     * the companion object is first initialized, so later changes to the mm vars do not update
     * them.
     */
    companion object {
        private const val TAG = "TableItemView"

        /**
         * initData builds DEFAULT_ROW_COUNT by DEFAULT_COLUMN_COUNT, so a new table starts with 3
         * x 2 = 6 single cells.
         */
        private const val DEFAULT_COLUMN_COUNT = 2 //默认列数
        private const val DEFAULT_ROW_COUNT = 3 //默认行数
        /**
         * addColumn and addRow return without change once the table has 10 columns or 10 rows. The
         * delete methods stop at 1.
         */
        private const val MAX_COLUMN_COUNT = 10 //支持的最大列数
        private const val MAX_ROW_COUNT = 10 // 支持的最大行数

        /**
         * Used only by initData. addRow and addColumn copy the size of the last row or column
         * instead.
         */
        var cellWidthDefault = 15f  //默认单元格宽度 物理大小单位:mm
        var cellHeightDefault = 5f //默认单元格高度 物理大小单位:mm
        /**
         * cellWidthMin, cellHeightMin, cellWidthMax and cellHeightMax are the bounds that
         * adjustTableSize clamps every row and column to.
         */
        var cellWidthMin = 1f //最小单元格宽度 物理大小单位:mm
        var cellHeightMin = 1f //最小单元格高度 物理大小单位:mm
        var cellWidthMax = 299f  //最大单元格宽度 物理大小单位:mm
        var cellHeightMax = 299f  //最大单元格高度 物理大小单位:mm
        /**
         * Starting value of borderWidth. The paint's stroke width and every cell's margins are
         * derived from borderWidth.
         */
        var borderWidthDefault = 0.4f  //默认表格线宽度 物理大小单位:mm
        var borderWidthMin = 0.2f   //外边框最小宽度 物理大小单位:mm
        var borderWidthMax = 3.0f   //外边框最大宽度 物理大小单位:mm


        /**
         * Rounded pixel sizes for the mm limits above, evaluated once at class initialization with
         * the conversion in effect at that time.
         */
        var cellDisplayWidthDefault = getDisplayPxByPhysicalMm(cellWidthDefault)  //默认单元格宽度 显示大小单位:px
        var cellDisplayHeightDefault = getDisplayPxByPhysicalMm(cellHeightDefault) //默认单元格高度 显示大小单位:px
        var cellDisplayWidthMin = getDisplayPxByPhysicalMm(cellWidthMin) //最小单元格宽度 显示大小单位:px
        var cellDisplayHeightMin = getDisplayPxByPhysicalMm(cellHeightMin) //最小单元格高度 显示大小单位:px
        var cellDisplayWidthMax = getDisplayPxByPhysicalMm(cellWidthMax)  //最大单元格宽度 显示大小单位:px
        var cellDisplayHeightMax = getDisplayPxByPhysicalMm(cellHeightMax)  //最大单元格高度 显示大小单位:px
        var borderDisplayWidthDefault = getDisplayPxByPhysicalMm(borderWidthDefault)  //默认表格线宽度 显示大小单位:px
        var borderDisplayWidthMin = getDisplayPxByPhysicalMm(borderWidthMin)   //外边框最小宽度 显示大小单位:px
        var borderDisplayWidthMax = getDisplayPxByPhysicalMm(borderWidthMax)    //外边框最大宽度 显示大小单位:px

        /**
         * Builds a new default table. The proxies are linked back to the view before anything uses
         * them. initData must fill the size lists and cells before create(), because create()
         * sizes the GridLayout from those lists and adds the cells.
         */
        fun create(context: Context): TableItemView {
            val tableItemView = TableItemView(
                context,
                TableTextHandlerProxy(context),
                TableImportHandlerProxy()
            )
            (tableItemView.textHandler as TableTextHandlerProxy).tableItemView = tableItemView
            (tableItemView.importHandler as TableImportHandlerProxy).setTableItemView(tableItemView)
            tableItemView.initData()
            tableItemView.create()
            return tableItemView
        }

        /**
         * Rebuilds a table from a saved module. fromBean fills the lists and cells in place of
         * initData, and create() then attaches them.
         */
        fun create(
            context: Context,
            itemModule: TableItemModule,
            task: Task
        ): TableItemView {
            val tableItemView = TableItemView(
                context,
                TableTextHandlerProxy(context),
                TableImportHandlerProxy()
            )
            (tableItemView.textHandler as TableTextHandlerProxy).tableItemView = tableItemView
            (tableItemView.importHandler as TableImportHandlerProxy).setTableItemView(tableItemView)
            tableItemView.fromBean(itemModule, task)
            tableItemView.create()
            return tableItemView
        }
    }

    /**
     * Tables scale freely in both directions. Clipping of children and of drawing to padding is
     * turned off for this view.
     */
    init {
        itemType = ItemType.TABLE
        scaleMode = ScaleMode.SCALE_RANDOM
        clipChildren = false
        clipToPadding = false
    }

    /**
     *  框选模式
     */
    override var selectMoreMode = false


    /**
     * 设置控制缩放大小时候的最小控件尺寸
     */
    override fun getItemDisplayMinWidth(): Int =
        getDisplayPxByPhysicalMm(1f)

    /**
     * 设置控制缩放大小时候的最大控件尺寸
     */
    override fun getItemDisplayMaxWidth(): Int =
        getDisplayPxByPhysicalMm(300f)

    /**
     * 设置控制缩放大小时候的最小控件尺寸
     */
    override fun getItemDisplayMinHeight(): Int =
        getDisplayPxByPhysicalMm(1f)

    /**
     * 设置控制缩放大小时候的最大控件尺寸
     */
    override fun getItemDisplayMaxHeight(): Int =
        getDisplayPxByPhysicalMm(300f)

    /**
     *  公共框选模式切换
     */
    fun handleCommonSetSelectMoreMode(isSelectMoreMode: Boolean) {
        // Only reacts to a real change. When multi-select is switched off, only the first selected
        // cell in list order is kept selected. Because the list is row-major, that is the topmost,
        // then leftmost, selected cell. For example, with (0,1), (1,0) and (1,1) selected, only
        // (0,1) stays selected.
        if (isSelectMoreMode != selectMoreMode) {
            selectMoreMode = isSelectMoreMode
            if (!selectMoreMode) {
                val tableCells = tableCellList.filter { it.isSelected }
                if (tableCells.size >= 2) {
                    val cellsToDeselect = arrayListOf<TableCell>()
                    cellsToDeselect.addAll(tableCells)
                    // The first selected cell is taken out of the deselect list so it remains the
                    // single selection.
                    cellsToDeselect.remove(cellsToDeselect.first())
                    cellsToDeselect.forEach {
                        it.isSelected = false
                    }
                }
            }
        }
    }

    /**
     *  取消框选模式
     */
    fun tableCellInputCancelSelectMoreMode() {
        // Always forces multi-select off. If the cell being edited is among two or more selected
        // cells, that cell keeps its selection. Otherwise the first selected cell in list order
        // does.
        selectMoreMode = false
        val tableCells = tableCellList.filter { it.isSelected }
        if (tableCells.size >= 2) {
            val cellsToDeselect = arrayListOf<TableCell>()
            cellsToDeselect.addAll(tableCells)
            // The edit cell is only preferred while it is itself selected. An edit cell that is
            // not selected falls through to the first-selected rule.
            if (tableCellListenerHandler.getEditTextTableCell() != null && tableCellListenerHandler.getEditTextTableCell()?.isSelected == true) {
                cellsToDeselect.remove(
                    tableCellListenerHandler.getEditTextTableCell() ?: throw NullPointerException()
                )
            } else {
                cellsToDeselect.remove(
                    cellsToDeselect.first()
                )
            }

            cellsToDeselect.forEach {
                it.isSelected = false
            }
        }
    }


    /**
     * 选择高度数据索引列表，每个元素索引对应的值就是单元格的高度，根据索引赋值初始化单元格高度
     */
    override var cellHeightList: ArrayList<Float> = arrayListOf()

    /**
     * 选择宽度数据索引列表，每个元素索引对应的值就是单元格的宽度，根据索引赋值初始化单元格宽度
     */
    override var cellWidthList: ArrayList<Float> = arrayListOf()

    /**
     * 表格线类型
     */
    override var borderType = 1
        set(value) {
            // A value of 1 draws solid lines. Any other value switches the paint to the 10 px on,
            // 10 px off dash. The view redraws only when the value actually changes.
            if (field != value) {
                linePaint.pathEffect = if (value == 1) null else dashPathEffect
                field = value
                invalidate()
            }
        }

    /**
     * 虚线效果
     */
    private val dashPathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)

    /**
     * 表格线宽度， 单位mm（默认是0.4mm）
     */
    override var borderWidth = borderWidthDefault
        set(value) {
            // borderWidth is in mm. Every cell is relaid out because each cell's size and margins
            // include the border width in pixels.
            if (value != field) {
                linePaint.strokeWidth = getDisplayPxByPhysicalMm(value).toFloat()
                field = value
                setBorderWidthUpdateView()
            }
        }

    /**
     * 加载表格线的画笔
     */
    private val linePaint = Paint()
        .apply {
            isAntiAlias = true
            color = Color.BLACK
            style = Paint.Style.STROKE
            // Reads borderWidth, which is declared above and so already holds borderWidthDefault
            // here. Later changes reach the paint through the borderWidth setter.
            strokeWidth = getDisplayBorderWidth().toFloat()
        }


    /**
     * The cells that are currently visible. The edits keep the list row-major (by rowStart, then
     * columnStart) and keep each GridLayout child index equal to its list index. Every grid
     * position is covered by exactly one cell.
     */
    override var tableCellList = arrayListOf<TableCell>()

    /**
     * 加载表格的视图
     */
    private val gridLayout = GridLayout(context)

    /**
     * 设置表格单元格的Handler
     */
    val tableCellListenerHandler = TableCellListenerHandler(this)

    /**
     * 缓存被删除单元格中的数据
     */
    private val tempTableCells: ArrayList<TableCell> = arrayListOf()

    /**
     * 表格发生的事件的监听
     */
    private var tableEventListener: OnTableEventListener? = null

    /**
     * 合并单元格的事件实现回调
     */
    private var mergeSplitTableCellListener: OnMergeSplitTableCellListener? = null

    /**
     * Recomputes every cell's params, then requests layout and redraw so the new border spacing
     * takes effect.
     */
    private fun setBorderWidthUpdateView() {
        tableCellList.forEach {
            setTableCellLayoutParam(it)
        }
        requestLayout()
        invalidate()
    }


    /**
     * 表格元素，初始化行列
     */
    private fun initData() {
        // Fills the size lists with the default mm sizes before creating cells.
        // setTableCellLayoutParam reads these lists to size each cell.
        for (i in 1..DEFAULT_ROW_COUNT) {
            cellHeightList.add(cellHeightDefault)
        }
        for (i in 1..DEFAULT_COLUMN_COUNT) {
            cellWidthList.add(cellWidthDefault)
        }
        // Cells are created row by row, so tableCellList starts out in row-major order.
        for (rowIndex in cellHeightList.indices) {
            for (columnIndex in cellWidthList.indices) {
                val tableCell = TableCell.create(context)
                // Every cell added to the table gets its listener from tableCellListenerHandler,
                // including cells created later by addRow, split and the other edits.
                tableCellListenerHandler.setTableCellListener(tableCell)
                tableCell.rowStart = rowIndex
                tableCell.rowEnd = rowIndex
                tableCell.columnStart = columnIndex
                tableCell.columnEnd = columnIndex
                setTableCellLayoutParam(tableCell)
                tableCellList.add(tableCell)
            }
        }
    }

    /**
     * The table and its grid both wrap their content, so the table's size follows the sum of the
     * cell layout params.
     */
    private fun create() {
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        gridLayout.run {
            // Row and column counts are set before the cells are added, so every cell's span fits
            // inside the grid.
            rowCount = cellHeightList.size
            columnCount = cellWidthList.size
            tableCellList.forEach {
                addView(it)
            }
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }
        addView(gridLayout)
        // Refreshes the preview image of every cell.
        updateReviewImage()
    }


    /**
     * 增加表格行
     */
    fun addRow() {
        // Does nothing once MAX_ROW_COUNT rows exist.
        if (cellHeightList.size >= MAX_ROW_COUNT) {
            return
        }
        // The grid's row count grows before the new cells are added, so their row spec is within
        // range.
        gridLayout.rowCount += 1
        val tableCells = arrayListOf<TableCell>()
        // The new row copies the height of the last row. For example, heights [5, 5, 8] become [5,
        // 5, 8, 8].
        cellHeightList.add(cellHeightList.last())
        for (columnIndex in cellWidthList.indices) {
            val tableCell = TableCell.create(context)
            tableCellListenerHandler.setTableCellListener(tableCell)
            // New cells take the new last row index. Appending them keeps the list row-major,
            // since no existing cell starts in a later row.
            tableCell.rowStart = cellHeightList.size - 1
            tableCell.rowEnd = cellHeightList.size - 1
            tableCell.columnStart = columnIndex
            tableCell.columnEnd = columnIndex
            tableCellList.add(tableCell)
            tableCells.add(tableCell)
        }
        // All cells are relaid out, not just the new ones. Cells that used to end in the last row
        // lose their bottom border margin, which only last-row cells keep.
        tableCellList.forEach {
            setTableCellLayoutParam(it)
        }
        tableCells.forEach {
            gridLayout.addView(it)
        }
        tableCells.forEach {
            it.updateReviewImage()
        }

        requestLayout()
        invalidate()
    }

    /**
     * 删除表格行
     */
    fun deleteRow() {
        // Removes the last row and does nothing when only one row is left. The filter runs before
        // the height list shrinks, so cellHeightList.size - 1 is still the index of the row being
        // removed.
        if (cellHeightList.size > 1) {
            val rowIndex = cellHeightList.size - 1
            val toDeleteCellList = arrayListOf<TableCell>()
            tableCellList.filter {
                it.rowEnd == cellHeightList.size - 1
            }.forEach {
                // Cells that only occupy the last row are deleted. Merged cells that reach into it
                // shrink by one row. For example, a cell spanning rows 1..2 of a 3-row table
                // becomes rows 1..1.
                if (it.rowStart == it.rowEnd) {
                    toDeleteCellList.add(it)
                } else {
                    it.rowEnd -= 1
                }
            }
            cellHeightList.removeAt(cellHeightList.lastIndex)
            tableCellList.removeAll(toDeleteCellList)

            // Relayout after the shrink gives the new last row its bottom border margin.
            tableCellList.forEach {
                setTableCellLayoutParam(it)
            }

            toDeleteCellList.forEach {
                gridLayout.removeView(it)
            }
            // The grid is emptied and refilled in list order, so child indices match tableCellList
            // again. The row count is lowered only after the views are gone, so no child still
            // refers to the removed row.
            gridLayout.removeAllViews()
            gridLayout.rowCount -= 1

            tableCellList.forEach {
                gridLayout.addView(it)
            }

            // Parked cells that start in the removed row are dropped, so a later split cannot
            // bring them back into a row that no longer exists.
            tempTableCells.filter {
                it.rowStart == rowIndex
            }.apply {
                tempTableCells.removeAll(this)
            }
        }
    }

    /**
     * 增加表格列
     */
    fun addColumn() {
        // Does nothing once MAX_COLUMN_COUNT columns exist. The new column copies the width of the
        // last column.
        if (cellWidthList.size >= MAX_COLUMN_COUNT) {
            return
        }
        gridLayout.columnCount += 1
        cellWidthList.add(cellWidthList.last())
        // Existing cells are relaid out first, because the old last column gives up its right
        // border margin.
        tableCellList.forEach {
            setTableCellLayoutParam(it)
        }

        for (rowIndex in cellHeightList.indices) {
            val tableCell = TableCell.create(context)
            tableCellListenerHandler.setTableCellListener(tableCell)
            tableCell.rowStart = rowIndex
            tableCell.rowEnd = rowIndex
            tableCell.columnStart = cellWidthList.size - 1
            tableCell.columnEnd = cellWidthList.size - 1
            setTableCellLayoutParam(tableCell)
            tableCell.updateReviewImage()
            // Each new cell goes before the first cell of any later row, which keeps the list and
            // the grid child order row-major. For example, [(0,0),(0,1),(1,0),(1,1)] gets (0,2) at
            // index 2. (1,2) finds no later row and is appended.
            val index = tableCellList.indexOfFirst {
                it.rowStart > tableCell.rowStart
            }
            if (index != -1) {
                tableCellList.add(index, tableCell)
                gridLayout.addView(tableCell, index)
            } else {
                tableCellList.add(tableCell)
                gridLayout.addView(tableCell)
            }
        }
        requestLayout()
        invalidate()
    }

    /**
     * 删除表格列
     */
    fun deleteColumn() {
        // Mirrors deleteRow for the last column. Single-column cells there are deleted, and cells
        // spanning into it lose one column.
        if (cellWidthList.size > 1) {
            val columnIndex = cellWidthList.size - 1
            val toDeleteCellList = arrayListOf<TableCell>()
            tableCellList.filter {
                it.columnEnd == cellWidthList.size - 1
            }.forEach {
                if (it.columnStart == it.columnEnd) {
                    toDeleteCellList.add(it)
                } else {
                    it.columnEnd -= 1
                }
            }
            cellWidthList.removeAt(cellWidthList.lastIndex)
            tableCellList.removeAll(toDeleteCellList)

            tableCellList.forEach {
                setTableCellLayoutParam(it)
            }

            toDeleteCellList.forEach {
                gridLayout.removeView(it)
            }
            // Rebuilds the grid in list order, then lowers the column count once no child uses the
            // removed column.
            gridLayout.removeAllViews()
            gridLayout.columnCount -= 1

            tableCellList.forEach {
                gridLayout.addView(it)
            }
            // Drops parked cells that start in the removed column, so split cannot reinsert them.
            tempTableCells.filter {
                it.columnStart == columnIndex
            }.apply {
                tempTableCells.removeAll(this)
            }

        }
    }

    /**
     * 查询选中单元格所在列宽度
     */
    var columnWidth: Float
        get() {
        // Returns the width in mm of the column where the first selected cell starts. With no
        // selection it returns column 0. For a merged cell, only its starting column is reported.
        val selectedTableCell = tableCellList.firstOrNull {
            it.isSelected
        }
        return cellWidthList[selectedTableCell?.columnStart ?: 0]
    }

    /**
     * 设置选中单元格所在列宽度
     */
        set(columnWidth) {
        // Does nothing when no cell is selected. Only the starting column of the first selected
        // cell is changed.
        val selectedTableCell = tableCellList.firstOrNull {
            it.isSelected
        }
        if (selectedTableCell != null) {
            cellWidthList[selectedTableCell.columnStart] = columnWidth
            tableCellList.filter {
                // Relayouts only cells whose column range contains the changed column. It keeps
                // cells that are not entirely to its right or entirely to its left. For example,
                // changing column 1 relayouts a cell spanning 0..2 but not one at 2..2.
                !(it.columnStart > selectedTableCell.columnStart || it.columnEnd < selectedTableCell.columnStart)
            }.forEach {
                setTableCellLayoutParam(it)
            }
            requestLayout()
            invalidate()
            updateReviewImage()
        }
    }

    /**
     * 查询选中单元格所在行高度
     */
    var rowHeight: Float
        get() {
        // Height in mm of the row where the first selected cell starts. Falls back to row 0 when
        // nothing is selected.
        val selectedTableCell = tableCellList.firstOrNull {
            it.isSelected
        }
        return cellHeightList[selectedTableCell?.rowStart ?: 0]
    }

    /**
     * 设置选中单元格所在行高度
     */
        set(rowHeight) {
        // Does nothing without a selection. Writes only the starting row of the first selected
        // cell, then relayouts every cell whose row span includes that row.
        val selectedTableCell = tableCellList.firstOrNull {
            it.isSelected
        }
        if (selectedTableCell != null) {
            cellHeightList[selectedTableCell.rowStart] = rowHeight
            tableCellList.filter {
                !(it.rowStart > selectedTableCell.rowStart || it.rowEnd < selectedTableCell.rowStart)
            }.forEach {
                setTableCellLayoutParam(it)
            }
            requestLayout()
            invalidate()
            updateReviewImage()
        }
    }

    /**
     * 能否合并
     */
    fun canMerge(): Boolean {
        // Merging needs at least two selected cells.
        return tableCellList.count {
            it.isSelected
        } > 1
    }

    /**
     * 能否拆分
     */
    fun canSplit(): Boolean {
        // Splitting needs exactly one selected cell, and that cell must report isMerged().
        return tableCellList.count {
            it.isSelected
        } == 1 && tableCellList.count {
            it.isSelected && it.isMerged()
        } == 1
    }

    /**
     * 合并单元格
     */
    fun merge() {
        // The merge target is the bounding rectangle of all selected cells. Each min or max throws
        // NullPointerException when nothing is selected, so callers check canMerge first.
        val selectedTableCells = tableCellList.filter {
            it.isSelected
        }
        val rowStart = selectedTableCells.minByOrNull {
            it.rowStart
        }?.rowStart ?: throw NullPointerException()
        val rowEnd = selectedTableCells.maxByOrNull {
            it.rowEnd
        }?.rowEnd ?: throw NullPointerException()
        val columnStart = selectedTableCells.minByOrNull {
            it.columnStart
        }?.columnStart ?: throw NullPointerException()
        val columnEnd = selectedTableCells.maxByOrNull {
            it.columnEnd
        }?.columnEnd ?: throw NullPointerException()

        // First pass: finds cells that overlap the rectangle but stick out of it. The rectangle is
        // not widened for them; they are split back into single cells instead, so that only the
        // pieces inside get absorbed.
        val toHandleCompleteInMergeAreaTables = tableCellList.filter {
            isInMergeArea(
                it,
                rowStart,
                rowEnd,
                columnStart,
                columnEnd
            )
        }.filter {
            !isCompleteInMergeArea(
                it,
                rowStart,
                rowEnd,
                columnStart,
                columnEnd
            )
        }

        val toAddTableCellList = arrayListOf<TableCell>()
        // Every position of a protruding cell except its top-left gets a single cell. A parked
        // cell starting there is reused; otherwise a new cell is created. For example, a cell at
        // rows 1..2, column 1 against a merge of rows 0..1 splits into (1,1) and (2,1), and (2,1)
        // stays outside.
        toHandleCompleteInMergeAreaTables.forEach { tableCell ->
            for (rowIndex in tableCell.rowStart..tableCell.rowEnd) {
                for (columnIndex in tableCell.columnStart..tableCell.columnEnd) {
                    if (rowIndex != tableCell.rowStart || columnIndex != tableCell.columnStart) {
                        (tempTableCells.firstOrNull {
                            it.rowStart == rowIndex && it.columnStart == columnIndex
                        }
                            ?: TableCell.create(context)).apply {
                            // Pieces brought back while splitting are left unselected, so only the
                            // merged result ends up selected.
                            isSelected = false
                            tableCellListenerHandler.setTableCellListener(this)
                            this.rowStart = rowIndex
                            this.rowEnd = rowIndex
                            this.columnStart = columnIndex
                            this.columnEnd = columnIndex
                            setTableCellLayoutParam(this)
                            updateReviewImage()
                            toAddTableCellList.add(this)
                        }

                        // The reused parked cell is removed from tempTableCells so it cannot be
                        // restored twice.
                        tempTableCells.filter {
                            it.rowStart == rowIndex && it.columnStart == columnIndex
                        }.apply {
                            tempTableCells.removeAll(this)
                        }
                    }
                }
            }
            // The protruding cell itself shrinks to its top-left position.
            tableCell.rowEnd = tableCell.rowStart
            tableCell.columnEnd = tableCell.columnStart
            setTableCellLayoutParam(tableCell)
            tableCell.updateReviewImage()
        }

        // Inserts each piece before the first cell that is in the same row further right, or in a
        // later row. This keeps the list row-major, and the GridLayout index mirrors the list
        // index.
        toAddTableCellList.forEach { toAddTableCell ->
            val index = tableCellList.indexOfFirst {
                (it.rowStart == toAddTableCell.rowStart && it.columnStart > toAddTableCell.columnEnd) || it.rowStart > toAddTableCell.rowStart
            }
            if (index != -1) {
                tableCellList.add(index, toAddTableCell)
                gridLayout.addView(toAddTableCell, index)
            } else {
                tableCellList.add(toAddTableCell)
                gridLayout.addView(toAddTableCell)
            }
        }

        // After the first pass, every overlapping cell lies fully inside the rectangle. The first
        // one in list order, which is the top-left one, survives. The others leave the list and
        // the grid.
        val inMergeAreaTables = tableCellList.filter {
            isInMergeArea(
                it,
                rowStart,
                rowEnd,
                columnStart,
                columnEnd
            )
        }
        for (index in inMergeAreaTables.indices) {
            if (index != 0) {
                tableCellList.remove(inMergeAreaTables[index])
                gridLayout.removeView(inMergeAreaTables[index])
                // A removed cell is parked unless tempTableCells already holds that same cell or
                // another cell starting at the same position. This keeps at most one stored cell
                // per position for split to restore.
                if (tempTableCells.none {
                        it.rowStart == inMergeAreaTables[index].rowStart && it.columnStart == inMergeAreaTables[index].columnStart
                    } && !tempTableCells.contains(inMergeAreaTables[index])) {
                    tempTableCells.add(inMergeAreaTables[index])
                }
            }
        }

        // The survivor keeps its own content and id, is stretched over the whole rectangle, and
        // becomes the sole selected cell.
        inMergeAreaTables[0].apply {
            this.rowStart = rowStart
            this.rowEnd = rowEnd
            this.columnStart = columnStart
            this.columnEnd = columnEnd
            setTableCellLayoutParam(this)
            isSelected = true
        }
        requestLayout()
        invalidate()
        inMergeAreaTables[0].updateReviewImage()
        mergeSplitTableCellListener?.mergeSplitTableCell()
    }

    /**
     * True when the cell's row and column ranges both intersect the rectangle. For example, a cell
     * at rows 2..3 overlaps rows 0..2 but not rows 0..1.
     */
    private fun isInMergeArea(
        tableCell: TableCell,
        rowStart: Int,
        rowEnd: Int,
        columnStart: Int,
        columnEnd: Int
    ): Boolean {
        return tableCell.rowStart <= rowEnd
                && tableCell.rowEnd >= rowStart
                && tableCell.columnStart <= columnEnd
                && tableCell.columnEnd >= columnStart
    }

    /**
     * True only when the cell lies entirely inside the rectangle on both axes.
     */
    private fun isCompleteInMergeArea(
        tableCell: TableCell,
        rowStart: Int,
        rowEnd: Int,
        columnStart: Int,
        columnEnd: Int
    ): Boolean {
        return tableCell.rowStart >= rowStart
                && tableCell.rowEnd <= rowEnd
                && tableCell.columnStart >= columnStart
                && tableCell.columnEnd <= columnEnd
    }


    /**
     * 拆分单元格
     */
    fun split() {
        // Splits every selected merged cell. For each one, every covered position except the
        // top-left is filled by a parked cell restored from tempTableCells or by a new cell, and
        // the merged cell shrinks back to its top-left position.
        val mergedTables = tableCellList.filter {
            it.isSelected && it.isMerged()
        }
        val toAddTableCellList = arrayListOf<TableCell>()
        mergedTables.forEach { mergedTable ->
            for (rowIndex in mergedTable.rowStart..mergedTable.rowEnd) {
                for (columnIndex in mergedTable.columnStart..mergedTable.columnEnd) {
                    if (rowIndex != mergedTable.rowStart || columnIndex != mergedTable.columnStart) {
                        (tempTableCells.firstOrNull {
                            it.rowStart == rowIndex && it.columnStart == columnIndex
                        }
                            ?: TableCell.create(context)).apply {
                            tableCellListenerHandler.setTableCellListener(this)
                            this.rowStart = rowIndex
                            this.rowEnd = rowIndex
                            this.columnStart = columnIndex
                            this.columnEnd = columnIndex
                            setTableCellLayoutParam(this)
                            updateReviewImage()
                            // Restored pieces are selected only in multi-select mode. Otherwise
                            // selection stays on the shrunken original.
                            isSelected = selectMoreMode
                            toAddTableCellList.add(this)
                        }

                        tempTableCells.filter {
                            it.rowStart == rowIndex && it.columnStart == columnIndex
                        }.apply {
                            tempTableCells.removeAll(this)
                        }
                    }
                }
            }
            mergedTable.rowEnd = mergedTable.rowStart
            mergedTable.columnEnd = mergedTable.columnStart
            setTableCellLayoutParam(mergedTable)
            mergedTable.updateReviewImage()
        }

        // Same row-major insertion as in merge, so list order and grid child index stay in step.
        toAddTableCellList.forEach { toAddTableCell ->
            val index = tableCellList.indexOfFirst {
                (it.rowStart == toAddTableCell.rowStart && it.columnStart > toAddTableCell.columnEnd) || it.rowStart > toAddTableCell.rowStart
            }
            if (index != -1) {
                tableCellList.add(index, toAddTableCell)
                gridLayout.addView(toAddTableCell, index)
            } else {
                tableCellList.add(toAddTableCell)
                gridLayout.addView(toAddTableCell)
            }
        }
        requestLayout()
        invalidate()
        mergeSplitTableCellListener?.mergeSplitTableCell()
    }

    /**
     * Computes a cell's grid spec and pixel size from its span. With border b and spanned column
     * widths w0..w2 in px, width = 2b + w0 + w1 + w2: one border for each interior line the cell
     * crosses. Each column is converted separately, the same way dispatchDraw does it, so cell
     * edges and lines match.
     */
    private fun setTableCellLayoutParam(tableCell: TableCell) {
        val displayBorderWidth = getDisplayBorderWidth()
        val layoutParams = tableCell.layoutParams?.let {
            it as? GridLayout.LayoutParams
        } ?: GridLayout.LayoutParams()
        layoutParams.rowSpec =
            GridLayout.spec(tableCell.rowStart, tableCell.rowEnd - tableCell.rowStart + 1)
        layoutParams.columnSpec =
            GridLayout.spec(
                tableCell.columnStart,
                tableCell.columnEnd - tableCell.columnStart + 1
            )
        layoutParams.width = (tableCell.columnEnd - tableCell.columnStart) * displayBorderWidth
        for (index in tableCell.columnStart..tableCell.columnEnd) {
            layoutParams.width += getDisplayPxByPhysicalMm(cellWidthList[index])
        }
        layoutParams.height = (tableCell.rowEnd - tableCell.rowStart) * displayBorderWidth
        for (index in tableCell.rowStart..tableCell.rowEnd) {
            layoutParams.height += getDisplayPxByPhysicalMm(cellHeightList[index])
        }
        // Every cell has a left and top margin of one border width, so neighbours are separated by
        // exactly one border gap.
        layoutParams.leftMargin = displayBorderWidth
        layoutParams.topMargin = displayBorderWidth
        // Only cells touching the last column or last row get a right or bottom margin, which
        // closes the outer edge of the table.
        layoutParams.rightMargin = if (tableCell.columnEnd < cellWidthList.size - 1) {
            0
        } else {
            displayBorderWidth
        }
        layoutParams.bottomMargin = if (tableCell.rowEnd < cellHeightList.size - 1) {
            0
        } else {
            displayBorderWidth
        }
        // The params object is assigned only for a cell that has none yet. Otherwise the mutated
        // object is already attached.
        if (tableCell.layoutParams == null) {
            tableCell.layoutParams = layoutParams
        }
    }

    /**
     * Acts on cells only when the table's own state changes. Deselecting the table clears every
     * cell selection and the edit state. Selecting it with no cell selected picks
     * tableCellList[0].
     */
    override fun setSelected(selected: Boolean) {
        if (selected != isSelected) {
            if (!selected) {
                tableCellList.forEach {
                    it.isSelected = false
                }
                resetEditTableCellInfo()
            } else {
                if (tableCellList.none { it.isSelected }) {
                    tableCellList[0].isSelected = true
                }
            }
        }
        super.setSelected(selected)
    }

    /**
     * 选中状态不下发给单元格，单元格的选中由表格自行管理
     */
    override fun dispatchSetSelected(selected: Boolean) {}

    /**
     * Current border width converted to whole display pixels. Cell layout, grid lines and table
     * size all share this value.
     */
    private fun getDisplayBorderWidth(): Int {
        return getDisplayPxByPhysicalMm(borderWidth)
    }

    /**
     * Draws after the children so the lines sit on top of the cells. Each line runs through the
     * middle of a border gap. With b = 4 and row heights of 40 px, horizontal lines fall at y = 2,
     * 46 and 90.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        //绘制表格线
        canvas.run {
            //上边
            var drawIndex = 0
            val displayBorderWidth = getDisplayBorderWidth()
            drawIndex += displayBorderWidth / 2
            // The top and left lines span the whole table: b plus (w + b) for each column, which
            // matches getTableWidth.
            var lineLength = displayBorderWidth
            cellWidthList.forEach {
                lineLength += getDisplayPxByPhysicalMm(it) + displayBorderWidth
            }
            drawLine(
                0f,
                drawIndex.toFloat(),
                lineLength.toFloat(),
                drawIndex.toFloat(),
                linePaint
            )
            //每行底部的横线
            for (index in cellHeightList.indices) {
                // Moves down to the centre of the gap below this row, then draws only the segments
                // that getRowLineParams reports. This leaves a gap where a merged cell spans the
                // boundary.
                drawIndex += getDisplayPxByPhysicalMm(cellHeightList[index]) + displayBorderWidth
                getRowLineParams(index).forEach {
                    drawLine(
                        it.first,
                        drawIndex.toFloat(),
                        it.second,
                        drawIndex.toFloat(),
                        linePaint
                    )

                }
            }

            //左边
            drawIndex = displayBorderWidth / 2
            var lineHeight = displayBorderWidth
            cellHeightList.forEach {
                lineHeight += getDisplayPxByPhysicalMm(it) + displayBorderWidth
            }
            drawLine(
                drawIndex.toFloat(),
                0f,
                drawIndex.toFloat(),
                lineHeight.toFloat(),
                linePaint
            )
            //每列右侧的竖线
            for (index in cellWidthList.indices) {
                // Same stepping across columns. Vertical segments skip rows where a merged cell
                // crosses this column boundary.
                drawIndex += getDisplayPxByPhysicalMm(cellWidthList[index]) + displayBorderWidth
                getColumnLineParams(index).forEach {
                    drawLine(
                        drawIndex.toFloat(),
                        it.first,
                        drawIndex.toFloat(),
                        it.second,
                        linePaint
                    )
                }
            }
        }
    }

    /**
     * 获取绘制横向线的所有相关线段
     */
    private fun getRowLineParams(row: Int): ArrayList<Pair<Float, Float>> {
        // Cells whose rowEnd equals row have their bottom edge on the line under that row. Runs of
        // consecutive columns are joined into single segments. For example, in a row of three
        // columns where column 1 is merged downward, the segments are columns 0..0 and 2..2.
        val linesParams = arrayListOf<Pair<Float, Float>>()
        val rowCellList = tableCellList.filter {
            it.rowEnd == row
        }
        if (rowCellList.isNotEmpty()) {
            var columnStart = rowCellList.first().columnStart
            var columnEnd = rowCellList.first().columnEnd
            rowCellList.toMutableList().apply {
                remove(rowCellList.first())
            }.forEach {
                // Adjacent only when the next cell starts right after the current run. Any other
                // order just starts a new segment, so every cell's bottom edge is still drawn.
                if (it.columnStart - columnEnd == 1) {
                    columnEnd = it.columnEnd
                } else {
                    linesParams.add(getRowLinePair(columnStart, columnEnd))
                    columnStart = it.columnStart
                    columnEnd = it.columnEnd
                }
            }
            // Flushes the last open run.
            linesParams.add(getRowLinePair(columnStart, columnEnd))
        }
        return linesParams
    }

    /**
     * Start x is the sum of (w + b) for the columns before columnStart. End x is b plus the sum of
     * (w + b) for columns up to columnEnd. With b = 4 and widths of 100 px, column 0 spans 0..108
     * and column 1 spans 104..212, so the segments overlap in the shared gap.
     */
    private fun getRowLinePair(columnStart: Int, columnEnd: Int): Pair<Float, Float> {
        logI(TAG, "drawRowLine: columnStart = $columnStart, columnEnd = $columnEnd")
        val displayBorderWidth = getDisplayBorderWidth()
        var startPair = 0
        for (index in 0 until columnStart) {
            startPair += getDisplayPxByPhysicalMm(cellWidthList[index]) + displayBorderWidth
        }
        var endPair = displayBorderWidth
        for (index in 0..columnEnd) {
            endPair += getDisplayPxByPhysicalMm(cellWidthList[index]) + displayBorderWidth
        }
        return Pair(startPair.toFloat(), endPair.toFloat())
    }

    /**
     * 获取绘制纵向线的所有相关线段
     */
    private fun getColumnLineParams(column: Int): ArrayList<Pair<Float, Float>> {
        // Same grouping for vertical lines: cells whose right edge lies on this column's line,
        // joined into runs of consecutive rows.
        val linesParams = arrayListOf<Pair<Float, Float>>()
        val columnCellList = tableCellList.filter {
            it.columnEnd == column
        }
        if (columnCellList.isNotEmpty()) {
            var rowStart = columnCellList.first().rowStart
            var rowEnd = columnCellList.first().rowEnd
            columnCellList.toMutableList().apply {
                remove(columnCellList.first())
            }.forEach {
                if (it.rowStart - rowEnd == 1) {
                    rowEnd = it.rowEnd
                } else {
                    linesParams.add(getColumnLinePair(rowStart, rowEnd))
                    rowStart = it.rowStart
                    rowEnd = it.rowEnd
                }
            }
            linesParams.add(getColumnLinePair(rowStart, rowEnd))
        }
        return linesParams
    }

    /**
     * Vertical counterpart of getRowLinePair, using row heights.
     */
    private fun getColumnLinePair(rowStart: Int, rowEnd: Int): Pair<Float, Float> {
        logI(TAG, "drawColumnLine: rowStart = $rowStart, rowEnd = $rowEnd")
        val displayBorderWidth = getDisplayBorderWidth()
        var startPair = 0
        for (index in 0 until rowStart) {
            startPair += getDisplayPxByPhysicalMm(cellHeightList[index]) + displayBorderWidth
        }
        var endPair = displayBorderWidth
        for (index in 0..rowEnd) {
            endPair += getDisplayPxByPhysicalMm(cellHeightList[index]) + displayBorderWidth
        }
        return Pair(startPair.toFloat(), endPair.toFloat())
    }

    /**
     * Builds an independent table with its own proxies. Sizes and border are copied before the
     * cells, because setTableCellLayoutParam here runs on the new view and reads its lists.
     */
    override fun copy(): BaseItemView {
        val tableItemView = TableItemView(
            context,
            TableTextHandlerProxy(context),
            TableImportHandlerProxy()
        )
        (tableItemView.textHandler as TableTextHandlerProxy).tableItemView = tableItemView
        (tableItemView.importHandler as TableImportHandlerProxy).setTableItemView(tableItemView)
        handleCopy(tableItemView)
        tableItemView.run {
            cellWidthList.addAll(this@TableItemView.cellWidthList)
            cellHeightList.addAll(this@TableItemView.cellHeightList)
            borderType = this@TableItemView.borderType
            // Assigning through the setters also updates the new view's paint stroke and dash.
            borderWidth = this@TableItemView.borderWidth
            // Copies every visible and parked cell and gives each one the new view's listener
            // handler, so the two tables do not share cells.
            this@TableItemView.tableCellList.forEach { template ->
                template.copy().apply {
                    setTableCellLayoutParam(this)
                    tableItemView.tableCellListenerHandler.setTableCellListener(this)
                    tableCellList.add(this)
                }
            }

            this@TableItemView.tempTableCells.forEach { template ->
                template.copy().apply {
                    setTableCellLayoutParam(this)
                    tableItemView.tableCellListenerHandler.setTableCellListener(this)
                    tempTableCells.add(this)
                }
            }

            // In the copy, every selected cell except the first loses its selection.
            tableItemView.tableCellList.filter {
                it.isSelected
            }.apply {
                indices.forEach {
                    if (it != 0) {
                        this[it].isSelected = false
                    }
                }
            }

            // If no cell is selected, the copy's first cell is used.
            val selectedTable = tableItemView.tableCellList.firstOrNull {
                it.isSelected
            } ?: this.tableCellList[0]
            if (this@TableItemView.tableCellListenerHandler.getEditTextTableCell() != null) {
                this@TableItemView.tableCellListenerHandler.setCheckDoubleClickTableCell(null)
                this@TableItemView.tableCellListenerHandler.setEditTextTableCell(selectedTable)
            }

            // create() attaches the copied cells to the new grid and refreshes their previews.
            create()
        }
        return tableItemView
    }

    /**
     * toBean and toSaveBean differ only in the text written for cells with imported data.
     */
    override fun toBean(): TableItemModule {
        return getBean(false)
    }

    override fun toSaveBean(): TableItemModule {
        return getBean(true)
    }

    override fun updateReviewImage() {
        tableCellList.forEach {
            it.updateReviewImage()
        }
    }


    /**
     * Writes one CellInfo for every grid position, row-major. All positions covered by a merged
     * cell share its id and get that id as combineId, which lets fromBean regroup them. One
     * CombineCellInfo per merged cell then carries that cell's text and style.
     */
    @SuppressLint("CheckResult")
    private fun getBean(isSave: Boolean): TableItemModule {
        val tableItemModule = TableItemModule()
        handleToBean(tableItemModule)
        tableItemModule.run {
            row = cellHeightList.size
            column = cellWidthList.size
            this.rowHeight = arrayListOf<Float>().apply {
                addAll(cellHeightList)
            }
            this.columnWidth = arrayListOf<Float>().apply {
                addAll(cellWidthList)
            }
            lineWidth = borderWidth
            lineType = borderType
            cells = arrayListOf<CellInfo>().apply {
                for (rowIndex in cellHeightList.indices) {
                    for (columnIndex in cellWidthList.indices) {
                        val cellInfo = CellInfo().apply {
                            this.rowIndex = rowIndex
                            this.columnIndex = columnIndex
                            val tableCell =
                                tableCellList.first {
                                    it.rowStart <= rowIndex && it.rowEnd >= rowIndex && it.columnStart <= columnIndex && it.columnEnd >= columnIndex
                                }
                            id = tableCell.id
                            if (tableCell.isMerged()) {
                                combineId = tableCell.id
                            }
                            if (tableCell.hasImportExcel()) {
                                // When saving, cells with imported data store their placeholder.
                                // Otherwise they store the content for their current page.
                                value = if (isSave) {
                                    tableCell.placeHolderContent
                                } else {
                                    tableCell.getContentByPage(tableCell.row)
                                }
                            } else {
                                value = tableCell.currentText
                            }
                            fontSize = tableCell.currentTextSize
                            fontCode = tableCell.textStyle
                            fontFamily = tableCell.textFontName
                            lineSpacing = tableCell.textLineSpacing
                            letterSpacing = tableCell.textLetterSpacing
                            // Gravity is stored as 0, 1 or 2 for start, centre and end. Any other
                            // gravity is saved as centred.
                            textAlignHorizonral = when (tableCell.horizontalAlign) {
                                Gravity.START -> 0
                                Gravity.CENTER_HORIZONTAL -> 1
                                Gravity.END -> 2
                                else -> 1
                            }
                            textAlignVertical = when (tableCell.verticalAlign) {
                                Gravity.TOP -> 0
                                Gravity.CENTER_VERTICAL -> 1
                                Gravity.BOTTOM -> 2
                                else -> 1
                            }
                            fontStyle = arrayListOf<String>().apply {
                                if (tableCell.textBold) {
                                    add("bold")
                                }
                                if (tableCell.textUnderline) {
                                    add("underline")
                                }
                                // Italic is not a flag here. Any non-zero skew is saved as italic,
                                // and fromBean restores it as a skew of -0.5.
                                if (tableCell.textSkewX != 0f) {
                                    add("italic")
                                }
                            }
                            lineMode = tableCell.lineMode
                        }
                        add(cellInfo)
                    }
                }
            }
            combineCells = arrayListOf<CombineCellInfo>().apply {
                tableCellList.filter {
                    it.isMerged()
                }.forEach {
                    val combineCellInfo = CombineCellInfo().apply {
                        id = it.id
                        // This first assignment is replaced by one of the two branches below.
                        value = it.currentText
                        if (it.hasImportExcel()) {
                            value = if (isSave) {
                                it.placeHolderContent
                            } else {
                                it.getContentByPage(it.row)
                            }
                        } else {
                            value = it.currentText
                        }
                        fontSize = it.currentTextSize
                        fontCode = it.textStyle
                        fontFamily = it.textFontName
                        lineSpacing = it.textLineSpacing
                        letterSpacing = it.textLetterSpacing
                        textAlignHorizonral = when (it.horizontalAlign) {
                            Gravity.START -> 0
                            Gravity.CENTER_HORIZONTAL -> 1
                            Gravity.END -> 2
                            else -> 1
                        }
                        textAlignVertical = when (it.verticalAlign) {
                            Gravity.TOP -> 0
                            Gravity.CENTER_VERTICAL -> 1
                            Gravity.BOTTOM -> 2
                            else -> 1
                        }
                        fontStyle = arrayListOf<String>().apply {
                            if (it.textBold) {
                                add("bold")
                            }
                            if (it.textUnderline) {
                                add("underline")
                            }
                            if (it.textSkewX != 0f) {
                                add("italic")
                            }
                        }
                        lineMode = it.lineMode
                    }
                    add(combineCellInfo)

                }
            }
        }
        return tableItemModule
    }


    /**
     * Expects a freshly constructed view, because the sizes are appended to the lists rather than
     * replacing them.
     */
    @SuppressLint("CheckResult")
    private fun fromBean(itemModule: TableItemModule, task: Task) {
        handleFromBean(itemModule)
        itemModule.run {
            cellHeightList.addAll(itemModule.rowHeight)
            cellWidthList.addAll(itemModule.columnWidth)
            // The saved line width is rounded to one decimal place, half up. For example, 0.36
            // becomes 0.4. Assigning through the setter updates the paint and relayouts.
            this@TableItemView.borderWidth =
                BigDecimal(itemModule.lineWidth.toDouble()).setScale(
                    1,
                    RoundingMode.HALF_UP
                ).toFloat()
            borderType = itemModule.lineType
            // A mutable copy, because the CellInfos of each merged group are removed as soon as
            // the group is rebuilt.
            val cells = arrayListOf<CellInfo>().apply {
                addAll(itemModule.cells)
            }
            val combineCells = itemModule.combineCells
            // Positions are visited row-major. A position whose CellInfo was already consumed by a
            // merged group finds nothing and is skipped. Each merged cell is therefore built once,
            // at its top-left position, and cells are appended in row-major order.
            for (rowIndex in cellHeightList.indices) {
                for (columnIndex in cellWidthList.indices) {
                    cells.firstOrNull {
                        it.rowIndex == rowIndex && it.columnIndex == columnIndex
                    }?.run {
                        val combineId = this.combineId
                        val tableCell = TableCell.create(context).apply cell@{
                            tableCellListenerHandler.setTableCellListener(this)
                            this.rowStart = rowIndex
                            this.columnStart = columnIndex
                            // A CellInfo with no combineId becomes a single-position cell styled
                            // from its own fields.
                            if (combineId.isEmpty()) {
                                rowEnd = rowIndex
                                columnEnd = columnIndex
                                setTableCellLayoutParam(this)
                                id = this@run.id
                                currentText = this@run.value
                                currentTextSize = this@run.fontSize
                                textStyle = this@run.fontCode
                                textFontName = this@run.fontFamily
                                textLineSpacing = this@run.lineSpacing
                                textLetterSpacing = this@run.letterSpacing
                                horizontalAlign = when (this@run.textAlignHorizonral) {
                                    0 -> Gravity.START
                                    1 -> Gravity.CENTER_HORIZONTAL
                                    2 -> Gravity.END
                                    else -> Gravity.CENTER_HORIZONTAL
                                }
                                verticalAlign =
                                    when (this@run.textAlignVertical) {
                                        0 -> Gravity.TOP
                                        1 -> Gravity.CENTER_VERTICAL
                                        2 -> Gravity.BOTTOM
                                        else -> Gravity.CENTER_VERTICAL
                                    }
                                textBold = this@run.fontStyle.contains("bold")
                                textUnderline = this@run.fontStyle.contains("underline")
                                // Restores italic as a fixed skew of -0.5. getBean reads any
                                // non-zero skew back as italic.
                                textSkewX =
                                    if (this@run.fontStyle.contains("italic")) {
                                        -0.5f
                                    } else {
                                        0f
                                    }
                                lineMode = 4
                            } else {
                                // A merged cell ends at the largest row and column among the
                                // CellInfos sharing its combineId. For example, entries at (1,0),
                                // (1,1), (2,0) and (2,1) give rows 1..2 and columns 0..1.
                                val children = cells.filter {
                                    it.combineId == combineId
                                }
                                rowEnd = children.maxByOrNull {
                                    it.rowIndex
                                }?.rowIndex ?: throw NullPointerException()
                                columnEnd = children.maxByOrNull {
                                    it.columnIndex
                                }?.columnIndex ?: throw NullPointerException()
                                setTableCellLayoutParam(this)
                                // Text and style come from the CombineCellInfo with the matching
                                // id. first throws if there is none.
                                combineCells.first {
                                    it.id == combineId
                                }.apply {
                                    this@cell.id = this.id
                                    currentText = this.value
                                    currentTextSize = this.fontSize
                                    textStyle = this.fontCode
                                    textFontName = this.fontFamily
                                    textLineSpacing = this.lineSpacing
                                    textLetterSpacing = this.letterSpacing
                                    horizontalAlign = when (this.textAlignHorizonral) {
                                        0 -> Gravity.START
                                        1 -> Gravity.CENTER_HORIZONTAL
                                        2 -> Gravity.END
                                        else -> Gravity.CENTER_HORIZONTAL
                                    }
                                    verticalAlign =
                                        when (this.textAlignVertical) {
                                            0 -> Gravity.TOP
                                            1 -> Gravity.CENTER_VERTICAL
                                            2 -> Gravity.BOTTOM
                                            else -> Gravity.CENTER_VERTICAL
                                        }
                                    textBold = this.fontStyle.contains("bold")
                                    textUnderline = this.fontStyle.contains("underline")
                                    textSkewX =
                                        if (this.fontStyle.contains("italic")) {
                                            -0.5f
                                        } else {
                                            0f
                                        }
                                    this@cell.lineMode = 4
                                }
                                // Removing the group's CellInfos stops the loop from creating
                                // extra cells at the other covered positions.
                                cells.removeAll(children)
                            }
                            // Links the cell to imported data by id and text. If data is attached,
                            // the displayed text becomes the imported content.
                            setImportExcelInfo(
                                id,
                                currentText,
                                task
                            )
                            if (hasImportExcel()) {
                                currentText = excelContent
                            }
                        }
                        // Cells are only collected here. create() later adds them to the
                        // GridLayout.
                        tableCellList.add(tableCell)
                    }
                }
            }
        }

    }

    /**
     * Callbacks for selection, editing and size changes. Within this class only
     * tableCellSizeChanged is fired, from adjustTableSize.
     */
    interface OnTableEventListener {
        /**
         * 选中表格单元格事件发生变化
         */
        fun selectTableCellChanged(tableItemView: TableItemView)

        /**
         * 编辑表格单元格事件之后
         */
        fun editTableCellChangedAfter(tableItemView: TableItemView)

        /**
         * 编辑表格单元格事件之前
         */
        fun editTableCellChangedBefore(tableItemView: TableItemView)

        /**
         * 表格大小发生变化
         */
        fun tableCellSizeChanged(tableItemView: TableItemView)
    }

    /**
     * 将单元格的触摸事件交给tableCellListenerHandler处理
     */
    fun checkTableCellTouchDown(x: Int, y: Int) {
        // Touch and double-click coordinates are passed through unchanged. The handler decides
        // which cell was hit.
        tableCellListenerHandler.checkTableCellTouchDown(x, y)
    }

    fun checkTableCellTouchUp(x: Int, y: Int) {
        tableCellListenerHandler.checkTableCellTouchUp(x, y)
    }

    fun checkTableCellDoubleClick(x: Int, y: Int) {
        tableCellListenerHandler.checkTableCellDoubleClick(x, y)
    }

    fun resetEditTableCellInfo() {
        tableCellListenerHandler.resetEditTableCellInfo()
    }

    /**
     * 修改表格大小
     */
    fun adjustTableSize(dx: Float, dy: Float) {
        // dx and dy are pixel deltas that are truncated to Int and converted to mm. Each axis is
        // spread evenly over the rows or columns that can still move, and the even share is
        // clamped so none crosses its limit.
        var hasAdjustWidth = false
        var hasAdjustHeight = false
        val physicalWidthByDisplayDx = getPhysicalMmByDisplayPx(dx.toInt())
        val physicalHeightByDisplayDy = getPhysicalMmByDisplayPx(dy.toInt())
        if (dx > 0) {
            if (cellWidthList.any { it < cellWidthMax }) {
                val floatList = cellWidthList.filter {
                    it < cellWidthMax
                }
                // A positive dx grows every column below cellWidthMax by one shared step.
                var handleWidth = physicalWidthByDisplayDx / floatList.size
                // The step is reduced to the smallest remaining headroom. For example, widths [15,
                // 298] with 4 mm give a step of 2, clamped to 1, so the widths become [16, 299].
                for (index in floatList.indices) {
                    if (floatList[index] + handleWidth > cellWidthMax) {
                        handleWidth = cellWidthMax - floatList[index]
                    }
                }
                for (index in cellWidthList.indices) {
                    if (cellWidthList[index] < cellWidthMax) {
                        cellWidthList[index] = cellWidthList[index] + handleWidth
                    }
                }
                hasAdjustWidth = true
            }
        } else {
            if (cellWidthList.any { it > cellWidthMin }) {
                val floatList = cellWidthList.filter {
                    it > cellWidthMin
                }
                // A zero or negative dx takes this branch. Columns above cellWidthMin shrink by
                // the same negative step. For example, [2, 15] with -4 mm gives a step of -2,
                // clamped to -1, so the widths become [1, 14].
                var handleWidth = physicalWidthByDisplayDx / floatList.size
                for (index in floatList.indices) {
                    if (floatList[index] + handleWidth < cellWidthMin) {
                        handleWidth = cellWidthMin - floatList[index]
                    }
                }
                for (index in cellWidthList.indices) {
                    if (cellWidthList[index] > cellWidthMin) {
                        cellWidthList[index] = cellWidthList[index] + handleWidth
                    }
                }
                hasAdjustWidth = true
            }
        }

        if (dy > 0) {
            if (cellHeightList.any { it < cellHeightMax }) {
                val floatList = cellHeightList.filter {
                    it < cellHeightMax
                }
                // Heights follow the same rule as widths, with cellHeightMax and cellHeightMin as
                // bounds.
                var handleHeight = physicalHeightByDisplayDy / floatList.size
                for (index in floatList.indices) {
                    if (floatList[index] + handleHeight > cellHeightMax) {
                        handleHeight = cellHeightMax - floatList[index]
                    }
                }
                for (index in cellHeightList.indices) {
                    if (cellHeightList[index] < cellHeightMax) {
                        cellHeightList[index] = cellHeightList[index] + handleHeight
                    }
                }
                hasAdjustHeight = true
            }
        } else {
            if (cellHeightList.any { it > cellHeightMin }) {
                val floatList = cellHeightList.filter {
                    it > cellHeightMin
                }
                var handleHeight = physicalHeightByDisplayDy / floatList.size
                for (index in floatList.indices) {
                    if (floatList[index] + handleHeight < cellHeightMin) {
                        handleHeight = cellHeightMin - floatList[index]
                    }
                }
                for (index in cellHeightList.indices) {
                    if (cellHeightList[index] > cellHeightMin) {
                        cellHeightList[index] = cellHeightList[index] + handleHeight
                    }
                }
                hasAdjustHeight = true
            }
        }

        // Relayout, redraw, preview refresh and the size callback run only if at least one axis
        // changed.
        if (hasAdjustWidth || hasAdjustHeight) {
            tableCellList.forEach {
                setTableCellLayoutParam(it)
            }
            requestLayout()
            invalidate()
            updateReviewImage()
            tableEventListener?.tableCellSizeChanged(this)
        }
    }

    /**
     * 获取表格宽度
     */
    fun getTableWidth(): Int {
        // Adds up the cells that start in row 0, which together cover every column once. With n
        // single columns this is the sum of the column widths plus (n + 1) * b, the same as the
        // top line drawn in dispatchDraw.
        var width = 0
        tableCellList.filter {
            it.rowStart == 0
        }.forEach {
            // The cast relies on setTableCellLayoutParam having given every cell GridLayout
            // params.
            val layoutParams = it.layoutParams as GridLayout.LayoutParams
            width += (layoutParams.width + layoutParams.leftMargin + layoutParams.rightMargin)
        }

        return width
    }

    /**
     * 获取表格高度
     */
    fun getTableHeight(): Int {
        // Height counterpart: adds up the cells that start in column 0, including their top and
        // bottom margins.
        var height = 0
        tableCellList.filter {
            it.columnStart == 0
        }.forEach {
            val layoutParams = it.layoutParams as GridLayout.LayoutParams
            height += (layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin)
        }
        return height
    }

    /**
     * 清除表格的导入
     */
    fun clearImportExcel() {
        // Clears imported data from both visible and parked cells, so a later split cannot restore
        // imported content.
        tableCellList.filter {
            it.hasImportExcel()
        }.forEach {
            it.reset()
            it.currentText = ""
            it.updateReviewImage()
        }
        tempTableCells.filter {
            it.hasImportExcel()
        }.forEach {
            it.reset()
            it.currentText = ""
            it.updateReviewImage()
        }
    }

    /**
     * 判断合并记录是否包含Excel导入的单元格
     */
    fun isMergeRecordTableCellImportExcel(): Boolean {
        // Checks only the cells parked by merges, not the visible ones.
        return tempTableCells.any {
            it.hasImportExcel()
        }
    }

    /**
     * Fired at the end of merge and split, after layout has been requested.
     */
    interface OnMergeSplitTableCellListener {
        fun mergeSplitTableCell()
    }

    fun getTableEventListener(): OnTableEventListener? {
        return tableEventListener
    }

    fun setTableEventListener(tableEventListener: OnTableEventListener?) {
        this.tableEventListener = tableEventListener
    }

    fun getMergeSplitTableCellListener(): OnMergeSplitTableCellListener? {
        return mergeSplitTableCellListener
    }

    /**
     * Setting null stops merge and split notifications.
     */
    fun setMergeSplitTableCellListener(mergeSplitTableCellListener: OnMergeSplitTableCellListener?) {
        this.mergeSplitTableCellListener = mergeSplitTableCellListener
    }
}

/*
 * Builds and refreshes a two-tab menu bar for a selected table element. The first tab holds
 * structural edits (select-more mode, adding and deleting rows and columns, merge or split, border
 * width) and the second holds cell height and width. updateMenuBar binds the bar to a
 * TableItemView and sets itself as that table's event listener, clearing the previous table's
 * listener first. The table then calls back on selection, size and cell-edit changes, and the bar
 * rebuilds its controls from the table's current values. Slider and dialog input writes straight
 * to the table, and a border-width drag is recorded through DrawItemActionManager as a
 * before/after pair.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.children
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.InputTableCellSizeDialogHandler
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.ixlebex.appframework_library.expand.setDisallowQuickClickListener
import com.ixlebex.appframework_library.expand.setProgressChangedListener
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.TextHookUtil
import kotlin.math.roundToInt

/**
 * Implements OnTableEventListener so the bound table can push selection, size and edit changes
 * back into this bar.
 */
class TableMenuBar : BaseMenuBar(), TableItemView.OnTableEventListener {

    /**
     * The order of adding fixes the indexes used everywhere below: menuBarItems[0] is the common
     * tab and menuBarItems[1] the cell-size tab, and radio-group children 0 and 1 are treated as
     * the same two tabs.
     */
    override fun fillMenuBar(itemView: BaseItemView?) {
        menuBarItems.add(MenuBarItem.TABLE_COMMON)
        menuBarItems.add(MenuBarItem.TABLE_CELL_SIZE)
    }

    /**
     * The table currently bound, kept so its listener can be cleared when another item is bound or
     * the bar is recycled.
     */
    private var tableItemView: TableItemView? = null

    override fun updateMenuBar(itemView: BaseItemView?) {

        // Detaches the previously bound table before binding the new one, so the old table stops
        // calling back into this bar; when itemView is not a TableItemView, the old table is still
        // detached but the reference is kept.
        tableItemView?.setTableEventListener(null)
        (itemView as? TableItemView)?.let { tableItemView ->
            this.tableItemView = tableItemView

            // 表格操作
            updateTableCommonMenuView(menuBarItems[0].contentView, tableItemView)

            // 单元格大小
            updateTableCellSizeMenuView(menuBarItems[1].contentView, tableItemView)

            // In select-more mode the second tab is hidden. If it was checked, the check moves to
            // the first tab first, so a hidden tab is never left selected.
            if (tableItemView.selectMoreMode) {
                // Child index 1 is taken as the cell-size tab, following the order in fillMenuBar.
                val cellSizeTab = menuBarRadioGroup.children.elementAt(1) as? RadioButton
                if (cellSizeTab?.isChecked == true) {
                    val tableCommonTab = menuBarRadioGroup.children.elementAt(0) as? RadioButton
                    tableCommonTab?.isChecked = true
                }
                menuBarRadioGroup.children.elementAt(1).visibility = View.GONE
            } else {
                menuBarRadioGroup.children.elementAt(1).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Dismisses any open input dialog and drops the handler, then detaches from the bound table so
     * later table events no longer reach this bar.
     */
    override fun recycle() {
        super.recycle()
        inputDialogHandler?.dismissDialogIfNecessary()
        inputDialogHandler = null
        tableItemView?.setTableEventListener(null)
    }

    /**
     * Runs on every bind and on each selection change: it registers this bar as the table's
     * listener, copies the table's mode and merge/split state into the buttons, and sets new click
     * listeners, which replace the earlier ones instead of adding to them.
     */
    private fun updateTableCommonMenuView(contentView: View, table: TableItemView) {
        table.setTableEventListener(this)

        val btnSelectMore = contentView.getView<View>(R.id.selectMore)
        val btnAddRow = contentView.getView<View>(R.id.addRow)
        val btnAddColumn = contentView.getView<View>(R.id.addColumn)
        val btnDeleteRow = contentView.getView<View>(R.id.deleteRow)
        val btnDeleteColumn = contentView.getView<View>(R.id.deleteColumn)
        val btnMergeSplit = contentView.getView<View>(R.id.mergeSplitCell)

        btnSelectMore.isSelected = table.selectMoreMode
        updateMergeSplitIcon(table)

        // One listener serves all six buttons and dispatches by comparing the clicked view with
        // the views looked up above.
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v == btnSelectMore) {

                    // 切换选择更多模式
                    table.handleCommonSetSelectMoreMode(!table.selectMoreMode)

                    // The button state and icon are read back from the table after the toggle, so
                    // they show whatever mode the table actually ended in.
                    btnSelectMore.isSelected = table.selectMoreMode
                    updateMergeSplitIcon(table)

                    if (table.selectMoreMode) {
                        menuBarRadioGroup.children.elementAt(1).visibility = View.GONE
                    } else {
                        menuBarRadioGroup.children.elementAt(1).visibility = View.VISIBLE
                    }
                    importMenuHandler?.handleImportMenu(table)
                } else if (v == btnAddRow) {
                    table.addRow()
                } else if (v == btnAddColumn) {
                    table.addColumn()
                } else if (v == btnDeleteRow) {
                    // The merge/split icon is refreshed after deletes, merges and splits, but not
                    // after adding a row or column.
                    table.deleteRow()
                    updateMergeSplitIcon(table)
                } else if (v == btnDeleteColumn) {
                    table.deleteColumn()
                    updateMergeSplitIcon(table)
                } else if (v == btnMergeSplit) {
                    // Merge takes priority; split is tried only when merging is not possible, and
                    // if neither applies the click does nothing.
                    if (table.canMerge()) {
                        table.merge()
                        updateMergeSplitIcon(table)
                    } else if (table.canSplit()) {
                        table.split()
                        updateMergeSplitIcon(table)
                    }
                }
            }
        }

        btnSelectMore.setOnClickListener(onClickListener)
        btnAddRow.setOnClickListener(onClickListener)
        btnAddColumn.setOnClickListener(onClickListener)
        btnDeleteRow.setOnClickListener(onClickListener)
        btnDeleteColumn.setOnClickListener(onClickListener)
        btnMergeSplit.setOnClickListener(onClickListener)

        // 线条粗细
        val lineThicknessTitle = contentView.getView<LanguageTextView>(R.id.lineThicknessTitle)
        val lineThicknessSeekBar = contentView.getView<AppCompatSeekBar>(R.id.lineThicknessSeekBar)
        val currentLineThickness = contentView.getView<TextView>(R.id.currentLineThickness)
        // The title is 24dp wide when TextHookUtil reports China and 48dp otherwise.
        if (TextHookUtil.instance.isChina) {
            lineThicknessTitle.layoutParams.width = SizeUtils.dp2px(48f / 2)
        } else {
            lineThicknessTitle.layoutParams.width = SizeUtils.dp2px(48f)
        }
        // Border width at the start of a drag, reset in onStartTrackingTouch and compared against
        // the final width in onStopTrackingTouch.
        var beforeValue = table.borderWidth
        // 进度 0~28 对应线宽 0.2~3.0，步长 0.1
        lineThicknessSeekBar.max = 28
        // Progress is (borderWidth - 0.2) / 0.1, rounded and clamped to 0..28. For example, 1.0
        // gives 8, and 0.25 gives 0.
        lineThicknessSeekBar.progress = ((table.borderWidth.toDouble() - 0.2) / 0.1).roundToInt().let {
            when {
                it < 0 -> 0
                it > 28 -> 28
                else -> it
            }
        }
        // The label shows the snapped slider value, not the raw width: a borderWidth of 1.04 gives
        // progress 8 and displays "1.0".
        currentLineThickness.text = String.format("%.1f", 0.2f + lineThicknessSeekBar.progress * 0.1)

        lineThicknessSeekBar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Maps progress back linearly (0 gives 0.2, 8 gives 1.0, 28 gives 3.0), and
                    // the table is updated on every user move, not only on release.
                    val width = 0.2f + (0.1f * progress)
                    table.borderWidth = width
                    currentLineThickness.text = String.format("%.1f", width)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                beforeValue = table.borderWidth
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The record is posted 100 ms later and made only when the table's parent is an
                // ItemDecorView and the width really changed, so a drag that ends where it began
                // records nothing.
                table.postDelayed({
                    val itemView = table.parent as? ItemDecorView ?: return@postDelayed
                    val afterValue = table.borderWidth
                    if (beforeValue != afterValue) {
                        DrawItemActionManager.recordChangeTableLineWidth(arrayListOf(itemView), beforeValue, afterValue)
                    }
                }, 100)
            }
        })
    }

    /**
     * Shows the split icon whenever the table reports canSplit and the merge icon otherwise; it is
     * called after each operation here that can change the selection or the cell layout.
     */
    fun updateMergeSplitIcon(table: TableItemView) {
        // Guards the menuBarItems[0] lookup below.
        if (menuBarItems.size >= 1) {
            if (table.canSplit()) {
                menuBarItems[0].contentView.getView<ImageView>(R.id.mergeSplitCellIcon)
                    .setImageResource(R.drawable.selector_split_cell)
            } else {
                menuBarItems[0].contentView.getView<ImageView>(R.id.mergeSplitCellIcon)
                    .setImageResource(R.drawable.selector_merge_cell)
            }
        }
    }

    /**
     * Rebuilds the cell-size tab from the table's rowHeight and columnWidth on every bind and
     * table event. The local cellHeight and cellWidth are shared by the slider listeners, the
     * dialog callback and the click handlers, so the dialog opens with the latest value.
     */
    private fun updateTableCellSizeMenuView(contentView: View, table: TableItemView) {
        // 重置表格的高度
        val cellHeightTitle = contentView.getView<LanguageTextView>(R.id.cellHeightTitle)
        val cellHeightSeekBar = contentView.getView<AppCompatSeekBar>(R.id.cellHeightSeekBar)
        val cellHeightValue = contentView.getView<TextView>(R.id.cellHeightValue)

        // 重置表格的宽度
        val cellWidthTitle = contentView.getView<LanguageTextView>(R.id.cellWidthTitle)
        val cellWidthSeekBar = contentView.getView<AppCompatSeekBar>(R.id.cellWidthSeekBar)
        val cellWidthValue = contentView.getView<TextView>(R.id.cellWidthValue)

        // 重置表格的高度
        if (TextHookUtil.instance.isChina) {
            cellHeightTitle.layoutParams.width = SizeUtils.dp2px(64f / 2)
        } else {
            cellHeightTitle.layoutParams.width = SizeUtils.dp2px(64f)
        }
        var cellHeight = table.rowHeight
        // The slider counts in tenths, so its maximum is (cellHeightMax - cellHeightMin) * 10
        // steps.
        cellHeightSeekBar.max = ((TableItemView.cellHeightMax - TableItemView.cellHeightMin) * 10.0f).toInt()
        // Progress is truncated, not rounded, then clamped to the slider range; a height 1.37
        // above cellHeightMin gives 13.
        cellHeightSeekBar.progress = (((cellHeight - TableItemView.cellHeightMin) * 10.0f).toInt()).let {
            when {
                it < 0 -> 0
                it > cellHeightSeekBar.max -> cellHeightSeekBar.max
                else -> it
            }
        }
        cellHeightValue.text = "%.1f".format(cellHeight)

        // 重置表格的宽度
        if (TextHookUtil.instance.isChina) {
            cellWidthTitle.layoutParams.width = SizeUtils.dp2px(64f / 2)
        } else {
            cellWidthTitle.layoutParams.width = SizeUtils.dp2px(64f)
        }
        var cellWidth = table.columnWidth
        cellWidthSeekBar.max = ((TableItemView.cellWidthMax - TableItemView.cellWidthMin) * 10.0f).toInt()
        cellWidthSeekBar.progress = (((cellWidth - TableItemView.cellWidthMin) * 10.0f).toInt()).let {
            when {
                it < 0 -> 0
                it > cellWidthSeekBar.max -> cellWidthSeekBar.max
                else -> it
            }
        }
        cellWidthValue.text = "%.1f".format(cellWidth)

        cellHeightSeekBar.setProgressChangedListener { _, progress, fromUser ->
            if (fromUser) {
                // Converts back with a fixed base of 1.0: progress 13 gives a height of 2.3, which
                // is written to the table at once.
                cellHeight = progress / 10.0f + 1.0f
                table.rowHeight = cellHeight
                cellHeightValue.text = "%.1f".format(cellHeight)
            }
        }

        cellWidthSeekBar.setProgressChangedListener { _, progress, fromUser ->
            if (fromUser) {
                // Same conversion for width, again with a fixed base of 1.0, so progress 0 gives
                // 1.0.
                cellWidth = progress / 10.0f + 1.0f
                table.columnWidth = cellWidth
                cellWidthValue.text = "%.1f".format(cellWidth)
            }
        }

        // Callback for the size dialog. Type 1 means row height and any other value means column
        // width (the width dialog passes 2). It moves the slider to the truncated and clamped
        // progress, updates the label, writes the size to the table and keeps it for the next
        // dialog.
        val sizeChange = { type: Int, size: Float ->
            if (type == 1) {
                (((size - TableItemView.cellHeightMin) * 10).toInt()).let {
                    cellHeightSeekBar.progress = when {
                        it < 0 -> 0
                        it > cellHeightSeekBar.max -> cellHeightSeekBar.max
                        else -> it
                    }
                }
                cellHeightValue.text = "%.1f".format(size)
                table.rowHeight = size
                cellHeight = size
            } else {
                (((size - TableItemView.cellWidthMin) * 10).toInt()).let {
                    cellWidthSeekBar.progress = when {
                        it < 0 -> 0
                        it > cellWidthSeekBar.max -> cellWidthSeekBar.max
                        else -> it
                    }
                }
                cellWidthValue.text = "%.1f".format(size)
                table.columnWidth = size
                cellWidth = size
            }
        }
        // 输入框输入
        cellHeightValue.setOnNotDoubleClickListener {
            // The dialog is seeded with the last value set through this tab or read at the last
            // rebuild; it does not read the table again.
            InputTableCellSizeDialogHandler.showTableCellSizeSettingDialog(contentView.context, 1, cellHeight, sizeChange)
        }
        cellWidthValue.setOnNotDoubleClickListener {
            InputTableCellSizeDialogHandler.showTableCellSizeSettingDialog(contentView.context, 2, cellWidth, sizeChange)
        }
    }

    /**
     * On a selection change every tab is rebuilt for the new cells, including the text-style tab
     * and the import menu, so no control shows the previous selection.
     */
    override fun selectTableCellChanged(table: TableItemView) {

        // 表格操作
        updateTableCommonMenuView(menuBarItems[0].contentView, table)

        // 单元格大小
        updateTableCellSizeMenuView(menuBarItems[1].contentView, table)

        // 文本设置
        textStyleMenuHandler?.handleFontStyleMenu(menuBarItems, menuBarRadioGroup, menuBarContent, table)

        importMenuHandler?.handleImportMenu(table)
    }

    /**
     * Only the size tab is rebuilt when the table reports that a cell size changed.
     */
    override fun tableCellSizeChanged(table: TableItemView) {
        updateTableCellSizeMenuView(menuBarItems[1].contentView, table)
    }

    /**
     * Called before a cell's content changes, giving the input dialog handler a chance to record
     * the current value first.
     */
    override fun editTableCellChangedBefore(tableItemView: TableItemView) {
        inputDialogHandler?.recordChangeTableCellValueIfNecessary(tableItemView)
    }

    override fun editTableCellChangedAfter(table: TableItemView) {
        // The cell taken for editing opens the input; while it is open the input follows the cell.
        if (inputDialogHandler?.isTableEditStatus(table) == true) {
            // While the handler reports this table in edit status, the open dialog is updated in
            // place; otherwise a new input dialog is shown.
            inputDialogHandler?.updateInputDialogIfNecessary(table)
        } else {
            inputDialogHandler?.showInputDialog(table)
        }
    }
}

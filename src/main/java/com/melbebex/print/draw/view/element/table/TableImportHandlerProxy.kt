package com.melbebex.print.draw.view.element.table

import com.melbebex.print.draw.manager.excel.ImportHandlerProxy
import com.ixlebex.appframework_library.common.module.excel.ExcelDataBean

/**
 * Excel import of a table: an import or a column switch goes to the cell being edited, or else to
 * the selected cells; a row switch goes to every imported cell. The content shown in the import
 * menu is that of the edited (or first selected) cell.
 */
class TableImportHandlerProxy : ImportHandlerProxy() {

    private lateinit var tableItemView: TableItemView

    fun setTableItemView(tableItemView: TableItemView) {
        this.tableItemView = tableItemView
    }

    /**
     * 当前操作的单元格：正在编辑的单元格，否则为选中的单元格
     */
    private fun targetCells(): List<TableCell> {
        return tableItemView.tableCellListenerHandler.editTextTableCell?.let { listOf(it) }
            ?: tableItemView.tableCellList.filter { it.isSelected }
    }

    private fun targetCell(): TableCell? = targetCells().firstOrNull()

    override var column: Int
        get() = targetCell()?.column ?: -1
        set(value) {}

    override var excelContent: String
        get() = targetCell()?.excelContent ?: ""
        set(value) {}

    override var placeHolderContent: String
        get() = targetCell()?.placeHolderContent ?: ""
        set(value) {}

    override val changedContents: MutableMap<Int, String>
        get() = targetCell()?.changedContents?.toMutableMap() ?: mutableMapOf()

    override val previewContents: ArrayList<String>
        get() = targetCell()?.previewContents ?: arrayListOf()

    override fun handleImportExcel(excelId: String, excelDataBean: ExcelDataBean) {
        this.excelId = excelId
        targetCells().forEach {
            it.handleImportExcel(excelId, excelDataBean)
        }
    }

    override fun handleImportExcel(excelId: String, columnNumber: Int) {
        this.excelId = excelId
        targetCells().forEach {
            it.handleImportExcel(excelId, columnNumber)
        }
    }

    /**
     * 表格中任一单元格导入了excel
     */
    override fun hasImportExcel(): Boolean {
        return tableItemView.tableCellList.any { it.hasImportExcel() }
    }

    /**
     * Every imported cell moves to the table's current row.
     */
    override fun handleSwitchRow() {
        tableItemView.tableCellList.filter { it.hasImportExcel() }.forEach {
            it.row = row
            it.handleSwitchRow()
        }
    }

    override fun getContentByPage(page: Int): String {
        return targetCell()?.getContentByPage(page) ?: ""
    }

    override fun switchColumn(column: Int) {
        targetCells().filter { it.hasImportExcel() }.forEach {
            it.switchColumn(column)
        }
    }

    override fun updateExcelChangeRecordIfNecessary(content: String) {
        tableItemView.tableCellListenerHandler.editTextTableCell?.updateExcelChangeRecordIfNecessary(content)
    }

    /**
     * Clears the import of the target cells; the table's own binding (file, row) is reset too.
     */
    override fun reset() {
        super.reset()
        if (this::tableItemView.isInitialized) {
            targetCells().forEach {
                it.reset()
            }
        }
    }
}

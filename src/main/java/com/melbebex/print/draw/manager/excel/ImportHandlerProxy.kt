/*
 * Default ImportHandler, which binds one element to a single Excel column and resolves its text
 * row by row. The text for a row comes from changedContents when that row was edited, and
 * otherwise from ExcelDataManager using excelId, row and column. A column of -1 marks an unbound
 * handler. Either handleImportExcel overload, or setImportExcelInfo, binds a column.
 * handleSwitchRow and getContentByPage then read through the edits, and reset returns every import
 * field to the unbound state.
 */
package com.melbebex.print.draw.manager.excel

import com.ixlebex.appframework_library.common.module.excel.ExcelDataBean
import com.ixlebex.appframework_library.common.module.template.external.Task

open class ImportHandlerProxy : ImportHandler {
    override var importExcelListener: ImportHandler.OnImportExcelListener? = null
    override var isImportForbid: Boolean = false
    override var excelId: String = ""
    override var sheetIndex: Int = 0
    override var row: Int = 0
    override var column: Int = -1
    override val changedContents: MutableMap<Int, String> = mutableMapOf()
    override var fileName: String = "app01064"
    override var excelContent: String = ""
    /**
     * Derived from sheetIndex and column, so writes are discarded. For example, sheet 0 and column
     * 3 give "${0⊙3}", which setImportExcelInfo parses back into column 3.
     */
    override var placeHolderContent: String
        get() {
            return "\${${sheetIndex}⊙${column}}"
        }
        set(value) {}

    /**
     * A new list is built on every read, one entry for each page from 1 to pageSize. A pageSize of
     * 3 yields the contents of pages 1, 2 and 3.
     */
    override val previewContents: ArrayList<String>
        get() = arrayListOf<String>().apply {
            for (page in 1..ImportHandlerManager.pageSize) {
                add(getContentByPage(page))
            }
        }

    override fun handleImportExcel(excelId: String, excelDataBean: ExcelDataBean) {
        // reset runs first, so earlier edits are dropped. The excel id is assigned last, after the
        // cell has been read.
        reset()
        fileName = ExcelDataManager.getExcelFileName(excelId)
        if (fileName.isEmpty()) {
            fileName = "app01064"
        }
        // The handler starts on the page the manager is showing, not on row 1.
        row = ImportHandlerManager.currentPage
        column = excelDataBean.column_number
        excelContent = ExcelDataManager.getExcelCellContent(excelId, row, column)
        this.excelId = excelId
    }

    override fun handleImportExcel(excelId: String, columnNumber: Int) {
        reset()
        fileName = ExcelDataManager.getExcelFileName(excelId)
        if (fileName.isEmpty()) {
            fileName = "app01064"
        }
        row = ImportHandlerManager.currentPage
        column = columnNumber
        excelContent = ExcelDataManager.getExcelCellContent(excelId, row, column)
        this.excelId = excelId
    }

    override fun hasImportExcel(): Boolean {
        // reset puts -1 back, so this reports false again until a column is bound.
        return column != -1
    }

    override fun handleSwitchRow() {
        excelContent =
            changedContents[row - 1] ?: ExcelDataManager.getExcelCellContent(excelId, row, column)
    }

    override fun getContentByPage(page: Int): String {
        return changedContents[page - 1] ?: ExcelDataManager.getExcelCellContent(
            excelId,
            page,
            column
        )
    }

    override fun switchColumn(column: Int) {
        // The edits belonged to the previous column, so they are dropped. The cell is read through
        // the new column before the field is replaced.
        changedContents.clear()
        excelContent = ExcelDataManager.getExcelCellContent(excelId, row, column)
        this.column = column
    }

    override fun setImportExcelInfo(id: String, value: String, task: Task) {
        val excelId = ExcelDataManager.getExcelId()
        // Nothing is bound unless ExcelDataManager holds data with a non-empty id.
        if (!ExcelDataManager.hasExcelData() || excelId.isEmpty()) {
            return
        }
        this.excelId = excelId
        fileName = ExcelDataManager.getExcelFileName(this.excelId)
        try {
            // A value without "⊙" is not a column placeholder, so row and column stay unchanged.
            if (value.contains("⊙")) {
                row = ImportHandlerManager.currentPage
                column = (value.removeSurrounding("\${", "}")
                    .split("⊙"))[1].toInt()

                // Saved edits for this element id are copied in, with each string key converted to
                // a row index.
                val modifyContentMap = task.modifyData[id]

                if (modifyContentMap != null && modifyContentMap.isNotEmpty()) {
                    for (item in modifyContentMap) {
                        changedContents[item.key.toInt()] = item.value
                    }
                }
                excelContent =
                    changedContents[row - 1] ?: ExcelDataManager.getExcelCellContent(
                        this.excelId,
                        row,
                        column
                    )
            }
        } catch (e: Exception) {
        }

    }

    override fun updateExcelChangeRecordIfNecessary(content: String) {
        if (hasImportExcel()) {
            // Edits are recorded only on a bound handler, under the current row's zero-based key.
            changedContents[row - 1] = content
            excelContent = content
        }
    }

    override fun reset() {
        excelId = ""
        sheetIndex = 0
        row = 0
        column = -1
        changedContents.clear()
        fileName = ""
        excelContent = ""
    }

    /**
     * The copy takes the import state, including a separate copy of the edits. The listener and
     * isImportForbid keep their defaults on the copy.
     */
    override fun copyHandlerProxy(): ImportHandler {
        return ImportHandlerProxy().also {
            it.excelId = excelId
            it.sheetIndex = sheetIndex
            it.row = row
            it.column = column
            it.changedContents.putAll(changedContents)
            it.fileName = fileName
            it.excelContent = excelContent
        }
    }
}

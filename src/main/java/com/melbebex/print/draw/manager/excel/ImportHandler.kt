/*
 * Declares what an element must provide to show content from one Excel column. Each implementation
 * holds the source excel id, sheet, current row and column, any per-row edits and the resolved
 * cell text. Its methods bind a column, move to another row, build a preview of every page and
 * copy the state to a new handler. OnImportExcelListener is the callback a handler can hold.
 */
package com.melbebex.print.draw.manager.excel

import com.ixlebex.appframework_library.common.module.excel.ExcelDataBean
import com.ixlebex.appframework_library.common.module.template.external.Task

interface ImportHandler {
    var importExcelListener: OnImportExcelListener?
    var isImportForbid: Boolean
    var excelId: String
    var sheetIndex: Int
    var row: Int
    var column: Int
    var placeHolderContent: String
    /**
     * Keyed by zero-based row index, so row 1 is stored under key 0.
     */
    val changedContents: Map<Int, String>
    val previewContents: ArrayList<String>
    var fileName: String
    var excelContent: String

    /** 处理导入 */
    fun handleImportExcel(excelId: String, excelDataBean: ExcelDataBean)

    /** 处理导入 */
    fun handleImportExcel(excelId: String, columnNumber: Int)

    /** 是否已经导入excel */
    fun hasImportExcel(): Boolean

    /** 更新文字的样式和内容 */
    fun handleSwitchRow()

    /** 获得特定行的内容 */
    fun getContentByPage(page: Int): String

    /** 切换导入的列数 */
    fun switchColumn(column: Int)

    /** 根据模版数据设置文字的样式和内容 */
    fun setImportExcelInfo(id: String, value: String, task: Task)

    /** 更新change记录 */
    fun updateExcelChangeRecordIfNecessary(content: String)

    /** 清除 */
    fun reset()

    /** 生成一份副本 */
    fun copyHandlerProxy(): ImportHandler

    interface OnImportExcelListener {
        /** 处理导入 */
        fun handleImportExcel(importWay: Int)

        /** 更新数据 */
        fun updateWithExcelData()

        /** 更新excel页 */
        fun updateExcelPage()
    }
}

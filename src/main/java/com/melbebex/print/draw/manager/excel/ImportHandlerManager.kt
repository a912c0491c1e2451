/*
 * Keeps one shared registry of ImportHandler instances together with the paging state they follow:
 * currentPage is the row in use and pageSize is the record count. A new Excel load goes through
 * handleImportExcel, which fills ExcelDataManager and then rebinds the handlers. switchRow pushes
 * a new row to every handler. setImportExcelInfo restores paging from a saved template. A
 * TableItemView gets the same field updates on each of its table cells, because the cells carry
 * their own excel fields.
 */
package com.melbebex.print.draw.manager.excel

import com.melbebex.print.draw.view.element.table.TableCell
import com.melbebex.print.draw.view.element.table.TableItemView
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import java.io.IOException

/**
 * Description: excel的导入处理器
 * 管理 注册的editElement 和切换行数 导入数据 等
 */

object ImportHandlerManager {

    private val listeners = ArrayList<ImportHandler>()
    /**
     * Starts at 1 and stays at 1 after reset, so a preview always produces at least one page.
     */
    var pageSize = 1
    var currentPage = 1

    fun hasImportExcel(): Boolean {
        for (element in listeners) {
            if (element.hasImportExcel()) {
                return true
            }
        }
        return false
    }

    /**
     * Every handler receives the row, but only handlers that already have a column bound reload
     * their text.
     */
    fun switchRow(row: Int) {
        currentPage = row
        for (element in listeners) {
            element.row = row
            if (element.hasImportExcel()) {
                element.handleSwitchRow()
            }
        }
    }

    fun register(listener: ImportHandler) {
        if (!listeners.contains(listener)) {
            // A handler registered after a load joins the current excel and page at once, instead
            // of waiting for the next import. A handler that is already in the list is ignored.
            if (ExcelDataManager.hasExcelData()) {
                listener.excelId = ExcelDataManager.getExcelId()
                listener.fileName = ExcelDataManager.getExcelFileName()
                listener.row = currentPage
                if (listener is TableItemView) {
                    for (cell in listener.tableCellList) {
                        cell.excelId = ExcelDataManager.getExcelId()
                        cell.fileName = ExcelDataManager.getExcelFileName()
                        cell.row = currentPage
                    }
                }
            }
            listeners.add(listener)
        }
    }

    fun unregister(listener: ImportHandler) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /** 根据缓存的模版数据更新excel数据和页数 */
    fun setImportExcelInfo(templateModuleLocal: TemplateModuleLocal) {
        // Clears the previous data and sets the paging back to 1/1 before loading the template's
        // external data.
        reset()
        ExcelDataManager.updateExcelData(templateModuleLocal.externalData)
        //更新当前行数
        currentPage = templateModuleLocal.currentPage
        // pageSize is the number of records for the template's data id.
        pageSize = ExcelDataManager.getExcelRecordCount(templateModuleLocal.externalData.id.toString())
    }

    /** 请求获得excel数据库和临时文件后 */
    @Throws(IOException::class)
    fun handleImportExcel(excelId: String, filePath: String, fileName: String): Boolean {
        // Loading the same id again changes nothing and counts as success.
        if (excelId == ExcelDataManager.getExcelId()) {
            return true
        }
        // If the load fails, the handlers and the paging stay as they were.
        if (!ExcelDataManager.updateExcelData(excelId, filePath, fileName)) {
            return false
        }
        val excelFileName = ExcelDataManager.getExcelFileName(excelId)
        // A handler that already shows this excel keeps its column and its edits. Every other
        // handler is cleared, pointed at the new id and moved to row 1. A blank file name leaves
        // the field at its cleared value.
        listeners.forEach { listener ->
            if (!listener.hasImportExcel() || listener.excelId != excelId) {
                //已经替换Excel的情况不重置
                listener.reset()
                listener.excelId = excelId
                if (excelFileName.isNotEmpty()) {
                    listener.fileName = excelFileName
                }
                listener.row = 1
                if (listener is TableItemView) {
                    for (cell in listener.tableCellList) {
                        cell.reset()
                        cell.excelId = excelId
                        if (excelFileName.isNotEmpty()) {
                            cell.fileName = excelFileName
                        }
                        cell.row = 1
                    }
                }
            }
        }
        //更新当前行数
        currentPage = 1
        pageSize = ExcelDataManager.getExcelRecordCount(excelId)
        return true
    }

    fun reset() {
        currentPage = 1
        pageSize = 1
        ExcelDataManager.reset()
    }
}

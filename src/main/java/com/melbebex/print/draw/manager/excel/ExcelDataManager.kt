/*
 * Holds one loaded table at a time as an ExcelDetail with sheets of string rows, plus a cached
 * header row taken from row 0 of sheet 0. Both updateExcelData overloads clear the table and
 * headers before loading. One parses a JSON file into sheets; the other turns the first
 * column-based sheet of ExternalData into rows with a header row in front. Readers look the table
 * up by id or take the first entry, and return "" or a default instead of throwing when an index
 * is out of range. The headers are refreshed after each successful load.
 */
package com.melbebex.print.draw.manager.excel

import com.ixlebex.appframework_library.common.module.template.external.ExternalData
import com.ixlebex.utiliylibray.util.json2Array
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object ExcelDataManager {


    //key excelId
    private var excelDetails = LinkedHashMap<String, ExcelDetail>()

    //excelHeaders
    private val excelHeaders = ArrayList<String>()


    /**
     * Callers get the same list object that later loads and reset clear and refill.
     */
    fun getExcelHeaders() = excelHeaders

    /**
     * 读取某个表格的某个列字段
     */
    fun getExcelCellContent(excelId: String, row: Int, column: Int, sheetIndex: Int = 0): String {

        val excelDetail = excelDetails[excelId]

        // Both the sheet and the cell are bounds-checked, so asking for row 5 of a 3-row sheet
        // gives "".
        return if (excelDetail != null && excelDetail.excelSheets.size > sheetIndex) {
            val sheetData = excelDetail.excelSheets[sheetIndex].sheetData
            if (sheetData.size > row && sheetData[row].size > column) {
                sheetData[row][column]
            } else ""
        } else ""
    }

    /**
     * 获取第一个表格的id
     */
    fun getExcelId(): String {
        return getCurrentExcelDetail()?.excelId ?: ""
    }

    fun getExcelFileName(): String {
        // A fixed default name is returned when no table is loaded.
        return getCurrentExcelDetail()?.excelName ?: "app01064"
    }

    fun getSheetData(): ArrayList<ArrayList<String>> {
        val sheetData = ArrayList<ArrayList<String>>()
        getCurrentExcelDetail()?.let {
            if (it.excelSheets.isNotEmpty()) {
                // A new outer list is made, but the row lists inside it are the same objects as in
                // the stored sheet.
                sheetData.addAll(it.excelSheets[0].sheetData)
            }
        }
        return sheetData
    }

    /**
     * 获取表格名
     */
    fun getExcelFileName(excelId: String): String {
        val excelDetail = excelDetails[excelId]
        return excelDetail?.excelName ?: ""
    }

    /**
     * 获取表格行数
     */
    fun getExcelRecordCount(excelId: String, sheetIndex: Int = 0): Int {

        val excelDetail = excelDetails[excelId]

        return if (excelDetail != null && excelDetail.excelSheets.size > sheetIndex) {

            val sheetData = excelDetail.excelSheets[sheetIndex]

            // Row 0 is the header, so 4 rows give 3 records. A sheet with 0 or 1 rows, or a
            // missing table or sheet, gives 1, so the result is never below 1.
            if (sheetData.sheetData.size > 1) sheetData.sheetData.size - 1 else 1
        } else {
            1
        }
    }


    private fun getCurrentExcelDetail(): ExcelDetail? {
        if (excelDetails.isEmpty()) return null

        // Returns the first value in insertion order.
        for ((_, value) in excelDetails) {
            return value
        }
        return null
    }

    /**
     * 更新表格信息
     */
    fun updateExcelData(excelId: String, filePath: String, fileName: String): Boolean {
        // Everything is cleared before reading, so a failed read leaves nothing loaded.
        excelDetails.clear()
        excelHeaders.clear()
        //读表格
        val excelStr = readExcel(filePath)
        // A missing file, or a read that got no characters, gives an empty string and the method
        // returns false.
        if (excelStr.length > 0) {
            //模型转换
            val excelDetail = ExcelDetail(excelId, fileName)

            // Each array element becomes a sheet at its own index, and a null list gives an empty
            // sheet.
            val excelSheets = json2Array(excelStr, ExcelFileModule::class.java) as ArrayList<ExcelFileModule>
            val sheetSize = excelSheets.size
            for (i in 0 until sheetSize) {
                val excelSheetDetail = ExcelSheetDetail(i)
                val list = excelSheets[i].list

                if (list != null) {
                    excelSheetDetail.sheetData.addAll(list)
                }
                excelDetail.excelSheets.add(excelSheetDetail)
            }
            excelDetails[excelId] = excelDetail

            updateExcelSheetHeaders(excelId)

            return true
        }
        return false

    }

    private fun readExcel(path: String): String {
        val sb = StringBuffer()
        var br: BufferedReader? = null

        try {
            val file = File(path)

            if (!file.exists()) return ""

            br = BufferedReader(InputStreamReader(FileInputStream(file), "UTF-8"))

            // Reads one character at a time until -1. If an exception occurs, it is printed and
            // whatever was read before it is returned.
            var c = br.read()
            while (c != -1) {
                sb.append(c.toChar())
                c = br.read()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The reader is closed on every path once it has been opened.
            br?.close()
        }

        return sb.toString()
    }

    fun updateExcelData(externalData: ExternalData) {
        excelDetails.clear()
        excelHeaders.clear()

        // Only the first sheet is used. An empty list leaves nothing loaded.
        externalData.list.getOrNull(0)?.also { sheetData ->

            val columns = sheetData.data.columns
            val columnSize = columns.size
            var maxRowSize = 0
            for (column in columns) {
                // The longest column sets the row count, and shorter columns are padded with "".
                if (column.size > maxRowSize) maxRowSize = column.size
            }

            // This returns from updateExcelData itself and leaves the cleared state in place.
            if (columnSize ==0 || maxRowSize==0) return

            val excelDetail = ExcelDetail(externalData.id.toString(),externalData.fileName)

            val sheet = ExcelSheetDetail(sheetIndex = 0, sheetName = sheetData.name)

            //添加header
            val dataList = ArrayList<ArrayList<String>>()
            dataList.add(ArrayList<String>().apply {

                // The header row has one cell per column, and a missing header becomes "".
                for (i in 0 until columnSize) {
                    this.add(sheetData.data.columnHeaders.getOrNull(i) ?: "")
                }
            })

            //添加内容
            for (r in 0 until maxRowSize) {

                val rowData = ArrayList<String>().apply {
                    for (c in 0 until columnSize) {
                        // Converts columns into rows. For example, columns [[a,b],[c]] become rows
                        // [a,c] and [b,""], placed after the header, so data row r sits at index
                        // r+1.
                        this.add(columns.getOrNull(c)?.getOrNull(r) ?: "")
                    }
                }

                dataList.add(rowData)
            }

            sheet.sheetData.addAll(dataList)

            excelDetail.excelSheets.add(sheet)
            excelDetails[externalData.id.toString()] = excelDetail

            updateExcelSheetHeaders(externalData.id.toString())

        }
    }

    fun hasExcelData(): Boolean {
        return getCurrentExcelDetail() != null
    }

    fun reset() {
        excelDetails.clear()
        excelHeaders.clear()
    }

    //更新header数据
    private fun updateExcelSheetHeaders(excelId: String, sheetIndex: Int = 0) {

        // Cleared first, so a missing table or sheet leaves the headers empty.
        excelHeaders.clear()

        val excelDetail = excelDetails[excelId]

        if (excelDetail != null && excelDetail.excelSheets.size > sheetIndex) {
            val excelSheetDetail = excelDetail.excelSheets[sheetIndex]
            if (excelSheetDetail.sheetData.isNotEmpty()) {
                excelHeaders.addAll(excelSheetDetail.sheetData[0])
            }
        }
    }
}

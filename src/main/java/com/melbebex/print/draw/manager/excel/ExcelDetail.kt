/*
 * Serializable holder for one loaded table: its id, name and ordered sheets.
 */
package com.melbebex.print.draw.manager.excel

import java.io.Serializable

class ExcelDetail(
        var excelId: String = "",
        var excelName: String = "",
        val excelSheets: ArrayList<ExcelSheetDetail> = ArrayList()
):Serializable

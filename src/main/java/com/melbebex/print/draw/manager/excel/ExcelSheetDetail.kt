/*
 * Serializable holder for one sheet: its index, its name and its rows of cell strings.
 */
package com.melbebex.print.draw.manager.excel

import java.io.Serializable

data class ExcelSheetDetail(
    var sheetIndex: Int = 0,//sheetIndex
    var sheetName: String = "",//sheetName
    val sheetData: ArrayList<ArrayList<String>> = arrayListOf()
) : Serializable

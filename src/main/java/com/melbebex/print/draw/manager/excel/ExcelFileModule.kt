/*
 * One sheet parsed from JSON: an id and optional rows of cells.
 */
package com.melbebex.print.draw.manager.excel

import java.io.Serializable

data class ExcelFileModule(var id: Int = 0, var list: ArrayList<ArrayList<String>>? = null) : Serializable

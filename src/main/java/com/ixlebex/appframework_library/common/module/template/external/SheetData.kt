/*
 * Serializable table of header titles plus columns, each column a list of strings.
 */
package com.ixlebex.appframework_library.common.module.template.external

import java.io.Serializable

class SheetData: Serializable{
    var columnHeaders:ArrayList<String> = ArrayList()
    var columns: ArrayList<ArrayList<String>> = ArrayList()
}

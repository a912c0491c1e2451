/*
 * Serializable pair of a sheet name and its column data.
 */
package com.ixlebex.appframework_library.common.module.template.external

import java.io.Serializable

class Sheet: Serializable{
    var name = ""
    var data = SheetData()
}

/*
 * Serializable holder of a file's id, name and list of sheets.
 */
package com.ixlebex.appframework_library.common.module.template.external

import java.io.Serializable

class ExternalData : Serializable{
    var id = 0L
    var fileName = ""
    var list:ArrayList<Sheet> = ArrayList()
}

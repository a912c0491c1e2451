package com.ixlebex.appframework_library.common.module.template.external

import java.io.Serializable

class Task: Serializable {
    var externalDataID: String = ""
    /**
     * The edits of imported content, by element (or table cell) id; the editor writes them.
     */
    var modifyData: MutableMap<String, Map<String, String>> = mutableMapOf()
}

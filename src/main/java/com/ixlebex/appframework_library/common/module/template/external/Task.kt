package com.ixlebex.appframework_library.common.module.template.external

import java.io.Serializable

class Task: Serializable {
    var externalDataID: String = ""
    /**
     * The default is a mutable map, but it is exposed as a read-only Map.
     */
    var modifyData: Map<String, Map<String, String>> = mutableMapOf()
}

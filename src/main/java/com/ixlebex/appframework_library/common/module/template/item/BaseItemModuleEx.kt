/*
 * Base of the label elements, holding position, size, rotation, lock state and layer; each
 * subclass overrides isEdit, calls it first, then compares its own fields.
 */
package com.ixlebex.appframework_library.common.module.template.item

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable
import kotlin.math.abs

open class BaseItemModuleEx : Serializable {
    var id = ""

    @JSONField(name = "isLock")
    var isLock = 0
    var rotate = 0

    var x = 0f
    var y = 0f
    var zIndex = 0
    var height = 0f
    var width = 0f
    var type = ""

    /**
     * Position and size count as edited only at a gap of 0.3 or more, so x from 10 to 10.2 is no
     * edit but 10 to 10.5 is; id, type and zIndex are never compared.
     */
    open fun isEdit(compareItemModuleEx: BaseItemModuleEx):Boolean{
        if (abs(compareItemModuleEx.x - x)>=0.3f)  return true
        if (abs(compareItemModuleEx.y - y)>=0.3f) return true
        // A change in width or height counts: width 10 to 11 alone gives true.
        if (abs(compareItemModuleEx.width - width)>=0.3f || abs(compareItemModuleEx.height - height)>=0.3f) return true
        if (compareItemModuleEx.rotate != rotate) return true
        if (compareItemModuleEx.isLock != isLock) return true
        return false
    }
}

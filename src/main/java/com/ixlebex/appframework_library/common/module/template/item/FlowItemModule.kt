/*
 * Text element with prefix, suffix, start and increment fields; its edit check adds these to the
 * text checks.
 */
package com.ixlebex.appframework_library.common.module.template.item

class FlowItemModule: TextItemModule(){
    var startNumber = 0L
    var fixLength = 0
    var incrementValue = 0L
    var fixValue ="0"
    var prefix: String = ""
    var suffix: String = ""

    /**
     * The other item must be a FlowItemModule or the cast throws; fixLength and fixValue are not
     * compared.
     */
    override fun isEdit(compareItemModule: BaseItemModuleEx):Boolean{
        if (super.isEdit(compareItemModule)) return true
        if ((compareItemModule as FlowItemModule).prefix != prefix) return true
        if (compareItemModule.suffix != suffix) return true
        if (compareItemModule.startNumber != startNumber) return true
        if (compareItemModule.incrementValue != incrementValue) return true
        return false
    }
}

/*
 * Date element; its edit check adds date and time formats to the text checks.
 */
package com.ixlebex.appframework_library.common.module.template.item

class TimeItemModule: TextItemModule() {
    var dateIsRefresh = 0
    var dateFormat = "yyyy年MM月dd日"
    var timeFormat = "无"

    /**
     * The other item must be a TimeItemModule; dateIsRefresh is not compared.
     */
    override fun isEdit(compareItemModule: BaseItemModuleEx):Boolean{
        if (super.isEdit(compareItemModule)) return true
        if ((compareItemModule as TimeItemModule).dateFormat != dateFormat) return true
        if (compareItemModule.timeFormat != timeFormat) return true
        return false
    }
}

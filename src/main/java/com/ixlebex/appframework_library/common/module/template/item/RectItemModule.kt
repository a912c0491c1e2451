/*
 * Shape element; its edit check adds line width, line type and graph type to the base checks.
 */
package com.ixlebex.appframework_library.common.module.template.item

class RectItemModule: BaseItemModuleEx(){
    var cornerRadius = 0f
    var dashwidth = ArrayList<Float>()
    var lineType = 1
    var lineWidth = 0f
    var graphType = 1 // 图形类型，缺省为1

    /**
     * The other item must be a RectItemModule or the cast throws; cornerRadius and dashwidth are
     * not compared.
     */
    override fun isEdit(compareItemModuleEx: BaseItemModuleEx):Boolean{
        if (super.isEdit(compareItemModuleEx)) return true
        if ((compareItemModuleEx as RectItemModule).lineWidth != lineWidth) return true
        if (compareItemModuleEx.lineType != lineType) return true
        if (compareItemModuleEx.graphType != graphType) return true
        return false
    }
}

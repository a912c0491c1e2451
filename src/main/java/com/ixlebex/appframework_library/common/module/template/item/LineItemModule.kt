/*
 * Line element; its edit check adds line type and line width to the base checks.
 */
package com.ixlebex.appframework_library.common.module.template.item

class LineItemModule: BaseItemModuleEx(){
    var lineType = 1
    var dashwidth = ArrayList<Float>()
    var lineWidth = 0f

    /**
     * Line width is compared exactly, without the 0.3 tolerance; dashwidth is not compared.
     */
    override fun isEdit(compareItemModuleEx: BaseItemModuleEx):Boolean{
        if (super.isEdit(compareItemModuleEx)) return true
        if ((compareItemModuleEx as LineItemModule).lineType != lineType) return true
        if (compareItemModuleEx.lineWidth != lineWidth) return true
        return false
    }
}

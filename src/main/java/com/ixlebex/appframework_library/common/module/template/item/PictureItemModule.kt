/*
 * Image element; only its processing values join the base checks when detecting edits.
 */
package com.ixlebex.appframework_library.common.module.template.item

class PictureItemModule: BaseItemModuleEx(){
    var materialType = 0
    var imageData = ""
    var localUrl = ""
    var imageUrl = ""
    var imageProcessingType = 1
    var imageProcessingValue = ArrayList<Int>()
    var materialId = ""

    override fun isEdit(compareItemModuleEx: BaseItemModuleEx):Boolean{
        if (super.isEdit(compareItemModuleEx)) return true
        // ArrayList equality compares element by element in order, so [1,2] against [2,1] counts
        // as edited.
        if ((compareItemModuleEx as PictureItemModule).imageProcessingValue != imageProcessingValue) return true
        return false
    }
}

/*
 * Text element with font, alignment, spacing and content fields; its isEdit extends the base check
 * and is itself extended by its subclasses.
 */
package com.ixlebex.appframework_library.common.module.template.item

import com.ixlebex.appframework_library.utils.font.FontUtils

open class TextItemModule: BaseItemModuleEx(){
    var fontCode = "ZT001"
    var fontFamily = FontUtils.getDefaultFontName()
    var fontStyle = ArrayList<String>()
    var isTitle = false   // 是否是标题
    var textAlignHorizonral = 0//水平方向文本对齐方式
    var textAlignVertical = 0  //垂直方向文本对齐方式
    var fontSize = 0f
    var value = ""
    var hint = ""
    var fieldName = ""
    var wordSpacing = 0f
    var lineSpacing = 0f
    var letterSpacing = 0f //字间距
    var lineMode: Int = 2

    /**
     * The other item must be a TextItemModule or a subclass; hint, fieldName, isTitle,
     * letterSpacing and lineMode are not compared.
     */
    override fun isEdit(compareItemModule: BaseItemModuleEx):Boolean{
        if (super.isEdit(compareItemModule)) return true
        if ((compareItemModule as TextItemModule).textAlignHorizonral != textAlignHorizonral) return true
        if (compareItemModule.textAlignVertical != textAlignVertical) return true
        if (compareItemModule.value != value) return true
        if (compareItemModule.wordSpacing != wordSpacing) return true
        if (compareItemModule.lineSpacing != lineSpacing) return true
        if (compareItemModule.fontCode != fontCode) return true
        // Order does not matter here: equal size and every compared style present in this list
        // means no edit, so [bold, italic] against [italic, bold] gives false.
        if (compareItemModule.fontStyle != fontStyle){
            if (compareItemModule.fontStyle.size != fontStyle.size) return true
            compareItemModule.fontStyle.forEach{
                if (!fontStyle.contains(it)){
                    // Returns from isEdit itself, since forEach is inline.
                    return true
                }
            }
        }
        if (compareItemModule.fontSize != fontSize) return true
        return false
    }
}

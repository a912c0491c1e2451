/*
 * Barcode element of a template. Its isEdit reports a change when the base fields differ, or when
 * the value, code type, font size, text position or text height differ.
 */
package com.ixlebex.appframework_library.common.module.template.item.barcode

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx

class BarcodeItemModule : BaseItemModuleEx() {
    var value = ""
    var fontSize = 0f
    var textPosition = 0 //0:文字在下 1:文字在上 2:不显示文字
    var textHeight = 0f
    /**
     * Defaults to the Code128 type value, 20.
     */
    var codeType = JCBarcodeFormat.Code128.codeValue
    var fieldName = ""

    /**
     * fieldName is not compared.
     */
    override fun isEdit(compareItemModuleEx: BaseItemModuleEx): Boolean {
        if (super.isEdit(compareItemModuleEx)) return true
        // Throws ClassCastException unless compareItemModuleEx is a BarcodeItemModule.
        if ((compareItemModuleEx as BarcodeItemModule).value != value) return true
        if (compareItemModuleEx.codeType != codeType) return true
        if (compareItemModuleEx.fontSize != fontSize) return true
        if (compareItemModuleEx.textPosition != textPosition) return true
        if (compareItemModuleEx.textHeight != textHeight) return true
        return false
    }
}

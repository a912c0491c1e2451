/*
 * 2D-code element of a template. Its isEdit adds the value, code type and error-correction level
 * to the base comparison.
 */
package com.ixlebex.appframework_library.common.module.template.item.qrcode

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx

class QrCodeItemModule : BaseItemModuleEx() {
    var value = ""
    /**
     * Defaults to the QR_CODE type value, 31.
     */
    var codeType = JCQrCodeFormat.QR_CODE.codeValue
    var correctLevel = 0 //纠错级别

    override fun isEdit(compareItemModuleEx: BaseItemModuleEx): Boolean {
        if (super.isEdit(compareItemModuleEx)) return true
        // Throws ClassCastException unless compareItemModuleEx is a QrCodeItemModule.
        if ((compareItemModuleEx as QrCodeItemModule).value != value) return true
        if (compareItemModuleEx.codeType != codeType) return true
        // A change in correction level alone counts as an edit.
        if (compareItemModuleEx.correctLevel != correctLevel) return true
        return false
    }
}

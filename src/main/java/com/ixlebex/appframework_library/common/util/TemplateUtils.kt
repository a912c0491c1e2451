/*
 * Builds one comma-terminated string from the codes in a template's profile.
 */
package com.ixlebex.appframework_library.common.util

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal

object TemplateUtils {
    /**
     * 特殊码格式：各非空编码依次拼接，每项后带逗号
     */
    fun getTemplateCode(template: TemplateModuleLocal?): String {
        // A null template, or a null profile, returns an empty string.
        val profile = template?.profile ?: return ""
        val code = StringBuffer("")
        if(!profile.barcode.isNullOrEmpty()){
            code.append(profile.barcode)
            code.append(",")
        }
        // Codes are appended in the order barcode, virtualBarCode, amazonCodeWuhan,
        // amazonCodeBeijing, sparedCode, and empty codes are skipped. For example, barcode "A" and
        // sparedCode "S" with the rest empty give "A,S,", with a trailing comma.
        profile.extrain?.let {
            if(!it.virtualBarCode.isNullOrEmpty()){
                code.append(it.virtualBarCode)
                code.append(",")
            }
            if(!it.amazonCodeWuhan.isNullOrEmpty()){
                code.append(it.amazonCodeWuhan)
                code.append(",")
            }
            if(!it.amazonCodeBeijing.isNullOrEmpty()){
                code.append(it.amazonCodeBeijing)
                code.append(",")
            }
            if(!it.sparedCode.isNullOrEmpty()){
                code.append(it.sparedCode)
                code.append(",")
            }
        }
        return code.toString()
    }

}

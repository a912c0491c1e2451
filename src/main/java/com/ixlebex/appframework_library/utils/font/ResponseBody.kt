/*
 * Holds a font library reply: a message, two numeric codes, and a list of font entries that stays
 * null until set.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean

import java.util.ArrayList

class ResponseBody {
    var message = ""
    var data: ArrayList<FontLibBean>? = null
    var code = 0
    var status_code = 0

}

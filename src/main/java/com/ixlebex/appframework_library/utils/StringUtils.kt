package com.ixlebex.appframework_library.utils

import android.annotation.SuppressLint
import java.util.regex.Pattern
import kotlin.math.roundToInt

object StringUtils{
    
    /**
     * The prefix argument sits between the two numbers, so getPrintSize(2.5f, 3f) gives "2.5*3".
     */
    fun getPrintSize(width: Float, height: Float, prefix: String = "*", suffix: String = ""): String {
        return buildString {
            append(getFloatValue(width))
            append(prefix)
            append(getFloatValue(height))
            append(suffix)
        }
    }
    
    @SuppressLint("DefaultLocale")
    fun getFloatValue(value: Float): String {
        // The fractional part is rounded to hundredths and picks the number of decimals: 3.0 gives
        // 0 and "3", 2.5 gives 50 and "2.5", 1.234 gives 23 and "1.23". 1.999 rounds to 100 and
        // prints "2".
        val digits = ((value - value.toInt()) * 100).roundToInt()
        return when {
            digits % 100 == 0 -> String.format("%.0f", value)
            digits % 10 == 0 -> String.format("%.1f", value)
            else -> String.format("%.2f", value)
        }
    }
    
    fun hasChinese(str: String): Boolean {
        val pattern = Pattern.compile("[\u4e00-\u9fa5]")
        val matcher = pattern.matcher(str)
        return matcher.find()
    }
}

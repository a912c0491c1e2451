/*
 * Sets a TextView's text to a copy of sourceStr in which the range from start up to end is both
 * bold and coloured.
 */
package unnamed

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.ixlebex.utiliylibray.util.logE

object RichTextUtils {

    fun setColorBoldSpannable(
        textView: TextView,
        sourceStr: String,
        color: Int,
        start: Int,
        end: Int
    ) {
        logE("setColorSpannable", "$sourceStr , $color, $start , $end")
        // start and end must satisfy 0 <= start <= end <= length, or setSpan throws. For example,
        // "Total 42" with 6 and 8 styles "42".
        val string = SpannableString(sourceStr)
        string.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        string.setSpan(
            ForegroundColorSpan(color),
            start,
            end,
            SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.text = string
    }
}

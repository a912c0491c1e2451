/*
 * Styles part of a TextView's text by wrapping the string in a SpannableString, setting spans over
 * the range from start up to end, and assigning it back as the view's text. The clickable variants
 * draw the range in a fixed blue without an underline and install LinkMovementMethod so that
 * touches reach the span. The color variants only tint the range, and the bold one also sets a
 * bold style.
 */
package melon.south.com.baselibrary.util

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.ixlebex.utiliylibray.util.logE
import melon.south.com.baselibrary.view.smarttab.utils.DensityUtils

object TextSpannableUtil {
    fun setClickSpannable(textView: TextView, sourceStr: String, childStr: String, onClick: () -> Unit) {
        // lastIndexOf picks the last match: in "Read the terms and terms", the child "terms" gives
        // start 19 and end 24.
        val start = sourceStr.lastIndexOf(childStr)
        setClickSpannable(textView, sourceStr, start, start + childStr.length, onClick)
    }

    fun setClickSpannable(textView: TextView, sourceStr: String, start: Int, end: Int, onClick: () -> Unit) {
        val ss = SpannableString(sourceStr)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#537FB7")    //设置文字颜色
                ds.isUnderlineText = false
            }
        }
        // INCLUSIVE_EXCLUSIVE makes text inserted at start join the span, while text inserted at
        // end stays outside it.
        ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ss
        // A ClickableSpan only receives touches when the view uses a movement method such as
        // LinkMovementMethod.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setClickSpannableWithSize(textView: TextView, fontSize: Int, sourceStr: String, start: Int, end: Int, onClick: () -> Unit) {
        val ss = SpannableString(sourceStr)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#537FB7")    //设置文字颜色
                // fontSize is in dp and is converted to pixels on each draw, so the span's size
                // follows the device density.
                ds.textSize = DensityUtils.dp2px(textView.context, fontSize).toFloat()
                ds.isUnderlineText = false
            }
        }
        ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ss
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setColorSpannable(textView: TextView, sourceStr: String, color: Int, start: Int, end: Int) {
        logE("setColorSpannable", "$sourceStr , $color, $start , $end")
        val ss = SpannableString(sourceStr)
        val span = ForegroundColorSpan(color)
        // No movement method is set, because this span only changes color.
        ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ss
    }

    fun setColorBoldSpannable(textView: TextView, sourceStr: String, color: Int, start: Int, end: Int) {
        logE("setColorSpannable", "$sourceStr , $color, $start , $end")
        val ss = SpannableString(sourceStr)
        val spanBold = StyleSpan(Typeface.BOLD)
        // Bold is EXCLUSIVE_EXCLUSIVE while the color is INCLUSIVE_EXCLUSIVE, so the two spans
        // treat text inserted at start differently.
        ss.setSpan(spanBold, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span = ForegroundColorSpan(color)
        ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ss
    }
}

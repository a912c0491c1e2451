/*
 * A clickable text span that passes clicks to an optional listener and draws its text in a fixed
 * blue with an underline.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class MyURLSpan(
    val context: Context,
    val mListener: OnLinkClickListener?
) : ClickableSpan() {
    /**
     * With a null listener, a click does nothing.
     */
    override fun onClick(widget: View) {
        mListener?.onLinkClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        //可以更改文字的样式
        ds.color = Color.parseColor("#1A7DC2")
        //是否设置下划线
        ds.isUnderlineText = true
    }

    interface OnLinkClickListener {
        fun onLinkClick(view: View)
    }
}

/*
 * Holder for the error state: createView inflates simple_error_view and finds errorText, then
 * showError picks a message and a top drawable by code and makes the root visible. show just calls
 * showError with -1, so it always shows the generic message. createView must run before show, hide
 * or showError, because both fields are lateinit.
 */
package com.melbebex.print.draw.util.statusview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melbebex.print.draw.R

class SimpleErrorViewHolder(context: Context) : StatusViewHolder(context) {

    lateinit var rootView: View
    lateinit var errorText: TextView

    /**
     * 自定义错误布局
     */
    override fun createView(): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_error_view, null)
        // 这句话一定要加, 不然点击效果会穿透到下层
        rootView.isClickable = true
        errorText = rootView.findViewById(R.id.errorText)
        return rootView
    }

    override fun show() {
        showError(-1)
    }

    override fun hide() {
        rootView.visibility = View.GONE
    }

    override fun showError(errorCode: Int) {
        setErrorText(errorCode)
        rootView.visibility = View.VISIBLE
    }

    /**
     * 根据错误码设置错误信息和图标
     */
    private fun setErrorText(errorCode: Int) {
        // Code 1 gets the network text and drawable, and code 2 the server text and drawable. Any
        // other code, including -1 from show, gets the generic text but reuses the server
        // drawable. The drawable sits above the text at its intrinsic size.
        when (errorCode) {
            1 -> {
                errorText.text = "当前网络状态不佳，请稍后再试哦~"
                errorText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(context, R.drawable.default_error_net),
                    null,
                    null
                )
            }
            2 -> {
                errorText.text = "服务器出现错误，请稍后再试"
                errorText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(context, R.drawable.default_error_server),
                    null,
                    null
                )
            }
            else -> {
                errorText.text = "加载失败，请稍后再试"
                errorText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(context, R.drawable.default_error_server),
                    null,
                    null
                )
            }
        }
    }
}

/*
 * Shows centred, translated toast messages through one lazily created singleton. showToast
 * translates the text with LanguageUtil, builds a custom-layout toast through getToast, and shows
 * it. showToastLimit adds a 1500 ms throttle on top of showToast. lastToast lives in the
 * companion, so each new toast cancels the one shown before it.
 */
package com.ixlebex.appframework_library.common.util

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.ixlebex.appframework_library.R
import com.ixlebex.utiliylibray.util.SuperUtils
import com.pelvalor.languagelibrary.utils.LanguageUtil

class ToastInstance private constructor() {
    /**
     * Time in milliseconds of the last throttled toast; only showToastLimit reads and writes it.
     */
    private var lastTS = 0L

    companion object {
        private var lastToast: Toast? = null
        val INSTANCE: ToastInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ToastInstance()
        }

    }

    fun showToast(msg: String): ToastInstance {
        var message = LanguageUtil.findLanguageString(
            msg,
            SuperUtils.superContext
        )
        val toast = getToast(SuperUtils.superContext, message).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
        return this
    }

    fun showToastLimit(msg: String) {
        val ts = System.currentTimeMillis()
        // Because lastTS starts at 0, the first call passes. A call 1000 ms after a shown toast is
        // dropped and leaves lastTS unchanged, so the window is counted from the last toast
        // actually shown.
        if (ts - lastTS > 1500) {
            showToast(msg)
            lastTS = ts
        }
    }

    private fun getToast(context: Context, message: CharSequence): Toast {
        // The text is left empty here because the custom view set below carries the message.
        val toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_toast_layout, null)
        val toastTextView = view.findViewById<TextView>(R.id.toast_msg).apply {
            text = message
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        }
        toast.view = view
        // 取消上一个 Toast，避免叠加显示
        lastToast?.cancel()
        lastToast = toast
        return toast
    }

}

/*
 * Shows centered toasts with a custom layout through one lazily created singleton whose creation
 * is synchronized. showToast passes the text through LanguageUtil.findLanguageString with
 * SuperUtils.superContext, then builds the toast in getToast, centers it and shows it.
 * showToastLimit wraps showToast with a 1500 ms throttle. Because lastToast lives in the
 * companion, each new toast cancels the one shown before it.
 */
package melon.south.com.baselibrary.util

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.obvavo.watermelon.util.SuperUtils
import kotlin.LazyThreadSafetyMode
import melon.south.com.baselibrary.R

class ToastInstance private constructor(){
    companion object {
        val INSTANCE: ToastInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ToastInstance()
        }

        /**
         * Shared by every call and replaced in getToast, so a new toast replaces the last one
         * rather than queuing behind it.
         */
        private var lastToast: Toast? = null
    }

    /**
     * Set only by showToastLimit, so plain showToast calls never move the throttle. It starts at
     * 0, which lets the first limited call pass.
     */
    private var lastTS: Long = 0L

    fun showToast(msg: String): ToastInstance {
        val showMsg = LanguageUtil.findLanguageString(msg, SuperUtils.superContext)
        getToast(SuperUtils.superContext,showMsg).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
        return this
    }

    fun showToastLimit(msg: String) {
        val currentTS = System.currentTimeMillis()
        // The gap must exceed 1500 ms. A toast shown at 10000 blocks a call at 11000 (gap 1000),
        // and a call at 11600 shows (gap 1600). Dropped calls leave lastTS unchanged.
        if ((currentTS - lastTS) > 1500L) {
            showToast(msg)
            lastTS = currentTS
        }
    }

    private fun getToast(context: Context, message: CharSequence): Toast {
        // Starts with empty text because the visible text goes into the custom view that is set
        // below.
        val toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        val root = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_toast_layout, null)
        root.findViewById<TextView>(R.id.toast_msg).apply {
            text = message
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        toast.view = root
        lastToast?.cancel()
        lastToast = toast
        return toast
    }
}

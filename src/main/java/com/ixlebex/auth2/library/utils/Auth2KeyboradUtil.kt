/*
 * Hides the soft keyboard through the InputMethodManager using the view's window token, so the
 * view must be attached.
 */
package com.ixlebex.auth2.library.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
object Auth2KeyboradUtil {

    fun hideSoftInputKeyBoard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/*
 * Shows or hides the soft keyboard through InputMethodManager for a view, a dialog's decor view or
 * a popup's content view. Each function accepts null and then does nothing, since every step goes
 * through a safe call. The plain forms at the end forward to the View receiver forms.
 */
package com.ixlebex.utiliylibray.util

import android.app.Dialog
import android.content.Context.INPUT_METHOD_SERVICE
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

fun Dialog?.openKeyboard(){
    this?.window?.decorView.openKeyboard()
}

fun PopupWindow?.openKeyboard(){
    this?.contentView.openKeyboard()
}

fun View?.openKeyboard() {
    val imm = this?.context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    // After showSoftInput, a forced toggle is also sent; toggleSoftInput flips the current state
    // instead of only showing.
    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}


fun Dialog?.closeKeyboard(){
    this?.window?.decorView.closeKeyboard()
}

fun PopupWindow?.closeKeyboard(){
    this?.contentView.closeKeyboard()
}

fun View?.closeKeyboard() {
    val imm =this?.context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(this?.windowToken, 0)
}

/**
 * Plain forms, for callers that write `openKeyboard(view)`.
 */
@JvmName("openKeyboardOf")
fun openKeyboard(view: View?) = view.openKeyboard()

/**
 * JvmName avoids a clash with the View? receiver form, which also compiles to a static method
 * taking one View.
 */
@JvmName("closeKeyboardOf")
fun closeKeyboard(view: View?) = view.closeKeyboard()

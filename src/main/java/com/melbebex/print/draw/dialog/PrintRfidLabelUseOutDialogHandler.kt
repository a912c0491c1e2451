/*
 * Shows a ConfirmDialog with a fixed message whose positive button runs printAction; the context
 * must be an Activity, and touching outside closes it without printing.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.content.Context

object PrintRfidLabelUseOutDialogHandler {
    fun showDialog(context: Context, printAction: () -> Unit) {
        ConfirmDialog.Builder(context as Activity?)
            .setMessage("打印张数超限")
            .setPositiveButton("继续打印")
            .setPositiveButtonClickListener {
                printAction.invoke()
            }
            .setCancelOutSide(true)
            .create()
            .show()
    }
}

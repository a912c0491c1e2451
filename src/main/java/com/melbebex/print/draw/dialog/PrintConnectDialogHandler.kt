/*
 * Shows a confirm prompt with message key app00033 and calls connectAction only when positive
 * button app00034 is pressed; context must be an Activity.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.content.Context

object PrintConnectDialogHandler {
    fun showDialog(context: Context, connectAction: () -> Unit) {
        ConfirmDialog.Builder(context as Activity)
            .setMessage("app00033")
            .setPositiveButton("app00034")
            .setPositiveButtonClickListener {
                connectAction()
            }
            .setCancelOutSide(true)
            .create()
            .show()
    }
}

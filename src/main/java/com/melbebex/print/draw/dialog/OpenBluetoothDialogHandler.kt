/*
 * Asks the user to turn on Bluetooth and reports the choice through action: true from the positive
 * button, false from the negative one; context must be an Activity.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.content.Context

object OpenBluetoothDialogHandler {
    fun showDialog(context: Context, action: (Boolean) -> Unit) {
        ConfirmDialog.Builder(context as Activity)
            .setMessage("蓝牙未打开，请先打开蓝牙")
            .setPositiveButton("去打开")
            .setNegativeButtonClickListener {
                action(false)
            }
            .setPositiveButtonClickListener {
                action(true)
            }
            .setCancelOutSide(true)
            .create()
            .show()
    }
}

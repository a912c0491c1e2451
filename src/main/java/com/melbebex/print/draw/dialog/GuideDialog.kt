/*
 * Shows a full-screen, non-cancelable guide dialog built from dialog_guide. One control dismisses
 * it and then starts DeviceConnectActivity for a result; the other only dismisses it. Back press
 * and outside touches are disabled, so only these controls, or code calling dismiss(), close it.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.melbebex.print.draw.DrawIntentParams
import com.melbebex.print.draw.R
import com.melbebex.print.draw.activity.DeviceConnectActivity
import com.melbebex.print.draw.util.setOnNotDoubleClickListener

/**
 * dialogContext must be an Activity, because the connect button casts it in order to start an
 * activity for a result.
 */
class GuideDialog(var dialogContext: Context) :
    Dialog(dialogContext, R.style.Theme_TransparentDialog) {

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView; the platform rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_guide)
        // The dialog is dismissed first. The result of DeviceConnectActivity then reaches the
        // hosting Activity's onActivityResult under the connect-device request code.
        findViewById<TextView>(R.id.guideConnect).setOnNotDoubleClickListener { _ ->
            dismiss()
            val intent = Intent(dialogContext, DeviceConnectActivity::class.java)
            (dialogContext as Activity).startActivityForResult(intent, DrawIntentParams.IntentRequestCode.TEMPLATE_PALETTE_CONNECT_DEIVCE)
        }
        findViewById<ImageView>(R.id.guideConfirm).setOnNotDoubleClickListener { _ ->
            dismiss()
        }
        // Set after setContentView so the window fills the screen in both directions, whatever
        // default size the theme gives it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

/*
 * Shows a bottom label-picker dialog and keeps its LabelSelector in one static field while the
 * dialog is open, so doScan and handleGetTemplateFromOneCode can reach it from elsewhere.
 * Dismissing the dialog notifies the listener, destroys the selector and clears the field.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.melbebex.print.draw.view.label.LabelSelector
import com.ixlebex.utiliylibray.util.closeKeyboard

object LabelSelectorDialogHandler {
    private var labelSelector: LabelSelector? = null

    fun showDialog(context: Context, chooseLabelListener: LabelSelector.OnChooseLabelListener) {
        val dialogWidth = SizeUtils.getWidth()
        // context must be an Activity; the dialog is not cancelable, so in this code the confirm
        // icon is what closes it.
        val loadingDialog = DialogFactory.newBuild(context as Activity)
            .setLayout(R.layout.label_selector_container)
            .setWidth(dialogWidth)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setDimAmount(0.5f)
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .create()
        loadingDialog.show()
        val dialogView = loadingDialog.view
        labelSelector = LabelSelector()
        labelSelector!!.apply {
            this.chooseLabelListener = chooseLabelListener
            init(dialogView)
            showLabelSelectorContainer()
            confirmIcon.setOnNotDoubleClickListener {
                loadingDialog.dismiss()
            }
        }
        // Runs on every dismissal; once the field is nulled, the forwarding methods below do
        // nothing.
        loadingDialog.setOnDismissListener {
            closeKeyboard(loadingDialog.view)
            chooseLabelListener.confirmLabel()
            labelSelector?.destroy()
            labelSelector = null
        }
    }

    fun doScan() {
        labelSelector?.doScan()
    }

    fun handleGetTemplateFromOneCode(oneCode: String) {
        labelSelector?.handleGetTemplateFromOneCode(oneCode)
    }
}

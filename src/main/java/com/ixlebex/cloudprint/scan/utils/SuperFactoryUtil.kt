/*
 * Creates JCSuperDialog instances through its Builder. It either returns the builder for further
 * setup or returns a built dialog with preset options.
 */
package com.ixlebex.cloudprint.scan.utils

import android.content.Context
import androidx.annotation.LayoutRes
import com.ixlebex.cloudprint.scan.view.JCSuperDialog
import com.ixlebex.cloudprint.scanlibrary.R

/**
 * @Desc: JCSuperDialog的工厂类
 */
object SuperFactoryUtil {

    fun createDialog(context: Context): JCSuperDialog.Builder{
       return JCSuperDialog.Builder(context)
    }

    /**
     * The built dialog cannot be cancelled and shows the given layout.
     */
    fun createDialogWithLayout(context: Context, @LayoutRes layoutId: Int): JCSuperDialog {
       return JCSuperDialog.Builder(context)
            .setCancelable(false).setLayout(layoutId).build()
    }


    /**
     * Non-cancellable loading dialog using the scan frame layout with a light 0.1 dim amount
     * behind it.
     */
    fun createLoadDialogWithFrame(context: Context): JCSuperDialog {
        return  JCSuperDialog.Builder(context)
            .setCancelable(false).setLayout(R.layout.scan_dialog_frame_load)
            .setDimAmount(0.1f).build()
    }


}

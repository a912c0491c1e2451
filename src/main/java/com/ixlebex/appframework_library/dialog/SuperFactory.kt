/*
 * Gives one starting point for dialogs and popups. Two methods return unbuilt builders for the
 * caller to configure, and two return finished dialogs that cannot be cancelled with the back key
 * or an outside touch.
 */
package com.ixlebex.appframework_library.dialog

import android.content.Context
import com.ixlebex.appframework_library.dialog.SuperDialog
import com.ixlebex.appframework_library.dialog.SuperPopupWindow
import com.obvavo.watermelon.R

/**
 * 创建dialog/popup的工厂类
 */
object SuperFactory {

    fun createDialog(context: Context) = SuperDialog.Builder(context)

    fun createPopup(context: Context) = SuperPopupWindow.Builder(context)

    fun createDialogWithLayout(context: Context, layoutId: Int) = SuperDialog.Builder(context)
            .setCancelable(false)
            .setLayout(layoutId)
            .build()

    /**
     * A loading dialog with a lighter 0.1 background dim.
     */
    fun createLoadDialogWithFrame(context: Context) =
            SuperDialog.Builder(context)
                    .setCancelable(false)
                    .setLayout(R.layout.dialog_frame_load)
                    .setDimAmount(.1f)
                    .build()

}

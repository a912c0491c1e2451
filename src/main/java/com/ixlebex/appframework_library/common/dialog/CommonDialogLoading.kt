/*
 * Sets up the base dialog fragment with a loading layout and theme, a transparent window
 * background so only the layout's content shows, and cancel turned off. init must run before show,
 * and it returns this so it can be chained, as CommonActivity.showLoading does.
 */
package com.ixlebex.appframework_library.common.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.ixlebex.appframework_library.R
import com.ixlebex.appframework_library.dialog.BaseDialogFragment
import com.ixlebex.appframework_library.dialog.DialogLayoutCallback

/**
 * 通用的加载弹窗：转圈，返回键和点击外部都不能关闭，须调用 dismiss()。
 */
class CommonDialogLoading : BaseDialogFragment() {

    fun init(context: Context): CommonDialogLoading {
        init(context, object : DialogLayoutCallback {
            override fun bindLayout() = R.layout.common_dialog_loading

            override fun bindTheme() = R.style.CommonLoadingDialogStyle

            // Called from onStart, once the dialog's window exists.
            override fun setWindowStyle(window: Window) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            override fun initView(baseDialogFragment: BaseDialogFragment, contentView: View) {
                baseDialogFragment.isCancelable = false
            }

            override fun onDismiss(baseDialogFragment: BaseDialogFragment) {}

            override fun onCancel(baseDialogFragment: BaseDialogFragment) {}
        })
        return this
    }
}

/*
 * Base activity for draw screens that sets a white title bar and a light white status bar, hides
 * the title bar's left text view, and manages one loading dialog. showLoading and showLoadingText
 * replace any dialog already shown, and dismissLoading clears it. The auto-close variants schedule
 * dismissLoading on the main thread after a delay. Those delayed coroutines are children of one
 * SupervisorJob that onDestroy cancels, so pending dismissals are dropped when the activity is
 * destroyed.
 */
package com.melbebex.print.draw.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.LoadingDialog
import com.ixlebex.appframework_library.common.activity.CommonActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseDrawActivity : CommonActivity() {
    /**
     * Default auto-close delay in milliseconds, which is three seconds.
     */
    private val dialogCloseDefaultTime = 3000L
    private var loadingDialog: LoadingDialog? = null
    /**
     * Parent of every auto-close coroutine. As a SupervisorJob, one failing child does not cancel
     * the others.
     */
    private val autoCloseJobs = SupervisorJob()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleBarBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.white), true)
        // Each step is a safe call, so nothing happens if the title view, toolbar or left text
        // view is missing.
        this.getTitleView()?.baseTitleToolbar?.findViewById<View>(R.id.common_title_bar_tvLeft)?.visibility = View.INVISIBLE
    }

    open fun leftIconPressed() {
        finish()
    }

    override fun onDestroy() {
        autoCloseJobs.cancel()
        super.onDestroy()
    }


    fun showAutoCloseLoading(
        time: Long = dialogCloseDefaultTime
    ) {
        showLoading()
        // The job dismisses whichever dialog is current when the delay ends. For example, a call
        // at 0 ms with the default delay followed by showLoading at 2000 ms closes that newer
        // dialog at 3000 ms.
        GlobalScope.launch(Dispatchers.Main + autoCloseJobs) {
            delay(time)
            dismissLoading()
        }
    }

    /**
     * 开启一个弹窗，在[time]毫秒后自动关闭
     */
    fun showAutoCloseLoading(
        text: String,
        time: Long = dialogCloseDefaultTime
    ) {
        showLoadingText(text)
        GlobalScope.launch(Dispatchers.Main + autoCloseJobs) {
            delay(time)
            dismissLoading()
        }
    }

    override fun showLoading() {
        // Dismissing first means a dialog replaced by a newer one is not left on screen with no
        // field referring to it.
        this.loadingDialog?.dismiss()
        this.loadingDialog = LoadingDialog(this)
        this.loadingDialog!!.show()
    }

    override fun showLoadingText(text: String) {
        this.loadingDialog?.dismiss()
        this.loadingDialog = LoadingDialog(this, text)
        this.loadingDialog!!.show()
    }

    override fun dismissLoading() {
        this.loadingDialog?.dismiss()
        // Clearing the field makes a repeated dismissLoading call, such as one from a late
        // auto-close job, do nothing.
        this.loadingDialog = null
    }
}

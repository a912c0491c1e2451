/*
 * Sets the activity window's status bar colour and switches its icons between dark and light.
 */
package com.ixlebex.auth2.library.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 状态栏颜色与图标模式
 */
object MxStatusBarUtil {

    /**
     * Colours the status bar; dark = true asks for dark icons (for a light bar, Android 6+).
     */
    fun setStatusBarMode(activity: Activity, dark: Boolean, @ColorRes color: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, color)
        // The light-status-bar flag exists only from API 23, so older versions get just the
        // colour. The other systemUiVisibility bits are kept, because only this one bit is set or
        // cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = if (dark) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}

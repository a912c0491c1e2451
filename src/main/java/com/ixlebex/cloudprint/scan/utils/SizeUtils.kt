package com.ixlebex.cloudprint.scan.utils

import android.content.Context

/**
 * dp/px conversion and screen size for the scan screen and its dialogs, from the context's
 * display metrics.
 */
object SizeUtils {

    /**
     * Rounds to the nearest pixel: at density 2, 30dp gives 60 px.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 屏幕宽度(px)
     */
    fun getWidthPixels(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 屏幕高度(px)
     */
    fun getHeightPixels(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}

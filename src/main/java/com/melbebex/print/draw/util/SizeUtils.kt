package com.melbebex.print.draw.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager

/**
 * dp/px conversion and screen size for the editor. The calls without a Context use the system
 * display metrics, which are those of the device screen.
 */
object SizeUtils {

    /**
     * Rounds to the nearest pixel: at density 2, 16dp gives 32 px.
     */
    @JvmStatic
    fun dp2px(dpValue: Float): Int {
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 屏幕的实际宽高（包含状态栏和导航栏）
     */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val point = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealSize(point)
        return point
    }

    /**
     * 屏幕宽度
     */
    @JvmStatic
    fun getWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
}

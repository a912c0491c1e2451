/*
 * Holds helpers for the running app and its activity windows: package name, label and version from
 * PackageManager, a running-service lookup, system-bar visibility and colour through decor-view
 * flags, dp/px conversion, and screen and bar sizes from display metrics. Methods with a Context
 * parameter default to SuperUtils.superContext, so callers may leave it out. The bar-visibility
 * and bar-layout setters assign the whole systemUiVisibility value instead of adding bits, so
 * whichever is called last wins. setStatusBarLightColor first tries two vendor-specific dark-icon
 * tweaks by reflection and then applies the standard flags and colour.
 */
package com.ixlebex.appframework_library.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.obvavo.watermelon.util.SuperUtils
import java.lang.reflect.Field
import java.lang.reflect.Method

/***
 * 应用信息工具类
 */
object AppUtils {

    /***
     * 获取应用程序包名
     */
    fun getAppPackageName(context: Context = SuperUtils.superContext): String = context.packageName

    /***
     * 判断某个服务是否正在运行的方法
     *
     * @param serviceName 是包名+服务的类名（例如：com.example.TestService）
     */
    fun isServiceRuning(context: Context = SuperUtils.superContext, serviceName: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Integer.MAX_VALUE)?.find { it.service.className == serviceName } != null


    /***
     * 获取应用程序名称
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppName(context: Context = SuperUtils.superContext): String {
        val packageManager: PackageManager? = context.packageManager
        // getApplicationInfo throws NameNotFoundException for an unknown package, as declared by
        // @Throws; a null PackageManager short-circuits the chain to null.
        val packageInfo: ApplicationInfo? = packageManager?.getApplicationInfo(getAppPackageName(context), 0)
        return packageInfo?.loadLabel(packageManager).toString()
    }

    /**
     * 获取应用程序版本代码
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersionCode(context: Context = SuperUtils.superContext): Long {
        val packageManager: PackageManager? = context.packageManager

        val packageInfo: PackageInfo? = packageManager?.getPackageInfo(
            getAppPackageName(context), 0
        )
        // From API 28 the Long longVersionCode is read; earlier releases only offer the int
        // versionCode, widened here; a null PackageInfo yields 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo?.longVersionCode ?: 0
        } else {
            @Suppress("DEPRECATION")
            packageInfo?.versionCode?.toLong() ?: 0
        }
    }

    /**
     * 获取应用程序版本名称
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersionName(context: Context = SuperUtils.superContext): String {
        val packageManager: PackageManager? = context.packageManager
        val packageInfo: PackageInfo? = packageManager?.getPackageInfo(
            getAppPackageName(context), 0
        )
        // A missing PackageInfo or a null versionName both give an empty string.
        return packageInfo?.versionName ?: ""
    }

    /**
     * 隐藏状态栏
     */
    fun hideStatusBar(context: AppCompatActivity) {
        val decorView = context.window.decorView
        val uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN
        // The assignment replaces every flag set earlier, so calling this after hideNavigationBar
        // brings the navigation bar back; hideSystemBar hides both in one assignment.
        decorView.systemUiVisibility = uiOption or View.SYSTEM_UI_FLAG_IMMERSIVE
    }


    /**
     * 隐藏虚拟按键
     */
    fun hideNavigationBar(context: AppCompatActivity) {
        val decorView = context.window.decorView
        val uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = uiOption or View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    /**
     * 隐藏虚拟按键和状态栏
     */
    fun hideSystemBar(context: Activity) {
        val decorView = context.window.decorView
        val uiOption =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOption or View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    /**
     * 设置状态栏悬浮（内容延伸到状态栏下方）
     */
    fun setSuspendStatusBar(context: Activity) {
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets given to views steady as bars come and go; any hide flags set before are cleared.
        context.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * 设置NavigationBar悬浮（内容延伸到NavigationBar下方）
     */
    fun setSuspendNavigationBar(context: Activity) {
        context.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * 设置状态栏和NavigationBar悬浮
     */
    fun setSuspendSystemBar(context: Activity) {
        context.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }


    /**
     * 隐藏actionbar
     */
    fun hideActionBar(context: AppCompatActivity) {
        // supportActionBar is null when the theme has no action bar, and then nothing happens.
        context.supportActionBar?.hide()
    }

    /**
     * 显示ActionBar
     */
    fun showActionBar(context: AppCompatActivity) {
        context.supportActionBar?.show()
    }

    fun setStatusBarColor(context: Activity, color: Int) {
        // Passing false makes both vendor tweaks clear their dark-icon bit and selects the
        // light-icon flags below.
        setStatusBarLightColor(context, color, false)

    }

    fun setStatusBarLightColor(context: Activity, color: Int, isDarkIcon: Boolean = true) {
        // These run first; where the vendor fields do not exist they return without effect and the
        // standard flags below still apply.
        setMIUIStatusBarDarkIcon(context, isDarkIcon)
        setMeizuStatusBarDarkIcon(context, isDarkIcon)
        if (isDarkIcon) {
            context.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else {
            context.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        // statusBarColor only shows while the window draws system bar backgrounds, so that flag is
        // added before the colour; below API 21 the colour is not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            context.window.statusBarColor = color
        }

    }

    /**
     * 根据手机的分辨率将dip px 的单位
     */
    @JvmOverloads
    fun dip2px(dipValue: Int, context: Context = SuperUtils.superContext): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest before truncation: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率将 px dip 的单位
     */
    @JvmOverloads
    fun px2dip(pxValue: Float, context: Context = SuperUtils.superContext): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Same rounding the other way: 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36
        // dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 获取DisplayMetrics(屏幕尺寸)
     */
    private fun getDisplayMetrics(context: Context = SuperUtils.superContext): DisplayMetrics =
        context.resources.displayMetrics

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context = SuperUtils.superContext) =
        getDisplayMetrics(context).widthPixels

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context = SuperUtils.superContext) =
        getDisplayMetrics(context).heightPixels

    /**
     * 获取屏幕密度
     */
    fun getScreenDensity(context: Context = SuperUtils.superContext) =
        getDisplayMetrics(context).density

    /**
     * 获取屏幕密度DPI（以每英寸的点数(dpi)来衡量屏幕的密度）
     */
    fun getScreenDensityDpi(context: Context = SuperUtils.superContext) =
        getDisplayMetrics(context).densityDpi

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context = SuperUtils.superContext): Int {
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 获取标题栏高度
     */
    fun getToolbarHeight(context: Context = SuperUtils.superContext): Int {
        val typedArray = context.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.actionBarSize
            )
        )
        // Index 0 is the only requested attribute; a theme without actionBarSize yields the
        // default 0, and the array is recycled only after the value is copied out.
        val ressult = typedArray.getDimension(0, 0f).toInt()
        typedArray.recycle()
        return ressult
    }

    /**
     * 设置小米状态栏图标为深色
     *
     * @param activity
     * @param darkIcon
     */
    private fun setMIUIStatusBarDarkIcon(activity: Activity, darkIcon: Boolean) {

        val clazz: Class<*> = activity.window.javaClass
        try {
            // The flag comes from a vendor-only nested class; where it is missing, forName throws
            // and the empty catch makes the whole call a no-op.
            @SuppressLint("PrivateApi") val layoutParams =
                Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val setExtraFlags: Method = clazz.getMethod(
                "setExtraFlags",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            // setExtraFlags takes a value and a mask; with the mask limited to darkModeFlag,
            // passing the flag sets that bit and passing 0 clears it, leaving other extra flags
            // unchanged.
            setExtraFlags.invoke(
                activity.window,
                if ((darkIcon)) darkModeFlag else 0,
                darkModeFlag
            )
        } catch (e: Exception) {

        }
    }

    /**
     * 设置魅族状态栏图标为深色
     */
    private fun setMeizuStatusBarDarkIcon(activity: Activity, darkIcon: Boolean) {
        try {
            val window: Window = activity.window
            val lp = window.attributes
            val darkFlag: Field = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags: Field = WindowManager.LayoutParams::class.java
                .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The flag constant is static and read with a null receiver, while meizuFlags is an
            // instance field read from the window's current attributes.
            val dfValue = darkFlag.getInt(null)
            val value = meizuFlags.getInt(lp)
            if (darkIcon) {
                // OR sets and AND with the inverse clears just that bit, so the other bits in
                // meizuFlags are kept.
                meizuFlags.setInt(lp, value or dfValue)
            } else {
                meizuFlags.setInt(lp, value and dfValue.inv())
            }
            // The edited LayoutParams are assigned back so the window applies the change.
            activity.window.attributes = lp
        } catch (e: Exception) {
        }
    }
}

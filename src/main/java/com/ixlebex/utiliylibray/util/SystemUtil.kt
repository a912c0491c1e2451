package com.ixlebex.utiliylibray.util

import android.content.Context
import android.os.Build
import android.webkit.WebSettings

/**
 * Facts about the system and this app.
 */
object SystemUtil {

    /**
     * The WebView user agent, else the HTTP agent of the system.
     */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            System.getProperty("http.agent") ?: ""
        }
    }

    /** Android version, e.g. "14". */
    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND
}

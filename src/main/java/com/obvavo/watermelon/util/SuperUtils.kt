/*
 * Holds an app-wide Context set from the Application and can replace it with a copy for another
 * locale. It also converts dp to pixels. init must run before superContext or updateContext is
 * used.
 */
package com.obvavo.watermelon.util

import android.app.Application
import android.content.Context
import com.obvavo.watermelon.base.SuperApplication
import java.util.Locale

object SuperUtils {

    /**
     * 替代Application创建单例，省去传context的步骤
     */
    lateinit var superContext: Context

    /**
     * Init in base application context
     */
    fun init(application: Application) {
        superContext = application
    }

    fun updateContext(locale: Locale) {
        val configuration = superContext.resources.configuration
        configuration.setLocale(locale)
        superContext = superContext.createConfigurationContext(configuration)
    }

    fun dp2px(dpValue: Float): Int {
        val scale = SuperApplication.application.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 28.
        return (dpValue * scale + 0.5f).toInt()
    }
}

package com.ixlebex.utiliylibray.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import java.util.Locale

/**
 * Suppressed because a Context is held statically. init stores the Application, which lives as
 * long as the process.
 */
@SuppressLint("StaticFieldLeak")
object SuperUtils {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var superContext: Context

    /**
     * Initializes the context for the SuperUtils object.
     *
     * @param application The Application instance.
     */
    fun init(application: Application){
        superContext=application
    }


    /**
     * Updates the context with the specified locale.
     *
     * @param locale The locale to set.
     */
    fun updateContext(locale: Locale){
        val resources=superContext.resources
        val configuration=resources.configuration
        configuration.setLocale(locale)
        // Only superContext is replaced. The Application and existing activities keep their own
        // configuration.
        superContext=superContext.createConfigurationContext(configuration)
    }


    /**
     * Converts a density-independent pixels (dp) value to pixels (px) based on the device's display metrics.
     *
     * @param dpValue The value in dp to be converted.
     * @return The converted value in pixels.
     */
    fun dp2px(dpValue:Float): Int {
        val displayMetrics = superContext.resources.displayMetrics
        val density = displayMetrics.density
        // Rounds half up for positive values. At density 2.75, 10dp gives 27.5 + 0.5 = 28px.
        return (dpValue * density + 0.5f).toInt()
    }

}

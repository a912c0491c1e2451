package com.ixlebex.utiliylibray.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the activities that are alive, so that code without a Context can reach the top one.
 */
object Utils {

    private val activities = ArrayList<Activity>()

    /**
     * The activity resumed last, and every activity alive with the resumed one last (read from Java).
     */
    @JvmField
    var sTopActivityWeakRef: WeakReference<Activity>? = null

    @JvmField
    val sActivityList: List<Activity> = activities

    /**
     * Called once by the Application.
     */
    @JvmStatic
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                // the resumed one goes on top
                activities.remove(activity)
                activities.add(activity)
                sTopActivityWeakRef = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    @JvmStatic
    fun getTopActivity(): Activity? = activities.lastOrNull { !it.isFinishing }
}

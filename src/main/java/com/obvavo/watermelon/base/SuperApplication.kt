/*
 * Base application that runs shared setup and tracks activities through one lifecycle callback
 * registered in onCreate. Each callback forwards to an overridable hook of the same name, so
 * subclasses can observe activity events without registering their own. A created-minus-destroyed
 * counter detects when the last activity is gone and then calls onAppFinish. The most recently
 * resumed activity is kept for getCurrentContext. The subclass init runs last in onCreate.
 */
package com.obvavo.watermelon.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.ixlebex.appframework_library.BaseApplication
import com.obvavo.watermelon.request.CommParamsInterceptorUtil
import com.obvavo.watermelon.util.SuperUtils
import java.lang.ref.WeakReference

abstract class SuperApplication : BaseApplication() {

    /**
     * The reference is weak, so the stored activity can still be collected, after which
     * getCurrentContext returns null.
     */
    var currentActivity: WeakReference<Activity>? = null

    //获取当前Activity（翻出最上面）
    fun getCurrentContext(): Activity? {
        return currentActivity?.get()
    }

    /**
     * Live activity count: +1 per created activity, -1 per destroyed one.
     */
    var count = 0

    /**
     * 初始化数据
     */
    abstract fun init()

    /**
     * 所有内容都销毁 应用结束时直接执行
     */
    open fun onAppFinish() {

    }

    override fun onCreate() {
        super.onCreate()

        SuperUtils.init(this)

        CommParamsInterceptorUtil.init(this)

        // This is set after the two init calls, so any code they run that reads application before
        // this line hits an uninitialized lateinit.
        application = this

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                count++
                this@SuperApplication.onActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityStarted(activity: Activity?) {
                this@SuperApplication.onActivityStarted(activity)
            }

            override fun onActivityResumed(activity: Activity?) {
                this@SuperApplication.onActivityResumed(activity)
                Log.e("onActivityResumed","Activity ${activity?.javaClass?.name} is create")
                currentActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity?) {
                this@SuperApplication.onActivityPaused(activity)
            }

            override fun onActivityStopped(activity: Activity?) {
                this@SuperApplication.onActivityStopped(activity)
            }

            override fun onActivityDestroyed(activity: Activity?) {
                Log.e("onActivityDestroyed","Activity  ${activity?.javaClass?.name} is destroyed")
                // When the count goes from 1 to 0, onAppFinish runs before the subclass's
                // onActivityDestroyed hook sees that activity.
                count--
                if (count == 0) {
                    onAppFinish()
                }
                this@SuperApplication.onActivityDestroyed(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
                // outState is not passed on to the hook.
                this@SuperApplication.onActivitySaveInstanceState(activity)
            }

        })

        init()
    }

    open fun onActivityStopped(activity: Activity?) {

    }

    open fun onActivityStarted(activity: Activity?) {
    }

    open fun onActivitySaveInstanceState(activity: Activity?) {

    }

    open fun onActivityResumed(activity: Activity?) {

    }

    open fun onActivityPaused(activity: Activity?) {
    }

    open fun onActivityDestroyed(activity: Activity?) {

    }


    open fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {


    }

    companion object {
        lateinit var application: Application

    }
}

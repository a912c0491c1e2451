/*
 * Wraps a callback for objects that may outlive a FragmentActivity. It registers a lifecycle
 * observer on construction, and once the activity reaches ON_DESTROY the callback is dropped, so
 * callBack(t) then does nothing.
 */
package com.melbebex.print.draw.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

@Suppress("UNCHECKED_CAST")
/**
 * @describe：
 * 当接口与Activity不同生命周期时，使用该类，自动监听activity的destory
 * 并清除变量，避免内存泄漏
 */
abstract class OnActivityLifeCycleListener<T>(
    activity: FragmentActivity,
    listener: ((T) -> Unit)? = null
) {
    var host: FragmentActivity
    var callBack: ((T) -> Unit)? = null

    init {
        callBack = listener
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                callBack = null
            }
        })
        host = activity
    }

    fun callBack(t: T) {
        callBack?.invoke(t)
    }
}

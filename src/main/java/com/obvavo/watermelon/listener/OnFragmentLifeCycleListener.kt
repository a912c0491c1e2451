/*
 * Holds a callback tied to a fragment's lifecycle, so that callBack(t) does nothing once the
 * fragment is destroyed or was already detached when this object was built.
 */
package com.obvavo.watermelon.listener

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class OnFragmentLifeCycleListener<T>(fragment: Fragment, listener: ((T) -> Unit)? = null) {
    var callBack: ((T) -> Unit)? = listener
    var host: Fragment = fragment

    /**
     * 回调方法，如果device执行时，页面已关闭，则不回调。
     * @param t
     */
    fun callBack(t: T) {
        // The ?. skips the call once the field has been cleared by init or by the destroy
        // observer.
        callBack?.run {
            invoke(t)
        }
    }

    /**
     * Runs after callBack and host are set, because it comes after their declarations.
     */
    init {
        if (host.isDetached) {
            callBack = null
        } else {
            host.lifecycle.addObserver(object: LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    //当fragment 销毁时，清除回调，防止错误回调
                    callBack = null
                }
            })
        }
    }
}

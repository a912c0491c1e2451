/*
 * Forwards to the ToastInstance singleton, and @JvmStatic lets Java callers skip INSTANCE.
 */
package com.ixlebex.appframework_library.common.util

object ToastUtils {
    @JvmStatic
    fun showToast(msg: String): ToastInstance {
        return ToastInstance.INSTANCE.showToast(msg)
    }

    @JvmStatic
    fun showToastLimit(msg: String){
        return ToastInstance.INSTANCE.showToastLimit(msg)
    }
}

/*
 * Shortcuts that forward to ToastInstance.INSTANCE and can be called statically from Java.
 */
package melon.south.com.baselibrary.util

object ToastUtils {
    @JvmStatic
    fun showToast(msg: String): ToastInstance {
        return ToastInstance.INSTANCE.showToast(msg)
    }

    @JvmStatic
    fun showToastLimit(msg: String) {
        return ToastInstance.INSTANCE.showToastLimit(msg)
    }
}

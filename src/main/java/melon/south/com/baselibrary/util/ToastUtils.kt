@file:JvmName("ToastUtils")

package melon.south.com.baselibrary.util

fun showToast(msg: String): ToastInstance {
    return ToastInstance.INSTANCE.showToast(msg)
}

fun showToastLimit(msg: String) {
    return ToastInstance.INSTANCE.showToastLimit(msg)
}

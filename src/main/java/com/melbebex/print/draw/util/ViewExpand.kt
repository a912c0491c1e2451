/*
 * Kotlin extensions for Android views: click wrappers, a cache for finding child views, image
 * loading, text watchers and a helper for requesting layout. All three getView overloads share one
 * cache, a SparseArray keyed by view id and stored in the receiver's own tag. The receiver's tag
 * must therefore stay null or hold that array, or the cast throws. The overloads that take a value
 * overwrite the found child's tag, so that child cannot later hold a cache of its own.
 * safeRequestLayout asks isSafeToRequestDirectly whether to call requestLayout now or post it.
 */
package com.melbebex.print.draw.util

import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.ixlebex.appframework_library.expand.OnNoDoubleClickListener
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.utiliylibray.util.SuperUtils

/**
 * @Description 防止View双击
 * @param onNoDoubleClickListener
 */
fun View.setOnNotDoubleClickListener(onNoDoubleClickListener: OnNoDoubleClickListener) {
    this.setOnClickListener(onNoDoubleClickListener)
}

/**
 * @Description 防止View双击
 * @param onNoDoubleClickListener
 */
fun View.setOnNotDoubleClickListener(outTime: Int = 300, onNoDoubleClickListener: (View) -> Unit) {
    this.setOnClickListener(object : OnNoDoubleClickListener(outTime) {
        override fun onNoDoubleClick(v: View) {
            onNoDoubleClickListener(v)
        }
    })
}

/**
 * Returns the child with this id and runs findViewById only on a cache miss, so a second call for
 * the same id returns the stored view. An id that is not found stores null, so it is searched
 * again on every call.
 */
fun <T : View> View.getView(id: Int): T {
    var tag = this.tag as SparseArray<View?>?
    if (tag == null) {
        tag = SparseArray<View?>()
    }
    // Writes the array back so a newly created one is kept for later calls.
    this.tag = tag
    var view = tag[id]
    if (view == null) {
        view = this.findViewById(id)
        tag.put(id, view)
    }
    return view as T
}

/**
 * Same lookup as above, then sets the child's tag to value on every call, whether the child came
 * from the cache or not.
 */
fun <T : View> View.getView(id: Int, value: Any): T {
    var tag = this.tag as SparseArray<View?>?
    if (tag == null) {
        tag = SparseArray<View?>()
    }
    this.tag = tag
    var view = tag[id]
    if (view == null) {
        view = this.findViewById<View>(id)
        tag.put(id, view)
    }
    view!!.tag = value
    return view as T
}

/**
 * Same as the overload above, and also replaces the child's click listener with listener on every
 * call.
 */
fun <T : View> View.getView(id: Int, value: Any, listener: View.OnClickListener): T {
    var tag = this.tag as SparseArray<View?>?
    if (tag == null) {
        tag = SparseArray<View?>()
    }
    this.tag = tag
    var view = tag[id]
    if (view == null) {
        view = this.findViewById<View>(id)
        tag.put(id, view)
    }
    view!!.tag = value
    view.setOnClickListener(listener)
    return view as T
}

/**加载网络图片
*@param url 图片地址
*@param place 占位图资源
*/
fun ImageView.loadUrl(url: String, @DrawableRes place: Int) {
    // place is passed only as the error resource, and loading uses SuperUtils.superContext rather
    // than this view's context.
    ImageLoader.showImage(SuperUtils.superContext, url, this, errResId = place)
}

/**
 * @description 输入框文字变化监听
 * @param listener
 */
fun TextView.addOnTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) = listener(s, start, before, count)

    }
    addTextChangedListener(watcher)
    return watcher
}

/**
 * @description 输入框文字变化后监听
 * @param listener
 */
fun TextView.addAfterTextChangedx(listener: (TextView) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = listener(this@addAfterTextChangedx)

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

    }
    addTextChangedListener(watcher)
    return watcher
}

/**
 * 检测view是否允许直接requestLayout, 否则会抛异常
 * <p>
 * 如果不允许, 就通过View.post()于下一次刷新的时候requestLayout
 */
fun View.isSafeToRequestDirectly(): Boolean {
    var safe = false
    if (isInLayout) {
        if (!isLayoutRequested) {
            safe = true
        }
    } else {
        // 任一父布局已请求布局时不安全
        var parentRequested = false
        // This local shadows the parent property so the loop can climb the chain until it reaches
        // null at the top.
        var parent = parent
        while (parent != null) {
            if (parent.isLayoutRequested) {
                parentRequested = true
                break
            }
            parent = parent.parent
        }
        if (!parentRequested) {
            safe = true
        }
    }
    return safe
}

/**
 * When it is not safe, the request is posted to the view's message queue so it runs after the
 * current pass, not inside it.
 */
fun View.safeRequestLayout() {
    if (isSafeToRequestDirectly()) {
        requestLayout()
    } else {
        val task = Runnable {
            this.requestLayout()
        }
        this.post(task)
    }
}

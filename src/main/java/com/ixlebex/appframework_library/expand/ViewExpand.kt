/*
 * Kotlin extensions that cut boilerplate around Android views: inflating layouts, guarding clicks,
 * reading TextView text as numbers, and wrapping TextWatcher and SeekBar listeners in lambdas.
 * Each helper calls one platform setter. So the click and SeekBar helpers replace any listener
 * already set, while the text helpers add a watcher each time they are called.
 */
package com.ixlebex.appframework_library.expand

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment

import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.utils.NetworkUtils

/**
 * Inflates a layout with no parent, e.g. a screen's content view that is added to a container later.
 */
fun Activity.getViewById(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(this).inflate(layoutId, null)

/**
 * requireContext throws if the fragment is not attached; with no parent, the root's XML layout
 * params are dropped.
 */
fun Fragment.getViewById(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(requireContext()).inflate(layoutId, null)

/**
 * Inflated against this parent but not attached, so the view gets the parent's layout params.
 */
fun ViewGroup.getViewById(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

/**
 * The JvmName is needed because the ViewGroup extension compiles to the same static
 * getViewById(ViewGroup, int) signature.
 */
@JvmName("getViewByIdIn")
fun getViewById(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.getViewById(layoutId)

/**
 * The lambda runs from onNoDoubleClick of an OnNoDoubleClickListener built with outTime.
 */
fun View.setOnNotDoubleClickListener(outTime: Int = 1000, onNoDoubleClickListener: (View) -> Unit) {
    setOnClickListener(object : OnNoDoubleClickListener(outTime) {
        override fun onNoDoubleClick(v: View) {
            onNoDoubleClickListener.invoke(v)
        }
    })

}

fun View.setOnNotDoubleWithNetworkCheckClickListener(
    outTime: Int = 1000,
    onNoDoubleClickListener: (View) -> Unit
) {
    this.setOnClickListener(object : OnNoDoubleClickListener(outTime) {
        override fun onNoDoubleClick(v: View) {
            // When offline, a toast is shown with the given key and the lambda is skipped for that
            // click.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast("app01139")
                return
            }
            onNoDoubleClickListener.invoke(v)
        }
    })
}





/**
 * Unparsable or out-of-range text yields 0 in the numeric getters, e.g. "12a" gives 0 and
 * "3000000000" gives 0 for intText but 3000000000 for longText.
 */
val TextView.stringText get() = if (text.isNotEmpty()) text.toString() else ""
val TextView.intText get() = if (text.isNotEmpty()) text.toString().toIntOrNull() ?: 0 else 0

val TextView.floatText get() = if (text.isNotEmpty()) text.toString().toFloatOrNull() ?: 0f else 0f
val TextView.longText get() = if (text.isNotEmpty()) text.toString().toLongOrNull() ?: 0L else 0L

/**
 * Each call adds a new watcher that is never removed, so calling twice runs the listener twice per
 * edit.
 */
fun TextView.addAfterTextChanged(listener: (text: Editable?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {
            listener(s)
        }
    })
}

fun TextView.addOnTextChanged(listener: (text: CharSequence?, s: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(text: CharSequence?, s: Int, before: Int, count: Int) {
            listener(text, s, before, count)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    })
}
/**
 * Returns the watcher so the caller can later pass it to removeTextChangedListener, which the
 * other text helpers do not allow.
 */
fun TextView.addOnTextChangedx(listener: (text: CharSequence?, s: Int, before: Int, count: Int) -> Unit):TextWatcher {
    val textWatcher= object : TextWatcher {
        override fun onTextChanged(text: CharSequence?, s: Int, before: Int, count: Int) {
            listener(text, s, before, count)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
    addTextChangedListener(textWatcher);
    return textWatcher;
}

/**
 * The lambda's before and count parameters receive beforeTextChanged's count and after values.
 */
fun TextView.addBeforeTextChangedlistener(listener: (text: CharSequence?, s: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            listener(s, start, count, after)
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

/**
 * setText("") fires any registered TextWatchers; for an EditText this overload is chosen over the
 * TextView one.
 */
fun EditText.clear() {
    setText("")
}

fun TextView.clear() {
    setText("")
}

/**
 * true makes the field focusable by key and touch and requests focus; false only clears both
 * flags.
 */
fun EditText.setFocus(isFocus: Boolean) {
    isFocusable = isFocus
    isFocusableInTouchMode = isFocus
    if (isFocus) {
        requestFocus()
    }
}

/**
SeekBar进度监听
 */
fun AppCompatSeekBar.setProgressChangedListener(listener: (seekbar: SeekBar?, progress: Int, fromUser: Boolean) -> Unit) {
    // Only progress changes are forwarded; start and stop tracking are ignored.
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
            listener.invoke(seekbar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekbar: SeekBar) {}

        override fun onStopTrackingTouch(seekbar: SeekBar) {}

    })
}

/**
 * lastTime and isEffect are captured per call and shared by the three callbacks. Stop closes a
 * gesture, so later progress changes are dropped until a start is accepted. A start counts only if
 * more than outTime ms passed since the last accepted start or stop. Example: stop at 1000 ms,
 * start at 1150 ms with outTime 200: 150 is not over 200, so that whole gesture is ignored. Before
 * any touch, isEffect is true, so progress changes pass through.
 */
fun AppCompatSeekBar.setDisallowQuickClickListener(outTime: Int = 200, listener: SeekBar.OnSeekBarChangeListener) {
    var lastTime = 0L
    var isEffect = true
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (isEffect) {
                listener.onProgressChanged(seekBar, progress, fromUser)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            if (System.currentTimeMillis() - lastTime > outTime) {
                lastTime = System.currentTimeMillis()
                isEffect = true
                listener.onStartTrackingTouch(seekBar)
            }

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (isEffect) {
                lastTime = System.currentTimeMillis()
                isEffect = false
                listener.onStopTrackingTouch(seekBar)
            }
        }

    })
}

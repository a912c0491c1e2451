/*
 * Builds PopupWindow instances through a fluent builder and wraps each one in a Holder that guards
 * against showing it twice. Callers start from newBuild with an Activity and chain setters that
 * only record settings in the builder. They then call create, which applies those settings to a
 * new PopupWindow. A layout must be set before create, since the view is lateinit. The Holder's
 * show methods do nothing while the popup is already showing, and its dismiss acts only on a
 * showing popup.
 */
package com.melbebex.print.draw.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.melbebex.print.draw.util.getView
import com.ixlebex.appframework_library.utils.AppUtils

class PopupFactory private constructor() {

    companion object {

        fun newBuild(context: Activity) = Build(context)

    }

    class Build(private val context: Activity) {

        private var backgroundColor = Color.TRANSPARENT
        private var isOutsideTouchable = false
        private var onDismissListener: OnDismissListener? = null
        /**
         * Must be assigned through one of the setLayout overloads before create is called;
         * otherwise reading it throws.
         */
        private lateinit var view: View
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var isFocusable = true
        private var isTouchable = true

        fun setBackgroundColor(backgroundColor: Int) = this.also { it.backgroundColor = backgroundColor }

        fun setFocusable(isFocusable: Boolean) = this.also { it.isFocusable = isFocusable }

        fun setTouchable(isTouchable: Boolean) = this.also { it.isTouchable = isTouchable }

        fun setOutsideTouchable(isOutsideTouchable: Boolean) = this.also { it.isOutsideTouchable = isOutsideTouchable }

        fun setLayout(view: View) = this.also { it.view = view }

        /**
         * Inflates with no parent, so layout params declared on the layout's root are not applied.
         */
        fun setLayout(id: Int) = this.also {
            it.view = context.layoutInflater.inflate(id, null, false)
        }

        fun setWidth(width: Int) = this.also { it.width = width }

        fun setHeight(height: Int) = this.also { it.height = height }

        /**
         * The scale is a fraction of the screen width; for example, 0.8 on a 1080-pixel-wide
         * screen gives 864.
         */
        fun setWidth(scale: Float) = this.also { it.width = (AppUtils.getScreenWidth() * scale).toInt() }

        fun setHeight(scale: Float) = this.also { it.height = (AppUtils.getScreenHeight() * scale).toInt() }

        /**
         * Unlike the other setters, this returns Unit, so it ends a call chain.
         */
        fun setOnDismissListener(listener: () -> Unit) {
            onDismissListener = object : OnDismissListener {
                override fun onDismiss() {
                    listener()
                }
            }
        }

        fun setOnDismissListener(onDismissListener: OnDismissListener) {
            this.onDismissListener = onDismissListener
        }

        fun create() =
            PopupWindow(view, width, height).apply {
                setBackgroundDrawable(ColorDrawable(backgroundColor))
                this.isFocusable = this@Build.isFocusable //点击外部popup消失
                this.isTouchable = this@Build.isTouchable
                this.isOutsideTouchable = this@Build.isOutsideTouchable
                // Forwards the platform dismiss event to whichever listener was set last, if any.
                setOnDismissListener { onDismissListener?.onDismiss() }
            }.let {
                return@let Holder(it)
            }
    }

    class Holder constructor(val popup: PopupWindow) {

        fun <T : View> getView(id: Int): T = popup.contentView.getView(id)

        /**
         * Calls dismiss only while the popup is showing, so repeated calls do nothing.
         */
        fun dismiss() = with(popup) {
            if (isShowing) {
                dismiss()
            }
        }

        fun isShowing() = popup.isShowing

        fun showAtLocation(rootView: View, gravity: Int, x: Int, y: Int) {
            if (canShow()) {
                popup.showAtLocation(rootView, gravity, x, y)
            }
        }

        /**
         * Every show method checks this, so a popup already on screen is not shown again.
         */
        private fun canShow(): Boolean {
            return !popup.isShowing
        }

        fun showAsDropDown(rootView: View, gravity: Int, x: Int, y: Int) {
            if (canShow()) {
                popup.showAsDropDown(rootView, gravity, x, y)
            }
        }

        fun showAsDropDown(rootView: View, x: Int, y: Int) {
            if (canShow()) {
                popup.showAsDropDown(rootView, x, y)
            }
        }
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}

/*
 * Builds a focusable PopupWindow from a layout id and an optional size. The superclass constructor
 * call inflates the builder's layout with no parent, so calling build without setLayout throws
 * NullPointerException.
 */
package com.ixlebex.appframework_library.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

/**
 * 由 Builder 创建的 PopupWindow：点击外部关闭。
 */
class SuperPopupWindow private constructor(builder: Builder) : PopupWindow(
    LayoutInflater.from(builder.mContext).inflate(
        builder.mLayoutId ?: throw NullPointerException("layout can  not be null"), null
    ), builder.mWidth, builder.mHeight, true
) {

    init {
        // The background is transparent so the layout's own look shows through. Together with
        // isOutsideTouchable, a touch outside the popup dismisses it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    class Builder constructor(internal val mContext: Context) {

        @LayoutRes
        internal var mLayoutId: Int? = null

        /**
         * Width and height default to WRAP_CONTENT when not set.
         */
        internal var mWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        internal var mHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        fun setLayout(@LayoutRes pLayoutId: Int) = apply {
            mLayoutId = pLayoutId
        }

        fun setWidth(pWidth: Int) = apply {
            mWidth = pWidth
        }

        fun setHeight(pHeight: Int) = apply {
            mHeight = pHeight
        }

        fun build(): SuperPopupWindow {
            return SuperPopupWindow(this)
        }
    }
}

/*
 * Builds a Dialog whose layout, size, gravity, dim, window flags, cancelability and theme are
 * collected by the nested Builder and applied once in the init block, which runs when build()
 * calls the private constructor. Width and height can be given in pixels or as fractions of the
 * screen. The reset methods can change them after construction. show() and dismiss() first check
 * that the dialog's context is still usable. A dialog built from a context that is neither an
 * Activity nor a Fragment gets an overlay window type, so it can appear outside an Activity.
 */
package com.ixlebex.appframework_library.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import com.ixlebex.appframework_library.utils.AppUtils
import com.obvavo.watermelon.R

/**
 * The theme comes from builder.mStyle and is passed to the Dialog superclass, so it is fixed at
 * construction. Calling setStyle after build() changes only the builder.
 */
class SuperDialog private constructor(builder: Builder) : Dialog(builder.mContext, builder.mStyle) {

    companion object {
        /**
         * Kept for callers of the old entry point. It returns the same Builder as the constructor.
         */
        @Deprecated("user SuperFactory.createDialog(context)", replaceWith = ReplaceWith("Builder(context)", "com.ixlebex.appframework_library.dialog.SuperDialog.Builder"))
        fun newBuilder(context: Context) = Builder(context)
    }

    /**
     * Returns false when the dialog's context is a destroyed Activity or a detached or hidden
     * Fragment. It also returns false when the base of a ContextWrapper around the context is a
     * destroyed or finishing Activity, or a detached or hidden Fragment. A direct Activity is
     * rejected only when destroyed. Only one wrapper level is looked through; this matters because
     * Dialog wraps the given context in a themed wrapper.
     */
    private fun checkContextActive(): Boolean {
        if (context is Activity && (context as Activity).isDestroyed) {
            return false
        }
        if (context is Fragment) {
            if ((context as Fragment).isDetached) {
                return false
            }
            if ((context as Fragment).isHidden) {
                return false
            }
        }
        if (context is ContextWrapper) {
            if ((context as ContextWrapper).baseContext is Activity) {
                if (((context as ContextWrapper).baseContext as Activity).isDestroyed) {
                    return false
                }
                if (((context as ContextWrapper).baseContext as Activity).isFinishing) {
                    return false
                }
            }
        }
        if (context is ContextWrapper) {
            if ((context as ContextWrapper).baseContext is Fragment) {
                if (((context as ContextWrapper).baseContext as Fragment).isDetached) {
                    return false
                }
                if (((context as ContextWrapper).baseContext as Fragment).isHidden) {
                    return false
                }
            }
        }

        return true
    }

    override fun show() {
        // Skips showing when the context is no longer active, because attaching a window to a
        // destroyed Activity fails. The isShowing check makes a repeated show() do nothing.
        if (checkContextActive() && !isShowing) {
            super.show()
        }
    }

    /**
     * Shows without the context or isShowing checks, so the caller must know the Activity is
     * alive.
     */
    fun fastShow() {
        super.show()
    }

    override fun dismiss() {
        // Dismisses only a dialog that is showing and whose context is still active. If the
        // Activity is already gone, the call does nothing.
        if (checkContextActive() && isShowing) {
            super.dismiss()
        }
    }

    /**
     * Only stores settings; no window is touched until build() passes this builder to the
     * constructor. Every setter returns the builder for chaining.
     */
    class Builder constructor(internal val mContext: Context) {


        /**
         * Stays null until setLayout is called. If it is never set, build() throws a
         * NullPointerException.
         */
        @LayoutRes
        internal var mLayoutId: Int? = null

        /**
         * Applied with addFlags only when set, and combined with the flags the window already has.
         */
        internal var mFlag: Int? = null

        /**
         * 不等于Activity既Fragment
         */
        internal val mIsGlobalDialog = mContext !is Activity && mContext !is Fragment

        /**
         * 获取弹窗宽度
         */
        internal var mWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 获取弹窗高度
         */
        internal var mHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 获取弹窗位置
         */
        internal var mGravity: Int = Gravity.CENTER

        /**
         * 是否可以点击屏幕或物理返回键，dismiss弹窗
         */
        internal var mCancelable: Boolean = true

        /**
         * 获取弹窗的透明度
         */
        internal var mDimAmount: Float = 0.3f

        /**
         * 获取弹窗显示的样式ID
         */
        @StyleRes
        internal var mStyle: Int = R.style.super_dialog

        fun setLayout(@LayoutRes pLayoutId: Int) = apply {
            mLayoutId = pLayoutId
        }

        fun setFlag(pFlag: Int) = apply {
            mFlag = pFlag
        }

        /**
         * 设置宽度
         */
        fun setWidth(pWidth: Int) = apply {
            mWidth = pWidth
        }

        /**
         * 设置宽度(占屏宽的[pWidth]倍)
         */
        fun setWidth(pWidth: Float) = apply {
            // Converted to pixels at call time from the current screen width. For example, 0.8 on
            // a 1080 px wide screen gives 864. A later rotation does not update the value.
            mWidth = (AppUtils.getScreenWidth() * pWidth).toInt()
        }

        /**
         * 设置高度
         */
        fun setHeight(pHeight: Int) = apply {
            mHeight = pHeight
        }

        /**
         * 设置高度(占屏高的[pHeight]倍)
         */
        fun setHeight(pHeight: Float) = apply {
            // Same conversion as the width: 0.5 on a 2000 px tall screen gives 1000 px.
            mHeight = (AppUtils.getScreenHeight() * pHeight).toInt()
        }

        /**
         * 设置弹窗的位置
         */
        fun setGravity(pGravity: Int) = apply {
            mGravity = pGravity
        }

        /**
         * 设置点击屏幕或物理返回键，dismiss弹窗
         */
        fun setCancelable(pCancelable: Boolean) = apply {
            mCancelable = pCancelable
        }

        /**
         * 设置弹窗的透明度
         */
        fun setDimAmount(pDimAmount: Float) = apply {
            // Applies to the background behind the dialog: 0 leaves it undimmed and 1 makes it
            // fully dark.
            mDimAmount = pDimAmount
        }

        /**
         * 设置显示弹窗的样式ID
         */
        fun setStyle(@StyleRes mStyle: Int) = apply {
            this.mStyle = mStyle
        }


        /**
         * Each call creates a new dialog from the current settings, so one builder can produce
         * several dialogs.
         */
        fun build(): SuperDialog {
            return SuperDialog(this)
        }
    }

    init {
        // A missing layout fails here, so build() throws instead of returning an empty dialog.
        setContentView(builder.mLayoutId ?: throw NullPointerException("layout can  not be null"))
        window?.attributes?.dimAmount = builder.mDimAmount
        window?.setGravity(builder.mGravity)
        builder.mFlag?.also { window?.addFlags(it) }
        setCancelable(builder.mCancelable)
        // The attributes are fetched, edited and assigned back so the window applies the new width
        // and height. With the WRAP_CONTENT defaults, the dialog sizes itself to its layout.
        val params = window?.attributes
        params?.width = builder.mWidth
        params?.height = builder.mHeight
        window?.attributes = params
        // A window without an Activity token needs a system window type. Android O and later
        // require TYPE_APPLICATION_OVERLAY, which also needs the overlay permission; older
        // versions use TYPE_TOAST.
        if (builder.mIsGlobalDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            } else {
                window?.setType(WindowManager.LayoutParams.TYPE_TOAST)
            }
        }
    }

    /**
     * 设置高度（单位:px）
     */
    fun resetHeight(height: Int) {
        // Uses the same fetch, edit and assign-back sequence as init, so it can resize a dialog
        // after it is built.
        val params = window?.attributes
        params?.height = height
        window?.attributes = params
    }

    /**
     * 设置宽度（单位:px）
     */
    fun resetWidth(width: Int) {
        val params = window?.attributes
        params?.width = width
        window?.attributes = params
    }

    /**
     * 设置宽高
     */
    fun resetSize(width: Int, height: Int) {
        val params = window?.attributes
        params?.width = width
        params?.height = height
        window?.attributes = params
    }

    /**
     * 设置高度(占屏高的[height]倍)
     */
    fun resetHeight(height: Float) {
        val params = window?.attributes
        // The screen fraction becomes pixels and toInt drops any remainder: 0.33 on a 1000 px
        // screen gives 330.
        params?.height = (AppUtils.getScreenHeight() * height).toInt()
        window?.attributes = params
    }

    /**
     * 设置宽度(占屏宽的[width]倍)
     */
    fun resetWidth(width: Float) {
        val params = window?.attributes
        params?.width = (AppUtils.getScreenWidth() * width).toInt()
        window?.attributes = params
    }

    /**
     * 设置宽高
     */
    fun resetSize(width: Float, height: Float) {
        // Both sides are measured against their own screen dimension, so 0.5 by 0.5 on a 1080 by
        // 2000 px screen gives 540 by 1000 px.
        val params = window?.attributes
        params?.width = (AppUtils.getScreenWidth() * width).toInt()
        params?.height = (AppUtils.getScreenHeight() * height).toInt()
        window?.attributes = params
    }

}

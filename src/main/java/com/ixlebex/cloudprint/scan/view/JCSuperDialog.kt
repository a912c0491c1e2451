/*
 * Builds a configurable Android dialog from a layout resource, then shows or hides it with guards
 * against a finished host. Callers set fields on Builder through chained setters, and build()
 * hands the whole Builder to the private constructor. Its init block reads each field once to
 * apply content, dim, gravity, flags, cancelability and size, and a global window type for hosts
 * that are neither Activity nor Fragment. Builder changes after build() do not reach the dialog;
 * later size changes go through the reset methods.
 */
package com.ixlebex.cloudprint.scan.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import com.ixlebex.cloudprint.scan.utils.SizeUtils
import com.ixlebex.cloudprint.scanlibrary.R

/**
 * The constructor is private, so instances come only from Builder.build(); the Builder's style is
 * handed to Dialog before init runs.
 */
class JCSuperDialog private constructor(builder: Builder) : Dialog(builder.mContext, builder.mStyle) {
    class Builder(internal val mContext: Context) {
        /**
         * True for contexts that are neither Activity nor Fragment, such as an application
         * context; init then gives the window an overlay type.
         */
        internal val mIsGlobalDialog: Boolean = mContext !is Activity && mContext !is Fragment

        @LayoutRes
        internal var mLayoutId: Int? = null

        internal var mWidth = WindowManager.LayoutParams.WRAP_CONTENT
        internal var mHeight = WindowManager.LayoutParams.WRAP_CONTENT
        internal var mGravity = Gravity.CENTER
        internal var mCancelable = true
        internal var mDimAmount = 0.3f

        @StyleRes
        internal var mStyle:Int = R.style.scan_super_dialog
        /**
         * When null no flags are added; a second setFlag call replaces the first, so several flags
         * must be OR-ed into one Int.
         */
        internal var mFlag: Int? = null

        fun setLayout(@LayoutRes pLayoutId: Int): Builder {
            mLayoutId = pLayoutId
            return this
        }

        fun setFlag(pFlag: Int): Builder {
            this.mFlag = pFlag
            return this
        }

        /**
         * Takes raw pixels or a LayoutParams constant such as MATCH_PARENT; an Int literal like 1
         * picks this overload, not the fractional one.
         */
        fun setWidth(pWidth: Int): Builder {
            this.mWidth = pWidth
            return this
        }
        /**
         * Scales the pixel count from SizeUtils.getWidthPixels once, at call time: if it returns
         * 1080, 0.8f gives 864.
         */
        fun setWidth(pWidth: Float): Builder {
            this.mWidth = (SizeUtils.getWidthPixels(mContext)*pWidth).toInt()
            return this
        }

        fun setHeight(pHeight: Int): Builder {
            this.mHeight = pHeight
            return this
        }
        /**
         * Works like the Float width setter: if SizeUtils.getHeightPixels returns 2000, 0.5f gives
         * 1000.
         */
        fun setHeight(pHeight: Float): Builder {
            this.mHeight = (SizeUtils.getHeightPixels(mContext)*pHeight).toInt()
            return this
        }

        fun setGravity(pGravity: Int): Builder {
            this.mGravity = pGravity
            return this
        }

        fun setCancelable(pCancelable: Boolean): Builder {
            this.mCancelable = pCancelable
            return this
        }

        fun setDimAmount(pDimAmount: Float): Builder {
            this.mDimAmount = pDimAmount
            return this
        }

        fun setStyle(@StyleRes mStyle: Int): Builder {
            this.mStyle = mStyle
            return this
        }

        fun build(): JCSuperDialog {
            return JCSuperDialog(this)
        }
    }

    companion object {
        @Deprecated(message = "user SuperFactory.createDialog(context)", replaceWith = ReplaceWith(expression = "Builder(context)", "com.obvavo.watermelon.util.SuperDialog.Builder"))
        fun newBuilder(context: Context) = Builder(context)
    }

    init {
        val window = window
        // Throws NullPointerException when setLayout was never called, so build() fails before any
        // window setup.
        val layoutId = builder.mLayoutId ?: throw NullPointerException("layout can  not be null")
        //设置内容视图
        setContentView(layoutId)
        window?.attributes?.dimAmount = builder.mDimAmount//透明度，0为全透明，1表示全黑
        window?.setGravity(builder.mGravity)//视图对齐方式
        builder.mFlag?.let { window?.addFlags(it) }
        //设置是否可以通过物理返回键消失
        setCancelable(builder.mCancelable)
        //设置窗口的宽度以及高度
        val attributes = window?.attributes
        attributes?.width = builder.mWidth//设置宽度
        attributes?.height = builder.mHeight//设置高度
        // Writing the attributes object back makes the window apply the new width and height.
        attributes?.let { window?.attributes = it }
        if (builder.mIsGlobalDialog) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window?.setType(WindowManager.LayoutParams.TYPE_PRESENTATION)//设置Dialogo的类型为弹出在最顶层,全局
            }else{
                window?.setType(WindowManager.LayoutParams.TYPE_TOAST)//设置Dialogo的类型为弹出在最顶层,全局
            }
        }
    }

    /**
     * Returns silently when the host Activity is destroyed or a Fragment host is detached or
     * hidden; the isShowing check makes repeated calls no-ops.
     */
    override fun show() {
        val context = context
        if (context is Activity) {
            if (context.isDestroyed) return
        } else if (context is Fragment) {
            if (context.isDetached) return
            if (context.isHidden) return
        }
        if (!isShowing) {
            super.show()
        }
    }

    /**
     * Calls Dialog.show() directly, skipping every host-state and isShowing check that show()
     * makes.
     */
    fun fastShow() {
        super.show()
    }

    /**
     * Mirrors show(): it only dismisses a showing dialog, and does nothing once the host Activity
     * is destroyed.
     */
    override fun dismiss() {
        val context = context
        if (context is Activity) {
            if (context.isDestroyed) return
        } else if (context is Fragment) {
            if (context.isDetached) return
            if (context.isHidden) return
        }
        if (isShowing) {
            super.dismiss()
        }
    }

    /**
     * The reset methods do nothing when there is no window; each writes the attributes back so the
     * live window resizes. Int values are pixels or LayoutParams constants.
     */
    fun resetHeight(height: Int) {
        val window = window ?: return
        val attributes = window.attributes
        attributes.height = height
        window.attributes = attributes
    }

    fun resetWidth(width: Int) {
        val window = window ?: return
        val attributes = window.attributes
        attributes.width = width
        window.attributes = attributes
    }

    fun resetSize(width: Int, height: Int) {
        val window = window ?: return
        val attributes = window.attributes
        attributes.width = width
        attributes.height = height
        window.attributes = attributes
    }

    /**
     * The Float reset methods resolve fractions against SizeUtils each time they are called, like
     * the Builder's Float setters.
     */
    fun resetHeight(height: Float) {
        val window = window ?: return
        val attributes = window.attributes
        attributes.height = (SizeUtils.getHeightPixels(context) * height).toInt()
        window.attributes = attributes
    }

    fun resetWidth(width: Float) {
        val window = window ?: return
        val attributes = window.attributes
        attributes.width = (SizeUtils.getWidthPixels(context) * width).toInt()
        window.attributes = attributes
    }

    fun resetSize(width: Float, height: Float) {
        val window = window ?: return
        val attributes = window.attributes
        attributes.width = (SizeUtils.getWidthPixels(context) * width).toInt()
        attributes.height = (SizeUtils.getHeightPixels(context) * height).toInt()
        window.attributes = attributes
    }
}

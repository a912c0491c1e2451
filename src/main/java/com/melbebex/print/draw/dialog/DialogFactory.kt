/*
 * Builds Android Dialogs through a chained builder. A caller gets a Build from the companion, sets
 * a layout plus optional dim, window flag, size, gravity, cancelability and show/dismiss
 * callbacks, then calls create(). create() applies these settings to a new Dialog and its window
 * and returns a Holder. The Holder wraps the dialog and its root view; it lets code look up child
 * views, change size, cancel behaviour or listeners after creation, and show, hide or dismiss
 * through IBaseDialog. A layout must be set before create(), because the layout property is
 * lateinit.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.getView
import com.ixlebex.appframework_library.utils.AppUtils

/**
 * Dialog 工厂类
 */
class DialogFactory {
    companion object {
        /**
         * 新建一个 Build 类
         */
        fun newBuild(context: Activity) = Build(context)

        /**
         * Runs the block with the Build as receiver, so it can be configured in a lambda, and
         * returns that Build. create() must still be called on it.
         */
        fun newBuild(context: Activity, block: Build.() -> Unit) =
            Build(context).apply(block)
    }

    /**
     * Build 类
     * 建造者模式链式调用的 Dialog 构造类，用于更简便的创建 Dialog
     */
    class Build
    /**
     * 构造方法
     */
    constructor(var context: Activity) {
        // Copied into the window's dimAmount in create(); it defaults to 0.
        private var dimAmount = 0f
        // When null, create() adds no extra window flag.
        private var flag: Int? = null
        // Defaults to false, so the dialog is not cancelable unless setCancelable(true) is called
        // before create().
        private var cancelable = false
        // Width and height stay null unless a setter is called. When null, create() leaves the
        // window's size from the dialog style untouched.
        private var width: Int? = null
        private var height: Int? = null
        private var gravity = Gravity.CENTER
        private var onShowListener: OnShowListener? = null
        private var onDismissListener: OnDismissListener? = null
        // create() throws UninitializedPropertyAccessException if neither setLayout nor
        // setLayoutView was called first.
        lateinit var layout: View

        /**
         * 设置背景暗度
         */
        fun setDimAmount(dimAmount: Float): Build {
            this.dimAmount = dimAmount
            return this
        }

        fun setFlag(flag: Int?): Build {
            this.flag = flag
            return this
        }

        /**
         * 设置 Dialog 是否可取消
         */
        fun setCancelable(cancelable: Boolean): Build {
            this.cancelable = cancelable
            return this
        }

        /**
         * 设置 Dialog 布局
         */
        fun setLayout(id: Int): Build {
            // Inflated without a parent, so the root element's layout_width and layout_height from
            // the XML are not kept. Window size comes from setWidth/setHeight or the style.
            this.layout = LayoutInflater.from(context).inflate(id, null, false)
            return this
        }

        /**
         * 设置 Dialog 的 View
         */
        fun setLayoutView(layout: View): Build {
            this.layout = layout
            return this
        }

        /**
         * 设置 Dialog 宽度（ 单位：px ）
         */
        fun setWidth(width: Int): Build {
            this.width = width
            return this
        }

        /**
         * 设置 Dialog 高度（ 单位：px ）
         */
        fun setHeight(height: Int): Build {
            this.height = height
            return this
        }

        /**
         * 设置 Dialog 宽度占手机屏幕宽度比例
         */
        fun setWidth(scale: Float): Build {
            // The scale is a fraction of the screen width, truncated to an Int. For example, 0.8f
            // on a 1080 px wide screen gives 864 px. Because this overload takes a Float and the
            // other takes an Int, 1 and 1f pick different setters.
            this.width = (AppUtils.getScreenWidth() * scale).toInt()
            return this
        }

        /**
         * 设置 Dialog 高度占手机屏幕高度比例
         */
        fun setHeight(scale: Float): Build {
            // For example, 0.5f on a 1920 px tall screen gives 960 px.
            this.height = (AppUtils.getScreenHeight() * scale).toInt()
            return this
        }

        /**
         * 设置 Dialog 显示位置
         */
        fun setGravity(gravity: Int): Build {
            this.gravity = gravity
            return this
        }

        /**
         * 设置 Dialog 消失回调
         */
        fun setOnDismissListener(listener: (dialog: Dialog) -> Unit): Build {
            // The lambda is wrapped in an OnDismissListener. Only one listener is stored, so a
            // later call of either overload replaces it.
            this.onDismissListener = object : OnDismissListener {
                override fun dismiss(dialog: Dialog) {
                    listener(dialog)
                }
            }
            return this
        }

        /**
         * 设置 Dialog 消失回调
         */
        fun setOnDismissListener(listener: OnDismissListener): Build {
            this.onDismissListener = listener
            return this
        }

        /**
         * 设置 Dialog 展示回调
         */
        fun setOnShowListener(listener: (dialog: Dialog) -> Unit): Build {
            this.onShowListener = object : OnShowListener {
                override fun show(dialog: Dialog) {
                    listener(dialog)
                }
            }
            return this
        }

        /**
         * 设置 Dialog 展示回调
         */
        fun setOnShowListener(listener: OnShowListener): Build {
            this.onShowListener = listener
            return this
        }

        /**
         * 创建当前配置的 Dialog
         * 需要设置 Layout
         */
        fun create(): Holder {
            // Each call builds a new Dialog from the Build's current settings.
            val dialog = Dialog(context, R.style.BaseDialog)
            dialog.setContentView(layout)
            dialog.setCancelable(cancelable)
            val window = dialog.window
            // If the window is null, dim, gravity, flag, size and animation are all skipped.
            window?.apply {
                attributes.dimAmount = dimAmount
                setGravity(this@Build.gravity)
                // The flag is only added, never cleared, so flags already set by the style stay in
                // place.
                flag?.let {
                    addFlags(it)
                }
                width?.let {
                    attributes.width = it
                }
                height?.let {
                    attributes.height = it
                }
            }
            // The field is read when the dialog actually shows, so changing the Build's listener
            // after create() still takes effect. This holds until a Holder setter replaces the
            // dialog's listener.
            dialog.setOnShowListener {
                onShowListener?.show(dialog)
            }
            dialog.setOnDismissListener {
                onDismissListener?.dismiss(dialog)
            }
            window?.setWindowAnimations(R.style.dailog_anim_style)
            // The Holder keeps the same layout view, so its getView searches this dialog's
            // content.
            return Holder(dialog, layout)
        }

        /**
         * Dialog 的展示监听器
         */
        interface OnShowListener {
            fun show(dialog: Dialog)
        }

        /**
         * Dialog 的消失监听器
         */
        interface OnDismissListener {
            fun dismiss(dialog: Dialog)
        }
    }

    /**
     * Holder 类
     * 用于控制 Dialog 的状态和界面
     */
    class Holder
    /**
     * 构造方法
     * @param dialog Dialog 对象
     * @param view Dialog 界面
     */ constructor(val dialog: Dialog, val view: View) : IBaseDialog {
        /**
         * 设置显示监听器
         * @param listener 监听器
         */
        fun setOnShowListener(listener: (dialog: Dialog) -> Unit) {
            // Replaces the show listener that create() installed, so a listener set on the Build
            // no longer runs for this dialog.
            dialog.setOnShowListener {
                listener(dialog)
            }
        }

        fun setOnShowListener(listener: Build.OnDismissListener) {
            dialog.setOnShowListener {
                listener.dismiss(dialog)
            }
        }

        /**
         * 设置消失时的监听器
         * @param listener 监听器
         */

        fun setOnDismissListener(listener: Build.OnDismissListener) {
            // Replaces the dismiss listener that create() installed, so a listener set on the
            // Build no longer runs.
            dialog.setOnDismissListener {
                listener.dismiss(dialog)
            }
        }

        fun setOnDismissListener(listener: (dialog: Dialog) -> Unit) {
            dialog.setOnDismissListener {
                listener(dialog)
            }
        }

        /**
         * 设置 Dialog 的高 单位为 px
         * @param h Dialog 高度
         */
        fun setHeight(h: Int) {
            // The attributes are read, changed and assigned back, because assigning them is what
            // makes the window apply the new height.
            val params = dialog.window.attributes
            params.height = h
            dialog.window.attributes = params
        }

        /**
         * 设置 Dialog 的高 传入占屏幕高度的比例
         * @param h Dialog 高度
         */
        fun setHeight(h: Float) {
            val params = dialog.window.attributes
            // The fraction is applied to the screen height and truncated. For example, 0.6f on a
            // 2000 px screen gives 1200 px.
            params.height = (AppUtils.getScreenHeight() * h).toInt()
            dialog.window.attributes = params
        }

        /**
         * 设置 Dialog 的宽 单位为 px
         * @param w Dialog 宽度
         */
        fun setWidth(w: Int) {
            val params = dialog.window.attributes
            params.width = w
            dialog.window.attributes = params
        }

        /**
         * 设置 Dialog 的宽 传入占屏幕宽度的比例
         * @param w Dialog 宽度
         */
        fun setWidth(w: Float) {
            val params = dialog.window.attributes
            // The fraction is applied to the screen width and truncated. For example, 0.9f on a
            // 1080 px screen gives 972 px.
            params.width = (AppUtils.getScreenWidth() * w).toInt()
            dialog.window.attributes = params
        }

        /**
         * 设置是否能够通过触摸外部取消弹框
         * @param canceledOnTouchOutside 如果为 true，则当触摸屏幕外部时将取消该弹框。
         */
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }

        /**
         * 设置 Dialog 是否可取消
         * @param cancel 是否可取消
         */
        fun setCancelable(cancel: Boolean) {
            dialog.setCancelable(cancel)
        }

        /**
         * 从界面中获取控件
         * @param id ID
         * @return View
         */
        fun <T : View?> getView(id: Int): T {
            // Delegates to the getView extension on the root view passed to the constructor. The
            // result type T is inferred at the call site.
            return view.getView(id)
        }

        /**
         * 展示 Dialog
         */
        override fun show() {
            // The isShowing check makes a repeated show() do nothing while the dialog is already
            // visible.
            if (!dialog.isShowing) {
                dialog.show()
            }
        }

        /**
         * 是否处于展示状态
         */
        override fun isShow(): Boolean {
            return dialog.isShowing
        }

        /**
         * 取消 Dialog 显示
         */
        override fun dismiss() {
            dialog.dismiss()
        }

        // Unlike dismiss(), hide() keeps the dialog so a later show() can bring it back, and it
        // does not fire the dismiss listener.
        override fun hide() {
            dialog.hide()
        }
    }

}

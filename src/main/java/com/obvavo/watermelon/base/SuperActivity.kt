/*
 * Base activity that wraps each screen in one shared layout. onCreate installs an inflater
 * factory, sets activity_super as the content, and places an optional title view and the subclass
 * layout into its two FrameLayouts. Subclasses supply getLayoutId and may supply getTitleLayout.
 * Both views are built lazily on first access in onCreate. Setup then continues through init2,
 * init and initEvent, in that order.
 */
package com.obvavo.watermelon.base

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.ixlebex.appframework_library.expand.getViewById
import com.ixlebex.appframework_library.utils.AppUtils
import com.obvavo.watermelon.R

abstract class SuperActivity : AppCompatActivity() {


    protected val mContentView by lazy { (getViewById(getLayoutId())) }

    protected val mTitleView by lazy { getTitleLayout() }

    protected lateinit var mActivity: AppCompatActivity

    /**
     * 支持xml中使用自定义view
     */
    open fun setXmlCreate(parent: View?, name: String?, context: Context, attrs: AttributeSet): View? {
        // Routing through the AppCompat delegate keeps its tag-to-compat-widget mapping. An
        // override can return its own view for a custom tag and call super for everything else.
        return delegate.createView(parent, name, context, attrs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val layoutInflater = LayoutInflater.from(this)
        // The factory must be set before super.onCreate, because an inflater accepts only one
        // factory and AppCompat installs its own only when none is present.
        LayoutInflaterCompat.setFactory2(
            layoutInflater,
            object : LayoutInflater.Factory2 {

                override fun onCreateView(
                    parent: View?,
                    name: String?,
                    context: Context,
                    attrs: AttributeSet
                ): View? {
                    return setXmlCreate(parent, name, context, attrs)
                }

                override fun onCreateView(
                    name: String?,
                    context: Context?,
                    attrs: AttributeSet?
                ): View? {
                    // Returning null from the older three-argument variant leaves that path to the
                    // inflater's default view creation.
                    return null
                }

            })
        super.onCreate(savedInstanceState)

        mActivity = this

        //设置 activity 公共布局
        setContentView(R.layout.activity_super)

        // Reading mTitleView here is what calls getTitleLayout. When it returns null, the action
        // bar and status bar are left as they are and the title container stays empty.
        if (mTitleView != null) {
            AppUtils.hideActionBar(mActivity)

            /*界面全屏 */
            AppUtils.setSuspendStatusBar(mActivity)
            findViewById<FrameLayout>(R.id.fl_quick_title).addView(mTitleView)
        }

        findViewById<FrameLayout>(R.id.fl_quick_content).addView(mContentView)

        init2(savedInstanceState)
        init()
        initEvent()
    }

    /**
     * 隐藏标题栏
     */
    fun hideTitle() {
        // Only hides the container; the title view stays attached inside it.
        findViewById<FrameLayout>(R.id.fl_quick_title).visibility = View.GONE
    }


    /**
     * 获取 Activity 布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 获取 Activity 标题栏布局
     */
    open fun getTitleLayout(): View? = null

    /**
     * 在 onCreate() 方法中 执行 init2() --> init() --> initEvent() 之前执行的初始化
     */
    open fun init2(savedInstanceState: Bundle?) {

    }

    /**
     * 在 init2() 之后执行
     */
    abstract fun init()

    /**
     * 在 onCreate() 方法最后 执行
     */
    open fun initEvent() {

    }

    companion object {

        /**
         * SCREEN_ORIENTATION_LANDSCAPE 横屏
         */
        const val SCREEN_ORIENTATION_LANDSCAPE = 0

        /**
         * SCREEN_ORIENTATION_PORTRAIT 竖屏
         */
        const val SCREEN_ORIENTATION_PORTRAIT = 1
    }
}

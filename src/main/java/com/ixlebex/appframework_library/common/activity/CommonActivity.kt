/*
 * Builds screens from one shared title-bar layout. onCreate reads extras through initData, sets
 * the title layout, fills the title from bindTitle and wires the left back text to onBackPressed.
 * It then inflates the subclass's bindLayout into the content area before initView and doBusiness
 * run. The title bar's regions are held in one CommonTitleView, and each bind method clears one
 * container, adds the given view and makes it visible. Clicks routed through onClick share one
 * debounce timestamp, and at most one loading dialog is referenced at a time.
 */
package com.ixlebex.appframework_library.common.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ixlebex.appframework_library.R
import com.ixlebex.appframework_library.common.dialog.CommonDialogLoading
import com.ixlebex.appframework_library.utils.AppUtils

/**
 * 带标题栏的基础界面：标题栏（左、中、右及自定义区域）加上 [bindLayout] 的内容。
 * onCreate 中依次执行 [initData] → [initView] → [doBusiness]。
 */
abstract class CommonActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * 标题栏：baseTitleToolbar 中的左文字、标题及各区域
     */
    class CommonTitleView(val baseTitleToolbar: Toolbar) {
        val leftContainer: FrameLayout = baseTitleToolbar.findViewById(R.id.common_title_bar_left)
        val titleView: TextView = baseTitleToolbar.findViewById(R.id.common_title_bar_title)
        val centerContainer: FrameLayout = baseTitleToolbar.findViewById(R.id.common_title_bar_center)
        val rightContainer: FrameLayout = baseTitleToolbar.findViewById(R.id.common_title_bar_right)
        val customContainer: FrameLayout = baseTitleToolbar.findViewById(R.id.common_title_bar_custom)
    }

    /**
     * Null until onCreate builds it, so calling any title-bar setter before onCreate does nothing.
     */
    private var mTitleView: CommonTitleView? = null
    /**
     * The loading dialog currently referenced, or null; showLoading and dismissLoading keep at
     * most one.
     */
    private var mLoading: CommonDialogLoading? = null
    /**
     * Time of the last click passed on. All views share it, so a click on one view also blocks a
     * quick click on another.
     */
    private var mLastClickTime = 0L

    /**
     * Set in onCreate after inflation; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContentView: View

    @LayoutRes
    abstract fun bindLayout(): Int

    abstract fun bindTitle(): CharSequence

    /**
     * Gets the intent's extras; runs before the content view is set.
     */
    open fun initData(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?, contentView: View?) {}

    @CallSuper
    open fun doBusiness() {
    }

    /**
     * Clicks on views given this activity as listener arrive here, at most one in 500 ms.
     */
    open fun onDebouncingClick(view: View) {}

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // A click at 1000 ms passes and sets the mark. One at 1300 ms is dropped (300 < 500)
        // without moving the mark, so one at 1500 ms passes.
        if (now - mLastClickTime < DEBOUNCING_TIME) {
            return
        }
        mLastClickTime = now
        onDebouncingClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
        setContentView(R.layout.common_activity_title)
        // the title bar is this layout's own, so the theme's action bar is hidden (as SuperActivity does)
        AppUtils.hideActionBar(this)
        // The title bar is found in the layout set just above, so this must follow setContentView.
        mTitleView = CommonTitleView(findViewById(R.id.common_title_bar)).apply {
            titleView.text = bindTitle()
            baseTitleToolbar.findViewById<View>(R.id.common_title_bar_tvLeft).setOnClickListener { onBackPressed() }
        }
        // With attachToRoot true, inflate returns the common_content container, not the inflated
        // layout's own root, so that container is what mContentView and initView receive.
        mContentView = LayoutInflater.from(this).inflate(bindLayout(), findViewById(R.id.common_content), true)
        initView(savedInstanceState, mContentView)
        doBusiness()
    }

    fun getTitleView(): CommonTitleView? = mTitleView

    fun setTitleBarBackgroundColor(color: Int) {
        mTitleView?.baseTitleToolbar?.setBackgroundColor(color)
    }

    /**
     * 替换左侧区域（默认为返回文字）
     */
    fun bindCommonLeftView(view: View) = mTitleView?.leftContainer?.replaceWith(view)

    /**
     * 替换中间的标题
     */
    fun bindCommonCenterView(view: View) = mTitleView?.let {
        // The text title is hidden so the center view takes its place instead of overlapping it.
        it.titleView.visibility = View.GONE
        it.centerContainer.replaceWith(view)
    }

    fun bindCommonRightView(view: View) = mTitleView?.rightContainer?.replaceWith(view)

    /**
     * 自定义区域：占据标题与右侧之间的空间
     */
    fun bindCommonCustomView(view: View) = mTitleView?.customContainer?.replaceWith(view)

    open fun showLoading() {
        // Dismissing first means a second call cannot leave an earlier dialog open with no
        // reference to it.
        dismissLoading()
        mLoading = CommonDialogLoading().init(this).also { it.show() }
    }

    /**
     * The loading dialog shows no text here; subclasses with a text loading view override this.
     */
    open fun showLoadingText(text: String) {
        showLoading()
    }

    open fun dismissLoading() {
        mLoading?.dismiss()
        // Cleared so a later dismissLoading does nothing.
        mLoading = null
    }

    private fun FrameLayout.replaceWith(view: View) {
        // Removing old children first makes a second bind replace the view rather than stack it.
        // The new view wraps its width and fills the container's height.
        removeAllViews()
        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT))
        visibility = View.VISIBLE
    }

    companion object {
        private const val DEBOUNCING_TIME = 500L
    }
}

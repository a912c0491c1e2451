/*
 * Base fragment that builds its view from fragment_super and places the optional title view and
 * the subclass layout into its two containers. Once the view exists, it calls init and initEvent
 * with the content view.
 */
package com.obvavo.watermelon.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.appframework_library.expand.getViewById
import com.obvavo.watermelon.R

abstract class SuperFragment : Fragment() {


    /**
     * The view is lazy and held for the fragment's lifetime, so the same view is reused each time
     * onCreateView runs.
     */
    protected val mContentView by lazy { (getViewById( getLayoutId())) }

    protected val mTitleView by lazy { getTitleLayout() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_super, container, false)
        mTitleView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            rootView.findViewById<FrameLayout>(R.id.fl_quick_title).addView(it)
        }

        (mContentView.parent as? ViewGroup)?.removeView(mContentView)
        rootView.findViewById<FrameLayout>(R.id.fl_quick_content)?.addView(mContentView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(mContentView)
        initEvent(mContentView)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun init(view: View)

    open fun initEvent(view: View) {

    }

    /**
     * 获取标题栏布局
     */
    open fun getTitleLayout(): View? = null

    override fun onDestroy() {
        super.onDestroy()
        XPermissionUtils.clear()

    }


}

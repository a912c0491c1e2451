/*
 * Defines a guide-page helper contract: set the view to change and its host, and apply, which may
 * throw.
 */
package com.ixlebex.appframework_library.guide

import android.view.View

interface GuidePageInflateHelper {

    /**
     * 应用变更到布局中
     */
    @Throws(Exception::class)
    fun inflateApply()

    /**
     * [needChangeView]新引导页面所在的view，[hostView]引导页面显示的控件
     */
    fun setHostView(needChangeView: View, hostView: View)
}

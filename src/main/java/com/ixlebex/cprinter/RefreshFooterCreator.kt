/*
 * Default footer factory for SmartRefreshLayout: every request builds a new CustomRefreshFooter
 * from the given context, and the layout argument is never used.
 */
package com.ixlebex.cprinter

import android.content.Context

import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.api.RefreshLayout

import melon.south.com.baselibrary.view.CustomRefreshFooter

/**
 * 底部刷新默认样式
 */
object RefreshFooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): CustomRefreshFooter {
        return CustomRefreshFooter(context)
    }
}

/*
 * Default header factory for SmartRefreshLayout: every request builds a new CustomRefreshHeader
 * from the given context, and the layout argument is never used.
 */
package com.ixlebex.cprinter

import android.content.Context

import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.scwang.smart.refresh.layout.api.RefreshLayout

import melon.south.com.baselibrary.view.CustomRefreshHeader

/**
 * 顶部刷新默认样式
 */
object RefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): CustomRefreshHeader {
        return CustomRefreshHeader(context)
    }
}

/*
 * On any lock status change of the item view, redraws its parent when that parent is an
 * `ItemDecorView`; the `lock` value itself is not read.
 */
package com.melbebex.print.draw.api

import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView

class ItemViewLockStatusListener(private val itemView: BaseItemView) : BaseItemView.OnLockStatusChangedListener {
    override fun lockStatusChanged(lock: Boolean) {
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            parent.invalidate()
        }
    }
}

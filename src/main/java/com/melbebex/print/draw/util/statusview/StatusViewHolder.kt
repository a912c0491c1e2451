package com.melbebex.print.draw.util.statusview

import android.content.Context
import android.view.View

/**
 * One status layer (empty, error or loading) that StatusViewManager stacks over its target view.
 * createView() runs once, before show and hide.
 */
abstract class StatusViewHolder(protected val context: Context) {

    abstract fun createView(): View

    abstract fun show()

    abstract fun hide()

    /**
     * Layers without error codes just show themselves.
     */
    open fun showError(errorCode: Int) {
        show()
    }
}

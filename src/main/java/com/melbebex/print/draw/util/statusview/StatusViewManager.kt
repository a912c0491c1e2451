/*
 * Wraps a view that is already in a layout in a new FrameLayout, placed at the same index with the
 * same layout params, and stacks the empty, error and loading views from three StatusViewHolder
 * objects over it. Builder collects the target view, the three holders (the Simple* holders by
 * default) and a click listener. build() runs the constructor, which creates the status views,
 * moves everything into the wrapper and wires the clicks. The show* methods then choose the
 * visible layer by setting the target's visibility and calling show, hide or showError on each
 * holder. hookView is the wrapper that now sits in the target's old place.
 */
package com.melbebex.print.draw.util.statusview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melbebex.print.draw.util.setOnNotDoubleClickListener

/**
 * Only Builder.build() can create this class. Construction changes the view tree at once, so the
 * target view must already have a parent.
 */
class StatusViewManager private constructor(builder: Builder) {
    private val context: Context
    private val targetView: View

    private val emptyViewHolder: StatusViewHolder
    private val errorViewHolder: StatusViewHolder
    private val loadViewHolder: StatusViewHolder

    private val emptyView: View
    private val errorView: View
    private val loadView: View

    private var statusViewClickListener: OnStatusViewClickListener? = null

    //hack后的状态View
    val hookView: View

    init {
        this.context = builder.context
        this.targetView = builder.contentView
        this.emptyViewHolder = builder.emptyViewHolder
        this.errorViewHolder = builder.errorViewHolder
        this.loadViewHolder = builder.loadViewHolder
        this.statusViewClickListener = builder.statusViewClickListener

        // The status views must exist before hockStatusView adds them to the wrapper and before
        // setListener attaches clicks, so this order matters.
        emptyView = emptyViewHolder.createView()
        errorView = errorViewHolder.createView()
        loadView = loadViewHolder.createView()

        hookView = hockStatusView()

        setListener()
    }

    /**
     * 劫持TargetView
     */
    private fun hockStatusView(): View {
        // The cast throws if targetView has no parent. The index and layout params are read before
        // removal so the wrapper can take the target's exact slot.
        val oldContentParent = targetView.parent as ViewGroup
        val contentIndex = oldContentParent.indexOfChild(targetView)
        val contentLP = targetView.layoutParams
        oldContentParent.removeView(targetView)
        val newContentParent = FrameLayout(context)
        // Only in this branch does the wrapper take over the target's id while the target's id is
        // cleared, so a later lookup by that id finds the wrapper. Both branches attach the
        // wrapper the same way.
        if (contentLP is ViewGroup.MarginLayoutParams) {
            newContentParent.id = targetView.id
            //重置TargetView的ID
            targetView.id = -1
            newContentParent.layoutParams = contentLP
            oldContentParent.addView(newContentParent, contentIndex, contentLP)
        } else {
            newContentParent.layoutParams = contentLP
            oldContentParent.addView(newContentParent, contentIndex, contentLP)
        }
        // Each layer fills the wrapper. FrameLayout draws children in add order, so if several are
        // visible the loading view is on top.
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        newContentParent.addView(targetView, lp)
        newContentParent.addView(emptyView, lp)
        newContentParent.addView(errorView, lp)
        newContentParent.addView(loadView, lp)

        // Starts in the content state with every status holder hidden.
        showContent()

        return newContentParent
    }

    /**
     * Only the empty and error views react to clicks. The listener is read at click time, so a
     * null listener makes the click do nothing.
     */
    private fun setListener() {
        emptyView.setOnNotDoubleClickListener {
            statusViewClickListener?.emptyViewClick()
        }
        errorView.setOnNotDoubleClickListener {
            statusViewClickListener?.errorViewClick()
        }
    }

    /**
     * hideLoading and reset just forward here.
     */
    fun showContent() {
        targetView.visibility = View.VISIBLE
        loadViewHolder.hide()
        emptyViewHolder.hide()
        errorViewHolder.hide()
    }

    /**
     * Each show* method sets all four layers, so the result does not depend on the previous state.
     * The target is GONE while any status layer is shown.
     */
    fun showLoading() {
        targetView.visibility = View.GONE
        loadViewHolder.show()
        emptyViewHolder.hide()
        errorViewHolder.hide()
    }

    fun hideLoading() {
        showContent()
    }

    fun reset(){
        showContent()
    }

    fun showEmpty() {
        targetView.visibility = View.GONE
        loadViewHolder.hide()
        emptyViewHolder.show()
        errorViewHolder.hide()
    }

    fun showError() {
        targetView.visibility = View.GONE
        loadViewHolder.hide()
        emptyViewHolder.hide()
        errorViewHolder.show()
    }

    /**
     * Passes code 1 to showError instead of calling show(). The holder decides from the code which
     * error content appears. showServerError passes 2 the same way.
     */
    fun showNetError() {
        targetView.visibility = View.GONE
        loadViewHolder.hide()
        emptyViewHolder.hide()
        // 1: network error
        errorViewHolder.showError(1)
    }

    fun showServerError() {
        targetView.visibility = View.GONE
        loadViewHolder.hide()
        emptyViewHolder.hide()
        // 2: server error
        errorViewHolder.showError(2)
    }

    /**
     * Each setter replaces one value and returns this for chaining. Values not set keep the
     * Simple* defaults built from the same context.
     */
    class Builder(val context: Context, val contentView: View) {
        var emptyViewHolder: StatusViewHolder = SimpleEmptyViewHolder(context)
        var errorViewHolder: StatusViewHolder = SimpleErrorViewHolder(context)
        var loadViewHolder: StatusViewHolder = SimpleLoadViewHolder(context)
        var statusViewClickListener:OnStatusViewClickListener ? = null

        fun setEmptyView(viewHolder: StatusViewHolder): Builder {
            emptyViewHolder = viewHolder
            return this
        }

        fun setErrorView(viewHolder: StatusViewHolder): Builder {
            errorViewHolder = viewHolder
            return this
        }

        fun setLoadingView(viewHolder: StatusViewHolder): Builder {
            loadViewHolder = viewHolder
            return this
        }
        fun setStatusViewClickListener(listener: OnStatusViewClickListener?):Builder{
            statusViewClickListener = listener
            return this
        }

        fun build(): StatusViewManager {
            return StatusViewManager(this)
        }
    }

    /**
     * Callbacks for taps on the empty and error layers, delivered through
     * setOnNotDoubleClickListener.
     */
    interface OnStatusViewClickListener {
        fun emptyViewClick()
        fun errorViewClick()
    }
}

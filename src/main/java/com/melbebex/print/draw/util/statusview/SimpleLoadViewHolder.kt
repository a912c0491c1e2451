/*
 * Holder for the loading state: show and hide switch the root's visibility and call the matching
 * method on the LoadingView found in createView. createView must run first, because both fields
 * are lateinit.
 */
package com.melbebex.print.draw.util.statusview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.melbebex.print.draw.R
import com.melbebex.print.draw.view.LoadingView

class SimpleLoadViewHolder(context: Context) : StatusViewHolder(context) {

    private lateinit var rootView: View
    private lateinit var loadingView: LoadingView

    /**
     * 自定义加载布局
     */
    override fun createView(): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_load_view, null)
        loadingView = rootView.findViewById(R.id.loadingView)
        return rootView
    }

    /**
     * Visibility and the LoadingView call change together, so after either method returns the two
     * match.
     */
    override fun show() {
        rootView.visibility = View.VISIBLE
        loadingView.show()
    }

    override fun hide() {
        rootView.visibility = View.GONE
        loadingView.hide()
    }
}

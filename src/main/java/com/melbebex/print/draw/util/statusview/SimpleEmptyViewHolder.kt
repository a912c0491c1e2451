/*
 * Holder for the empty state: it inflates simple_empty_view in createView and toggles its
 * visibility. createView must run before show or hide, because rootView is lateinit.
 */
package com.melbebex.print.draw.util.statusview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.melbebex.print.draw.R

class SimpleEmptyViewHolder(context: Context) : StatusViewHolder(context) {

    private lateinit var rootView: View

    /**
     * 自定义空布局
     */
    override fun createView(): View {
        // With a null parent, the layout params on the XML root are not applied here.
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_empty_view, null)
        // 这句话一定要加, 不然点击效果会穿透到下层
        rootView.isClickable = true
        return rootView
    }

    override fun show() {
        rootView.visibility = View.VISIBLE
    }

    override fun hide() {
        rootView.visibility = View.GONE
    }
}

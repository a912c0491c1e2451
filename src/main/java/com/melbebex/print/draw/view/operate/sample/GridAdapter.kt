/*
 * Shows ElementSample values in a recycler grid, with each cell a TextView that has the sample
 * icon drawn above its text. A click goes to gridItemClickListener when one is set; otherwise it
 * falls through to the base adapter's onClick.
 */
package com.melbebex.print.draw.view.operate.sample

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melbebex.print.draw.R
import com.ixlebex.appframework_library.rv.SuperRecyclerAdapter

class GridAdapter(list: ArrayList<ElementSample>) : SuperRecyclerAdapter<ElementSample>(R.layout.adapter_grid, list) {

    override fun onBind(holder: SuperViewHolder, position: Int, item: ElementSample, payloads: MutableList<Any>) {
        // The lookup is keyed by view id in the holder's mViews map, so findViewById runs at most
        // once per holder for this id.
        val viewId = R.id.tv_text
        // Look up the cached view first, then find and cache it
        var view: View? = holder.mViews[viewId]
        if (view == null) {
            view = holder.itemView.findViewById<View>(viewId)
                    ?: throw NullPointerException("this  viewId  can not find view")
            holder.mViews[viewId] = view
        }
        (view as TextView).let { textView ->
            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(mContext, item.sampleIcon), null, null)
            textView.text = item.sampleText
        }
    }

    /**
     * When this is null, clicks are handled by super.onClick.
     */
    var gridItemClickListener: ((v: View, sampledata: ElementSample) -> Unit)? = null

    override fun onClick(v: View, position: Int) {
        gridItemClickListener?.let { listener ->
            listener(v, getData()[position])
        } ?: super.onClick(v, position)
    }
}

/*
 * Gives the cells of a grid outer spacing along the grid's edges and a fixed gap between
 * neighbouring cells. It computes each cell's left and right offsets so that every column loses
 * the same width. Span index, span size and row index come from the GridLayoutManager's
 * SpanSizeLookup.
 */
package com.melbebex.print.draw.view.operate.logo

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbebex.print.draw.util.SizeUtils

/**
 * 图标、边框网格的间距：四周留[left]、[top]、[right]、[bottom]，格子之间留12dp。
 * Every column gets the same width: with n columns each cell gives up (left + right + (n-1)·12dp)/n,
 * split so that the outer cells keep the edge spacing.
 */
class LogoItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    private val space = SizeUtils.dp2px(12f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager as? GridLayoutManager
        // Items without an adapter position, and lists that do not use a GridLayoutManager, get
        // all four edge offsets.
        if (position == RecyclerView.NO_POSITION || layoutManager == null) {
            outRect.set(left, top, right, bottom)
            return
        }
        val spanCount = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        val spanSize = lookup.getSpanSize(position)
        val spanIndex = lookup.getSpanIndex(position, spanCount)
        val rowIndex = lookup.getSpanGroupIndex(position, spanCount)
        val lastRowIndex = lookup.getSpanGroupIndex(state.itemCount - 1, spanCount)

        if (spanSize >= spanCount) {
            outRect.left = left
            outRect.right = right
        } else {
            // Each cell's share of the total horizontal spacing.
            val share = (left + right + (spanCount - 1) * space) / spanCount
            // E.g. with 3 columns, left = right = 18 px and space = 12 px, share is 20, so the
            // columns get (18, 2), (10, 10) and (2, 18): 12 px lies between neighbours and each
            // cell loses 20 px.
            outRect.left = left + spanIndex * (space - share)
            outRect.right = share - outRect.left
        }
        // Only the first row gets the top edge, and later rows get the gap; only the row of the
        // last item gets the bottom edge.
        outRect.top = if (rowIndex == 0) top else space
        outRect.bottom = if (rowIndex == lastRowIndex) bottom else 0
    }
}

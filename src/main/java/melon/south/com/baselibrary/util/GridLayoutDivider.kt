/*
 * Draws a grid of lines mWidth thick in mColor around RecyclerView items. getItemOffsets reserves
 * space: a right and bottom inset for every item, plus a left inset for the first column and a top
 * inset for the first row. onDraw then paints bars into that space: a bottom and a right bar for
 * each attached child, and extra top and left bars for the first row and the first column. The
 * span count comes from a GridLayoutManager or StaggeredGridLayoutManager, and both the row test
 * and the column test depend on it.
 */
package melon.south.com.baselibrary.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridLayoutDivider(private val mWidth: Int, private val mColor: Int) :
        RecyclerView.ItemDecoration() {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.color = mColor
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Painting in onDraw puts the bars beneath the child views.
        draw(c, parent)
    }

    private fun draw(canvas: Canvas?, parent: RecyclerView) {
        val childCount = parent.childCount

        (0 until childCount).forEach { index ->
            val child = parent.getChildAt(index)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // 以下计算主要用来确定绘制的位置
            val dividerLeft = child.left - layoutParams.leftMargin - mWidth
            val dividerRight = child.right + mWidth
            // 下分割线
            var bottomTop = child.bottom + layoutParams.bottomMargin
            var bottomRight = bottomTop + mWidth
            // 分割线颜色框
            if (mPaint != null) {
                canvas?.drawRect(dividerLeft.toFloat(), bottomTop.toFloat(), dividerRight.toFloat(), bottomRight.toFloat(), mPaint)

                // 补全组件之间角落的矩形
                if (isFirstRow(index, getSpanCount(parent), childCount, parent)) {
                    var top = 0
                    // In the first column the top bar sits mWidth above child.top plus
                    // bottomMargin; for example, with top 50, no margin and width 4, it spans 46
                    // to 50, and otherwise 50 to 54.
                    if (isFirsSpan(index, getSpanCount(parent), childCount)) {
                        top = child.top + layoutParams.bottomMargin - mWidth
                    } else {
                        top = child.top + layoutParams.bottomMargin
                    }
                    var bottom = top + mWidth
                    canvas?.drawRect(dividerLeft.toFloat(), top.toFloat(), dividerRight.toFloat(), bottom.toFloat(), mPaint)
                }
            }

            // 绘制右边线
            val top = child.top - layoutParams.topMargin - mWidth
            bottomTop = child.bottom + layoutParams.bottomMargin + mWidth
            // 得到绘制的位置
            if (mPaint != null) {
                val left = child.right + layoutParams.rightMargin
                val right = left + mWidth
                canvas?.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottomTop.toFloat(), mPaint)
                // 补全组件之间角落的矩形
                if (isFirsSpan(index, getSpanCount(parent), childCount)) {
                    var left = 0
                    if (isFirstRow(index, getSpanCount(parent), childCount, parent)) {
                        left = child.left + layoutParams.rightMargin - mWidth
                    } else {
                        left = child.left + layoutParams.rightMargin
                    }
                    var right = left + mWidth
                    canvas?.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottomTop.toFloat(), mPaint)
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // Layout position, so the row and column tests follow where the item is laid out.
        val currentPosition = layoutParams.viewLayoutPosition
        // 列数
        val spanCount = getSpanCount(parent)
        // Null without an adapter; the row and span checks do not depend on it.
        val childCount = parent.adapter?.itemCount
        // 如果是第Item是第一行
        val firstRow = isFirstRow(currentPosition, spanCount, childCount, parent);
        val left = if (isFirsSpan(currentPosition, spanCount, childCount)) mWidth else 0;
        // Left inset only where isFirsSpan holds and top only where isFirstRow holds; right and
        // bottom always get mWidth. With 3 spans, position 4 gives (0, 0, w, w).
        outRect.set(left, if (firstRow) mWidth else 0, mWidth, mWidth)
    }

    /**
     * 当前位置是否是第一列
     */
    private fun isFirsSpan(position: Int, spanCount: Int, childCount: Int?): Boolean {
        // With 3 spans, positions 0, 3 and 6 are in the first column.
        return position % spanCount == 0
    }

    private fun isFirstRow(position: Int, spanCount: Int, childCount: Int?, parent: RecyclerView?): Boolean {
        val layoutManager = parent?.layoutManager
        if (layoutManager is GridLayoutManager) {
            // In a GridLayoutManager only the first spanCount positions count as the first row,
            // for example 0 to 2 with 3 spans.
            return position / spanCount == 0
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Vertical: true for the first spanCount positions, e.g. 0 to 2 with 3 spans.
                // Horizontal: every spanCount-th item, e.g. 2, 5, 8.
                if (position < spanCount) {
                    return true
                }
            } else {
                if ((position + 1) % spanCount == 0) {
                    return true
                }
            }
        }
        // Any other layout manager, or none, never counts as the first row.
        return false
    }

    /**
     * 获取列数
     */
    private fun getSpanCount(parent: RecyclerView?): Int {
        // 列数
        var spanCount: Int = 0
        // Returns 0 when the layout manager is neither grid type.
        val layoutManager = parent?.layoutManager
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }
}

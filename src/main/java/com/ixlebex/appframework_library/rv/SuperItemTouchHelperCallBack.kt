/*
 * Reorders a list by vertical drag. ItemTouchHelper calls onMove at each step, and onMove swaps
 * two entries of the shared list in place, tells the adapter the row moved and reports both
 * adapter positions. When a drag starts, onSelectedChanged records its starting row. When the drag
 * ends, it rebinds every row between that start and the last target, so content that depends on
 * position is refreshed. The fields from and newPosition carry this state between the calls.
 */
package com.ixlebex.appframework_library.rv

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import kotlin.math.abs
import kotlin.math.min

class SuperItemTouchHelperCallBack<T>(val date: List<T>, private  val  callBack: (Int, Int) -> Unit) : ItemTouchHelper.Callback(){
    var mRecyclerView: RecyclerView? = null
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

        // Only up and down dragging is allowed; the swipe flags are zero, so rows are never swiped
        // away.
        return makeMovementFlags(
            ItemTouchHelper.DOWN or ItemTouchHelper.UP
        , 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        mRecyclerView = recyclerView
        val fromPosition= viewHolder.adapterPosition
        // Head rows come before the data, so a data index is the position less the heads. Head
        // and foot rows are not data and are not swapped.
        val headCount = (recyclerView.adapter as? SuperRecyclerAdapter<*>)?.getHeadCount() ?: 0
        if (fromPosition - headCount !in date.indices || target.adapterPosition - headCount !in date.indices) return false
        newPosition = target.adapterPosition
        Collections.swap(date, fromPosition - headCount, newPosition - headCount)
        recyclerView.adapter?.notifyItemMoved(fromPosition, newPosition)
        // Both values passed here are adapter positions, which include head rows, not data
        // indices.
        callBack(fromPosition,newPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // 只在拖动结束（viewHolder 为空）时刷新移动范围；拖动开始时记下起点
        if(viewHolder!=null){
            from = viewHolder.adapterPosition
            newPosition = from
            return
        }
        if(from != newPosition){
            // For example, a drag from row 2 to row 5 rebinds rows 2 through 5, a count of 4.
            mRecyclerView?.adapter?.notifyItemRangeChanged(min(from,newPosition), abs(from-newPosition)+1)
        }
    }

    var newPosition: Int = 0

    private var from: Int = 0
}

package com.obvavo.watermelon.base

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import kotlin.math.abs
import kotlin.math.min

/**
 * 动作条回调
 */
class SuperItemTouchHelperCallBack<T>(val date:List<T>,private val callBack: (oldPosition: Int, newPosition: Int) -> Unit) :
        ItemTouchHelper.Callback() {
   var mRecyclerView:RecyclerView? = null
   var newPosition:Int=0
   private var startPosition:Int=0


    @Override
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Vertical drag only. Swipe is disabled, so onSwiped is never reached.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    @Override
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        mRecyclerView=recyclerView
        val oldPosition = viewHolder.adapterPosition
        // Head rows come before the data, so a data index is the position less the heads. Head
        // and foot rows are not data and are not swapped.
        val headCount = (recyclerView.adapter as? SuperRecyclerAdapter<*>)?.getHeadCount() ?: 0
        if (oldPosition - headCount !in date.indices || target.adapterPosition - headCount !in date.indices) return false
        newPosition = target.adapterPosition

        // The list must be mutable and be the one the adapter shows, or the swap throws or the
        // rows stop matching the data.
        Collections.swap(date, oldPosition - headCount, newPosition - headCount)
        recyclerView.adapter?.notifyItemMoved(oldPosition, newPosition)

        // Called on every step of a drag, not once per drop.
        callBack.invoke(oldPosition, newPosition)
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Read before the null check; at drag start it is kept as the start of the refreshed range.
        val oldPosition=viewHolder?.adapterPosition?:0
        // only refresh once the drag has ended (no item selected any more)
        if (viewHolder != null) {
            startPosition = oldPosition
            newPosition = oldPosition
            return
        }

        if(startPosition!=newPosition){
            mRecyclerView?.adapter?.notifyItemRangeChanged(min(startPosition,newPosition),abs(startPosition-newPosition)+1)
        }

    }

    @Override
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }


}

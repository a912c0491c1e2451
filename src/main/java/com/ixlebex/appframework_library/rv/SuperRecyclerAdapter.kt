/*
 * Shows optional head rows first, then one row per item of mData, then foot rows, or a single
 * empty row when there is no data and an empty layout is set. The row position equals the head
 * count plus the data index, and every mutation method below applies that offset when it notifies
 * RecyclerView. Subclasses bind data rows in onBind. Clicks are routed through index tags set at
 * bind time. Setting isDrag to true after attachment hooks SuperItemTouchHelperCallBack onto this
 * same mData list, so drag swaps change the adapter's data directly.
 */
package com.ixlebex.appframework_library.rv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.appframework_library.expand.getViewById
import com.ixlebex.appframework_library.expand.setOnNotDoubleClickListener
import java.util.Collections
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.min

/**
 * mData is kept and mutated in place for the adapter's whole life; getData and the drag callback
 * both work on this same list.
 */
abstract class SuperRecyclerAdapter<T>(private val layoutId: Int, private val mData: ArrayList<T> = ArrayList())
    : RecyclerView.Adapter<SuperRecyclerAdapter.SuperViewHolder>(), View.OnLongClickListener {
    companion object {
        /**
         * Types for the first head, data rows, the first foot and the empty row. Any further head
         * or foot gets a negative type, which never collides with these.
         */
        const val HEAD_VIEW = 17
        const val MAIN_VIEW = 18
        const val FOOT_VIEW = 19
        const val EMPTY_VIEW = 20
    }

    /**
     * The drag listener is read once by enableDrag, so it must be set before isDrag becomes true.
     */
    private var mOnMoveListener: ((Int, Int) -> Unit) = { _, _ ->

    }

    //空布局
    protected var mEmptyViewId: Int? = null
    protected var mSideViewId: Int? = null
    protected var mRecyclerView: RecyclerView? = null
    protected val mHeadViewIds = ArrayList<Int>()
    protected val mFootViewIds = ArrayList<Int>()

    protected lateinit var mContext: Context
    /**
     * The setter throws unless onAttachedToRecyclerView has run. Setting it to true attaches a new
     * ItemTouchHelper; setting it to false only records the flag.
     */
    var isDrag = false

        set(value) {
            mRecyclerView ?: throw NullPointerException("after onAttachedToRecyclerView")
            if (value) {
                enableDrag()
            }
            field = value
        }

    protected var mOnItemClickListener: ((view: View, position: Int) -> Unit)? = null
    protected var mOnHeadItemClickListener: ((view: View, position: Int) -> Unit)? = null
    protected var mOnFootItemClickListener: ((view: View, position: Int) -> Unit)? = null
    protected var mOnEmptyItemClickListener: ((view: View) -> Unit)? = null

    protected var mOnItemLongClickListener: ((view: View, position: Int) -> Boolean)? = null

    fun getContext(): Context {
        return mContext
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // mContext is lateinit, so getContext and getItemView throw if they run before the adapter
        // is attached.
        mRecyclerView = recyclerView
        mContext = recyclerView.context

    }

    /**
     * Long item 事件
     */
    final override fun onLongClick(v: View?): Boolean {
        // Only data rows get an Int tag holding their data index. A view without one has its long
        // click consumed.
        if (v != null) {
            val position = v.tag as? Int
            if(position != null ){
                return onLongClick(v, position)
            }
        }
        return true
    }

    open fun onClick(v: View, position: Int) {
        mOnItemClickListener?.invoke(v, position)
    }

    open fun onLongClick(v: View, position: Int): Boolean {
        // Long clicks on head, foot or empty rows, or with no listener set, are consumed without
        // reaching the listener. position is the data index, so the row checks add the heads.
        return if (isHeadPosition(position + mHeadViewIds.size) || isFootPosition(position + mHeadViewIds.size) || isNeedShowEmptyView()) {
            true
        } else {
            // When no long-click listener is set, the click is still consumed.
            mOnItemLongClickListener?.invoke(v, position) ?: true
        }

    }

    /**
     * Both conditions are needed. Without an empty layout, empty data just shows the heads and
     * foots.
     */
    fun isNeedShowEmptyView(): Boolean {
        return mData.size == 0 && mEmptyViewId != null
    }

    /**
     * Example with 2 heads, 3 items and 2 foots: position 0 is HEAD_VIEW, 1 is -2, 2 to 4 are
     * MAIN_VIEW, 5 is FOOT_VIEW, and 6 is -3.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isNeedShowEmptyView() && position == 0 -> EMPTY_VIEW
            isHeadPosition(position) -> if (position == 0) HEAD_VIEW else -2 * position
            isFootPosition(position) -> (position - mHeadViewIds.size - mData.size).let { if (it == 0) FOOT_VIEW else -2 * it - 1 }
            else -> MAIN_VIEW
        }
    }

    fun getItemView(parent: ViewGroup): View {
        return mSideViewId?.let {
            HorizontalScrollView(this.mContext)
            getViewById(parent, layoutId)
        } ?: getViewById(parent, layoutId)
    }

    /**
     * While the empty row is shown, heads and foots are not counted, so they disappear.
     */
    override fun getItemCount(): Int {
        return if (isNeedShowEmptyView()) {//判断是否需要显示空view
            1
        } else {
            mData.size + mHeadViewIds.size + mFootViewIds.size
        }
    }


    open class SuperViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mViews = HashMap<Int, View>()

        /**
         * Caches each looked-up view by id. It throws a NullPointerException if the id is not in
         * the row, and a ClassCastException if the view is not a T.
         */
        inline fun <reified T : View> findViewById(@IdRes id: Int): T =
            (mViews[id] ?: (itemView.findViewById<View>(id) ?: throw NullPointerException("this  viewId  can not find view")).also { mViews[id] = it }) as T
    }

    class HeadViewHolder(view: View) : SuperViewHolder(view)
    class FootViewHolder(view: View) : SuperViewHolder(view)
    class MainViewHolder(view: View) : SuperViewHolder(view)
    class EmptyViewHolder(view: View) : SuperViewHolder(view) {
        /**
         * Stretches the empty layout to fill the RecyclerView. This relies on the inflated view
         * already having layout params.
         */
        init {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        return when (viewType) {
            // EMPTY_VIEW is returned only when mEmptyViewId is non-null, so this force unwrap
            // holds.
            EMPTY_VIEW -> EmptyViewHolder(getViewById(parent, mEmptyViewId!!))
            // The first head and foot use HEAD_VIEW and FOOT_VIEW; later ones use negative types,
            // even for heads and odd for foots, holding their index.
            HEAD_VIEW -> HeadViewHolder(getViewById(parent, mHeadViewIds[0]))
            MAIN_VIEW -> MainViewHolder(getViewById(parent, layoutId))
            FOOT_VIEW -> FootViewHolder(getViewById(parent, mFootViewIds[0]))
            else -> if (viewType < 0 && viewType % 2 == 0) HeadViewHolder(getViewById(parent, mHeadViewIds[-viewType / 2]))
                else if (viewType < 0) FootViewHolder(getViewById(parent, mFootViewIds[-viewType / 2]))
                else throw RuntimeException("item Type  is  error")
        }
    }

    /**
     * 禁用系统默认调用
     */
    override fun onBindViewHolder(holder: SuperViewHolder, position: Int) {

    }

    /**
     * RecyclerView calls this overload. Each branch stores a tag and reinstalls that row's click
     * listener: heads use the adapter position, data rows the data index and foots the foot index.
     */
    override fun onBindViewHolder(holder: SuperViewHolder, position: Int, payloads: MutableList<Any>) {
        when (holder) {
            is HeadViewHolder -> {
                holder.itemView.tag = position
                holder.itemView.setOnNotDoubleClickListener { mOnHeadItemClickListener?.invoke(it, position) }
                onHeadBind(holder, position, payloads)
            }
            is MainViewHolder -> {
                // The index is read from the tag when the click happens, so a later rebind that
                // changes the tag is honoured.
                holder.itemView.setOnNotDoubleClickListener { view ->
                    val tag = view.tag as? Int
                    if( tag != null){
                        onClick(view, tag)
                    }
                }
                holder.itemView.setOnLongClickListener(this)
                holder.itemView.tag = position - mHeadViewIds.size
                // onBind receives the adapter position, together with the item at the data index.
                onBind(holder, position, mData[position - mHeadViewIds.size], payloads)
            }
            is FootViewHolder -> {
                // Example: with 2 heads and 3 items, position 6 gets tag 1, the second foot.
                holder.itemView.tag = position - mHeadViewIds.size - mData.size
                holder.itemView.setOnNotDoubleClickListener { view -> (view.tag as? Int)?.let { mOnFootItemClickListener?.invoke(view, it) } }
                onFootBind(holder, position, payloads)
            }
            is EmptyViewHolder -> holder.itemView.setOnNotDoubleClickListener { mOnEmptyItemClickListener?.invoke(it) }
        }
    }

    /**
     * position here includes the head rows; subtract getHeadCount for the index into mData.
     */
    abstract fun onBind(holder: SuperViewHolder, position: Int, item: T, payloads: MutableList<Any>)

    open fun onHeadBind(holder: SuperViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    open fun onFootBind(holder: SuperViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * This returns the live list, so a caller that edits it must notify the adapter itself.
     */
    fun getData(): ArrayList<T> {
        return mData
    }

    fun getHeadCount(): Int {
        return mHeadViewIds.size
    }

    private fun isHeadPosition(position: Int): Boolean {
        return position < mHeadViewIds.size
    }

    private fun isFootPosition(position: Int): Boolean {
        // Foot rows start right after the last data row, at the head count plus the data size.
        return position >= mData.size + mHeadViewIds.size
    }

    fun setOnItemClickListener(onClickListener: (view: View, position: Int) -> Unit) {
        this.mOnItemClickListener = onClickListener
    }

    fun setOnEmptyClickListener(onClickListener: (view: View) -> Unit) {
        this.mOnEmptyItemClickListener = onClickListener
    }

    fun setOnItemLongClickListener(listener: (view: View, position: Int) -> Boolean) {
        mOnItemLongClickListener = listener
    }

    fun setOnHeadItemClickListener(listener: (view: View, position: Int) -> Unit) {
        mOnHeadItemClickListener = listener
    }

    fun setOnFootItemClickListener(listener: (view: View, position: Int) -> Unit) {
        mOnFootItemClickListener = listener
    }


    fun setEmptyView(viewId: Int) {
        mEmptyViewId = viewId
    }


    /**
     * Passing null simply empties the list.
     */
    fun setNewData(data: Collection<T>?) {
        mData.clear()
        data?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }


    /**
     * 追加数据
     */
    fun addData(data: Collection<T>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 局部追加数据
     */
    fun addData(data: T, position: Int) {
        // position is a data index from 0 to size. After the insert, the range change rebinds data
        // rows from the first one, so their stored index tags are refreshed.
        mData.add(position, data)
        val rangeSize = mHeadViewIds.size
        notifyItemInserted(position + rangeSize)
        notifyItemRangeChanged(rangeSize, itemCount - rangeSize + 1)
    }

    /**
     * 局部删除数据
     */
    fun removeDate(position: Int) {
        // Same offsets as the insert above; rows after the removed one are rebound so their tags
        // drop by one.
        mData.removeAt(position)
        val rangeSize = mHeadViewIds.size
        notifyItemRemoved(position + rangeSize)
        notifyItemRangeChanged(rangeSize, itemCount - rangeSize + 1)
    }

    /**
     * 删除数据
     */
    fun removeDate(data: Collection<out T>) {
        // Removes every element equal to any one in data, then redraws everything.
        mData.removeAll(data)
        notifyDataSetChanged()
    }

    /**
     * 替换数据
     */
    fun replateDate(newData: T, position: Int) {
        mData[position] = newData
        val rangeSize = mHeadViewIds.size
        notifyItemChanged(position + rangeSize)
    }

    /**
     * 移动数据
     */
    fun moveDate(oldPosition: Int, newPosition: Int) {
        // The two items are swapped, not shifted. Example with 2 heads: moving 1 to 3 moves row 3
        // to row 5, then rebinds rows 3 to 5, a count of 3.
        Collections.swap(mData, oldPosition, newPosition)
        val itemOldPosition = oldPosition + mHeadViewIds.size
        val itemTargetPosition = newPosition + mHeadViewIds.size
        notifyItemMoved(itemOldPosition, itemTargetPosition)
        notifyItemRangeChanged(min(itemOldPosition, itemTargetPosition), abs(itemOldPosition - itemTargetPosition) + 1)
    }

    /**
     * 增加头布局
     */
    open fun addHead(viewId: Int) {
        // The new head goes after the existing heads, which pushes every data and foot row down by
        // one.
        mHeadViewIds.add(viewId)
        notifyDataSetChanged()
        //更新头部
        notifyItemChanged(0)
    }

    /**
     * 增加尾布局
     */
    open fun addFoot(viewId: Int) {
        mFootViewIds.add(viewId)
        notifyDataSetChanged()
    }

    private fun enableDrag() {
        // The callback shares mData and holds whatever drag listener is set at this moment.
        val mItemTouchHelper = ItemTouchHelper(SuperItemTouchHelperCallBack(mData,mOnMoveListener))
        mItemTouchHelper.attachToRecyclerView(mRecyclerView)
    }

    fun setDragListener(onMoveListener: (Int,Int) -> Unit) {
        // This has no effect on a drag already enabled; set it before isDrag is set to true.
        mOnMoveListener = onMoveListener
    }

}

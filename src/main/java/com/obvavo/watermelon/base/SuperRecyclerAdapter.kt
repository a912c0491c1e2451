/*
 * Adapts a list of items to a RecyclerView, placing optional header layouts before the items and
 * footer layouts after them, or a single empty layout in their place when the list is empty and an
 * empty layout id is set. getItemCount and getItemViewType map each adapter position to one of
 * these regions and encode header and footer indexes into the view type, which onCreateViewHolder
 * decodes to pick a layout. onBindViewHolder stores each row's index in its view tag and wires
 * click listeners, which the shared onClick and onLongClick read back. Data edits offset positions
 * by the header count before notifying, and drag support requires the adapter to be attached
 * first.
 */
package com.obvavo.watermelon.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.appframework_library.expand.getViewById
import com.ixlebex.appframework_library.expand.setOnNotDoubleClickListener
import java.util.Collections

/**
 * @descreption  封装的RecyclerView  Adapter  可以设置  head   foot    可以拖拽
 */
abstract class SuperRecyclerAdapter<T>(private val layoutId:Int, private val mData:ArrayList<T> =ArrayList<T>()):RecyclerView.Adapter<SuperRecyclerAdapter.SuperViewHolder>(),View.OnClickListener, View.OnLongClickListener {

   /**
    * Returns the backing list itself, so changes made through it send no notifications.
    */
   fun getData():ArrayList<T>{
       return mData
   }

   fun getHeadCount():Int{
       return mHeadViewIds.size
   }

    /**
     * Layout ids in display order; the header at adapter position i uses mHeadViewIds[i], and the
     * footer at footer index i uses mFootViewIds[i].
     */
    protected val mHeadViewIds=ArrayList<Int>()
    protected val mFootViewIds=ArrayList<Int>()


    protected var mOnHeadItemClickListener:((View,Int)->Unit) ?=null
    protected var mOnFootItemClickListener:((View,Int)->Unit) ?=null

    // 是否是侧滑
    protected var mSideViewId:Int?=null

    protected var mOnItemLongClickListener:((View,Int)->Boolean) ?=null

    protected var mOnItemClickListener:((View,Int)->Unit) ?=null

    protected var mOnEmptyItemClickListener:((View)->Unit) ?=null

    protected var mEmptyViewId:Int?=null
    protected var mRecyclerView: RecyclerView?=null
    /**
     * Defaults to a no-op; its current value is captured when drag is enabled.
     */
    private var mOnMoveListener:(Int,Int)->Unit={_,_->}
    /**
     * Assigned only in onAttachedToRecyclerView, so reading it before attachment throws.
     */
    protected lateinit var mContext: Context

    fun getContext():Context{
        return mContext
    }

    /**
     * The fixed types are positive, while extra header and footer rows get negative types, so the
     * two ranges never collide.
     */
    companion object {
        const val HEAD_VIEW=17
        const val MAIN_VIEW=18
        const val FOOT_VIEW=19
        const val EMPTY_VIEW=20
    }

    open fun onHeadBind(holder: SuperViewHolder,position:Int, payloads:MutableList<Any>){

    }

    /**
     * Left empty because all binding happens in the payload overload below, which RecyclerView
     * calls instead.
     */
    override fun onBindViewHolder(holder: SuperViewHolder, position: Int) {

    }
    abstract fun onBind(holder: SuperViewHolder,position: Int,item:T,payloads:MutableList<Any>)

    open fun onFootBind(holder: SuperViewHolder,position: Int, payloads:MutableList<Any>){

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView=recyclerView
        mContext=mRecyclerView!!.context
    }

    /**
     * Main rows carry their data index as the tag; a view with no Int tag is ignored.
     */
    final override fun onClick(v: View?) {
        (v?.tag  as? Int)?.let {
            onClick(v,it)
        }

    }

    /**
     * A null view or a missing tag reports the long click as consumed.
     */
    final override fun onLongClick(v: View?): Boolean {
        if(v==null){
            return true
        }
        (v.tag  as? Int)?.let {
           return onLongClick(v,it)
        }
        return true
    }

    open fun onClick(v: View,position: Int){
       mOnItemClickListener?.invoke(v,position)
    }

    open fun onLongClick(v: View,position: Int):Boolean{
        // The position here is a data index, so the header count is added back to test the adapter
        // regions; long clicks there, or while the empty view shows, are consumed without calling
        // the listener, and with no listener the result is true.
        if(isHeadPosition(position+mHeadViewIds.size)||isFootPosition(position+mHeadViewIds.size)||isNeedShowEmptyView()){
            return true
        }
        return  mOnItemLongClickListener?.invoke(v,position)?:true
    }

    open class SuperViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val mViews=HashMap<Int,View>()
        /**
         * Looks each id up once and caches it; a missing id throws NullPointerException, and a
         * view of the wrong type fails the cast to T.
         */
        inline fun <reified T:View> findViewById(id:Int):T{
            var view=mViews[id]
            if(view==null){
                view=itemView.findViewById<View>(id) ?:throw NullPointerException("this  viewId  can not find view")
                mViews[id]=view
            }
            return view as T
        }
    }

    class HeadViewHolder(view: View):SuperViewHolder(view)
    class MainViewHolder(view: View):SuperViewHolder(view)
    class FootViewHolder(view: View):SuperViewHolder(view)

    class EmptyViewHolder(view:View):SuperViewHolder(view){
        init {
            // Needs the inflated view to already have layout params, since they are changed in
            // place.
            val layoutParams=view.layoutParams
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams=layoutParams
        }
    }




    fun isNeedShowEmptyView():Boolean{
        // Without an empty layout id, an empty list still shows its headers and footers.
        return mData.size==0 &&mEmptyViewId!=null
    }

    open override fun getItemViewType(position: Int): Int {
        return if (isNeedShowEmptyView()&&position==0) {
            EMPTY_VIEW
        }else if(isHeadPosition(position)) {
            // With 2 headers, 3 items and 2 footers: positions 0 and 1 give 17 and -2, positions 2
            // to 4 give 18, position 5 is footer 0 and gives 19, and position 6 is footer 1 and
            // gives -2*1-1 = -3.
            if (position == 0) HEAD_VIEW else -2 * position
        } else if(isFootPosition(position)){
            (position - mHeadViewIds.size - mData.size).let { if (it == 0) FOOT_VIEW else -2 * it - 1 }
        }else{
            MAIN_VIEW
        }
    }
    fun getItemView(parent: ViewGroup):View?{
        if(mSideViewId!=null){
            val side=HorizontalScrollView(mContext)
            return parent.getViewById(layoutId) ?:parent.getViewById(layoutId)
        }
        return  parent.getViewById(layoutId)
    }

    override fun getItemCount(): Int {
        // While the empty view shows, headers and footers are left out of the count.
        return if(isNeedShowEmptyView()) 1 else mData.size+mHeadViewIds.size+mFootViewIds.size
    }
    private fun isHeadPosition(position: Int):Boolean{
        return position<mHeadViewIds.size
    }
    private fun isFootPosition(position: Int):Boolean{
        return position>=mData.size+mHeadViewIds.size
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int): SuperViewHolder {
       return when(viewType){
            HEAD_VIEW-> HeadViewHolder(parent.getViewById(mHeadViewIds[0])  )
            MAIN_VIEW->MainViewHolder(parent.getViewById(layoutId))
            FOOT_VIEW-> FootViewHolder(parent.getViewById(mFootViewIds[0]))
           EMPTY_VIEW->EmptyViewHolder(parent.getViewById(mEmptyViewId!!))
            else ->{
                // Even negatives decode to a header index (-2 gives 1), and odd negatives fall to
                // the footer branch because -3 % 2 is -1; there -(-3)/2 truncates to 1.
                if (viewType < 0 && viewType % 2 == 0) HeadViewHolder(parent.getViewById(mHeadViewIds[-viewType / 2]))
                else if (viewType < 0) FootViewHolder(parent.getViewById(mFootViewIds[-viewType / 2]))
                else throw RuntimeException("item Type  is  error")
            }
        }
    }

    override fun onBindViewHolder(holder: SuperViewHolder, position: Int, payloads: MutableList<Any>) {
        when(holder){
            is HeadViewHolder->{
                // For headers, the adapter position equals the header index.
                holder.itemView.tag=position
                holder.itemView.setOnNotDoubleClickListener {
                    mOnHeadItemClickListener?.invoke(holder.itemView,position)
                }
                onHeadBind(holder,position,payloads)
            }
            is MainViewHolder->{
                // Routes through onClick(View?) so the click uses the tag set below.
                holder.itemView.setOnNotDoubleClickListener {
                    onClick(holder.itemView)
                }
                holder.itemView.setOnLongClickListener(this)
                // The tag is a data index captured at bind time, which is why inserts and removals
                // rebind the rows after them.
                holder.itemView.tag=position-mHeadViewIds.size
                onBind(holder,position,mData[position-mHeadViewIds.size],payloads)
            }
            is FootViewHolder->{
                holder.itemView.tag=position-mHeadViewIds.size-mData.size
                // Zero-based index among the footers, passed to the footer listener.
                val footIndex=position-mHeadViewIds.size-mData.size
                holder.itemView.setOnNotDoubleClickListener {
                    mOnFootItemClickListener?.invoke(holder.itemView,footIndex)
                }
                // onFootBind receives the adapter position, not the footer index.
                onFootBind(holder,position,payloads)
            }
            is EmptyViewHolder->{
                holder.itemView.setOnNotDoubleClickListener {
                    mOnEmptyItemClickListener?.invoke(holder.itemView)
                }
            }
        }
    }

    final fun setOnItemClickListener(onClickListener: (View,Int)->Unit){
        mOnItemClickListener=onClickListener
    }

    fun setOnEmptyClickListener(onClickListener: (View)->Unit){
        mOnEmptyItemClickListener=onClickListener
    }

    final  fun setOnItemLongClickListener(listener:(View,Int)->Boolean){
        mOnItemLongClickListener=listener
    }

    fun setOnHeadItemClickListener(listener:(View,Int)->Unit){
        mOnHeadItemClickListener=listener
    }

    fun setOnFootItemClickListener(listener:(View,Int)->Unit){
        mOnFootItemClickListener=listener
    }

    fun setEmptyView(viewId:Int){
        mEmptyViewId=viewId
    }

    open fun addHead(viewId:Int){
        mHeadViewIds.add(viewId)
        notifyDataSetChanged()
        notifyItemChanged(0)
    }

    open fun addFoot(viewId:Int){
        mFootViewIds.add(viewId)
        notifyDataSetChanged()
    }

    /**
     * A null collection just clears the list.
     */
    fun setNewData(data:Collection<T>?){
        mData.clear()
        if (data != null) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun addData(data:Collection<T>){
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data:T, position: Int){
        mData.add(position,data)
        // The inserted row's adapter position is the data index shifted past the headers.
        notifyItemInserted(position+mHeadViewIds.size)
        // Rebinds every row from the first data row onward so that their tags and captured
        // positions match the shifted indexes.
        notifyItemRangeChanged(mHeadViewIds.size,itemCount-mHeadViewIds.size+1)
    }

    fun removeDate(position: Int){
        mData.removeAt(position)
        // Same header offset as in insertion, followed by the same rebind of the rows after the
        // first data row.
        notifyItemRemoved(position+mHeadViewIds.size)
        notifyItemRangeChanged(mHeadViewIds.size,itemCount-mHeadViewIds.size+1)
    }

    fun removeDate(data:Collection<T>){
        mData.removeAll(data)
        notifyDataSetChanged()
    }

    fun replateDate(newData:T,position: Int){
        mData.set(position,newData)
        // Only the replaced row is rebound, since no other index changes.
        notifyItemChanged(position+mHeadViewIds.size)
    }

    fun moveDate(oldPosition: Int,newPosition: Int){
        // Swaps the two items rather than shifting the rows between them; with 2 headers, moving 1
        // to 4 notifies a move from 3 to 6 and then rebinds 4 rows starting at 3.
        Collections.swap(mData,oldPosition,newPosition)
        notifyItemMoved(oldPosition+mHeadViewIds.size,newPosition+mHeadViewIds.size)
        notifyItemRangeChanged(Math.min(oldPosition+mHeadViewIds.size,newPosition+mHeadViewIds.size),Math.abs(oldPosition-newPosition)+1)
    }



    var isDrag=false
        set(value) {
            if(mRecyclerView==null){
                throw  NullPointerException("after onAttachedToRecyclerView")
            }
            if(value){
                enableDrag()
            }
            field=value
        }

    private fun enableDrag(){
        // Hands over the backing list and the current move listener, so setDragListener must be
        // called before isDrag is set to true.
        ItemTouchHelper(SuperItemTouchHelperCallBack(mData,mOnMoveListener)).attachToRecyclerView(mRecyclerView)

    }

    fun setDragListener(onMoveListener:(Int,Int)->Unit){
        mOnMoveListener=onMoveListener
    }

}

/*
 * Base for list adapters backed by an ArrayList: items are read by position, ids are the
 * positions, and each change to the data calls notifyDataSetChanged so the list redraws.
 */
package melon.south.com.baselibrary.util

import android.content.Context
import android.widget.BaseAdapter

abstract class ListBaseAdapter<T> constructor(
        protected val mContext: Context,
        private var mData: ArrayList<T>
) : BaseAdapter() {

    override fun getItem(position: Int): T = mData[position]

    fun setData(t: ArrayList<T>) {
        // Keeps the caller's list itself, so later calls to addChild and clearData change that
        // same list.
        mData = t
        notifyDataSetChanged()
    }

    fun addChild(t: T) {
        mData.add(t)
        notifyDataSetChanged()
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mData.size

    override fun getItemId(position: Int): Long = position.toLong()

}

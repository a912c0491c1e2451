/*
 * Shows each JCFolder as one list row with its name, inflating item_folder_dialog only when no
 * recycled view is passed in and keeping the row's TextView in the view's tag for reuse.
 */
package melon.south.com.baselibrary.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import melon.south.com.baselibrary.R
import melon.south.com.baselibrary.local.module.JCFolder

class FolderDialogAdapter(context: Context, data: ArrayList<JCFolder>)
    : ListBaseAdapter<JCFolder>(context, data) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val tv: TextView
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_folder_dialog, parent, false)
            tv = view.findViewById<TextView>(R.id.tv_name)
            view.tag = tv
        } else {
            view = convertView
            // Recycled rows must come from this adapter, since the tag is cast straight to
            // TextView.
            tv = view.tag as TextView
        }
        tv.text = getItem(position).name
        return view
    }
}

/*
 * Shows a list of image paths as numbered rows, loading each image with ImageLoader and labelling
 * it with its 1-based position. The adapter itself is the click listener for every row image, and
 * each image view's tag carries its row position to onClick, which passes it to
 * onItemClickListener.
 */
package com.melbebex.print.draw.view.canvas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melbebex.print.draw.R
import com.ixlebex.appframework_library.utils.ImageLoader

class BubbleAdapter(val data: ArrayList<String>) :
    RecyclerView.Adapter<BubbleAdapter.qipaoViewHolder>(), View.OnClickListener {

    var onItemClickListener: ((pos: Int) -> Unit)? = null


    override fun onClick(v: View?) {
        // If the view is null or its tag is not an Int, position 0 is reported.
        onItemClickListener?.invoke(v?.tag as? Int ?: 0)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = qipaoViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_qipao, parent, false)
    )

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: qipaoViewHolder, position: Int) {
        ImageLoader.showImage(holder.iv.context.applicationContext, data[position], holder.iv)
        holder.tv.text = "${position + 1}"
        // Bound again on every bind, so a recycled view reports the row it currently shows.
        holder.iv.tag = position
        holder.iv.setOnClickListener(this)
    }

    class qipaoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tv: TextView = view.findViewById(R.id.item_qiao_t)
        val iv: ImageView = view.findViewById(R.id.item_qipao_i)
    }
}

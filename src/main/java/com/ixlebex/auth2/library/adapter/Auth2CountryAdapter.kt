/*
 * Binds a list of Auth2JCountry rows to the auth2_item_country layout and shows a letter header
 * only where first_charter changes from the row above, so the list should be sorted by that
 * letter. Clicks go to one callback as the holder's position, and setData replaces the whole list
 * and redraws every row.
 */
package com.ixlebex.auth2.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.auth2.library.model.Auth2JCountry
import com.ixlebex.auth2library.R

/**
 * 国家/地区列表: name and "+code" per row; the first row of each letter shows the letter.
 */
class Auth2CountryAdapter(private val context: Context, private var data: ArrayList<Auth2JCountry>) :
    RecyclerView.Adapter<Auth2CountryAdapter.ViewHolder>() {

    private var mOnItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        mOnItemClickListener = listener
    }

    fun setData(list: ArrayList<Auth2JCountry>) {
        data = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.auth2_item_country, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val country = data[position]
        // A header shows at position 0 and wherever the letter differs from the previous row: for
        // A, A, B the rows show A, nothing, B.
        val newLetter = position == 0 || data[position - 1].first_charter != country.first_charter
        holder.tvLetter.visibility = if (newLetter) View.VISIBLE else View.GONE
        holder.tvLetter.text = country.first_charter
        holder.tvName.text = country.name
        holder.tvCode.text = "+${country.phoneCode}"
        // The position is read when the click happens, so it stays right after rows move. It can
        // be RecyclerView.NO_POSITION while a change is pending.
        holder.itemView.setOnClickListener { mOnItemClickListener?.invoke(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvLetter: TextView = view.findViewById(R.id.tvLetter)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvCode: TextView = view.findViewById(R.id.tvCode)
    }
}

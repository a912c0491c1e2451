/*
 * Shows fonts in a RecyclerView and turns a tap into either a font pick or a download, depending
 * on whether the font is already on the device. A FontTypeListManager pushes the list, the
 * download progress and the end of each download through the listener methods. The adapter in turn
 * asks that manager whether a font is available and starts downloads through it. Selection is
 * tracked by font code and progress by font id, so both survive the list being replaced.
 * OnFontTypeListener receives the picked font and the row to scroll to.
 */
package com.melbebex.print.draw.view.operate.menubar.detail.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbebex.print.draw.R
import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.utils.font.FontUtils

/**
 * 字体列表：点击已下载的字体即选用，点击未下载的字体开始下载
 */
class FontTypeAdapter(private val fontList: ArrayList<FontLibBean>) :
    RecyclerView.Adapter<FontTypeAdapter.FontTypeViewHolder>(),
    FontTypeListManager.FontTypeListManagerListener {

    private var fontTypeListManager: FontTypeListManager? = null

    private var fontTypeListener: OnFontTypeListener? = null

    // 当前选用的字体
    private var currentFontCode = FontUtils.DEFAULT_FONT_CODE

    // 下载进度，key为字体id
    private val downloadProgress = HashMap<Int, Int>()

    fun setFontTypeListManager(fontTypeListManager: FontTypeListManager) {
        this.fontTypeListManager = fontTypeListManager
    }

    fun setFontTypeListener(fontTypeListener: OnFontTypeListener) {
        this.fontTypeListener = fontTypeListener
    }

    /**
     * Brings the list back to the current font, e.g. after the tab was left.
     */
    fun updateCurrentFont() {
        notifyDataSetChanged()
        // When the current code is not in the list, the rows are still refreshed but no scroll is
        // requested.
        val position = fontList.indexOfFirst { it.code == currentFontCode }
        if (position >= 0) {
            fontTypeListener?.scrollToSelectFontType(position)
        }
    }

    /**
     * The incoming list is copied before this.fontList is cleared, so passing the adapter's own
     * list does not empty it before it is added back.
     */
    override fun updateFontList(fontList: List<FontLibBean>, currentFontCode: String) {
        val newList = ArrayList(fontList)
        this.fontList.clear()
        this.fontList.addAll(newList)
        this.currentFontCode = currentFontCode
        updateCurrentFont()
    }

    override fun updateDownloadProgress(fontLibBean: FontLibBean, progress: Int) {
        downloadProgress[fontLibBean.id] = progress
        notifyFontChanged(fontLibBean)
    }

    override fun updateDownloadFinished(fontLibBean: FontLibBean, success: Boolean) {
        // Removing the entry makes the row fall back to the blank or the download label, so a
        // failed download can be tapped again.
        downloadProgress.remove(fontLibBean.id)
        notifyFontChanged(fontLibBean)
    }

    private fun notifyFontChanged(fontLibBean: FontLibBean) {
        val position = fontList.indexOfFirst { it.id == fontLibBean.id }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontTypeViewHolder {
        return FontTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_font_type, parent, false)
        )
    }

    override fun getItemCount() = fontList.size

    override fun onBindViewHolder(holder: FontTypeViewHolder, position: Int) {
        val fontLibBean = fontList[position]
        holder.fontName.text = FontUtils.getDisplayFontName(fontLibBean)
        holder.itemView.isSelected = fontLibBean.code == currentFontCode
        val progress = downloadProgress[fontLibBean.id]
        val available = fontTypeListManager?.isFontAvailable(fontLibBean) ?: false
        // Progress wins over availability: a row with a download in flight shows for example
        // "40%", a finished font shows nothing, and any other font shows the download label.
        holder.fontStatus.text = when {
            progress != null -> "$progress%"
            available -> ""
            else -> holder.itemView.context.getString(R.string.draw_font_download)
        }
        holder.itemView.setOnClickListener {
            when {
                // A font with a download in flight ignores further taps.
                downloadProgress.containsKey(fontLibBean.id) -> {
                }
                fontTypeListManager?.isFontAvailable(fontLibBean) == true -> {
                    if (fontLibBean.code != currentFontCode) {
                        currentFontCode = fontLibBean.code
                        // Writing the pick back to the manager lets a server list that arrives
                        // later keep this font marked.
                        fontTypeListManager?.currentFontCode = currentFontCode
                        // A full refresh clears the highlight on the previous row and sets it on
                        // the new one.
                        notifyDataSetChanged()
                        fontTypeListener?.pickFontType(fontLibBean.code, FontUtils.getDisplayFontName(fontLibBean))
                    }
                }
                else -> {
                    // Progress 0 is stored before the download starts, so the row shows "0%" at
                    // once and a second tap falls into the ignored branch.
                    downloadProgress[fontLibBean.id] = 0
                    // holder.adapterPosition is used instead of the bound position, which may be
                    // out of date once the list has been replaced.
                    notifyItemChanged(holder.adapterPosition)
                    fontTypeListManager?.downloadFont(fontLibBean)
                }
            }
        }
    }

    class FontTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fontName: TextView = itemView.findViewById(R.id.fontTypeName)
        val fontStatus: TextView = itemView.findViewById(R.id.fontTypeStatus)
    }

    interface OnFontTypeListener {
        fun pickFontType(fontCode: String, fontName: String)

        fun scrollToSelectFontType(position: Int)
    }
}

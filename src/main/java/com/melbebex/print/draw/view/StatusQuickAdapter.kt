/*
 * A multi-type RecyclerView adapter that shows either a list of T or a single placeholder row for
 * the empty or error state. Each row is a QuickMultiItem whose type selects a layout registered in
 * init: the subclass's layout for CONTENT, and the simple empty and error layouts for the other
 * two types. convert binds content rows through the abstract contentConvert and fills error rows
 * from the item's errorCode. showContent and the show*Error methods replace the whole data list
 * and refresh it. contentData keeps the raw items from the last showContent call.
 */
package com.melbebex.print.draw.view

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.pelvalor.languagelibrary.LanguageTextView

/**
 * RecycleView + Adapter 状态显示
 *（添加ItemType -> 调用showError() 或 showContent()）
 *
 *
 * 基于 复杂的ItemType中的 MultiItemEntity
 */
abstract class StatusQuickAdapter<T>(
    val layoutResId: Int,
    val contentData: ArrayList<T>
) : BaseMultiItemQuickAdapter<StatusQuickAdapter.QuickMultiItem<T>, BaseViewHolder>(contentData.map { QuickMultiItem(QuickMultiItem.CONTENT,it) }) {
    private var statusItemClick: OnStatusItemClick? = null

    fun setStatusItemClick(statusItemClick: OnStatusItemClick?) {
        this.statusItemClick = statusItemClick
    }

    // Maps each type to its layout so the base adapter can inflate rows by itemViewType.
    init {
        addItemType(QuickMultiItem.CONTENT, layoutResId)
        addItemType(QuickMultiItem.EMPTY, R.layout.simple_empty_view)
        addItemType(QuickMultiItem.ERROR, R.layout.simple_error_view)
    }

    abstract fun contentConvert(helper: BaseViewHolder, content: T)


    // Content rows with null content are skipped. Click listeners are set again on each bind,
    // replacing the one from the view's previous binding.
    override fun convert(helper: BaseViewHolder, item: QuickMultiItem<T>) {
        when (helper.itemViewType) {
            QuickMultiItem.CONTENT -> {
                item.run {
                    content?.apply {
                        contentConvert(helper, this)
                    }

                }

            }
            QuickMultiItem.EMPTY -> {
                helper.itemView.run {
                    setOnNotDoubleClickListener {
                        statusItemClick?.emptyItemClick()
                    }
                }
            }
            QuickMultiItem.ERROR -> {
                helper.itemView.run {
                    helper.itemView.findViewById<LanguageTextView>(R.id.errorText).run {
                        // Items created without an errorCode hold -1 and fall into the else
                        // branch, which shows the generic failure text with the server-error
                        // drawable.
                        when (item.errorCode) {
                            // network error
                            1 -> {
                                text = "当前网络状态不佳，请稍后再试哦~"
                                // The drawable goes in the top slot, above the text.
                                setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    ContextCompat.getDrawable(helper.itemView.context, R.drawable.default_error_net),
                                    null,
                                    null
                                )
                            }
                            // server error
                            2 -> {
                                text = "服务器出现错误，请稍后再试"
                                setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    ContextCompat.getDrawable(helper.itemView.context, R.drawable.default_error_server),
                                    null,
                                    null
                                )
                            }
                            else -> {
                                text = "加载失败，请稍后再试"
                                setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    ContextCompat.getDrawable(helper.itemView.context, R.drawable.default_error_server),
                                    null,
                                    null
                                )
                            }
                        }
                    }
                    setOnNotDoubleClickListener {
                        statusItemClick?.errorItemClick()
                    }
                }
            }
        }
    }

    // Both contentData and data are rebuilt. Null or an empty list gives one EMPTY row when
    // notShowEmpty is false and no rows when it is true. A list of three items gives three CONTENT
    // rows.
    fun showContent(list: List<T>?, notShowEmpty:Boolean = false) {
        contentData.clear()
        list?.apply {
            contentData.addAll(this)
        }
        data.clear()
        if (list.isNullOrEmpty()){
            if (!notShowEmpty){
                data.add(QuickMultiItem(QuickMultiItem.EMPTY))
            }
        } else {
            list.forEach {
                data.add(QuickMultiItem(QuickMultiItem.CONTENT,it))
            }
        }
        notifyDataSetChanged()
    }

    // Replaces every row with one ERROR item whose errorCode is -1. contentData is left as it was.
    fun showError() {
        data.clear()
        data.add(QuickMultiItem(QuickMultiItem.ERROR))
        notifyDataSetChanged()
    }

    // Same as showError but with code 1, which convert turns into the network-error text and
    // drawable. showServerError uses 2.
    fun showNetError(){
        data.clear()
        data.add(QuickMultiItem(QuickMultiItem.ERROR,errorCode = 1))
        notifyDataSetChanged()
    }

    fun showServerError(){
        data.clear()
        data.add(QuickMultiItem(QuickMultiItem.ERROR,errorCode = 2))
        notifyDataSetChanged()
    }

    /**---------------[QuickMultiItem]----------------*/
    class QuickMultiItem<T>(var type: Int, var content: T? = null,var errorCode:Int = -1) :
        MultiItemEntity {
        /**
         * These values are the keys in addItemType and are compared with itemViewType in convert,
         * so they must stay distinct.
         */
        companion object {
            const val CONTENT = 0
            const val EMPTY = 1
            const val ERROR = 2
        }

        override fun getItemType() = type
    }

    // Receives taps on the empty and error placeholder rows. It is set through setStatusItemClick,
    // and a null receiver makes taps do nothing.
    interface OnStatusItemClick {
        fun emptyItemClick()
        fun errorItemClick()
    }


}

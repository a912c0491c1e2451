/*
 * Adds a load-more foot row and paging state to a RecyclerView adapter over a list, while
 * subclasses supply the row layout and the binding. When attached, it records whether a foot
 * layout exists and watches for scroll stops that reach the last row, where it marks itself
 * loading and calls loadMoreListener. The caller reports the outcome with loadEnd, which clears
 * the loading flag, records whether all data is loaded, and either refreshes or removes the foot
 * row. The foot row sits at position data.size, and for the default foot layout its text and
 * progress bar follow loadStatus.
 */
package com.melbebex.print.draw.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbebex.print.draw.R
import com.ixlebex.appframework_library.utils.AppUtils

/**
 * BaseRecyclerAdapter
 */
abstract class BaseRecyclerAdapter<T>(
    /**
     * 数据集
     */
    var data: ArrayList<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Set on attach; autoLoad posts the load callback through it, so before attach the posted
     * callback is never run.
     */
    protected var mRecyclerView: RecyclerView? = null
    /**
     * While false, autoLoad returns at once; while true, the scroll trigger is skipped.
     */
    private var isNeedAutoLoad = false
    /**
     * Set by loading and cleared by loadEnd; while true, neither the scroll trigger nor autoLoad
     * asks for more, so each request must be answered with loadEnd.
     */
    private var isLoading = false
    /**
     * Written only by loadEnd; once true, no further loads are requested until a later loadEnd
     * passes false.
     */
    private var isLoadAll = false
    /**
     * Decides whether getItemCount adds the foot row; it is set on attach and when a foot holder
     * is created, and cleared when loadEnd drops the foot.
     */
    private var hasFoot = false
    /**
     * True only when the inflated foot is DEFAULT_FOOT_LAYOUT; loading and loadEnd refresh the
     * foot only in that case.
     */
    private var isDefaultFootLayout = false
    private var loadStatus = LOAD_ING
    var loadMoreListener: (() -> Unit)? = null

    /**
     * 为true时，loadEnd会移除底部的footView
     */
    open var isAlwaysShowFootViewByEnd: Boolean = false

    /**
     * 子类创建ViewHolder的布局
     *
     * @return 布局ID
     */
    abstract val layoutId: Int

    /**
     * 子类必须实现的方法
     *
     * @param holderContent 可复用的ViewHolder
     * @param t             泛型实体类
     */
    abstract fun onBind(holderContent: ContentViewHolder, t: T)

    /**
     * The default null means no foot row; creating a TYPE_FOOT holder relies on this being
     * non-null.
     */
    open val footViewId: Int?
        get() = null

    /**
     * 子类可选实现的方法
     *
     * @param holderContent 可复用的ViewHolder
     * @param t             泛型实体类
     */
    open fun onBind(holderContent: ContentViewHolder, t: T, payloads: List<Any>) {}

    /**
     * Every content row shares this adapter as its listener, and the clicked view is not passed to
     * the callback.
     */
    override fun onClick(v: View?) {
        onItemClickListener?.invoke()
    }

    override fun onLongClick(v: View?): Boolean {
        // Without a long-click callback this returns false, so the long press is not consumed.
        return onItemLongClickListener?.invoke() ?: false
    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun <V : View> getView(viewId: Int): V {
            return itemView.findViewById(viewId)
        }
    }

    /**
     * 内容ViewHolder
     */
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ExtensionRV {
        fun <V : View> getView(viewId: Int): V {
            return itemView.findViewById(viewId)
        }

        /**
         * Returns 140 dp converted to pixels through AppUtils.dip2px.
         */
        override fun getActionWidth(): Float {
            return AppUtils.dip2px(140).toFloat()
        }
    }

    /**
     * 子列表点击监听
     */
    private var onItemClickListener: (() -> Unit)? = null

    /**
     * 子列表长按监听
     */
    private var onItemLongClickListener: (() -> Boolean)? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        hasFoot = footViewId != null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast throws ClassCastException for a layout manager that is not a
                // LinearLayoutManager or a subclass; a missing one gives null, and the fallbacks
                // below apply.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val adapter = recyclerView.adapter
                val totalItemCount = adapter?.itemCount ?: 0
                val lastVisibleItemPosition =
                    layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                // Example: 10 items with a foot make 11 rows, so the trigger fires when position
                // 10, the foot, is fully visible; childCount > 0 keeps an empty list from
                // matching.
                if (recyclerView.childCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
                    if (isLoadAll) {
                        return
                    }
                    if (isLoading) {
                        return
                    }
                    if (isNeedAutoLoad) {
                        return
                    }
                    // loading runs before the listener, so a state change during the request sees
                    // isLoading and returns.
                    loading()
                    loadMoreListener?.invoke()
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_CONTENT -> {
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                view.setOnClickListener(this)
                view.setOnLongClickListener(this)
                holder = ContentViewHolder(view)
            }
            TYPE_FOOT -> {
                val inflater = LayoutInflater.from(parent.context)
                // Requires footViewId to be non-null; hasFoot is set again here.
                val view = inflater.inflate(footViewId!!, parent, false)
                hasFoot = true
                isDefaultFootLayout = footViewId == DEFAULT_FOOT_LAYOUT
                holder = FootViewHolder(view)
            }
            else -> {
                // Any view type other than the two returned by getItemViewType is rejected.
                throw RuntimeException("你脑子有坑吧？")
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            onBind(holder, data[position])
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is ContentViewHolder) {
            val contentViewHolder = holder
            // Stores the bound position in the view's tag.
            contentViewHolder.itemView.tag = position
            onBind(contentViewHolder, data[position], payloads)
        } else if (holder is FootViewHolder) {
            // Looks up tv_msg and pb_load in the foot; LOAD_END and LOAD_COMPLETE show the same
            // end text with the progress bar hidden.
            when (loadStatus) {
                LOAD_ING -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_msg).text =
                        holder.itemView.context.getString(R.string.brvah_loading)
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_load).visibility = View.VISIBLE
                }
                LOAD_END -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_msg).text =
                        holder.itemView.context.getString(R.string.brvah_load_end)
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_load).visibility = View.GONE
                }
                LOAD_COMPLETE -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_msg).text =
                        holder.itemView.context.getString(R.string.brvah_load_end)
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_load).visibility = View.GONE
                }
            }
            // Binding the foot means it is being shown, which is where an automatic load may
            // start.
            autoLoad()
        }
        // Empty payloads go to the two-argument overload, which binds content rows with onBind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // The library default here forwards to the two-argument overload, so content rows get
            // the plain onBind before the payload onBind.
            super.onBindViewHolder(holder, position, payloads)
            if (holder is ContentViewHolder) {
                onBind(holder, data[position], payloads)
            }
        }
    }

    fun autoLoad() {
        if (!isNeedAutoLoad) {
            return
        }
        if (data.size < 0) {
            return
        }
        if (isLoadAll) {
            return
        }
        if (isLoadAll) {
            return
        }
        if (isLoading) {
            return
        }
        loading()
        // The listener is posted rather than called directly, so it runs after the current bind
        // call returns.
        mRecyclerView?.post(object : Runnable {
            override fun run() {
                loadMoreListener?.invoke()
            }
        })
    }

    /**
     * 获取item的个数
     */
    override fun getItemCount(): Int {
        // The foot row is counted while a foot layout is given, which sets hasFoot.
        // With 10 items that gives 11 rows and puts the foot at position 10, while an empty list
        // shows no rows at all, foot included.
        return if (hasFoot) {
            if (data.size == 0) {
                0
            } else {
                data.size + 1
            }
        } else {
            data.size
        }
    }

    /**
     * 判断当前item是底部或者内容
     */
    override fun getItemViewType(position: Int): Int {
        // With an empty list and a foot, getItemCount is 0, so this position is never asked for;
        // without a foot, no position reaches data.size.
        return if (position == data.size) {
            TYPE_FOOT
        } else TYPE_CONTENT
    }

    /**
     * 标记为加载中并刷新底部视图
     */
    fun loading() {
        isLoading = true
        if (isDefaultFootLayout) {
            loadStatus = LOAD_ING
            // With the foot counted, itemCount - 1 is the foot's position, for example 10 for 10
            // items.
            if (itemCount > 0) {
                notifyItemChanged(itemCount - 1)
            }
        }
    }

    fun loadEnd(isLoadAll: Boolean = false) {
        isLoading = false
        this.isLoadAll = isLoadAll
        if (isDefaultFootLayout) {
            // Passing false leaves the foot showing the loading text for the next page.
            loadStatus = if (isLoadAll) LOAD_END else LOAD_ING
            if (itemCount > 0) {
                if (isAlwaysShowFootViewByEnd) {
                    // Clearing both flags takes the foot out of getItemCount and stops later
                    // loading calls from touching it; data.size is the position the foot held.
                    isDefaultFootLayout = false
                    hasFoot = false
                    notifyItemRemoved(data.size)
                } else {
                    notifyItemChanged(itemCount - 1)
                }
            }
        }
    }

    companion object {
        /**
         * The load states are only compared with each other.
         */
        private const val LOAD_ING = 0x45
        private const val LOAD_END = 0x46
        private const val LOAD_COMPLETE = 0x47
        // 下面两个常量是用来区分不同的Item类型
        // 内容类型
        private const val TYPE_CONTENT = 1
        // 底部加载视图
        private const val TYPE_FOOT = 2
        /**
         * Returning this from footViewId enables the loading and end text updates in the foot.
         */
        val DEFAULT_FOOT_LAYOUT = R.layout.draw_layout_foot
    }
}

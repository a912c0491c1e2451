/*
 * Runs a panel for picking logos of two kinds, icon and frame, each with its own category strip,
 * pull-to-refresh grid and status overlay, where only the set matching logoType is visible and
 * aliased by the current* fields. showLogo picks the kind and gets categories from LogoManager's
 * cache or the network, applyCategories selects the first category, updateLogoDetail shows what
 * LogoManager already holds for it and starts a refresh when needed, and requestLogoDetail pages
 * logos in through LogoManager. Tapping a logo decodes its cached image file and reports it
 * through chooseLogoListener. initView must run before showLogo or reset, because the current*
 * fields are lateinit and only setCurrentLogoViewByLogoType assigns them.
 */
package com.melbebex.print.draw.view.operate.logo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.imageCache.ImageCacheManager
import com.melbebex.print.draw.manager.logo.LogoManager
import com.melbebex.print.draw.module.logo.CategoryModule
import com.melbebex.print.draw.module.logo.LogoModule
import com.melbebex.print.draw.module.logo.PageLogoRequestParam
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.statusview.StatusViewManager
import com.melbebex.print.draw.view.CustomSmartRefreshLayout
import com.melbebex.print.draw.view.StatusQuickAdapter
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.pelvalor.languagelibrary.LanguageRadioButton
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no view of its own: the caller passes the root view to initView and receives picks through
 * chooseLogoListener.
 */
class LogoSelector {
    companion object {
        /**
         * Page size sent as limit with every page request in requestLogoDetail.
         */
        const val LIMIT: Int = 30

        /**
         * Modes for requestLogoDetail: refresh always asks for page 1, load more asks for the page
         * after the cached one, and the refresh case is also passed to LogoManager as a boolean.
         */
        const val MODE_REFRESH = 0
        const val MODE_LOAD_MORE = 1

    }

    /**
     * Aliases for either the icon set or the frame set below, assigned only in
     * setCurrentLogoViewByLogoType; reading them before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentLogoContentContainer: View
    private lateinit var currentLogoCategoryRecyclerView: RecyclerView
    private lateinit var currentLogoCategoryAdapter: LogoCategoryAdapter
    private lateinit var currentLogoRefreshLayout: CustomSmartRefreshLayout
    private lateinit var currentLogoDetailRecyclerView: RecyclerView
    private lateinit var currentLogoDetailAdapter: LogoAdapter
    private lateinit var currentStatusViewManager: StatusViewManager

    /**
     * Icon set; the adapters are created with the object, so the same instances and their data
     * survive repeated showLogo and reset calls.
     */
    private lateinit var logoIconContentContainer: View
    private lateinit var logoIconCategoryRecyclerView: RecyclerView
    private val logoIconCategoryAdapter = LogoCategoryAdapter(ArrayList())
    private lateinit var logoIconRefreshLayout: CustomSmartRefreshLayout
    private lateinit var logoIconDetailRecyclerView: RecyclerView
    private val logoIconAdapter = LogoAdapter(ArrayList())
    private lateinit var iconStatusViewManager: StatusViewManager

    /**
     * Frame set, built like the icon set but laid out in a two-column grid.
     */
    private lateinit var logoFrameContentContainer: View
    private lateinit var logoFrameCategoryRecyclerView: RecyclerView
    private val logoFrameCategoryAdapter = LogoCategoryAdapter(ArrayList())
    private lateinit var logoFrameRefreshLayout: CustomSmartRefreshLayout
    private lateinit var logoFrameDetailRecyclerView: RecyclerView
    private val logoFrameAdapter = LogoAdapter(ArrayList())
    private lateinit var frameStatusViewManager: StatusViewManager

    /**
     * Selects which view set is current; only showLogo changes it, and every value other than
     * LOGO_TYPE_ICON selects the frame set.
     */
    private var logoType = LogoManager.LOGO_TYPE_ICON

    /**
     * Retry for the full-screen empty and error views of both status managers: reruns showLogo for
     * the current kind, which fetches the categories again when too few are cached.
     */
    private val statusViewClickListener = object : StatusViewManager.OnStatusViewClickListener {
        override fun emptyViewClick() {
            showLogo(logoType)
        }

        override fun errorViewClick() {
            showLogo(logoType)
        }
    }

    /**
     * Runs a delayed auto-refresh posted by updateLogoDetail when the refresh layout was still
     * busy. The message carries the category id, and the refresh starts only if that category is
     * still selected, so a message left over from a category the user has since left does nothing.
     * forceResetStatus returns the layout to idle first so autoRefresh can start.
     */
    private val handler = Handler(Handler.Callback {
        val categoryId = it.obj as Int
        if (categoryId == currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose].id) {
            currentLogoRefreshLayout.forceResetStatus()
            currentLogoRefreshLayout.autoRefresh()
        }
        true
    })

    /**
     * True from showLogo until reset; only this class can change it.
     */
    var isShowing: Boolean = false
        private set


    fun initView(rootView: View) {
        // Consumes every touch on the root view, so touches on empty parts of the panel never
        // reach views underneath it.
        rootView.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                return true
            }
        })

        // Both sets must be built first, because setCurrentLogoViewByLogoType reads the lateinit
        // fields of both.
        initLogoIconView(rootView)
        initLogoFrameView(rootView)

        setCurrentLogoViewByLogoType()
    }

    private fun initLogoIconView(rootView: View) {
        logoIconContentContainer = rootView.findViewById(R.id.logoIconContentContainer)
        // The field is then reassigned to the manager's hookView, so later visibility changes act
        // on that view rather than on the one found by id.
        iconStatusViewManager = StatusViewManager.Builder(rootView.context, logoIconContentContainer)
            .setStatusViewClickListener(statusViewClickListener)
            .build()
        logoIconContentContainer = iconStatusViewManager.hookView
        logoIconCategoryRecyclerView = rootView.findViewById(R.id.logoIconCategoryRecyclerView)
        logoIconCategoryRecyclerView.layoutManager =
            LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        logoIconCategoryRecyclerView.adapter = logoIconCategoryAdapter
        // Taps on the chip already selected are ignored. Otherwise the selection moves, every chip
        // is rebound so only the new one shows as selected, the grid is reloaded, and the grid
        // scrolls to the top only when it holds real logo rows.
        logoIconCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            if (logoIconCategoryAdapter.choose != position) {
                logoIconCategoryAdapter.choose = position
                logoIconCategoryAdapter.notifyDataSetChanged()
                updateLogoDetail()
                if (currentLogoDetailAdapter.data.any { it.type == StatusQuickAdapter.QuickMultiItem.CONTENT }) {
                    currentLogoDetailRecyclerView.scrollToPosition(0)
                }
            }
        }

        logoIconDetailRecyclerView = rootView.findViewById(R.id.logoIconDetailRecyclerView)
        logoIconDetailRecyclerView.adapter = logoIconAdapter
        // Five columns: each logo takes one cell, while an empty or error row takes all five.
        val gridLayoutManager = GridLayoutManager(rootView.context, 5)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = logoIconAdapter.getItem(position)?.itemType
                return if (type == StatusQuickAdapter.QuickMultiItem.CONTENT) {
                    1
                } else {
                    5 // 处于空数据和错误状态的时候，占据一整行
                }
            }
        }
        logoIconDetailRecyclerView.layoutManager = gridLayoutManager
        // Adds 16dp spacing on each of the four sides.
        logoIconDetailRecyclerView.addItemDecoration(
            LogoItemDecoration(
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(16f)
            )
        )

        // Blank placeholder items are ignored. The cached file is decoded on the IO dispatcher and
        // the result is handled back on Main; when the cache path is empty or decoding returns
        // null, a failure toast is shown, so a tap on a logo whose image was never written to the
        // cache fails. On success the listener gets the kind, id, url and the decoded pixel size,
        // and the logo is recorded as recently used.
        logoIconAdapter.setOnItemClickListener { adapter, view, position ->
            val item =
                (logoIconAdapter.data[position] as StatusQuickAdapter.QuickMultiItem<LogoModule>).content
            /*导入原图*/
            item?.let {
                if (it.empty) {
                    return@setOnItemClickListener
                }
                val logoId = it.id
                val imageUrl = it.imageUrl
                GlobalScope.launch(Dispatchers.Main) {
                    val bitmap = withContext(Dispatchers.IO) {
                        ImageCacheManager.getLogoCachePath(imageUrl).let {
                            if (it.isNotEmpty()) BitmapFactory.decodeFile(it) else null
                        }
                    }
                    if (bitmap == null) {
                        ToastUtils.showToast("加载失败")
                    } else {
                        chooseLogoListener?.chooseLogo(
                            LogoManager.LOGO_TYPE_ICON,
                            logoId,
                            imageUrl,
                            bitmap.width,
                            bitmap.height
                        )
                        //记录最近使用
                        LogoManager.recordRecentUse(item, LogoManager.LOGO_TYPE_ICON)
                    }
                }
            }
        }
        // An empty row retries only for a nonzero category, since category 0 is never fetched from
        // the network and has refresh turned off in updateLogoDetail; an error row always retries.
        logoIconAdapter.setStatusItemClick(object : StatusQuickAdapter.OnStatusItemClick {
            override fun emptyItemClick() {
                if (currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose].id != 0) {
                    currentLogoRefreshLayout.autoRefresh()
                }
            }

            override fun errorItemClick() {
                currentLogoRefreshLayout.autoRefresh()
            }
        })

        // Pull to refresh and load more both go to requestLogoDetail, which works on whichever set
        // is current.
        logoIconRefreshLayout = rootView.findViewById(R.id.logoIconRefreshLayout)
        logoIconRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestLogoDetail(MODE_REFRESH)
            }
        })
        logoIconRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestLogoDetail(MODE_LOAD_MORE)
            }
        })
    }

    /**
     * Mirrors initLogoIconView for frames: two columns, and picks are reported and recorded as
     * LOGO_TYPE_FRAME.
     */
    private fun initLogoFrameView(rootView: View) {
        logoFrameContentContainer = rootView.findViewById(R.id.logoFrameContentContainer)
        frameStatusViewManager = StatusViewManager.Builder(rootView.context, logoFrameContentContainer)
            .setStatusViewClickListener(statusViewClickListener)
            .build()
        logoFrameContentContainer = frameStatusViewManager.hookView
        logoFrameCategoryRecyclerView = rootView.findViewById(R.id.logoFrameCategoryRecyclerView)
        logoFrameCategoryRecyclerView.layoutManager =
            LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        logoFrameCategoryRecyclerView.adapter = logoFrameCategoryAdapter
        logoFrameCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            if (logoFrameCategoryAdapter.choose != position) {
                logoFrameCategoryAdapter.choose = position
                logoFrameCategoryAdapter.notifyDataSetChanged()
                updateLogoDetail()
                if (currentLogoDetailAdapter.data.any { it.type == StatusQuickAdapter.QuickMultiItem.CONTENT }) {
                    currentLogoDetailRecyclerView.scrollToPosition(0)
                }
            }
        }

        logoFrameDetailRecyclerView = rootView.findViewById(R.id.logoFrameDetailRecyclerView)
        logoFrameDetailRecyclerView.adapter = logoFrameAdapter
        // Two columns: each frame takes one cell, while an empty or error row takes the whole row.
        val gridLayoutManager = GridLayoutManager(rootView.context, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = logoFrameAdapter.getItem(position)?.itemType
                return if (type == StatusQuickAdapter.QuickMultiItem.CONTENT) {
                    1
                } else {
                    2 // 处于空数据和错误状态的时候，占据一整行
                }
            }
        }
        logoFrameDetailRecyclerView.layoutManager = gridLayoutManager
        logoFrameDetailRecyclerView.addItemDecoration(
            LogoItemDecoration(
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(16f)
            )
        )
        // Same flow as the icon click handler, reporting LOGO_TYPE_FRAME.
        logoFrameAdapter.setOnItemClickListener { adapter, view, position ->
            val item = (logoFrameAdapter.data[position] as StatusQuickAdapter.QuickMultiItem<LogoModule>).content
            /*导入原图*/
            item?.let {
                if (it.empty) {
                    return@setOnItemClickListener
                }
                val logoId = it.id
                val imageUrl = it.imageUrl
                GlobalScope.launch(Dispatchers.Main) {
                    val bitmap = withContext(Dispatchers.IO) {
                        ImageCacheManager.getLogoCachePath(imageUrl).let {
                            if (it.isNotEmpty()) BitmapFactory.decodeFile(it) else null
                        }
                    }
                    if (bitmap == null) {
                        ToastUtils.showToast("加载失败")
                    } else {
                        chooseLogoListener?.chooseLogo(
                            LogoManager.LOGO_TYPE_FRAME,
                            logoId,
                            imageUrl,
                            bitmap.width,
                            bitmap.height
                        )
                        //记录最近使用
                        LogoManager.recordRecentUse(item, LogoManager.LOGO_TYPE_FRAME)
                    }
                }

            }

        }

        // Same retry rules as the icon grid: an empty row is retried only for a nonzero category.
        logoFrameAdapter.setStatusItemClick(object : StatusQuickAdapter.OnStatusItemClick {
            override fun emptyItemClick() {
                if (currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose].id != 0) {
                    currentLogoRefreshLayout.autoRefresh()
                }
            }

            override fun errorItemClick() {
                currentLogoRefreshLayout.autoRefresh()
            }
        })

        logoFrameRefreshLayout = rootView.findViewById(R.id.logoFrameRefreshLayout)
        logoFrameRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestLogoDetail(MODE_REFRESH)
            }
        })
        logoFrameRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestLogoDetail(MODE_LOAD_MORE)
            }
        })
    }

    /**
     * Hides both containers, points every current* field at one set and then shows only that set's
     * container.
     */
    private fun setCurrentLogoViewByLogoType() {
        logoIconContentContainer.visibility = View.INVISIBLE
        logoFrameContentContainer.visibility = View.INVISIBLE
        if (logoType == LogoManager.LOGO_TYPE_ICON) {
            currentLogoContentContainer = logoIconContentContainer
            currentLogoCategoryRecyclerView = logoIconCategoryRecyclerView
            currentLogoCategoryAdapter = logoIconCategoryAdapter
            currentLogoRefreshLayout = logoIconRefreshLayout
            currentLogoDetailRecyclerView = logoIconDetailRecyclerView
            currentLogoDetailAdapter = logoIconAdapter
            currentStatusViewManager = iconStatusViewManager
        } else {
            currentLogoContentContainer = logoFrameContentContainer
            currentLogoCategoryRecyclerView = logoFrameCategoryRecyclerView
            currentLogoCategoryAdapter = logoFrameCategoryAdapter
            currentLogoRefreshLayout = logoFrameRefreshLayout
            currentLogoDetailRecyclerView = logoFrameDetailRecyclerView
            currentLogoDetailAdapter = logoFrameAdapter
            currentStatusViewManager = frameStatusViewManager
        }
        currentLogoContentContainer.visibility = View.VISIBLE
    }

    /**
     * Clears any delayed refresh still pending, so fast taps across categories never start
     * refreshes for categories already left, then force-finishes any refresh or load still running
     * so the layout can be reused; a late result from that request is dropped by the category
     * check in requestLogoDetail.
     */
    private fun updateLogoDetail() {
        //移除待执行的刷新（避免快速点击类别的时候）
        handler.removeCallbacksAndMessages(null)
        if (currentLogoRefreshLayout.state == RefreshState.Refreshing) currentLogoRefreshLayout.forceFinishRefresh()
        if (currentLogoRefreshLayout.state == RefreshState.Loading) currentLogoRefreshLayout.forceFinishLoadMore()

        // Category 0 is local only: refresh and load more are turned off, and the grid shows just
        // what LogoManager already holds for it.
        val categoryId = currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose].id
        val logoGroup = LogoManager.getLogoGroup(categoryId, logoType)
        currentLogoRefreshLayout.setEnableRefresh(categoryId != 0)
        currentLogoRefreshLayout.setEnableLoadMore(categoryId != 0)
        // The flag passed is true only for a nonzero category whose group has not been fetched
        // from the network yet.
        currentLogoDetailAdapter.showContent(
            logoGroup?.logos,
            categoryId != 0 && !(logoGroup?.hasGetLogoFromNet == true)
        )
        // Restores the no-more-data footer from the cached group, so paging resumes where it
        // stopped.
        logoGroup?.run {
            currentLogoRefreshLayout.setNoMoreData(!hasMore)
        }
        //类别 id 为 0 时不请求网络
        if (categoryId != 0) {
            if ((logoGroup == null || !logoGroup.hasGetLogoFromNet)) {
                if (currentLogoRefreshLayout.state == RefreshState.None) {
                    currentLogoRefreshLayout.autoRefresh()
                } else {
                    val msg = Message()
                    msg.obj = categoryId
                    handler.sendMessageDelayed(msg, 100L)
                }
            }
        }
    }

    private fun requestLogoDetail(mode: Int) {
        val isConnected = NetworkUtils.isConnected()
        // Offline: the indicator opened by the pull is closed, the error row replaces the grid
        // only when nothing is cached for the category, and otherwise a toast appears while the
        // cached logos stay in place.
        if (!isConnected) {
            //网络错误，回滚
            if (mode == MODE_REFRESH) {
                currentLogoRefreshLayout.finishRefresh()
            } else {
                currentLogoRefreshLayout.finishLoadMore()
            }

            val logoCategoryModule = currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose]
            val logoGroup = LogoManager.getLogoGroup(logoCategoryModule.id, logoType)
            if (logoGroup?.logos.isNullOrEmpty()) {
                currentLogoDetailAdapter.showNetError()
            } else {
                ToastUtils.showToast("app01139")
            }

            return
        }

        //防止快速刷新的时候，更改图形类别导致刷新错误
        if (mode == MODE_REFRESH) {
            currentLogoRefreshLayout.setEnableLoadMore(false)
        }
        val logoCategoryModule = currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose]
        val logoGroup = LogoManager.getLogoGroup(logoCategoryModule.id, logoType)
        val pageLogoRequestParam = PageLogoRequestParam()
        // Load more with a cached group asks for the next page, for example page 3 when page 2 is
        // cached; a refresh, or a category with no group yet, asks for page 1.
        if (mode == MODE_LOAD_MORE && logoGroup != null) {
            pageLogoRequestParam.page = logoGroup.page + 1
        } else {
            pageLogoRequestParam.page = 1
        }
        pageLogoRequestParam.limit = LIMIT
        pageLogoRequestParam.materialIndustryId = logoCategoryModule.industryId
        pageLogoRequestParam.materialCategoryId = logoCategoryModule.id
        // A result is dropped when its category is no longer the selected one. On success a
        // refresh closes and sets the no-more flag from hasMore, a load closes with or without the
        // no-more state, and the group's logo list is shown. On failure the indicator closes as
        // failed, and the server error row appears only when the group holds no logos, so existing
        // content stays visible.
        LogoManager.requestLogoGroupFromNet(pageLogoRequestParam, {
            //防止快速刷新的时候，更改图形类别导致刷新错误
            if (it.logoGroup.categoryId == currentLogoCategoryAdapter.data[currentLogoCategoryAdapter.choose].id) {
                if (mode == MODE_REFRESH) {
                    currentLogoRefreshLayout.setEnableLoadMore(true)
                }
                val logos = it.logoGroup.logos
                if (it.result) {
                    val hasMore = it.logoGroup.hasMore
                    if (mode == MODE_REFRESH) {
                        currentLogoRefreshLayout.finishRefresh()
                        currentLogoRefreshLayout.setNoMoreData(!hasMore)
                    } else {
                        if (hasMore) {
                            currentLogoRefreshLayout.finishLoadMore()
                        } else {
                            currentLogoRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    currentLogoDetailAdapter.showContent(logos)
                } else {
                    if (mode == MODE_REFRESH) {
                        currentLogoRefreshLayout.finishRefresh(false)
                    } else {
                        currentLogoRefreshLayout.finishLoadMore(false)
                    }
                    if (logos.isEmpty()) {
                        currentLogoDetailAdapter.showServerError()
                    }
                }
            }
        }, mode == MODE_REFRESH, logoType)
    }

    /**
     * Switches to the requested kind, swaps the visible view set and clears the status overlay
     * before loading.
     */
    fun showLogo(type: Int) {
        isShowing = true
        logoType = type
        setCurrentLogoViewByLogoType()

        currentStatusViewManager.showContent()
        val categories = LogoManager.getLogoCategories(logoType)
        // One or no cached category counts as not yet loaded: offline it goes to showResult as a
        // network error with what is cached, online it shows loading and fetches, passing 0 on
        // success and 2 on failure.
        if (categories.size <= 1) {
            if (!NetworkUtils.isConnected()) {
                showResult(1, categories)
            } else {
                currentStatusViewManager.showLoading()
                LogoManager.requestLogoCategoriesFromNetByType({
                    val netReturnCategories = it.categories
                    if (it.result) {
                        showResult(0, netReturnCategories)
                    } else {
                        showResult(2, netReturnCategories)
                    }
                }, logoType)
            }
        } else {
            //避免重复点击造成的问题
            if (currentLogoCategoryAdapter.data.isEmpty()) {
                applyCategories(categories)
            }
        }
    }

    /**
     * resultType is 0 for a successful fetch, 1 for no network and 2 for a server failure.
     * Categories are applied only when there is at least one and the first one already has cached
     * logos; otherwise the overlay shows the page for resultType, with 0 giving the empty page.
     * Example: a successful fetch of 3 categories whose first has no cached logos shows the empty
     * page and leaves the strip unchanged.
     */
    private fun showResult(
        resultType: Int,
        netReturnCategories: ArrayList<CategoryModule>
    ) {
        if (netReturnCategories.isNotEmpty()) {
            val logos = LogoManager.getLogoGroup(netReturnCategories.first().id, logoType)?.logos?.takeIf { it.isNotEmpty() }
            if (logos == null) {
                when (resultType) {
                    1 -> currentStatusViewManager.showNetError()
                    2 -> currentStatusViewManager.showServerError()
                    else -> currentStatusViewManager.showEmpty()
                }
            } else {
                currentStatusViewManager.showContent()
                applyCategories(netReturnCategories)
            }
        } else {
            when (resultType) {
                1 -> currentStatusViewManager.showNetError()
                2 -> currentStatusViewManager.showServerError()
                else -> currentStatusViewManager.showEmpty()
            }
        }
    }

    /**
     * Replaces the chips and selects the first one. The grid first gets a single blank
     * placeholder, drawn transparent and ignored on tap; after 300 ms on Main it scrolls to the
     * top and loads the first category through updateLogoDetail.
     */
    private fun applyCategories(netReturnCategories: ArrayList<CategoryModule>) {
        currentLogoCategoryAdapter.setNewData(netReturnCategories)
        if (currentLogoCategoryAdapter.data.size > 0) {
            currentLogoCategoryAdapter.choose = 0
            currentLogoCategoryAdapter.notifyDataSetChanged()
            GlobalScope.launch(Dispatchers.Main) {
                //先展示一个空占位项，延迟后滚动到顶部并加载当前类别
                currentLogoDetailAdapter.showContent(arrayListOf<LogoModule>().apply { add(LogoModule().apply {
                    empty = true
                }) }, true)
                delay(300L)
                currentLogoDetailRecyclerView.scrollToPosition(0)
                updateLogoDetail()
            }
        }
    }

    /**
     * Marks the panel hidden, drops any delayed refresh and resets the current status overlay;
     * adapter data is kept for the next showLogo.
     */
    fun reset() {
        isShowing = false
        handler.removeCallbacksAndMessages(null)
        currentStatusViewManager.reset()
    }

    /**
     * choose is the index of the selected chip in data; whoever changes it must also call
     * notifyDataSetChanged so every chip redraws its selected state.
     */
    inner class LogoCategoryAdapter(data: List<CategoryModule>?) :
        BaseQuickAdapter<CategoryModule, BaseViewHolder>(R.layout.item_logo_category, data) {
        var choose = 0

        override fun convert(helper: BaseViewHolder, item: CategoryModule?) {
            helper.getView<LanguageRadioButton>(R.id.logoCategoryRadioButton).also {
                // The name passes through LanguageUtil.checkLanguage, and only the chip at
                // position choose is shown as selected.
                it.text = LanguageUtil.checkLanguage(item?.name)
                it.isSelected = helper.layoutPosition == choose
            }
        }
    }

    /**
     * Inner class so the binding can read the outer logoType when sizing cells.
     */
    inner class LogoAdapter(data: ArrayList<LogoModule>) :
        StatusQuickAdapter<LogoModule>(R.layout.item_logo, data) {
        override fun contentConvert(helper: BaseViewHolder, item: LogoModule) {
            // A placeholder gets a transparent background and no image.
            if (item.empty) {
                helper.itemView.setBackgroundResource(android.R.color.transparent)
                return
            }

            helper.itemView.setBackgroundResource(R.drawable.logo_item_bg)
            // for icon
            if (logoType == LogoManager.LOGO_TYPE_ICON) {
                //设置item图片宽高
                val padding = SizeUtils.dp2px(16f)
                val space = SizeUtils.dp2px(12f)
                val logoItemWidth = (helper.itemView.resources.displayMetrics.widthPixels - padding * 2 - space * 4) / 5
                helper.itemView.layoutParams.height = logoItemWidth
            } else { // for frame
                helper.itemView.layoutParams.height = SizeUtils.dp2px(60f)
            }

            val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
            // A cached file is decoded directly; otherwise Glide downloads the image as an
            // ARGB_8888 bitmap with its disk cache turned off, since the bitmap is written to the
            // logo cache instead.
            val logoCachePath = ImageCacheManager.getLogoCachePath(item.imageUrl)
            // The url is stored as a tag, so a recycled view that now shows another logo ignores a
            // late download meant for the old one.
            ivLogo.setTag(R.id.iv_logo, item.imageUrl)
            if (logoCachePath.isNotEmpty()) {
                ivLogo.setImageBitmap(BitmapFactory.decodeFile(logoCachePath))
            } else {
                val requestOptions = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                Glide.with(ivLogo.context)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(item.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (ivLogo.getTag(R.id.iv_logo) == item.imageUrl) {
                                ivLogo.setImageBitmap(resource)
                            }
                            // Writes the bitmap on the IO dispatcher even when the view was
                            // recycled, so later binds and a tap on this logo can read the file.
                            GlobalScope.launch(Dispatchers.IO) {
                                ImageCacheManager.writeLogo(item.imageUrl, resource)
                            }
                        }

                        // Empty callbacks: a cleared or failed load leaves the view as it was.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }
                    })
            }
        }
    }


    /**
     * When null, a tap still decodes the image and records recent use, but nobody is told of the
     * pick.
     */
    var chooseLogoListener: OnChooseLogoListener? = null

    /**
     * Receives the kind, id, url and decoded pixel width and height of the chosen logo.
     */
    interface OnChooseLogoListener {
        fun chooseLogo(logoType: Int, logoId: Int, logoUrl: String, logoWidth: Int, logoHeight: Int)
    }

}

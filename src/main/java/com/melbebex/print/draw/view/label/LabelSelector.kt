/*
 * Drives a label-picking panel that sits on a root view: a column of label categories, a paged
 * list of labels for the chosen category, a keyword search list and a scan-a-code path. Categories
 * and label lists come from LabelManager's local cache first, and network requests then refresh
 * them. Every network callback checks that the same category is still selected before it touches
 * the list. A common view and a search view swap visibility, and keyboard-close callbacks plus two
 * one-shot flags decide whether a closed keyboard shows search results or leaves search.
 * init(view) must run before any other call, and destroy() releases the handler, the keyboard
 * listener and the EventBus registration.
 */
package com.melbebex.print.draw.view.label

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.LoadingDialog
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.manager.imageCache.ImageCacheManager
import com.melbebex.print.draw.manager.label.LabelManager
import com.melbebex.print.draw.manager.label.RequestLabelGroupResult
import com.melbebex.print.draw.manager.user.UserInfoManager
import com.melbebex.print.draw.module.label.LabelCategoryRequestParam
import com.melbebex.print.draw.module.label.LabelRequest
import com.melbebex.print.draw.module.label.PageLabelRequestParam
import com.melbebex.print.draw.module.label.PageLabelRequestParamWrapper
import com.melbebex.print.draw.module.label.PageLabelResponseData
import com.melbebex.print.draw.util.DrawPermissionHelper
import com.melbebex.print.draw.util.KeyboardChangeListener
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.melbebex.print.draw.util.statusview.StatusViewManager
import com.melbebex.print.draw.view.CustomSmartRefreshLayout
import com.melbebex.print.draw.view.StatusQuickAdapter
import com.ixlebex.appframework_library.common.dialog.CommonDialogLoading
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.template.SearchScanActivityConfig
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.appframework_library.utils.StringUtils
import com.ixlebex.cloudprint.scan.IxlebexConstant
import com.ixlebex.utiliylibray.util.EventBusUtils
import com.ixlebex.utiliylibray.util.closeKeyboard
import com.ixlebex.utiliylibray.util.logI
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.local.module.LabelCategoryModule
import melon.south.com.baselibrary.local.module.LabelModule
import melon.south.com.baselibrary.moduleEx.label.LabelDetailModuleR
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LabelSelector {
    private lateinit var rootView: View
    private lateinit var searchIcon: View
    private lateinit var searchInputContainer: View
    private lateinit var searchLabelText: EditText
    private lateinit var clearSearchTextIcon: View
    private lateinit var scanLabelIcon: View
    private lateinit var cancelSearchLabel: View
    /**
     * Unlike the other views this one is public, but like them it is only assigned in initView, so
     * reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var confirmIcon: View
    private lateinit var labelGroupContent: View
    private lateinit var labelGroupLayout: View
    /**
     * Wraps labelGroupContent. Its hookView becomes labelGroupLayout, the view that is hidden
     * while the search view is up.
     */
    private lateinit var labelGroupStatusViewManager: StatusViewManager
    private lateinit var labelCategoryRecyclerView: RecyclerView
    private lateinit var labelRefreshLayout: CustomSmartRefreshLayout
    private lateinit var labelRecyclerView: RecyclerView
    private lateinit var searchLabelRecyclerView: RecyclerView
    /**
     * All three adapters are built at construction with empty lists, so they exist before init
     * binds any RecyclerView. labelAdapter and searchLabelAdapter are separate instances of the
     * same inner class.
     */
    private val labelCategoryAdapter: LabelCategoryAdapter = LabelCategoryAdapter(ArrayList())
    private val labelAdapter: LabelAdapter = LabelAdapter(ArrayList())
    private val searchLabelAdapter: LabelAdapter = LabelAdapter(ArrayList())

    private var isLabelSelectorShowing = false
    /**
     * True only while a category request is in flight. Leaving search uses it to decide whether
     * the loading state must be shown again.
     */
    private var isRequestLabelCategories = false
    private var isKeyboardShowing = false
    /**
     * These two flags mark that the next keyboard-close callback was caused by a search or a scan
     * rather than by the user. handleKeyboardChange clears each flag once it has been used.
     */
    private var searchCloseKeyboardFlag = false
    private var scanCloseKeyboardFlag = false
    private lateinit var keyboardChangeListener: KeyboardChangeListener
    /**
     * Holds COMMON_VIEW or SEARCH_VIEW. Besides visibility handling, LabelAdapter reads it to pick
     * the horizontal padding for thumbnail sizing.
     */
    private var currentView = COMMON_VIEW
    private var loadingDialog: LoadingDialog? = null
    var chooseLabelListener: OnChooseLabelListener? = null
    /**
     * The id of the last label picked from either list or from a scanned template, or 0 before any
     * pick. LabelAdapter draws a selected border on the row whose id matches.
     */
    var chooseLabelId = 0L

    /**
     * Both the empty status view and the error status view retry the category request.
     */
    private val labelGroupStatusViewClickListener = object : StatusViewManager.OnStatusViewClickListener {
        override fun emptyViewClick() {
            requestLabelCategory()
        }

        override fun errorViewClick() {
            requestLabelCategory()
        }
    }

    /**
     * reviewLabel gets every pick as a LabelDetailModuleR. confirmLabel is called only after the
     * confirm icon has started hiding the panel.
     */
    interface OnChooseLabelListener {
        fun confirmLabel()
        fun reviewLabel(module: LabelDetailModuleR)
    }
    companion object {
        /**
         * Page size for category label lists. Keyword search does not use it and asks for one page
         * of 100 instead.
         */
        const val LIMIT = 10
        const val MODE_REFRESH = 0
        const val MODE_LOAD_MORE = 1
        const val COMMON_VIEW = 0
        const val SEARCH_VIEW = 1
    }

    /**
     * Views must be bound before setListener, because it touches the lateinit views. Registering
     * on EventBus is what lets onTemplateEvent receive scan results.
     */
    fun init(view: View) {
        initView(view)
        setListener()
        EventBusUtils.register(this)
    }

    private fun initView(rootView: View) {
        this.rootView = rootView
        searchIcon = rootView.findViewById(R.id.searchIcon)
        confirmIcon = rootView.findViewById(R.id.confirmIcon)
        searchInputContainer = rootView.findViewById(R.id.searchInputContainer)
        searchLabelText = rootView.findViewById(R.id.searchLabelText)
        searchLabelText.clearFocus()
        clearSearchTextIcon = rootView.findViewById(R.id.clearSearchTextIcon)
        scanLabelIcon = rootView.findViewById(R.id.scanLabelIcon)
        cancelSearchLabel = rootView.findViewById(R.id.cancelSearchLabel)
        labelGroupContent = rootView.findViewById(R.id.labelGroupContent)
        // The status views built here route their retry clicks to
        // labelGroupStatusViewClickListener.
        labelGroupStatusViewManager = StatusViewManager.Builder(rootView.context, labelGroupContent)
                .setStatusViewClickListener(labelGroupStatusViewClickListener)
                .build()
        labelGroupLayout = labelGroupStatusViewManager.hookView
        labelCategoryRecyclerView = rootView.findViewById(R.id.labelCategoryRecyclerView)
        labelCategoryRecyclerView.layoutManager = LinearLayoutManager(rootView.context, LinearLayoutManager.VERTICAL, false)
        labelCategoryRecyclerView.adapter = labelCategoryAdapter
        labelCategoryAdapter.setOnItemClickListener { _, _, position ->
            if(labelCategoryAdapter.choose != position) {
                labelCategoryAdapter.choose = position
                labelCategoryAdapter.notifyDataSetChanged()
                updateLabelList()
            }
        }

        labelRefreshLayout = rootView.findViewById(R.id.labelRefreshLayout)

        labelRecyclerView = rootView.findViewById(R.id.labelRecyclerView)
        labelRecyclerView.layoutManager = LinearLayoutManager(rootView.context, LinearLayoutManager.VERTICAL, false)
        labelRecyclerView.adapter = labelAdapter
        labelAdapter.setOnItemClickListener { _, _, position ->
            labelAdapter.data.getOrNull(position)?.content?.let {
                closeKeyboard(searchLabelText)
                chooseLabelId = it.id
                chooseLabelListener?.reviewLabel(LabelDetailModuleR.changeToLabelDetail(it))
            }
        }
        // Retrying from the empty or error row always reloads page 1.
        labelAdapter.setStatusItemClick(object : StatusQuickAdapter.OnStatusItemClick {
            override fun emptyItemClick() {
                requestLabelList(MODE_REFRESH)
            }

            override fun errorItemClick() {
                requestLabelList(MODE_REFRESH)
            }
        })

        searchLabelRecyclerView = rootView.findViewById(R.id.searchLabelRecyclerView)
        searchLabelRecyclerView.layoutManager = LinearLayoutManager(rootView.context, LinearLayoutManager.VERTICAL, false)
        searchLabelRecyclerView.adapter = searchLabelAdapter
        searchLabelAdapter.setOnItemClickListener { _, _, position ->
            searchLabelAdapter.data.getOrNull(position)?.content?.let {
                closeKeyboard(searchLabelText)
                chooseLabelId = it.id
                chooseLabelListener?.reviewLabel(LabelDetailModuleR.changeToLabelDetail(it))
            }
        }
        // Retry reruns the search only while the box still holds text, because an empty keyword
        // never starts a search.
        searchLabelAdapter.setStatusItemClick(object : StatusQuickAdapter.OnStatusItemClick {
            override fun emptyItemClick() {
                if (searchLabelText.text.isNotEmpty()) {
                    searchLabelList(searchLabelText.text.toString())
                }
            }

            override fun errorItemClick() {
                if (searchLabelText.text.isNotEmpty()) {
                    searchLabelList(searchLabelText.text.toString())
                }
            }
        })

        // The cast throws ClassCastException unless the root view's context is an Activity.
        keyboardChangeListener = KeyboardChangeListener(rootView.context as Activity)
        keyboardChangeListener.registerKeyBoardListener(keyboardListener)
    }


    private fun setListener() {
        rootView.setOnTouchListener { _, _ ->
            //消费触摸事件，不向下层的view传递
            true
        }

        //search icon click
        searchIcon.setOnNotDoubleClickListener {
            // Switches to the search view. The category panel's loading indicator is hidden here
            // because the panel is hidden, and cancel or a user keyboard-close shows it again if
            // the request is still running.
            searchIcon.visibility = View.GONE
            cancelSearchLabel.visibility = View.VISIBLE
            searchInputContainer.visibility = View.VISIBLE
            labelGroupLayout.visibility = View.GONE
            if (isRequestLabelCategories) {
                labelGroupStatusViewManager.hideLoading()
            }
            searchLabelText.requestFocus()
            // Set before the keyboard callback arrives, so that the touch listener below does not
            // treat the box as idle while the keyboard is opening.
            isKeyboardShowing = true
            openKeyboard(searchLabelText)
            currentView = SEARCH_VIEW
        }

        //confirm icon click
        confirmIcon.setOnNotDoubleClickListener {
            // The panel is hidden first, so the listener runs while the slide-down animation has
            // already started.
            hideLabelSelectorContainer()
            chooseLabelListener?.confirmLabel()
        }

        //search edit text touch
        searchLabelText.setOnTouchListener { _, _ ->
            if (!isKeyboardShowing) {
                searchLabelRecyclerView.visibility = View.GONE
            }
            false
        }

        //search edit text text change
        searchLabelText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Exactly one of the scan icon and the clear icon shows: scan when the box is
                // empty, clear when it holds text.
                if (searchLabelText.text.isNullOrEmpty()) {
                    scanLabelIcon.visibility = View.VISIBLE
                    clearSearchTextIcon.visibility = View.GONE
                } else {
                    clearSearchTextIcon.visibility = View.VISIBLE
                    scanLabelIcon.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        //search edit text ime search click
        searchLabelText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchLabelText.text.isNotEmpty()) {
                    searchLabelList(searchLabelText.text.toString())
                }
                true
            } else {
                false
            }
        }

        //clear search text icon click
        clearSearchTextIcon.setOnNotDoubleClickListener {
            // Emptying the text fires afterTextChanged, which swaps the clear icon back to the
            // scan icon.
            searchLabelText.setText("")
        }

        //cancel search selector click
        cancelSearchLabel.setOnNotDoubleClickListener {
            // Reverses the search-icon click. setNewData(null) drops old results so they do not
            // flash when search is opened again.
            closeKeyboard(searchLabelText)
            searchLabelText.setText("")
            searchLabelText.clearFocus()
            searchLabelRecyclerView.visibility = View.GONE
            searchLabelAdapter.setNewData(null)
            searchInputContainer.visibility = View.GONE
            cancelSearchLabel.visibility = View.GONE
            searchIcon.visibility = View.VISIBLE
            labelGroupLayout.visibility = View.VISIBLE
            if (isRequestLabelCategories) {
                labelGroupStatusViewManager.showLoading()
            }
            currentView = COMMON_VIEW
        }

        //scan label icon click
        scanLabelIcon.setOnNotDoubleClickListener {
            handleScanGetLabel()
        }

        //label refresh layout refresh label
        labelRefreshLayout.setOnRefreshListener {
            // The category id is only logged here, and the request itself reads the selection
            // again. Both places index data[choose], so they expect the category list to be
            // loaded.
            val categoryId =
                    labelCategoryAdapter.data[labelCategoryAdapter.choose].id
            logI("FixBug", "onRefresh: categoryId = $categoryId")
            requestLabelList(MODE_REFRESH)
        }

        //label refresh layout load more label
        labelRefreshLayout.setOnLoadMoreListener {
            requestLabelList(MODE_LOAD_MORE)
        }

    }

    private fun updateLabelList() {
        // Runs when the category changes. It first drops any pending delayed refresh and
        // force-finishes a running refresh or load-more, so the previous category's indicator
        // state does not carry over.
        handler.removeCallbacksAndMessages(null)
        if (labelRefreshLayout.state == RefreshState.Refreshing) {
            labelRefreshLayout.forceFinishRefresh()
        }
        if (labelRefreshLayout.state == RefreshState.Loading) {
            labelRefreshLayout.forceFinishLoadMore()
        }
        val categoryId =
                labelCategoryAdapter.data[labelCategoryAdapter.choose].id
        logI("FixBug", "update: state = " + labelRefreshLayout.state)
        logI("FixBug", "update: categoryId = $categoryId")
        val labelListGroup = LabelManager.getLabelListGroup(categoryId)
        // The second argument is true under the same condition that triggers a refresh below:
        // nothing cached, or thumbnails not yet fetched from the network.
        labelAdapter.showContent(labelListGroup?.labelList, labelListGroup == null ||
                !labelListGroup.hasGetLogoFromNet)
        if (labelListGroup != null) {
            // The footer's no-more state follows the cached group's hasMore, so load-more stays
            // consistent with the cached paging.
            labelRefreshLayout.setNoMoreData(!labelListGroup.hasMore)
        }
        if (labelAdapter.data.isNotEmpty()) {
            labelRecyclerView.scrollToPosition(0)
        }
        labelListGroup.run {
            //本地没有标签列表或还没有从网络获取过缩略图时才请求刷新
            if (this == null || !hasGetLogoFromNet) {
                // autoRefresh is only called from the idle state. Otherwise the category id is
                // posted and retried after 100 ms, once the force-finish above has had time to
                // settle.
                if (labelRefreshLayout.state == RefreshState.None) {
                    logI("FixBug", "requestRefresh: state = " + labelRefreshLayout.state
                            + ", categoryId = $categoryId")
                    labelRefreshLayout.autoRefresh()
                } else {
                    val message = Message()
                    message.obj = categoryId
                    handler.sendMessageDelayed(message, 100L)
                }
            }
        }
    }

    /**
     * This Handler is created without a Looper argument, so it binds to the looper of the thread
     * that constructs LabelSelector. The message carries a Long category id, and the refresh goes
     * ahead only if that category is still selected. forceResetStatus returns the layout to a
     * state from which autoRefresh can start. Returning true marks the message as handled.
     */
    private val handler = Handler(Handler.Callback { msg ->
        val categoryId = msg.obj as Long
        val id = labelCategoryAdapter.data[labelCategoryAdapter.choose].id
        if (categoryId == id) {
            logI("FixBug", "requestRefresh: state = " + labelRefreshLayout.state
                    + ", categoryId = $categoryId")
            labelRefreshLayout.forceResetStatus()
            labelRefreshLayout.autoRefresh()
        }
        true
    })


    private fun searchLabelList(keyword: String) {
        // Flagging the close as search-caused makes handleKeyboardChange show the results list
        // instead of leaving search.
        if (isKeyboardShowing) {
            searchCloseKeyboardFlag = true
            closeKeyboard(searchLabelText)
        }
        // When offline, the search list shows its network-error row and no request is sent.
        if (!NetworkUtils.isConnected()) {
            searchLabelAdapter.showNetError()
            return
        }
        // This dialog is local to the call, separate from the loadingDialog field used by the
        // scan-code path, and both callbacks dismiss it.
        val loadingDialog = CommonDialogLoading().init(rootView.context)
        loadingDialog.show()
        val param = PageLabelRequestParam()
        // Only page 1 with up to 100 results is asked for, and no further pages are requested. A
        // null list in the response shows as empty content.
        param.page = 1
        param.limit = 100
        param.text = keyword
        LabelRequest.searchLabelListByKeyword(param, object : JCTResponseListener<PageLabelResponseData> {
            override fun onSuccess(body: PageLabelResponseData) {
                loadingDialog.dismiss()
                val labelList = arrayListOf<LabelModule>()
                body.list?.run {
                    for (labelResponseData in this) {
                        labelList.add(labelResponseData.toLabelModule())
                    }
                }
                searchLabelAdapter.showContent(labelList)
            }

            override fun onError(message: String) {
                loadingDialog.dismiss()
                searchLabelAdapter.showServerError()
            }
        })
    }

    private fun requestLabelList(mode: Int) {
        val netWorkConnected = NetworkUtils.isConnected()
        // When offline, the running indicator is stopped. The error row shows only if no cached
        // labels exist for the category; otherwise the cached list stays visible and a toast is
        // shown.
        if (!netWorkConnected) {
            if (mode == MODE_REFRESH) {
                labelRefreshLayout.finishRefresh()
            } else {
                labelRefreshLayout.finishLoadMore()
            }
            val categoryId =
                    labelCategoryAdapter.data[labelCategoryAdapter.choose].id
            val labelList = LabelManager.getLabelListGroup(categoryId)?.labelList
            if (labelList.isNullOrEmpty()) {
                labelAdapter.showNetError()
            } else {
                ToastUtils.showToast("app01139")
            }
            return
        }

        if (mode == MODE_REFRESH) {
            // Load-more is switched off while a refresh is in flight, so a page request cannot
            // race it. The callback switches it back on.
            labelRefreshLayout.setEnableLoadMore(false)
        }
        val deviceId = DeviceSerialManager.getDeviceId()

        val category = labelCategoryAdapter.data[labelCategoryAdapter.choose]

        val requestRecord = LabelManager.getLabelListGroup(category.id)

        val requestParam = PageLabelRequestParam()

        // Load-more continues from the cached group's page. For example, a cached page of 2 sends
        // page 3. A refresh, or a category with no cached record, starts at page 1.
        if (mode == MODE_LOAD_MORE && requestRecord != null) {
            requestParam.page = requestRecord.page + 1
        } else {
            requestParam.page = 1
        }

        requestParam.limit = LIMIT
        requestParam.deviceId = deviceId
        requestParam.categoryId = category.id

        val userId = UserInfoManager.getUserId()

        val requestParamWrapper = PageLabelRequestParamWrapper(requestParam, userId)

        val result: (RequestLabelGroupResult) -> Unit = {
            if (it.labelListGroup.categoryId == labelCategoryAdapter.data[labelCategoryAdapter.choose].id) {
                if (mode == MODE_REFRESH) {
                    labelRefreshLayout.setEnableLoadMore(true)
                }
                val labelList = it.labelListGroup.labelList
                // On success, a refresh sets the no-more footer from hasMore, and a load-more ends
                // either normally or with no more data. On failure the indicator stops, and the
                // error row shows only when the group holds no labels at all.
                if (it.result) {
                    val hasMore = it.labelListGroup.hasMore
                    if (mode == MODE_REFRESH) {
                        labelRefreshLayout.finishRefresh()
                        labelRefreshLayout.setNoMoreData(!hasMore)
                    } else {
                        if (hasMore) {
                            labelRefreshLayout.finishLoadMore()
                        } else {
                            labelRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    labelAdapter.showContent(labelList)
                } else {
                    if (mode == MODE_REFRESH) {
                        labelRefreshLayout.finishRefresh()
                    } else {
                        labelRefreshLayout.finishLoadMore()
                    }
                    if (labelList.isEmpty()) {
                        labelAdapter.showServerError()
                    }
                }

            }
        }

        // The last argument tells LabelManager whether this is a refresh.
        LabelManager.requestLabelListGroupFromNet(requestParamWrapper, result, mode == MODE_REFRESH)
    }

    private fun handleScanGetLabel() {
        // Flagging the close as scan-caused keeps the search view and its results when the
        // keyboard goes down.
        if (isKeyboardShowing) {
            scanCloseKeyboardFlag = true
            closeKeyboard(searchLabelText)
        }

        // The scan starts only if camera permission is granted. A denial does nothing further.
        val permissionResultCallback: (Boolean) -> Unit = {

            if (it) {
                doScan()
            }
        }
        DrawPermissionHelper.checkCameraPermission(rootView.context as Activity, permissionResultCallback)
    }

    /**
     * Refuses to start while offline. Otherwise it dispatches a message of type 1 carrying the
     * scan activity config, with request code 1002 and the listed extras.
     */
    fun doScan() {

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast("app01139")
            return
        }
        LeMessageManager.getInstance().dispatchMessage(
                LeMessage(1, SearchScanActivityConfig(rootView.context).apply {
                    intent.putExtra("scan_create", true)
                    intent.putExtra(IxlebexConstant.TAG_CONTENT, "app00355")
                    intent.putExtra(IxlebexConstant.TAG_TITLE, "app00262")
                    intent.putExtra("isFromPalette", true)
                    requestCode = 1002
                })
        )
    }



    fun showLabelSelectorContainer() {
        // Calling this again while the panel is showing has no effect. Otherwise it resets the
        // search widgets and all flags to the common view before loading categories.
        if (isLabelSelectorShowing) {
            return
        }
        closeKeyboard(searchLabelText)
        labelGroupStatusViewManager.showContent()
        searchLabelText.clearFocus()
        labelGroupLayout.visibility = View.VISIBLE
        searchLabelText.setText("")
        searchLabelRecyclerView.visibility = View.GONE
        searchLabelAdapter.setNewData(null)
        searchInputContainer.visibility = View.GONE
        clearSearchTextIcon.visibility = View.GONE
        searchIcon.visibility = View.VISIBLE
        isLabelSelectorShowing = true
        isRequestLabelCategories = false
        searchCloseKeyboardFlag = false
        scanCloseKeyboardFlag = false
        currentView = COMMON_VIEW

        val labelCategories = LabelManager.getLabelCategories()

        // When the local cache holds at least two categories, an adapter that is already filled
        // keeps its list and its chosen position, and no new refresh starts.
        if (labelCategories.size <= 1) {
            //本地最多只有一个标签类型，需要向服务器去请求类型
            requestLabelCategory()
        } else {
            //直接使用本地的类型，类型列表为空时填充一下
            if (labelCategoryAdapter.data.isEmpty()) {
                applyCategories(labelCategories)
            }
        }
    }

    private fun requestLabelCategory() {
        val labelCategories = LabelManager.getLabelCategories()

        // When offline, no request is sent and showResult decides from the local categories with
        // code 1.
        if (!NetworkUtils.isConnected()) {
            //1: 网络错误
            showResult(1, labelCategories)
            return
        }

        isRequestLabelCategories = true
        labelGroupStatusViewManager.showLoading()

        val categoriesParam = LabelCategoryRequestParam()

        categoriesParam.deviceId = DeviceSerialManager.getDeviceId()

        // The callback clears the in-flight flag and the loading state first. It applies results
        // only if the panel is still showing, because hiding resets isLabelSelectorShowing.
        LabelManager.requestLabelCategoriesFromNet(categoriesParam) {
            isRequestLabelCategories = false
            labelGroupStatusViewManager.hideLoading()
            if (isLabelSelectorShowing) {
                if (it.result) {
                    //0: 请求成功
                    showResult(0, it.categories)
                } else {
                    //2: 服务器错误
                    showResult(2, it.categories)
                }
            }
        }

    }

    /**
     * Cached labels for the first category win over the result code. Offline with categories A and
     * B cached, where A has 5 labels, the content appears. If A has no cached labels, the
     * network-error view shows instead. Even after a successful request, categories are applied
     * only in the first case; otherwise the empty view shows.
     */
    private fun showResult(result: Int,
                           labelCategories: ArrayList<LabelCategoryModule>) {
        //第一个类型在本地已有标签列表时直接显示内容
        if (labelCategories.isNotEmpty()) {
            LabelManager.getLabelListGroup(labelCategories[0].id).run {
                if (this?.labelList?.isEmpty() == false) {
                    labelGroupStatusViewManager.showContent()
                    applyCategories(labelCategories)
                    return
                }
            }
        }
        when (result) {
            1 -> labelGroupStatusViewManager.showNetError()
            2 -> labelGroupStatusViewManager.showServerError()
            else -> labelGroupStatusViewManager.showEmpty()
        }
    }

    /**
     * Replaces the category list and shows the first category's cached labels. Then it always
     * calls autoRefresh, so the list is reloaded from the network. Inside the outer run, this is
     * the category id; inside the inner run, it is the cached group, which may be null.
     */
    private fun applyCategories(categories: ArrayList<LabelCategoryModule>) {
        labelCategoryAdapter.setNewData(categories)
        categories.firstOrNull()?.id?.run {
            LabelManager.getLabelListGroup(this).run {
                labelAdapter.showContent(this?.labelList, this == null ||
                        !this.hasGetLogoFromNet)
                if (this != null) {
                    labelRefreshLayout.setNoMoreData(!this.hasMore)
                }
            }
            logI("FixBug", "requestRefresh: state = " + labelRefreshLayout.state
                    + ", categoryId = $this")
            labelRefreshLayout.autoRefresh()
        }
    }

    /**
     * Slides the root view down by its measured height over 300 ms and clears the search state.
     * Resetting isLabelSelectorShowing makes later keyboard callbacks and category responses
     * ignored. currentView is left unchanged.
     */
    private fun hideLabelSelectorContainer() {
        labelGroupStatusViewManager.hideLoading()
        closeKeyboard(searchLabelText)
        searchLabelText.setText("")
        searchLabelText.clearFocus()
        searchLabelAdapter.setNewData(null)
        ObjectAnimator.ofFloat(rootView, "translationY", rootView.translationY, rootView.measuredHeight.toFloat())?.apply {
            duration = 300L
        }?.start()
        isLabelSelectorShowing = false
        isRequestLabelCategories = false
        isKeyboardShowing = false
        searchCloseKeyboardFlag = false
        scanCloseKeyboardFlag = false
    }

    fun handleGetTemplateFromOneCode(oneCode: String) {
        // An empty code only shows a toast.
        if (oneCode.isEmpty()) {
            ToastUtils.showToast("app01197")
            return
        }
        //先清除数据，显示loading界面
        searchLabelAdapter.showContent(arrayListOf(), true)
        loadingDialog = LoadingDialog(rootView.context)
        loadingDialog?.show()
        //通过EventBus发出扫码获取模板的事件
        val templateEvent = TemplateEvent().apply {
            eventType = "ScanCodeGetTemplate"
            eventData = oneCode
        }
        EventBus.getDefault().post(templateEvent)
    }

    /**
     * Runs on the main thread, so the dialogs and adapters can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemplateEvent(event: TemplateEvent) {
        when (event.eventType) {
            "ScanOneCodeGetTemplateSuccess" -> {
                loadingDialog?.dismiss()
                val eventData = event.eventData
                // Missing data, or JSON that TemplateModuleLocal.fromJson cannot turn into a
                // template, ends handling quietly after the dialog closes.
                if (eventData.isNullOrEmpty()) {
                    return
                }
                val templateModule = TemplateModuleLocal.fromJson(eventData)
                        ?: return
                LogUtils.i("IxlebexDrawView", "scan one code get template success, templateId = ${templateModule.id}")
                // Two models are built from the same template. The LabelModule fills the search
                // list as a single highlighted row. The LabelDetailModuleR goes to the listener,
                // and it keeps backgroundImage as the raw comma-separated string.
                val labelModule = LabelModule().apply {
                    backgroundImages = arrayListOf()
                    id = templateModule.labelId.toLong()
                    name = templateModule.name
                    categoryId = templateModule.sizeId.toLong()
                    width = templateModule.width
                    height = templateModule.height
                    thumbnail = templateModule.thumbnail
                    // backgroundImage is a comma-separated list, and each non-empty part becomes one
                    // background image entry.
                    backgroundImages.addAll(templateModule.backgroundImage.split(",").filter { it.isNotEmpty() })
                }
                chooseLabelId = labelModule.id
                searchLabelAdapter.showContent(arrayListOf(labelModule), true)
                val labelDetailModule = LabelDetailModuleR().apply {
                    labelId = templateModule.labelId.toLong()
                    name = templateModule.name
                    sizeId = templateModule.sizeId.toLong()
                    width = templateModule.width
                    height = templateModule.height
                    backgroundImage = templateModule.backgroundImage
                    thumbnail = templateModule.thumbnail
                    paperType = templateModule.paperType
                    rotate = templateModule.rotate
                }

                chooseLabelListener?.reviewLabel(labelDetailModule)
            }
            "ScanOneCodeGetTemplateFail" -> {
                loadingDialog?.dismiss()
                // On failure, the event data is used as the toast text, and only when it is
                // non-empty.
                val error = event.eventData ?: return
                if (error.isNotEmpty()) {
                    LogUtils.e("IxlebexDrawView", "scan one code get template fail : $error")
                    ToastUtils.showToast(error)
                }
            }
        }
    }

    /**
     * Pending delayed refreshes are removed so the handler will not touch the views afterwards.
     * Unregistering stops onTemplateEvent.
     */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        labelGroupStatusViewManager.hideLoading()
        keyboardChangeListener.destroy()
        EventBusUtils.unregister(this)
    }

    /**
     * choose is the index of the selected category row, and 0 selects the first. A row shows the
     * print size from width and height when both are non-zero, otherwise the name passed through
     * LanguageUtil. isSelected follows layoutPosition == choose.
     */
    inner class LabelCategoryAdapter(data: List<LabelCategoryModule>)
        : BaseQuickAdapter<LabelCategoryModule, BaseViewHolder>(R.layout.item_label_category, data) {
        var choose = 0

        override fun convert(helper: BaseViewHolder, item: LabelCategoryModule?) {
            val labelCategoryItemText: TextView = helper.getView(R.id.labelCategoryItemText)
            item?.run {
                if (width != 0f && height != 0f) {
                    labelCategoryItemText.text = StringUtils.getPrintSize(width, height,"x")
                } else {
                    labelCategoryItemText.text = LanguageUtil.checkLanguage(name)
                }
            }
            labelCategoryItemText.isSelected = helper.layoutPosition == choose
        }
    }

    private val keyboardListener = object : KeyboardChangeListener.KeyBoardListener {
        // The state is recorded before handling, so the touch listener and searchLabelList see the
        // new value.
        override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
            isKeyboardShowing = isShow
            handleKeyboardChange(isShow, keyboardHeight)
        }

    }

    private fun handleKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
        //标签选择框未展示或键盘状态为展开时直接忽略该回调
        if (!isLabelSelectorShowing || isShow) {
            return
        }
        //现在是键盘关闭状态
        //public view not need to handle keyboard state change
        if (currentView == COMMON_VIEW) {
            return
        }
        //现在是扫码事件让键盘关闭的
        if (scanCloseKeyboardFlag) {
            scanCloseKeyboardFlag = false
            searchLabelRecyclerView.visibility = View.VISIBLE
            return
        }
        //现在是搜索信息让键盘关闭的
        if (searchCloseKeyboardFlag) {
            searchCloseKeyboardFlag = false
            searchLabelRecyclerView.visibility = View.VISIBLE
            return
        }

        //现在是用户主动关闭键盘
        searchLabelText.setText("")
        searchLabelText.clearFocus()
        searchLabelRecyclerView.visibility = View.GONE
        searchLabelAdapter.setNewData(null)
        //关闭搜索框显示
        searchInputContainer.visibility = View.GONE
        cancelSearchLabel.visibility = View.GONE
        labelGroupLayout.visibility = View.VISIBLE
        searchIcon.visibility = View.VISIBLE
        if (isRequestLabelCategories) {
            labelGroupStatusViewManager.showLoading()
        }
        currentView = COMMON_VIEW
    }

    /**
     * Does nothing if the context or the input method service is missing.
     */
    private fun openKeyboard(editText: View) {
        val imm = editText.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }


    inner class LabelAdapter(data: ArrayList<LabelModule>) :
            StatusQuickAdapter<LabelModule>(R.layout.item_label, data) {
        override fun contentConvert(helper: BaseViewHolder, content: LabelModule) {
            // Thumbnails fit a box at most 150 dp tall and at most min(200 dp, screen − padding −
            // 24 dp) wide, keeping the label's aspect ratio. For a 40x30 label on a 360 dp screen
            // in the common view, the width limit is min(200, 232) = 200 and realWidth = 150·40/30
            // = 200, giving 200x150 dp. A 100x20 label gives realWidth 750, capped to 200, so the
            // box is 200x40 dp.
            val padding = if (currentView == COMMON_VIEW) {
                SizeUtils.dp2px(104f)
            } else {
                0
            }

            val labelMaxWidth = Math.min(SizeUtils.dp2px(200f), SizeUtils.getWidth() - padding - SizeUtils.dp2px(24f))
            val maxThumbnailHeight = SizeUtils.dp2px(150f)
            //标签尺寸为空就自动调整为20*15
            val defaultLabelSize = 20
            // A label with a zero dimension is treated as 20 by 15, a 4:3 ratio, which gives the
            // same 200x150 dp box on a wide enough screen.
            val width = if (content.width == 0f || content.height == 0f) defaultLabelSize.toFloat() else content.width
            val height = if (content.width == 0f || content.height == 0f) defaultLabelSize.toFloat() * 3 / 4 else content.height
            //计算出标签的像素宽高
            val realWidth = maxThumbnailHeight * width / height
            //最大宽度不能超过设定的最大宽度
            val thumbnailWidth = Math.min(labelMaxWidth, realWidth.toInt())
            val thumbnailHeight = (thumbnailWidth * height / width).toInt()

            val thumbnailLayout = helper.getView<View>(R.id.thumbnailLayout)
            val labelThumbnail: ImageView = helper.getView(R.id.labelThumbnail)
            val thumbnailBorder: View = helper.getView(R.id.labelThumbnailBorder)
            val labelName: TextView = helper.getView(R.id.labelName)

            thumbnailLayout.layoutParams.width = thumbnailWidth
            thumbnailLayout.layoutParams.height = thumbnailHeight
            thumbnailBorder.isSelected = content.id == chooseLabelId
            // thumbnailLayout.tag records which image this row wants. labelThumbnail.tag records
            // which image is already drawn, so a rebind with the same image skips reloading.
            val tag = content.backgroundImages.firstOrNull() ?: content.thumbnail
            thumbnailLayout.tag = tag
            if (labelThumbnail.tag != tag) {
                labelThumbnail.tag = null
                labelThumbnail.setImageBitmap(null)
                val ret = ImageCacheManager.getBackgroundCachePath(tag)
                // A cached file path is decoded synchronously. Otherwise Glide loads the image
                // without disk caching, and the result is dropped if the row has been rebound to
                // another image by then.
                if (ret.isNotEmpty()) {
                    val bitmap = BitmapFactory.decodeFile(ret)
                    labelThumbnail.tag = tag
                    labelThumbnail.setImageBitmap(bitmap)
                } else {
                    val options = RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                    Glide.with(labelThumbnail.context)
                            .asBitmap()
                            .apply(options)
                            .load(tag)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                ) {
                                    //item已被复用为其他标签时不再设置图片
                                    if (thumbnailLayout.tag == tag) {
                                        labelThumbnail.tag = tag
                                        labelThumbnail.setImageBitmap(resource)
                                    }
                                }
                            })
                }
            }


            labelName.text = content.name
            val options = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
            // Each non-empty background image is loaded on the IO dispatcher every time a row
            // binds. The bitmap is discarded, and a failed load is only logged.
            content.backgroundImages.filter { bgImageUrl ->
                bgImageUrl.isNotEmpty()
            }.forEach { imageUrl ->
                GlobalScope.launch(Dispatchers.IO) {
                    //在IO线程中预先加载背景图
                    try {
                        Glide.with(labelThumbnail.context)
                                .asBitmap()
                                .apply(options)
                                .load(imageUrl)
                                .submit()
                                .get()
                    } catch (error: Throwable) {
                        LogUtils.e("IxlebexDrawView", "load background image fail : $imageUrl")
                    }
                }
            }
        }


    }
}

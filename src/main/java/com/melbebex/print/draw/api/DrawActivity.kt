/*
 * Hosts the label drawing canvas (IxlebexDrawView) and feeds it template JSON, taken from the
 * "ixlebexDrawData" extra or, when that is empty, from a LargeTemplateSendEvent sticky event that
 * is removed once read. initView binds the canvas, gives it the shared title bar proxy and loads
 * the data; onNewIntent clears the canvas and reloads. Lifecycle, back, activity and permission
 * results are passed on to the canvas and helpers, and most public methods simply delegate to it.
 * The activity listens for printer connection changes to refresh the title bar, and shows toasts
 * for cover state and RFID label reads.
 */
package com.melbebex.print.draw.api

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.melbebex.print.draw.R
import com.melbebex.print.draw.activity.BaseDrawActivity
import com.melbebex.print.draw.activity.DrawActivityTitleBarProxy
import com.melbebex.print.draw.module.event.LargeTemplateSendEvent
import com.melbebex.print.draw.proxy.ConnectionProxyListener
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.utiliylibray.util.EventBusUtils
import com.ixlebex.utiliylibray.util.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DrawActivity : BaseDrawActivity(), ConnectionProxyListener {

    private var ixlebexDrawView: IxlebexDrawView? = null

    /**
     * Set from the "sourceImprintId" extra in both initView and onNewIntent, and reset to 0 when
     * the extra is absent.
     */
    var sourceImprintId: Long = 0

    /**
     * One proxy instance is shared with the canvas through setBarProxy; setTemplateInfo and
     * setPrinterInfo refresh it later.
     */
    private val drawActivityTitleBarProxy = DrawActivityTitleBarProxy(this)

    @SuppressLint("MissingSuperCall")
    override fun doBusiness() {

    }

    /**
     * 向画布分发事件
     */
    fun postEvent(key: String) {
        // Does nothing until initView has bound the canvas, because of the safe call.
        ixlebexDrawView?.postEvent(key)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_draw
    }

    override fun bindTitle(): CharSequence {
        return "  "
    }

    override fun leftIconPressed() {
        onBackPressed()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Like initView, an empty extra falls back to the sticky event. If neither gives data, ""
        // is still passed to setData after the canvas is cleared.
        val isEmptyTemplate = intent?.getBooleanExtra("isEmptyTemplate", false) ?: false
        val scale = intent?.getFloatExtra("scale", 1f) ?: 1f
        sourceImprintId = intent?.getLongExtra("sourceImprintId", 0L) ?: 0L
        // takeUnless treats a null and an empty extra alike, so both fall through to the sticky
        // event.
        val data = intent?.getStringExtra("ixlebexDrawData").takeUnless { it.isNullOrEmpty() }
            ?: EventBus.getDefault().removeStickyEvent(LargeTemplateSendEvent::class.java)?.templateJson ?: ""
        Log.d("IxlebexDrawView", "data = $data")
        // The canvas is cleared before the new data is loaded into it.
        ixlebexDrawView?.handleClear()

        ixlebexDrawView?.setData(data, isEmptyTemplate, scale)
        //设置title
        initTitleBar()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        ixlebexDrawView = findViewById(R.id.ixlebexDrawView)
        ixlebexDrawView?.setBarProxy(drawActivityTitleBarProxy)
        val isEmptyTemplate = intent?.getBooleanExtra("isEmptyTemplate", false) ?: false
        val scale = intent?.getFloatExtra("scale", 1f) ?: 1f
        sourceImprintId = intent?.getLongExtra("sourceImprintId", 0L) ?: 0L
        // The extra is tried first; removing the sticky event keeps a later open from loading the
        // same template again.
        var data = intent.getStringExtra("ixlebexDrawData")
        if (data.isNullOrEmpty()) {
            //Intent传递数据失败，尝试获取Event传递
            data = EventBus.getDefault().removeStickyEvent(LargeTemplateSendEvent::class.java)?.templateJson
        }
        // With no template the activity closes, and the early return also skips the connection
        // listener registration below.
        if (data.isNullOrEmpty()) {
            //数据获取失败，模版无法显示
            finish()
            return
        }
        logI("IxlebexDrawView", "data = $data")
        ixlebexDrawView?.setData(data, isEmptyTemplate, scale)
        //设置title
        initTitleBar()
        // Only reached after data loaded; onDestroy removes the listener either way.
        ConnectionProxyManager.getInstance().addConnectionProxyListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Registration needs at least one @Subscribe method, and the empty onEvent below provides
        // it.
        EventBusUtils.register(this)
    }

    override fun onDebouncingClick(view: View) {}

    /**
     * 设置标题
     */
    private fun initTitleBar() {

        drawActivityTitleBarProxy.initView()

    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the canvas after the base class has seen it.
        ixlebexDrawView?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onResume() {
        super.onResume()
        // Each resume reapplies the template held by RFIDConnectionProxyManager, if one is set.
        RFIDConnectionProxyManager.rfidTemplate?.let {
            updateRfidLabelIfNecessary(it)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // super is not called, so the canvas alone decides what back does, including whether the
        // activity closes.
        ixlebexDrawView?.onBackPressed()
    }

    override fun onDestroy() {
        EventBusUtils.unregister(this)
        ConnectionProxyManager.getInstance().removeConnectionProxyListener(this)
        // Listeners are removed before the canvas is torn down, and super runs last.
        ixlebexDrawView?.onDestroy()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LargeTemplateSendEvent) { }

    /**
     * 保存模版
     */
    fun saveTemplate() {
        ixlebexDrawView?.saveTemplate()
    }

    /**
     * 更新模版数据
     */
    fun updateTemplateModel() {
        ixlebexDrawView?.updateTemplateModule()
    }

    fun getTemplateModel(): TemplateModuleLocal? {
        return ixlebexDrawView?.getTemplateModel()
    }

    fun getScanGoodsCode(): String {
        return ixlebexDrawView?.scanGoodsCode ?: ""
    }

    fun isGetTemplateNameFromGoodsInfo(): Boolean {
        return ixlebexDrawView?.isGetTemplateNameFromGoodsInfo ?: false
    }

    fun reInitDrawView() {
        ixlebexDrawView?.reInitDrawView()
    }

    fun updateMenuBarAndToolbar() {
        ixlebexDrawView?.updateMenuBarAndToolbar()
    }

    fun dismissDialog() {
        ixlebexDrawView?.dismissDialog()
    }

    fun showLabelSelector() {
        ixlebexDrawView?.showLabelSelector()
    }

    fun updateRfidLabelIfNecessary(rfidTemplate: TemplateModuleLocal) {
        // The canvas gets the result of copy(); !! throws if that is null. The title bar template
        // info is then refreshed.
        ixlebexDrawView?.updateRfidLabelIfNecessary(rfidTemplate.copy()!!)
        drawActivityTitleBarProxy.setTemplateInfo()
    }

    /**
     * On success nothing is shown when the read labelId equals the loaded template's labelId (5
     * against 5 returns). A labelId of 7 against 5, or no template at all, shows the label name.
     * On failure, errorType 2, 3 and 4 choose specific messages. Any other value, including the
     * default 1, shows the generic "no label info" toast.
     */
    fun showReadRfidResultIfNecessary(result: Boolean, labelId: Int = 0, labelName: String = "", errorType: Int = 1) {
        if (result) {
            if (ixlebexDrawView?.getTemplateModel() != null && labelId == ixlebexDrawView?.getTemplateModel()?.labelId) {
                // 当前标签纸就是识别的标签纸，不提示
                return
            }
            ToastUtils.showToast("识别到${labelName}标签纸")
        } else {
            when (errorType) {
                2 -> ToastUtils.showToast("未识别到新标签纸信息哦，请联系客服")
                3 -> ToastUtils.showToast("服务器超时，请联系客服")
                4 -> ToastUtils.showToast("网络无法连接")
                else -> ToastUtils.showToast("未识别到标签纸信息哦")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The permission helper handles the result before the base class.
        XPermissionUtils.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStateOn() {
    }

    override fun onCoverStatus(state: Int) {
        // Only state 0 prompts the user to close the printer cover; other values are ignored.
        if (state == 0) ToastUtils.showToast("打印机请合盖哦")
    }

    override fun onConnectSuccess(address: String?, type: Int) {
    }

    override fun onConnected(pDeviceInfo: PDeviceInfo?, connectType: Int) {
        // Connect, close, disconnect and state-off all refresh the printer info shown in the title
        // bar.
        drawActivityTitleBarProxy.setPrinterInfo()
    }

    override fun onClose(deviceName: String?) {
        drawActivityTitleBarProxy.setPrinterInfo()
    }

    override fun onDisConnect(deviceName: String?) {
        drawActivityTitleBarProxy.setPrinterInfo()
    }

    override fun onStateOff() {
        drawActivityTitleBarProxy.setPrinterInfo()
    }

    override fun dismissLoading() {
        // The base dismissLoading runs later on the main dispatcher, so callers on any thread may
        // use it. GlobalScope keeps it from being tied to this activity's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            super.dismissLoading()
        }
    }

}

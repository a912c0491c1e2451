/*
 * Shows the connected RFID device's name, hardware and software versions, and checks for newer
 * firmware online. initView shows cached values from RFIDConnectionProxyManager.connectedDevice,
 * then getDeviceDetailInfo picks an icon, queries the device for versions on the IO dispatcher,
 * and sends those versions to DeviceRequest.getMachineCascadeDetail. The response is kept in
 * machineCascadeDetailResponseData and firmwareUrl, which drive the upgrade marker and let the
 * software row open DeviceUpgradeManager's confirm dialog. Each failure path reveals the reload
 * icon, which runs the same lookup again.
 */
package com.melbebex.print.draw.activity

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.manager.device.DeviceUpgradeManager
import com.melbebex.print.draw.module.device.DeviceRequest
import com.melbebex.print.draw.module.device.MachineCascadeDetailRequestParam
import com.melbebex.print.draw.module.device.MachineCascadeDetailResponseData
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.pelvalor.languagelibrary.LanguageTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.util.ToastUtils

/**
 * 设备详情信息
 */
class DeviceDetailActivity : BaseDrawActivity() {

    override fun bindLayout() = R.layout.activity_device_detail

    /**
     * Each view is found by findViewById on first access, not when the activity is constructed.
     */
    private val deviceIcon by lazy { findViewById<ImageView>(R.id.deviceIcon) }
    private val deviceName by lazy { findViewById<TextView>(R.id.deviceName) }
    private val hardwareVersion by lazy { findViewById<TextView>(R.id.hardwareVersion) }
    private val softwareVersion by lazy { findViewById<TextView>(R.id.softwareVersion) }
    private val softwareLayout by lazy { findViewById<View>(R.id.softwareLayout) }
    private val upgradeMark by lazy { findViewById<View>(R.id.upgradeMark) }
    private val upgradeArrow by lazy { findViewById<View>(R.id.upgradeArrow) }

    /**
     * The visible title comes from the center view built in initTitleBar.
     */
    override fun bindTitle() = " "

    /**
     * 最新版本信息
     */
    private var machineCascadeDetailResponseData: MachineCascadeDetailResponseData? = null

    /**
     * 固件在线升级地址
     */
    private var firmwareUrl = ""

    /**
     * 重刷图标
     */
    private lateinit var rightIcon: ImageView

    /**
     * Owns the version-query coroutine and is cancelled in onDestroy.
     */
    private val detailScope = MainScope()

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        initTitleBar()

        // These are cached values shown at once, or empty when no device is connected;
        // getDeviceDetailInfo overwrites the version fields after asking the device.
        deviceName.text = RFIDConnectionProxyManager.connectedDevice?.deviceName ?: ""
        hardwareVersion.text = RFIDConnectionProxyManager.connectedDevice?.hardwareVersion ?: ""
        softwareVersion.text = RFIDConnectionProxyManager.connectedDevice?.softwareVersion ?: ""

        // The click does nothing until a detail response has arrived with a non-empty firmware
        // URL.
        softwareLayout.setOnNotDoubleClickListener {
            machineCascadeDetailResponseData?.let {
                if (firmwareUrl.isNotEmpty()) {
                    DeviceUpgradeManager.showUpgradeConfirmDialog(
                        this,
                        it,
                        0
                    ) { responseData ->
                        machineCascadeDetailResponseData = responseData
                        // The dialog callback updates state and the upgrade marker with the same
                        // rule as onSuccess.
                        firmwareUrl = responseData.url
                        val swVersion = RFIDConnectionProxyManager.connectedDevice?.softwareVersion
                        // The software version text changes only when the device reports a
                        // non-empty value, so an empty reading keeps the old text.
                        if (!swVersion.isNullOrEmpty())
                            softwareVersion.text = swVersion
                        if (firmwareUrl.isEmpty()) {
                            upgradeMark.visibility = View.INVISIBLE
                            upgradeArrow.visibility = View.INVISIBLE
                        } else {
                            upgradeMark.visibility = View.VISIBLE
                            upgradeArrow.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        // This must run after initTitleBar because its failure paths write the lateinit rightIcon.
        // In the other order they would throw UninitializedPropertyAccessException.
        getDeviceDetailInfo()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // Cancelling stops a pending device query. The network callback is not part of this scope,
        // so it checks isDestroyed itself.
        detailScope.cancel()
        super.onDestroy()
    }

    private fun initTitleBar() {
        val centerView = LanguageTextView(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            text = "设备详情"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.parseColor("#262626"))
        }
        bindCommonCenterView(centerView)

        val leftIcon = ImageView(this)
        leftIcon.setImageResource(R.drawable.ic_back)
        leftIcon.setPadding(SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0)
        leftIcon.setOnClickListener { leftIconPressed() }
        bindCommonLeftView(leftIcon)

        //刷新
        rightIcon = ImageView(this)
        // The reload icon is hidden at first. Failure paths show it and a successful response
        // hides it again.
        rightIcon.visibility = View.INVISIBLE
        rightIcon.setImageResource(R.drawable.ic_reload)
        rightIcon.setPadding(SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0)
        rightIcon.setOnNotDoubleClickListener {
            getDeviceDetailInfo()
        }
        bindCommonRightView(rightIcon)
    }

    private fun getDeviceDetailInfo() {
        // This snapshot supplies the icon series and machineType. The version text is read again
        // from connectedDevice after the query.
        val device = RFIDConnectionProxyManager.connectedDevice
        // With no device, the method stops before any loading text is shown and leaves the reload
        // icon for retrying.
        if (device == null) {
            ToastUtils.showToast("设备连接已断开")
            rightIcon.visibility = View.VISIBLE
            return
        }

        val deviceSerial = DeviceSerialManager.getDeviceSerialByName(device.name)
        val prototypeUrl = deviceSerial?.prototypeUrl
        // B21 and D11 use a bundled drawable as both placeholder and error image, and as the icon
        // when there is no URL. Other series load only from a URL, and otherwise the icon is left
        // unchanged.
        when (deviceSerial?.name) {
            "B21" -> {
                if (!prototypeUrl.isNullOrEmpty()) {
                    ImageLoader.showImage(
                        deviceIcon.context.applicationContext,
                        prototypeUrl,
                        deviceIcon, R.drawable.search_device_b21, R.drawable.search_device_b21
                    )
                } else {
                    deviceIcon.setImageResource(R.drawable.search_device_b21)
                }
            }
            "D11" -> {
                if (!prototypeUrl.isNullOrEmpty()) {
                    ImageLoader.showImage(
                        deviceIcon.context.applicationContext,
                        prototypeUrl,
                        deviceIcon, R.drawable.search_device_d11, R.drawable.search_device_d11
                    )
                } else {
                    deviceIcon.setImageResource(R.drawable.search_device_d11)
                }

            }
            else -> {
                if (!prototypeUrl.isNullOrEmpty()) {
                    ImageLoader.showImage(
                        deviceIcon.context.applicationContext,
                        prototypeUrl,
                        deviceIcon
                    )
                }
            }
        }

        //开始请求设备详情
        showLoadingText("获取设备详情...")
        // The coroutine starts on Main, so after withContext returns, the view updates below run
        // on the main thread.
        detailScope.launch(Dispatchers.Main) {
            //需在IO线程中执行
            withContext(Dispatchers.IO) {
                //获取设备版本信息
                RFIDConnectionProxyManager.requestDeviceVersionInfoIfNecessary()
            }
            // A device that disconnects during the query gives empty text here, so the check below
            // fails.
            hardwareVersion.text = RFIDConnectionProxyManager.connectedDevice?.hardwareVersion ?: ""
            softwareVersion.text = RFIDConnectionProxyManager.connectedDevice?.softwareVersion ?: ""

            //检查设备版本信息是否获取成功
            if (hardwareVersion.text.isNullOrEmpty() || softwareVersion.text.isNullOrEmpty()) {
                dismissLoading()
                ToastUtils.showToast("获取设备详情失败")
                rightIcon.visibility = View.VISIBLE
                return@launch
            }

            //无法连接网络
            if (!NetworkUtils.isConnected()) {
                dismissLoading()
                ToastUtils.showToast("app01139")
                rightIcon.visibility = View.VISIBLE
                return@launch
            }

            // The request sends the displayed text as the versions, so the query matches what the
            // user sees.
            val param = MachineCascadeDetailRequestParam()
            param.machineType = device.name
            param.hardVersion = hardwareVersion.text.toString()
            param.firmVersion = softwareVersion.text.toString()
            // The result comes back through a listener that is outside detailScope, so cancelling
            // the scope does not stop it.
            DeviceRequest.getMachineCascadeDetail(
                param,
                object : JCTResponseListener<MachineCascadeDetailResponseData> {
                    override fun onSuccess(body: MachineCascadeDetailResponseData) {
                        // The callback can arrive after the activity is gone, and its views must
                        // not be touched then.
                        if (isDestroyed) return
                        machineCascadeDetailResponseData = body
                        dismissLoading()
                        rightIcon.visibility = View.INVISIBLE
                        firmwareUrl = body.url
                        // An empty URL means no upgrade is available. It hides the marker and
                        // arrow and makes the software row click do nothing.
                        if (firmwareUrl.isEmpty()) {
                            upgradeMark.visibility = View.INVISIBLE
                            upgradeArrow.visibility = View.INVISIBLE
                        } else {
                            upgradeMark.visibility = View.VISIBLE
                            upgradeArrow.visibility = View.VISIBLE
                        }
                    }

                    // The error path leaves the stored response and firmwareUrl unchanged, so
                    // values from an earlier success stay in effect.
                    override fun onError(message: String) {
                        if (isDestroyed) return
                        ToastUtils.showToast("获取设备详情失败")
                        dismissLoading()
                        rightIcon.visibility = View.VISIBLE
                    }
                })

        }
    }

}

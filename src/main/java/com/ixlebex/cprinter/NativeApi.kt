/*
 * Turns Dart channel arguments into calls on the draw library, the connection manager and the app,
 * keeping no state of its own. MainActivity calls one function per channel method and uses the
 * Boolean results to choose between a success reply and an error code. Functions with no result
 * always lead to a success reply. Most functions pass their input straight on, so the checks and
 * side effects belong to DrawApi.
 */
package com.ixlebex.cprinter

import android.app.Activity

import com.melbebex.connect.JCConnectionManager
import com.melbebex.print.draw.api.DrawApi
import com.melbebex.print.draw.manager.template.bean.DeviceSerialBean
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.SystemUtil
import com.obvavo.watermelon.util.logE
import com.obvavo.watermelon.util.logI

object NativeApi {
    private const val TAG = "NativeApi"
    /**
     * Key in the goToNativePage arguments that selects the connection style for the device search
     * page.
     */
    private const val PARAM_KEY_CONNECT_STYLE = "style"

    fun handleSetToken(token: String): Boolean {
        return DrawApi.setToken(token)
    }

    fun handleSetUserInfo(userInfo: String): Boolean {
        return DrawApi.setUserInfo(userInfo)
    }

    fun handleSetDeviceList(deviceListJson: String): Boolean {
        return DrawApi.setDeviceList(deviceListJson)
    }

    fun handleSetDeviceItem(currentDeviceJson: String): Boolean {
        // Example: {"name":"X"} sets device type "X" and returns true. An empty string, JSON that
        // json2Any turns into null, a null name or an empty name each return false without
        // touching DrawApi. The returns inside let exit the whole function.
        if (currentDeviceJson.isEmpty()) return false
        val device = json2Any(currentDeviceJson, DeviceSerialBean::class.java)
        device?.let {
            it.name?.let { name ->
                if (name.isEmpty()) return false
                DrawApi.setDeviceType(name)
                return true
            }
        }
        return false
    }

    fun handleGetAgent(): java.util.HashMap<String, String> {
        // A new map is built on each call, holding one "agent" key with the user agent read from
        // the app context.
        val map = java.util.HashMap<String, String>()
        val agent = SystemUtil.getUserAgent(SuperUtils.superContext)
        logI(TAG, "handleGetAgent: agent = $agent")
        map["agent"] = agent
        return map
    }

    fun handlePushHomePage() {
        //通知原生已跳转到主界面
        App.instance.notifyPushHomePage()
        //通知获取最新模板列表
        DrawApi.readRecentUse()
    }

    fun handleGoToNativePage(arguments: Map<String, Any>?, activity: Activity): Boolean {
        if (arguments == null) {
            logE(TAG, "goToNativePage: arguments is null !!")
            return false
        }
        val pageName = arguments[MainActivity.PARAM_KEY_PAGE_NAME]
        logI(TAG, "goToNativePage: pageName = $pageName")
        // pageName is compared by equality with the String constants, so a missing or non-String
        // vcName falls to the else branch and returns false.
        return when (pageName) {
            MainActivity.PARAM_VALUE_TEMPLATE_PAGE -> {
                DrawApi.createTemplateGoToDrawPage(activity)
                true
            }
            MainActivity.PARAM_VALUE_SEARCH_PAGE -> {
                // A style that is missing or not an Int becomes 1.
                val connectStyle = arguments[PARAM_KEY_CONNECT_STYLE] as? Int
                logI(MainActivity.TAG, "goToNativePage: connectStyle = $connectStyle")
                DrawApi.goToDeviceConnectPage(activity, connectStyle ?: 1)
                true
            }
            MainActivity.PARAM_VALUE_DEVICE_DETAIL_PAGE -> {
                DrawApi.goToDeviceDetailPage(activity)
                true
            }
            else -> {
                false
            }
        }
    }

    fun handleChooseDeviceDisconnect() {
        JCConnectionManager.getInstance().closeConnectAndClearAutoConnect()
    }

    fun handlePrintSame(activity: Activity, templateId: Long) {
        //跳到指定界面
        DrawApi.printSame(activity, templateId)
    }

    fun handleCheckPermission(
        activity: Activity,
        checkPermissionCallback: (Boolean) -> Unit,
    ) {
        // The callback is passed to DrawApi unchanged, so when and on which thread it runs is
        // decided there.
        DrawApi.handleCheckPermission(activity, checkPermissionCallback)
    }

    fun handleLogOut(outType: Int): Boolean {
        //退出登录或注销
        return DrawApi.handleLogOut(outType)
    }

    fun handleClearCache() {
        DrawApi.clearCache()
    }

}

/*
 * A singleton entry point that lets the host app pass device serials, device type, token and user
 * info to the managers, open the device screens, and launch the drawing board. Both launch paths
 * turn a template into `IxlebexDrawData` JSON and send it as message type 1 carrying a
 * `JCPrintActivityConfig`. `printSame` fetches a template by id while a loading dialog is shown,
 * runs the detail download check, and then hands off to `applyTemplateGoToDrawPage`. That method
 * fits the elements into the RFID template when one exists and derives a starting scale from it.
 * JSON longer than 100 * 1024 characters is posted as a sticky EventBus event, and the config then
 * gets an empty string.
 */
package com.melbebex.print.draw.api

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.bumptech.glide.Glide
import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.activity.DeviceConnectActivity
import com.melbebex.print.draw.activity.DeviceDetailActivity
import com.melbebex.print.draw.dialog.LoadingDialog
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.manager.recent.RecentUseManager
import com.melbebex.print.draw.manager.template.TemplateInfoManager
import com.melbebex.print.draw.manager.template.bean.DeviceSerialBean
import com.melbebex.print.draw.manager.user.UserInfoManager
import com.melbebex.print.draw.module.event.LargeTemplateSendEvent
import com.melbebex.print.draw.module.font.FontLibRequestParam
import com.melbebex.print.draw.module.tempalte.TemplateRequest
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.print.draw.util.DrawPermissionHelper
import com.ixlebex.appframework_library.common.module.IxlebexDrawData
import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.request.PostRequest
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Array
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.math.max
import kotlin.math.min

/**
 * @Description:  对外统一API
 */
@SuppressLint("StaticFieldLeak")
object DrawApi {

    /**
     * Intent extra keys: `CONNECT_TYPE` carries the Int from `goToDeviceConnectPage`,
     * `IS_EMPTY_TEMPLATE` a Boolean, `SOURCE_IMPRINT_ID` a Long and `SCALE` a Float.
     */
    const val CONNECT_TYPE = "connectType"//连接方式
    const val IS_EMPTY_TEMPLATE = "isEmptyTemplate"//是否空白模板
    const val SOURCE_IMPRINT_ID = "sourceImprintId"//源印记id
    const val SCALE = "scale"

    /**
     * Built once, when `DrawApi` is first accessed, so its JSON body is fixed at that moment from
     * a default `FontLibRequestParam`.
     */
    val fontLibRequest: PostRequest<ArrayList<FontLibBean>> = DokitOkGo.post<ArrayList<FontLibBean>>(Constant.GET_FONT_LIB_LIST).upJson(any2Json(FontLibRequestParam()))


    /**
     * 设置设备序列号
     * @param deviceListJson 设备列表json
     */
    fun setDeviceList(deviceListJson: String): Boolean {
        // Returns false for an empty string without parsing it, and also when the parsed list is
        // empty; in both cases `setSerialList` is not called, so the manager keeps its earlier
        // list.
        if (deviceListJson.isEmpty()) {
            return false
        }
        val list = json2Array(deviceListJson, DeviceSerialBean::class.java)
        if (list.isEmpty()) {
            return false
        }
        DeviceSerialManager.setSerialList(list)
        return true
    }

    /**
     * 设置设备类型
     */
    fun setDeviceType(deviceType: String) {
        DeviceSerialManager.setSerialType(deviceType)
    }

    /**
     * 根据设备名称来设置设备类型
     */
    fun setSerialTypeByDeviceName(deviceName: String) = DeviceSerialManager.setSerialTypeByDeviceName(deviceName)

    /**
     * 设置token
     */
    fun setToken(token: String) = UserInfoManager.setToken(token)

    /**
     * 设置用户信息
     */
    fun setUserInfo(userBeanJson: String) = UserInfoManager.setUserInfo(userBeanJson)

    //-----------------------------------页面跳转-------------------------------------------------
    /**
     * 跳转设备连接页面
     */
    fun goToDeviceConnectPage(activity: Activity, connectStyle: Int) {
        val intent = Intent(activity, DeviceConnectActivity::class.java)
        intent.putExtra(CONNECT_TYPE, connectStyle)
        activity.startActivity(intent)
    }

    /**
     * 跳转设备详情页面
     */
    fun goToDeviceDetailPage(activity: Activity) = activity.startActivity(Intent(activity, DeviceDetailActivity::class.java))


    //-----------------------------------数据预加载------------------------------------------
    fun readRecentUse() {
        RecentUseManager.readRecentUseFromLocal()
    }

    //-----------------------------------Jc画板跳转------------------------------------------

    /**
     * 使用当前模板跳转Jc画板相关操作
     */
    fun createTemplateGoToDrawPage(activity: Activity) {
        // `handleTemplate` runs on the template before it is serialized, so the JSON is taken from
        // the template after that call.
        val templateInfo = TemplateInfoManager.getCurrentTemplateInfo()
        val template = templateInfo.drawTemplate
        TemplateInfoManager.handleTemplate(template)
        val isEmptyTemplate = templateInfo.isEmptyTemplate

        val body = IxlebexDrawData()
        body.ixlebexTemplate = template
        var jsonStr = any2Json(body)

        //模板json过大时改用eventbus粘性事件传递
        if (jsonStr.length > 100 * 1024) {
            EventBus.getDefault().postSticky(LargeTemplateSendEvent(jsonStr))
            jsonStr = ""
        }

        // The empty-template flag goes on the config's own intent, next to the JSON string, which
        // may be empty.
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, JCPrintActivityConfig(activity, jsonStr).apply {
            //是否是空模板标志
            intent.putExtra(IS_EMPTY_TEMPLATE, isEmptyTemplate)
        }))
    }

    /**
     * 根据模板id获取模板数据并跳转Jc画板相关操作
     */
    fun printSame(activity: Activity, templateId: Long) {
        // Without a connection it only shows a toast; no dialog is opened and no request is sent.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast("app01139")
            return
        }

        // The dialog is dismissed on both the success path and the error path, so neither callback
        // leaves it open.
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        TemplateRequest.getTemplateContentById(templateId, object : JCTResponseListener<TemplateModuleLocal> {

            // The dialog is dismissed before the detail check. The templateId is passed on as the
            // source imprint id.
            override fun onSuccess(body: TemplateModuleLocal) {
                loadingDialog.dismiss()
                CheckTemplateDetailHandler.checkTemplateDetailDownload(activity, body) {
                    applyTemplateGoToDrawPage(activity, body, templateId)
                }
            }

            override fun onError(message: String) {
                loadingDialog.dismiss()
                // The `message` from the callback is not shown; the user always sees this fixed
                // text.
                ToastUtils.showToast("获取详情失败")
            }
        })
    }

    /**
     * 应用模板跳转Jc画板相关操作
     */
    private fun applyTemplateGoToDrawPage(activity: Activity, templateModuleLocal: TemplateModuleLocal, sourceImprintId: Long) {
        // The default template takes the fetched template's width, height and elements, and it is
        // used whenever no RFID-based copy is produced.
        val defaultTemplate = TemplateInfoManager.getDefaultTemplate()
        defaultTemplate.width = templateModuleLocal.width
        defaultTemplate.height = templateModuleLocal.height

        defaultTemplate.updateAllElements(templateModuleLocal.elements)
        //存在rfid模板时使用其尺寸，若小于源模板则按比例缩小（最小0.3）
        val rfidTemplate = RFIDConnectionProxyManager.rfidTemplate
        // Scale stays 1 unless the RFID template is smaller in either dimension. Example: RFID
        // 40x30 against source 50x30 gives scaleX 0.8 and scaleY 1.0, so scale is 0.8. RFID 10x30
        // against 50x30 gives 0.2, which is clamped up to 0.3. A larger RFID template in both
        // dimensions keeps 1.
        var scale = 1f
        // The elements are applied to a copy, so the shared `rfidTemplate` is not changed. If
        // there is no RFID template or the copy is null, `template` is null and the default
        // template is used.
        val template = rfidTemplate?.copy()?.apply {
            updateAllElements(templateModuleLocal.elements)
            val scaleX = this.width.toFloat() / templateModuleLocal.width.toFloat()
            val scaleY = this.height.toFloat() / templateModuleLocal.height.toFloat()
            if (scaleX < 1 || scaleY < 1) {
                scale = max(min(scaleX, scaleY), 0.3f)
            }
        }

        TemplateInfoManager.handleTemplate(template ?: defaultTemplate)
        // Pictures with `materialType` 2 get zIndex 0 and every non-picture element gets 1, so
        // they sort below the rest. Other pictures keep their existing zIndex.
        val saveTemplate = (template ?: defaultTemplate).apply {
            elements.filterIsInstance<PictureItemModule>().filter { it.materialType == 2 }.forEach {
                it.zIndex = 0
            }
            elements.filter { it !is PictureItemModule }.forEach {
                it.zIndex = 1
            }
        }

        val body = IxlebexDrawData()
        body.ixlebexTemplate = saveTemplate
        var jsonStr = any2Json(body)

        //模板json过大时改用eventbus粘性事件传递
        if (jsonStr.length > 100 * 1024) {
            EventBus.getDefault().postSticky(LargeTemplateSendEvent(jsonStr))
            jsonStr = ""
        }

        // `sourceImprintId` is the `templateId` passed to `printSame`, and `scale` is the clamped
        // value computed above (1 when no reduction applies).
        val config = JCPrintActivityConfig(activity, jsonStr)
        config.intent.putExtra(SOURCE_IMPRINT_ID, sourceImprintId)
        config.intent.putExtra(SCALE, scale)
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, config))
    }

    /**
     * 检查权限
     * */
    fun handleCheckPermission(activity: Activity, checkPermissionCallback: ((Boolean) -> Unit)? = null) {
        DrawPermissionHelper.checkCameraPermission(activity, checkPermissionCallback)
    }

    /**
     * 退出登录
     */
    fun handleLogOut(outType: Int) = UserInfoManager.logOut(outType)

    /**
     * 判断是否登录
     */
    fun isLogin() = UserInfoManager.isLogin()

    /**
     * 清除缓存：Glide的图片缓存（内存、磁盘）与应用缓存目录（logo、背景图片缓存等），磁盘部分在IO线程完成
     */
    fun clearCache() {
        // Glide's memory cache is cleared on the calling thread. The disk cache and the cache
        // directory are cleared on the IO dispatcher, because the disk cache must not be cleared
        // on the main thread.
        val context = SuperUtils.superContext
        Glide.get(context).clearMemory()
        GlobalScope.launch(Dispatchers.IO) {
            Glide.get(context).clearDiskCache()
            // `listFiles` returns null when the directory cannot be listed, and then nothing is
            // deleted. Each child is removed recursively, while `cacheDir` itself is kept.
            context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

}

/*
 * Dispatches command events from the EventBus to handlers that save templates with a rendered
 * thumbnail, fetch a cloud template by scanned code, record print and analytics data, and store
 * the connected printer's offsets. Events arrive only between register and unRegister. Outcomes of
 * template saves and scans are reported by posting new TemplateEvent objects back onto the default
 * EventBus. Printer offsets are kept per device name through the DAO layer.
 */
package com.ixlebex.templatecoordinator.manager

import android.graphics.Bitmap

import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.ixlebex.appframework_library.common.module.eventbus.BuriedData
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.eventbus.TemplateSaveData
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.jcsdk_extension_library.JCImageSdkExtension
import com.ixlebex.jcsdk_extension_library.JCImageSdkJsonUtils
import com.ixlebex.templatecoordinator.core.TemplateSyncLocalUtils
import com.ixlebex.templatecoordinator.transform.TemplateModuleTransform
import com.ixlebex.utiliylibray.util.EventBusUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.dao.PrintOffsetModuleDao
import melon.south.com.baselibrary.local.module.PrintOffsetModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.local.util.PrintDataLocalUtils
import melon.south.com.baselibrary.module.PrintDataBean
import melon.south.com.baselibrary.util.StatisticsUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 本地模板
 * */
object TemplateManager {

    /**
     * Must run before any command event can reach onTemplateCommandEvent; unRegister stops
     * delivery again.
     */
    fun register() {
        EventBusUtils.register(this)
    }

    fun unRegister() {
        EventBusUtils.unregister(this)
    }

    /**
     * Runs on the main thread. Unknown event types are ignored. Every branch except
     * UploadBuriedData uses !! on eventData, so a null payload there throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemplateCommandEvent(templateEvent: TemplateEvent) {

        when (templateEvent.eventType) {

            "TemplateSave" -> {
                // The false and true flags are the only difference between plain and other saves,
                // and are passed through unchanged to TemplateSyncLocalUtils.save.
                handleSaveTemplate(templateEvent.eventData!!, false)
            }

            "TemplateOtherSave" -> {
                handleSaveTemplate(templateEvent.eventData!!, true)
            }

            "UploadPrintRecord" -> {
                handleUploadPrintRecord(templateEvent.eventData!!)
            }

            "UploadBuriedData" -> {
                handleUploadBuriedData(templateEvent.eventData)
            }

            "ScanCodeGetTemplate" -> {
                handleScanCodeGetTemplate(templateEvent.eventData!!)
            }

            "SavePrinterOffset" -> { //保存打印机的偏移值
                savePrinterOffset()
            }
        }

    }

    private fun handleSaveTemplate(saveData: String, isOtherSave: Boolean) {

        // The coroutine starts in GlobalScope, so it is not tied to any lifecycle. If fromJson
        // returns null, the !! throws inside this coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            val templateSaveData = TemplateSaveData.fromJson(saveData)!!

            // Thumbnail rendering runs on the IO dispatcher so the main thread is not blocked. The
            // result comes back to Main before saving.
            val thumbBitmap: Bitmap? = withContext(Dispatchers.IO) {
                getThumbBitmap(templateSaveData)
            }

            // A null thumbnail aborts the save. Listeners get SavePersonalTemplateFail with the
            // message to show.
            if (thumbBitmap != null) {
                // The local template is converted to the module type that
                // TemplateSyncLocalUtils.save accepts.
                val templateModuleLocal = templateSaveData.ixlebexTemplate!!
                val templateModule =
                    TemplateModuleTransform.templateModuleLocalToTemplateModule(templateModuleLocal)
                TemplateSyncLocalUtils.save(templateModule, thumbBitmap, isOtherSave)
            } else {
                TemplateEvent().apply {
                    eventType = "SavePersonalTemplateFail"
                    eventData = "获取缩略图失败"
                }.run {
                    EventBus.getDefault().post(this)
                }
            }
        }

    }

    private fun handleScanCodeGetTemplate(oneCode: String) {
        // The callback reports the outcome by posting an event. Success needs both isSuccess and a
        // non-null template. Otherwise the fail event carries errMsg, or an empty string when
        // errMsg is null.
        TemplateSyncLocalUtils.getCloudTemplateByScanCode(oneCode, true) { isSuccess, template, errMsg ->
            val newTemplateEvent = TemplateEvent()
            if (isSuccess && template != null) {
                newTemplateEvent.eventType = "ScanOneCodeGetTemplateSuccess"
                // The template is converted back to its local form before being serialized to JSON
                // for listeners.
                newTemplateEvent.eventData = any2Json(template.toTemplateModuleLocal())
            }else {
                newTemplateEvent.eventType = "ScanOneCodeGetTemplateFail"
                newTemplateEvent.eventData = errMsg?:""
            }
            EventBus.getDefault().post(newTemplateEvent)
        }

    }

    /**
     * Builds thumbnail JSON from the template and passes it, with displayMultiple, to the SDK
     * preview renderer. A null result is what makes handleSaveTemplate report failure.
     */
    private fun getThumbBitmap(templateSaveData: TemplateSaveData): Bitmap? {
        //生成缩略图
        val templateModuleLocal: TemplateModuleLocal = templateSaveData.ixlebexTemplate!!
        val templateJsonStr = JCImageSdkJsonUtils.getThumbnailJson(templateModuleLocal)
        return JCImageSdkExtension.getTemplatePreviewImage(templateJsonStr, templateSaveData.displayMultiple)
    }

    private fun handleUploadBuriedData(upLoadBuriedDataJson: String?) {

        // Null or empty input, and JSON that fails to parse, are logged and dropped without saving
        // anything.
        if (upLoadBuriedDataJson.isNullOrEmpty()) {
            logE("TemplateManager", "upload buriedData failed, buriedData null or empty")
            return
        }
        val buriedData = upLoadBuriedDataJson.json2Any(BuriedData::class.java) ?: run {
            logE("TemplateManager", "upload buriedData failed, buriedData parse json failed")
            return
        }

        // The payload decides which saveEventData overload is called, so an empty payload is
        // treated the same as a missing one.
        if (buriedData.payload.isNullOrEmpty()) {
            StatisticsUtil.saveEventData(buriedData.code, buriedData.isClick)
        } else {
            StatisticsUtil.saveEventData(buriedData.code, buriedData.isClick, buriedData.payload)
        }

    }

    private fun handleUploadPrintRecord(templateEventData: String) {
        // Unlike buried data, empty or unparsable print records are skipped silently with no log.
        if (templateEventData.isNotEmpty()) {
            templateEventData.json2Any(PrintDataBean::class.java)?.let { printDataBean ->
                PrintDataLocalUtils.saveRfidData(printDataBean)
            }
        }
    }

    private fun savePrinterOffset() {
        logI(
            "TemplateManager", "savePrinterOffset"
        )

        // Offsets are read from the device connected at the moment of the event. Nothing is stored
        // when no device is connected.
        val connectDevice = RFIDConnectionProxyManager.connectedDevice
        if (connectDevice != null) {
            logI(
                "TemplateManager", " savePrintOffset, bluetoothNumber = ${connectDevice.deviceName}, vOffset = ${connectDevice.vOffset}, hOffset = ${connectDevice.hOffset}"
            )

            // Looks up any existing record for this device name. greenDAO's unique() throws if
            // more than one row matches.
            var oldPrintOffsetModule = DaoFactory.printOffsetDao().queryBuilder().where(PrintOffsetModuleDao.Properties.BluetoothNumber.eq(connectDevice.deviceName)).build().unique()

            // When no record exists, a fresh one is filled in. With insertOrReplace this keeps a
            // single row per device name, updating it on later saves.
            if (oldPrintOffsetModule == null) {
                oldPrintOffsetModule = PrintOffsetModule()
            }

            oldPrintOffsetModule.bluetoothNumber = connectDevice.deviceName
            oldPrintOffsetModule.vOffset = connectDevice.vOffset
            oldPrintOffsetModule.hOffset = connectDevice.hOffset

            DaoFactory.printOffsetDao().insertOrReplace(oldPrintOffsetModule)

        } else {
            logE(
                "TemplateManager", "savePrinterOffset, connectDevice is null"
            )
        }
    }


}

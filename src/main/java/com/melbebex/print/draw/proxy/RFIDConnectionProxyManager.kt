/*
 * Keeps process-wide state for the connected label printer and decides whether it may print
 * against its RFID label roll. setConnectDevice stores the device, clears template and label
 * flags, saves a print density and asks the server for a print strategy; the version and
 * saved-property helpers then refine connectedDevice. Label data is held from two sources:
 * sdkRFIDLabelInfo read from the printer SDK, and serviceRfidLabelInfoWrapper fetched from the
 * server by serial number. rfidPrintCheck picks between them, printerUsable lets a matching
 * strategy or template-security device skip label checks, and upLoadPrintInfo keeps the cached
 * server count in step after each job.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.appframework_library.common.module.print.DeviceInfo
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo
import com.ixlebex.appframework_library.common.module.print.strategy.PrintStrategy
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.jcsdk_extension_library.RFIDLabelInfo
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.SuperUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil

import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melon.south.com.baselibrary.JCApi

import unnamed.JCPrintApiManger

/**
 * 蓝牙连接代理工具
 */
object RFIDConnectionProxyManager {
    /**
     * Per-language folder under the app's files directory, built once when the object is first
     * touched, so a later language change does not alter it.
     */
    private val printInfoRootPath =
        SuperUtils.superContext.filesDir.absolutePath + "/print/" + TextHookUtil.instance
            .languageName + "/"
    private val PRINT_ROOT_FILE = File(printInfoRootPath)

    /**
     * Values matched against connectedDevice.fake: 1 by isSupportRFID, 2 by isSupportCard, 3 by
     * isSupportPAC.
     */
    val PRINTER_RFID_NOT = 0
    val PRINTER_RFID_PAPER = 1
    val PRINTER_RFID_CARD = 2
    val PRINTER_RFID_PAC = 3


    //硬件信息
    var connectedDevice: PDeviceInfo? = null
    //打印策略
    var printStrategy: PrintStrategy? = null

    /**
     * 定制模板
     */
    var rfidTemplate: TemplateModuleLocal? = null
        /**
         * Writable only inside the module; cleared on connect, on disconnect and whenever the
         * label's one_code no longer matches.
         */
        internal set

    /**
     * Server label data for a serial number; null means nothing is cached. rfidPrintCheck prefers
     * it over SDK data, and checkCacheData refetches when its serialNumber differs from the SDK's.
     */
    internal var serviceRfidLabelInfoWrapper: RFIDLabelInfoWrapper? = null
    /**
     * Cleared on every new connection and by rfidDisconnected; while false, rfidPrintCheck reports
     * no label and getRFIDUsedLabel returns 0.
     */
    var sdkHasRFIDLabel = false
    /**
     * rfidDisconnected replaces this with a fresh empty instance rather than resetting fields, so
     * a reference kept from before stops tracking the current label.
     */
    internal var sdkRFIDLabelInfo = RFIDLabelInfo()
    internal var printRecordRequireInfo = PrintRecordRequireInfo()
    /**
     * Reset to -1 by clearConnectDevice.
     */
    var coverStatus = -1

    /**
     * Returns the live instance, so callers see later field updates until rfidDisconnected swaps
     * it out.
     */
    fun getRFIDLabelInfo(): RFIDLabelInfo {
        return sdkRFIDLabelInfo
    }

    fun isShowTemplate(): Boolean {
        // Devices with securityAction 2 count as template devices, and printerUsable returns true
        // for them before looking at any strategy.
        return connectedDevice != null && connectedDevice!!.securityAction == 2
    }

    /**
     *  连接打印机成功
     */
    fun setConnectDevice(pDeviceInfo: PDeviceInfo) {
        logI("RFIDConnectionProxy", "connect device : deviceInfo = ${any2Json(pDeviceInfo)}")
        // Strategy and template belong to the previous device, so they are dropped before the new
        // one is stored.
        printStrategy = null
        rfidTemplate = null

        // Must be assigned before getPrintStrategy runs below, because its Paper/Card choice reads
        // connectedDevice through isSupportRFID and isSupportCard.
        connectedDevice = pDeviceInfo
        sdkHasRFIDLabel = false

        //init print density
        val printDensity =
            if ((connectedDevice?.solubility_set_default ?: -1) > 0) {
                connectedDevice?.solubility_set_default.toString()
            } else {
                "5"
            }
        // A solubility_set_default above zero is stored as-is, otherwise "5"; e.g. 3 stores "3",
        // while 0 or a null value stores "5". clearConnectDevice later overwrites this with "-1".
        PreferencesUtils.put("print_density", printDensity)

        //request http device data
        getPrintStrategy(pDeviceInfo.deviceName)
    }

    /**
     * 设备版本信息为空时从SDK获取
     */
    fun requestDeviceVersionInfoIfNecessary() {
        logI("RFIDConnectionProxy", "requestDeviceVersionInfoIfNecessary")
        if (connectedDevice != null) {
            //设备硬件版本为空
            if (connectedDevice!!.hardwareVersion.isEmpty()) {
                // Only an empty hardware version is filled from the SDK.
                connectedDevice!!.hardwareVersion = JCPrinterSdkExtension.getHardWareVersion()
                try {
                    // A value that parses as a plain integer is thrown away; e.g. "12" becomes ""
                    // while "1.2" or a value with letters makes toInt throw and is kept.
                    connectedDevice!!.hardwareVersion.toInt()
                    connectedDevice!!.hardwareVersion = ""
                } catch (e: Exception) {
                }
            }

            //设备软件版本为空
            if (connectedDevice!!.softwareVersion.isEmpty()) {
                // Same rule for the software version: a purely numeric SDK value is cleared,
                // anything toInt rejects stays.
                connectedDevice!!.softwareVersion = JCPrinterSdkExtension.getSoftwareVersion()
                try {
                    connectedDevice!!.softwareVersion.toInt()
                    connectedDevice!!.softwareVersion = ""
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    /**
     *  没保存过打印机信息就返回
     */
    fun updateConnectDeviceInfoIfNecessary() {
        // Saved properties are matched by device name; with no connected device the name searched
        // is "", and with no match the method returns leaving connectedDevice untouched.
        val array = PreferencesUtils.getArray("devices_prop_sp", DeviceInfo::class.java)
        val findDevice =
            array.firstOrNull { it.name == (connectedDevice?.name ?: "") } ?: return

        logI("RFIDConnectionProxy", "update device : findDevice = ${any2Json(findDevice)}")

        // The saved entry goes through JSON to turn a DeviceInfo into a PDeviceInfo; the !! throws
        // if that conversion yields null.
        var result = json2Any(any2Json(findDevice), PDeviceInfo::class.java)!!
        result.deviceName = connectedDevice?.deviceName ?: ""
        result.address = connectedDevice?.address ?: ""
        //版本信息不能覆盖
        result.hardwareVersion = connectedDevice?.hardwareVersion ?: ""
        result.softwareVersion = connectedDevice?.softwareVersion ?: ""

        // Offsets are also kept from the live device, so only the other saved fields replace it.
        result.vOffset = connectedDevice?.vOffset ?: 0F
        result.hOffset = connectedDevice?.hOffset ?: 0F

        // Assigned only while a device is still connected.
        connectedDevice?.let {
            logI("RFIDConnectionProxy", "update device : findDevice = ${any2Json(result)}")
            connectedDevice = result
        }
    }

    /**
     * 判断打印机是否支持rfid
     */
    fun checkDeviceSupportRFID(): Boolean {
        // Any exception from the three checks is swallowed and reported as unsupported.
        var hasRfid = false
        try {
            hasRfid = isSupportRFID() || isSupportCard() || isSupportPAC()
            logI("RFIDConnectionProxy", "initSdkType() 打印机是否支持rfid：$hasRfid")
        } catch (e: java.lang.Exception) {
        }
        return hasRfid
    }

    /**
     *  初始化 rfid
     */
    fun initRFID(
        checkRfidStatusCallback: () -> Unit,
        checkRfidTemplateCallback: ((RfidTemplateResult) -> Unit)? = null
    ) {
        logI("RFIDConnectionProxy", "initRFID")

        // Both callbacks are bundled into one InitRfidCallback, which checkRfidStatus takes as its
        // (Boolean) -> Unit argument.
        checkRfidStatus(InitRfidCallback(checkRfidStatusCallback, checkRfidTemplateCallback))
    }

    /**
     * 优先定制打印rfid标签纸模板
     */
    internal fun requestRfidLabelTemplateIfNecessary(checkRfidTemplateCallback: ((RfidTemplateResult) -> Unit)? = null) {
        // Result types produced here are 1 when the label has no one_code and 4 when offline;
        // other outcomes come from RfidLabelTemplateCallback after the request.
        val oneCode = sdkRFIDLabelInfo.one_code
        if (oneCode.isNullOrEmpty()) {
            //无one_code, 不显示模板
            checkRfidTemplateCallback?.invoke(RfidTemplateResult(1))
            rfidTemplate = null
            return
        }

        // When the cached template already matches, the callback is not invoked at all, so callers
        // must not wait on it in this case.
        if (oneCode == rfidTemplate?.profile?.barcode) {
            //模板是最新的,不用再请求接口
            return
        }
        // Cleared before the offline check so a template for a different code is never left in
        // place.
        rfidTemplate = null
        if (!NetworkUtils.isConnected()) {
            checkRfidTemplateCallback?.invoke(RfidTemplateResult(4))
            return
        }

        DokitOkGo.get<String>(JCApi.GET_CLOUD_TEMPLATE_BY_SCAN_CODE)
            .params("oneCode", oneCode)
            .execute(RfidLabelTemplateCallback(oneCode, checkRfidTemplateCallback))
    }

    /**
     * type carries the outcome code, template the loaded template when there is one.
     */
    data class RfidTemplateResult(var type: Int = 0, var template: TemplateModuleLocal? = null)


    /**
     *  检测标签纸信息
     */
    private fun checkRfidStatus(function: ((Boolean) -> Unit)) {
        /**
         * Launched in GlobalScope on the main dispatcher, so the check is not cancelled along with
         * any caller's lifecycle.
         */
        GlobalScope.launch(Dispatchers.Main) { checkRfidStatusSuspend(function) }
    }


    /**
     * Snapshot of device and label facts for print records; rfidType is 1 only for card devices.
     */
    fun updatePrintRecordInfo() {
        printRecordRequireInfo.deviceName = connectedDevice?.deviceName ?: ""
        printRecordRequireInfo.hardwareVersion = connectedDevice?.hardwareVersion ?: ""
        printRecordRequireInfo.softwareVersion = connectedDevice?.softwareVersion ?: ""
        printRecordRequireInfo.isSupportRfid = checkDeviceSupportRFID()
        printRecordRequireInfo.rfidType = if (isSupportCard()) 1 else 0
        printRecordRequireInfo.rfidSerialNumber = sdkRFIDLabelInfo.serial_number
    }

    /**
     * Clears only label state; connectedDevice and printStrategy stay, whereas clearConnectDevice
     * drops the device but keeps label state.
     */
    fun rfidDisconnected() {
        serviceRfidLabelInfoWrapper = null
        sdkRFIDLabelInfo = RFIDLabelInfo()
        sdkHasRFIDLabel = false
        rfidTemplate = null
    }

    fun clearConnectDevice() {
        logI("RFIDConnectionProxy", "clearConnectDevice()")
        coverStatus = -1
        connectedDevice = null

        PreferencesUtils.put("print_density", "-1")
    }

    /**
     * 检测缓存的服务器标签纸信息，缺失或不匹配时重新请求
     */
    fun checkCacheData(cb: (() -> Unit)) {
        // For devices without RFID support cb is never called, unlike every other path here.
        if (!checkDeviceSupportRFID()) {
            return
        }

        if (sdkHasRFIDLabel) {
            if (serviceRfidLabelInfoWrapper == null) {
                getServiceLabelInfo(cb)
                return
            } else if (sdkRFIDLabelInfo.serial_number != (serviceRfidLabelInfoWrapper?.serialNumber ?: "")) {
                getServiceLabelInfo(cb)
                return
            }
        }
        cb()
    }

    private fun getRFIDUsedLabel(): Float {
        return if (sdkHasRFIDLabel) JCPrinterSdkExtension.getRFIDUsedLabel() else 0f
    }

    /**
     * 打印时rfid标签校验
     */
    fun rfidPrintCheck(listener: ((Int, Boolean) -> Unit)) {
        // Listener gets (code, flag): (0,false) lets printing go on, (1,false) is a failed check,
        // and (1,true) is a failure from serviceCheck or localCheck that carries the extra flag.
        if (!checkDeviceSupportRFID()) {
            listener(0, false)
            return
        }

        // A strategy exemption or template device skips every label check.
        if (printerUsable()) {
            listener(0, false)
            return
        }

        if (!sdkHasRFIDLabel) { // 打印机没有rfid标签
            listener(1, false)
        } else if (serviceRfidLabelInfoWrapper != null) { //有缓存数据检测
            serviceCheck(listener)
        } else {
            localCheck(listener)
        }
    }

    private fun localCheck(listener: ((Int, Boolean) -> Unit)) {
        logI("RFIDConnectionProxy", "localCheck() 离线sdk标签纸信息校验")
        logI("RFIDConnectionProxy", "已打印张数：" + sdkRFIDLabelInfo.print_number)
        logI("RFIDConnectionProxy", "最大允许张数：" + sdkRFIDLabelInfo.allow_number)
        logI("RFIDConnectionProxy", "已打印米数：" + sdkRFIDLabelInfo.print_number)
        logI("RFIDConnectionProxy", "最大允许米数：" + sdkRFIDLabelInfo.allow_number)
        // Offline rule: printing stops once print_number reaches allow_number_edit; e.g. 50
        // printed against 50 gives (1,true), 49 gives (0,false).
        if (sdkRFIDLabelInfo.print_number >= sdkRFIDLabelInfo.allow_number_edit) {
            listener(1, true)
        } else {
            listener(0, false)
        }
    }

    /**
     * 如果缓存数据不存在，请求网络数据
     */
    fun requestServiceRfidLabelIfNecessary(cb: (() -> Unit)) {
        // Exempt printers never need server label data.
        if (printerUsable()) {
            cb()
            return
        }
        // Fetches only when a label is present, nothing is cached yet and the network is up;
        // otherwise cb runs at once.
        if (sdkHasRFIDLabel && serviceRfidLabelInfoWrapper == null && NetworkUtils.isConnected()) {
            getServiceLabelInfo(cb)
        } else {
            cb()
        }
    }


    /**
     * 服务器数据校验
     */
    private fun serviceCheck(listener: ((Int, Boolean) -> Unit)) {

        // Result 0 maps to (0,false), 2 to (1,true) and 1 to (1,false).
        val isCheckPass = rfidLabelCheck()
        when {
            isCheckPass == 0 -> listener(0, false)

            //禁用标签，显示禁用弹窗，需要弹窗后续操作数据，不能直接通过
            isCheckPass == 2 -> listener(1, true)

            else -> listener(1, false)
        }
    }

    /**
     * 服务器数据标签纸禁用或已超过最大张数
     * @return 0通过, 1失败, 2禁用原，因为要弹窗后续特殊处理，否则直接归类为失败即可
     */
    private fun rfidLabelCheck(): Int {
        // An illegal label fails outright; a null wrapper passes this test and then fails on the
        // zero allowance below.
        if (serviceRfidLabelInfoWrapper?.isRFIDLabelLegal == false) {
            return 1
        }
        val serviceData = serviceRfidLabelInfoWrapper?.rfidLabelInfo
        logI("RFIDConnectionProxy", "rfidLabelCheck() 在线rfid标签纸信息校验")
        logI("RFIDConnectionProxy", "sdk数据：已打印张数：${sdkRFIDLabelInfo.print_number}")
        logI("RFIDConnectionProxy", "sdk数据：最大允许张数：${sdkRFIDLabelInfo.allow_number}")
        logI("RFIDConnectionProxy", "sdk数据：标签纸状态：${sdkRFIDLabelInfo.use_status}")
        logI("RFIDConnectionProxy", "服务器数据：已打印张数：${serviceData?.print_number}")
        logI("RFIDConnectionProxy", "服务器数据：最大允许张数：${serviceData?.allow_number}")
        logI("RFIDConnectionProxy", "服务器数据：最大允许张数(修正)：${serviceData?.allow_number_edit}")
        logI("RFIDConnectionProxy", "服务器数据：标签纸状态：${serviceData?.use_status} (0禁用，1启用)")

        // The higher printed count of SDK and server is used, and the higher of the two server
        // allowances.
        val maxPrintCount =
            kotlin.math.max(sdkRFIDLabelInfo.print_number, serviceData?.print_number ?: 0f)

        val maxAllowCount =
            kotlin.math.max(serviceData?.allow_number ?: 0f, serviceData?.allow_number_edit ?: 0f)

        //  服务器数据问题
        if (maxAllowCount == 0f) {
            logE("RFIDConnectionProxy", "服务器数据异常")

            return 1
        }

        // Worked case: SDK printed 30, server printed 40, server allow 100, allow_edit 120, SDK
        // allow 80 gives maxPrint 40 and result 120; with use_status 1 that returns 0, while 120
        // printed would return 2.
        val result = kotlin.math.max(sdkRFIDLabelInfo.allow_number, maxAllowCount)
        logI("RFIDConnectionProxy", "比较结果：最大已打张数：$maxPrintCount")
        logI("RFIDConnectionProxy", "比较结果：比较最大允许张数结果：$result")
        logI("RFIDConnectionProxy", "比较结果：是否超出允许最大张数：${maxPrintCount > result}")

        // A count equal to the limit already counts as exceeded.
        return if (maxPrintCount < result) {
            if ((serviceData?.use_status?.toInt() ?: 0) == 1) {
                0  // 标签纸没有禁用，并且张数没有超
            } else {
                2  // 标签纸禁用
            }
        } else {
            2  // 已经超过张数
        }
    }


    /**
     * 检查打印机当前是否可用
     * true 可用
     * 1.检测是否处于禁用周期
     * 2.检测打印策略 type和id
     */
    fun printerUsable(): Boolean {
        if (isShowTemplate()) {
            return true
        }
        // The strategy applies only when its bluetoothNumber equals the connected deviceName.
        printStrategy?.let {
            if (!it.bluetoothNumber.isNullOrEmpty()) {
                if (it.bluetoothNumber == connectedDevice?.deviceName) {
                    val rfid = it.rfidStatus
                    // A strategy whose rfidStatus.status is false exempts the printer while the
                    // current GMT time lies inside its enable window.
                    if (rfid != null && !rfid.status
                        && checkUnusableCycle(rfid.enableStartTime, rfid.enableDeadlineTime)
                    ) {
                        return true
                    }
                    // Only enabled items count: RFID paper devices are exempt if any type-1 item
                    // has id 6, card devices only if the first type-2 item has id 9; PAC devices
                    // have no branch here.
                    it.printConfig?.filter { item -> item.enabled }?.let { list ->
                        if (isSupportRFID()) {
                            list.filter { item -> item.type == 1 }.let { model ->
                                model.forEach { strategy ->
                                    if (strategy.id == 6) {
                                        return true
                                    }
                                }
                            }
                        } else if (isSupportCard()) {
                            if (list.firstOrNull { item -> item.type == 2 }?.id == 9) {
                                return true
                            }
                        }
                    }
                }
            }
        }

        // Anything else, including having no strategy, leaves the label checks in force.
        return false
    }

    /**
     * 禁用周期
     */
    private fun checkUnusableCycle(startTime: String?, endTime: String?): Boolean {
        logI("RFIDConnectionProxy", "checkUnusableCycle()")

        // Each 'T' becomes a space so the bounds share the "yyyy-MM-dd HH:mm:ss" layout used for
        // the current time.
        val switchStartTime = startTime?.trim()?.replace("T", " ")
        val switchEndTime = endTime?.trim()?.replace("T", " ")

        logI(
            "RFIDConnectionProxy",
            "打印机禁用周期检测：开始时间:$switchStartTime, 结束时间:$switchEndTime"
        )

        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("gmt")
        // This timestamp is only logged; isBetween formats its own.
        val fullDateFormat = format.format(Date())
        logI("RFIDConnectionProxy", "现在时间:$fullDateFormat")

        val inUnusableCycle =
            isBetween(switchStartTime, switchEndTime)

        logI("RFIDConnectionProxy", "打印机禁用周期检测结果，是否在禁用周期内：$inUnusableCycle")

        return inUnusableCycle
    }

    /**
     *  判断是否处于开始结束时间之间
     */
    private fun isBetween(startTime: String?, endTime: String?): Boolean {
        // The current time is formatted in GMT and compared with the bounds as strings, which
        // follows time order only when the bounds use the same zero-padded layout and zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("gmt")
        val fullDateFormat = format.format(Date())
        // A null start means no lower bound; equality with either bound counts as inside.
        startTime?.let {
            if (fullDateFormat.compareTo(it) < 0) {
                // dateFormat time < startTime
                return false
            }
        }
        // A null end means no upper bound, so with both null the result is true.
        endTime?.let {
            return fullDateFormat.compareTo(it) <= 0
        }
        return true
    }

    /**
     * 拉取标签纸信息
     */
    internal fun getServiceLabelInfo(callBack: (() -> Unit)? = null) {
        // The request is keyed by the SDK serial number, and the optional callback is handed to
        // ServiceLabelInfoListener.
        JCPrintApiManger.getRfidInfo(
            sdkRFIDLabelInfo.serial_number,
            ServiceLabelInfoListener(callBack)
        )
    }


    /**
     * 从SDK获取rfid标签已打印数量
     */
    fun uploadPrintInfoGetRfidPrintNumber() {
        logI("RFIDConnectionProxy", "uploadPrintInfoGetRfidPrintNumber")

        // Skips unless a device is connected, supports RFID and has a label loaded.
        if (connectedDevice == null || !checkDeviceSupportRFID() || !sdkHasRFIDLabel) {
            return
        }
        logI("RFIDConnectionProxy", "uploadPrintInfoGetRfidPrintNumber: getRFIDUsedLabel")
        // Replaces the local count with the SDK's used count, the value localCheck and
        // rfidLabelCheck compare.
        sdkRFIDLabelInfo.print_number = getRFIDUsedLabel()
    }


    fun upLoadPrintInfo(
        templateId: String,
        isCloudTemplate: Boolean,
        printTime: String,
        printCount: Int,
        printCardPaperLength: Double,
        code: String
    ) {
        logI("RFIDConnectionProxy", "upLoadPrintInfo")
        // Zero-count jobs neither change the cache nor upload.
        if (printCount == 0) {
            logI("RFIDConnectionProxy", "upLoadPrintInfo, printCount = 0")
            return
        }
        // The cached server count is raised at once so later rfidLabelCheck calls include this
        // job; e.g. cached 40 plus 3 stores 43. With no cached data nothing is stored.
        val currentPrintCount =
            (serviceRfidLabelInfoWrapper?.rfidLabelInfo?.print_number ?: 0f) + printCount
        serviceRfidLabelInfoWrapper?.rfidLabelInfo?.print_number = currentPrintCount
        // The upload runs in GlobalScope on the IO dispatcher through the overload taking (String,
        // Int, String, Double, Boolean, String), so this call returns before it finishes.
        GlobalScope.launch(Dispatchers.IO) {
            upLoadPrintInfo(
                templateId,
                printCount,
                printTime,
                printCardPaperLength,
                isCloudTemplate,
                code
            )
        }
    }

    /**
     * 获取打印卡纸长度
     */
    fun getCardLength(): String {
        return try {
            // Share of allow_number already printed; e.g. 25 of 200 gives 12.5, rendered "12.50%".
            val cardLength =
                sdkRFIDLabelInfo.print_number * 100 / sdkRFIDLabelInfo.allow_number
            BigDecimal(cardLength.toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "%"
        } catch (e: Exception) {
            // A zero allow_number gives an infinite or NaN float, which BigDecimal rejects, so the
            // result falls back to "0.00%".
            e.printStackTrace()
            "0.00%"
        }
    }

    /**
     * Rounds half up to bit decimal places; e.g. 3.14159 with 2 gives "3.14". The value enters
     * BigDecimal in its exact binary double form.
     */
    internal fun double2StringByPoint(source: Double, bit: Int): String {
        return BigDecimal(source).setScale(bit, BigDecimal.ROUND_HALF_UP).toPlainString()
    }

    fun isSupportRFID(): Boolean {
        connectedDevice?.let {
            // An empty rfid_support_versions list makes every version supported; this is checked
            // first, so an empty hardware version still passes.
            if (it.fake == PRINTER_RFID_PAPER && it.rfid_support_versions.isEmpty()) {
                logI("RFIDConnectionProxy", "isSupportRfid(), support all version")
                return true
            }

            if (it.hardwareVersion.isEmpty()) {
                logE("RFIDConnectionProxy", "hardwareVersion is Empty")
                return false
            }
            var isSupportRfid = false
            if (it.fake == PRINTER_RFID_PAPER) {
                // Otherwise support holds when the hardware version is absent from
                // rfid_support_versions; e.g. list ["1.0"] with version "1.0" gives false, "2.0"
                // gives true. Any other fake value returns false.
                isSupportRfid = !it.rfid_support_versions.contains(it.hardwareVersion)
                logI(
                    "RFIDConnectionProxy",
                    "${it.rfid_support_versions.toString()} ${it.hardwareVersion}"
                )
                logI("RFIDConnectionProxy", "isSupportRfid() $isSupportRfid")
            }
            return isSupportRfid
        }

        logE("RFIDConnectionProxy", "isSupportRfid() connectedDevice is null")
        return false
    }

    /**
     * Same rule as isSupportRFID, for fake value 2.
     */
    fun isSupportCard(): Boolean {
        connectedDevice?.let {
            if (it.fake == PRINTER_RFID_CARD && it.rfid_support_versions.isEmpty()) {
                logI("RFIDConnectionProxy", "isSupportCard(), support all version")
                return true
            }

            if (it.hardwareVersion.isEmpty()) {
                logE("RFIDConnectionProxy", "hardwareVersion is Empty")
                return false
            }

            var isSupportCard = false
            if (it.fake == PRINTER_RFID_CARD) {
                isSupportCard = !it.rfid_support_versions.contains(it.hardwareVersion)
                logI("RFIDConnectionProxy", "isSupportCard() $isSupportCard")
            }
            return isSupportCard
        }

        logE("RFIDConnectionProxy", "isSupportCard() connectedDevice is null")
        return false
    }


    /**
     * Same rule as isSupportRFID, for fake value 3.
     */
    fun isSupportPAC(): Boolean {
        connectedDevice?.let {
            if (it.fake == PRINTER_RFID_PAC && it.rfid_support_versions.isEmpty()) {
                logI("RFIDConnectionProxy", "isSupportPAC(), support all version")
                return true
            }
            if (it.hardwareVersion.isEmpty()) {
                logE("RFIDConnectionProxy", "hardwareVersion is Empty")
                return false
            }
            var isSupportPAC = false
            if (it.fake == PRINTER_RFID_PAC) {
                isSupportPAC = !it.rfid_support_versions.contains(it.hardwareVersion)
                logI("RFIDConnectionProxy", "isSupportPAC() $isSupportPAC")
            }
            return isSupportPAC
        }
        logE("RFIDConnectionProxy", "isSupportPAC() connectedDevice is null")
        return false
    }


    /**
     * 获取打印策略
     */
    private fun getPrintStrategy(bluetoothNumber: String) {
        // Type 2 only for devices that pass the card check but not the RFID paper check; all
        // others, PAC included, request type 1.
        var type = 1 // Paper
        if (!isSupportRFID() && isSupportCard()) {
            type = 2 // Card
        }
        logI("RFIDConnectionProxy", "getHttpPrintStrategy, type = $type, bluetoothNumber = $bluetoothNumber")
        // The reply goes to PrintStrategyListener; printStrategy was cleared by setConnectDevice
        // beforehand.
        JCPrintApiManger.getPrintStrategy(type, bluetoothNumber, PrintStrategyListener())
    }


    /**
     * Filled by updatePrintRecordInfo, which leaves address at its default.
     */
    class PrintRecordRequireInfo {
        var isSupportRfid = false
        var rfidType = 0
        var deviceName = ""
        var hardwareVersion = ""
        var softwareVersion = ""
        var address = ""
        var rfidSerialNumber = ""
    }

}

/*
 * Wraps the JCAPI printer SDK in one singleton so callers use plain methods with fallback values
 * instead of handling a null SDK handle themselves. initJCAPI must run first. It creates the
 * handle and gives the SDK a single callback object, which passes each printer event to every
 * listener registered through registerPrinterSdkCallbackListener. Until then, and whenever the
 * handle is null, most setters return false or null and getters return fixed defaults such as -1,
 * an empty string or 8.0. Print jobs and firmware upgrades report back through SimplePrintCallBack
 * and UpgradeFirmwareCallback, which log events, turn numeric error codes into Chinese messages
 * and forward them to overridable hooks.
 */
package com.ixlebex.jcsdk_extension_library

import android.graphics.Bitmap
import com.melbebex.www.jcprintersdk.JCAPI
import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

object JCPrinterSdkExtension {

    /**
     * Log tag used by the logI and logE calls in the callbacks below.
     */
    const val TAG = "JCPrinterSdkExtension"

    /**
     * The cover values match the coverStatus values listed in the onCoverStatus KDoc.
     */
    const val COVER_OPEN = 0   // 盒盖打开

    const val COVER_CLOSE = 1  // 盒盖关闭

    /**
     * The paper codes 1 to 6 match the paperStatus values listed in the onPaperStatus KDoc.
     */
    const val GAP_GAP = 1      // 间隙纸

    const val GAP_BLACK = 2    // 方标纸

    const val GAP_NONE = 3     // 连续纸

    const val GAP_HOLD = 4     // 定孔纸

    const val GAP_TRANSPARENT = 5 // 透明纸

    const val CARD_PAPER = 6   // 卡纸

    /**
     * Stays null until initJCAPI runs. Every wrapper below reaches it through ?., so a call made
     * before initialization returns a fallback instead of throwing.
     */
    private var api: JCAPI? = null

    /**
     * onUpgradeSuccess resets it to 0, and nothing else in this object writes it.
     */
    var softwareState: Int = 0

    var BLACK_HEIGHT = 5

    fun initJCAPI() {
        // Passes printerSdkCallback to getInstance, so connection, cover, paper, RFID, battery and
        // firmware events all reach the listener list. A second call just reassigns api to
        // whatever getInstance returns.
        api = JCAPI.getInstance(printerSdkCallback)
    }

    fun setLog(isDebug: Boolean) {
        // Calls JCAPI's static setLog directly, so it does not depend on initJCAPI having run.
        JCAPI.setLog(isDebug)
    }

    /**
     * 连接打印机
     * @param address 蓝牙地址
     */
    fun open(address: String): Boolean {
        return false
    }

    /**
     * 图片处理默认参数配置
     */
    fun initImageProcessingDefault(fontFamilyPath: String, defaultFamilyPath: String): Boolean? {
        // Returns null rather than false when initJCAPI has not run, so callers must handle three
        // outcomes: true, false and null.
        return api?.initImageProcessingDefault(fontFamilyPath, defaultFamilyPath)
    }

    /**
     * 蓝牙连接状态
     */
    fun isConnected(): Boolean {
        // Counts as connected only when the handle exists and isConnection reports 0. Any other
        // code, or a missing handle, counts as disconnected.
        return api != null && api!!.isConnection() == 0
    }

    /**
     * 关闭与打印机的连接
     */
    fun closed(): Unit? {
        // With no handle this does nothing and returns null.
        return api?.close()
    }

    /**
     * 设置打印机的打印浓度
     *
     * @param printerDensity 打印浓度等级
     * @return 是否设置成功
     * @Modify [getPrintDensity]
     */
    fun setPrinterDensity(printerDensity: Int): Any {
        // Typed Any because it returns either the SDK's own result or the Boolean false when there
        // is no handle. Callers should check the runtime type before treating the result as a
        // Boolean.
        return api?.setPrinterDensity(printerDensity) ?: false
    }

    /**
     * 设置标签类型
     * @param labelType 标签类型
     * @return 是否设置成功
     * @Modify  [getLabelType]
     */
    fun setLabelType(labelType: Int): Any {
        // Same fallback as setPrinterDensity: the SDK result, or false when there is no handle.
        return api?.setLabelType(labelType) ?: false
    }

    /**
     * 设置打印机打印速度
     * @param printSpeed 打印速度
     * @return 是否设置成功
     */
    fun setPrinterSpeed(printSpeed: Int): Any {
        // Same fallback as setPrinterDensity: the SDK result, or false when there is no handle.
        return api?.setPrinterSpeed(printSpeed) ?: false
    }

    /**
     * 设置打印机自动关机时间
     * @param autoTime 自动关机时间
     * @return 是否设置成功
     */
    fun setPrinterAutoShutdownTime(autoTime: Int): Any {
        // Same fallback as setPrinterDensity: the SDK result, or false when there is no handle.
        return api?.setPrinterAutoShutdownTime(autoTime) ?: false
    }

    /**
     * 所有设置完成后 打开作业模式
     * @param width 作业宽度
     * @param height 作业高度
     */
    fun startJob(width: Double, height: Double): Unit? {
        // Only width and height come from the caller. The remaining five arguments are fixed at
        // zero.
        return api?.startJob(
            width,
            height,
            0,
            0.0,
            0.0,
            0.0,
            0.0
        )
    }

    /**
     * 所有设置完成后--开启打印任务
     * @param callback PrintCallback 监听
     */
    fun startJob(density: Int, paperType: Int, printMode: Int, callback: SimplePrintCallBack): Unit? {
        // Passes the SimplePrintCallBack to the SDK, so this job's progress, page completions and
        // errors arrive through its hooks.
        return api?.startJob(density, paperType, printMode, callback)
    }

    /**
     * 开启页面
     */
    fun startPage(): Unit? {
        return api?.startPage()
    }

    /**
     * 提交打印任务
     */
    fun commit(json: String, printerImageProcessingInfo: String): Unit? {
        // Both strings go to commitJob unchanged. With no handle nothing is submitted and the
        // result is null.
        return api?.commitJob(json, printerImageProcessingInfo)
    }

    /**
     * 提交任务保存
     */
    fun endJob(): Boolean? {
        // Returns null rather than false when there is no handle.
        return api?.endJob()
    }

    /**
     * 取消打印
     */
    fun cancelJob(): Boolean? {
        return api?.cancelJob()
    }

    /**
     * 返回1x1的空白位图
     */
    fun createBarcodeCode(): Bitmap {
        // Makes no SDK call. It always returns a new 1x1 ARGB_8888 bitmap, whatever the printer
        // state.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * 生成一维码
     * @param text 字段值
     * @param type 字段类型
     * @param barCodeWidth 一维码宽度
     * @param barCodeHeight 一维码高度
     * @param fontSize 字体大小
     * @param textContent 是否显示字段值
     */
    fun createBarcodeCode(
        text: String,
        type: Int,
        barCodeWidth: Int,
        barCodeHeight: Int,
        fontSize: Double,
        textContent: Int
    ): Bitmap {
        // fontSize is truncated by toInt and passed in two argument positions, so 12.7 becomes 12
        // in both. createBarCode is static, so this works without initJCAPI.
        return JCAPI.createBarCode(
            text,
            type,
            barCodeWidth,
            barCodeHeight,
            fontSize.toInt(),
            fontSize.toInt(),
            textContent
        )
    }

    /**
     * 返回1x1的空白位图
     */
    fun createQrCode(): Bitmap {
        // Like the no-argument createBarcodeCode, it returns a new 1x1 ARGB_8888 bitmap without
        // calling the SDK.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * 自动补齐条形码个字符
     * @param type
     * @param barcodeData
     */
    fun barcodeContentFormat(type: Int, barcodeData: String): String {
        // Calls a static SDK utility and does not use api, so it works before initJCAPI.
        return com.melbebex.www.jcprintersdk.util.BarCodeUtil.barcodeContentFormat(
            type,
            barcodeData
        )
    }

    /**
     * 校验条码格式
     */
    fun barcodeFormatCheck(type: Int, barcodeData: String): Int {
        // Calls a static SDK utility and does not use api, so it works before initJCAPI.
        return com.melbebex.www.jcprintersdk.util.BarCodeUtil.barcodeFormatCheck(
            type,
            barcodeData
        )
    }

    /**
     * 获取校验码
     */
    fun getCheckNumber(type: Int, barcodeData: String): Int {
        // Calls a static SDK utility and does not use api, so it works before initJCAPI.
        return com.melbebex.www.jcprintersdk.util.BarCodeUtil.getCheckNumber(type, barcodeData)
    }

    fun getBarCodeStandardWidth() {

    }

    /**
     * 获取打印机sn号
     */
    fun getPrinterSn(): String {
        // Returns an empty string when there is no handle, which callers cannot tell apart from an
        // empty serial reported by the SDK.
        return api?.getPrinterSn() ?: ""
    }

    fun getDeviceVersion(): String {
        // 暂未提供
        return ""
    }

    /**
     * 获取打印机自动关机的时间
     */
    fun getAutoShutDownTime(): Int {
        // Falls back to -1 when there is no handle, as getPrintDensity, getLabelType and
        // getPrinterType do. getPrintType and checkBarcodeContent fall back to 0 instead.
        return api?.autoShutDownTime ?: -1
    }

    /**
     * 获取打印机硬件版本
     */
    fun getHardWareVersion(): String {
        return api?.printerHardWareVersion ?: ""
    }

    /**
     * 获取固件版本
     */
    fun getSoftwareVersion(): String {
        return api?.printerSoftWareVersion ?: ""
    }

    /**
     * 获取打印机的浓度范围
     * @Modify [setPrinterDensity]
     */
    fun getPrintDensity(): Int {
        return api?.printerDensity ?: -1
    }

    /**
     * 获取标签纸类型
     * @Modify [setLabelType]
     */
    fun getLabelType(): Int {
        return api?.labelType ?: -1
    }

    /**
     * 获取打印分辨率
     */
    fun getMultiple(): Float {
        // With no handle this reports 8.0 rather than a sentinel, so a caller cannot detect the
        // missing handle from this value.
        return api?.multiple ?: 8.0F
    }

    /**
     * 是否有RFID的盲区
     */
    fun hasRFIDBlindZone(): Boolean {
        // Returns false when there is no handle.
        return api?.isHasRFIDBlindZone ?: false
    }

    /**
     * 打印机型号
     */
    fun getPrinterType(): Int {
        return api?.printerType ?: -1
    }

    /**
     * 获取热敏打印纸类型
     */
    fun getPrintType(): Int {
        return api?.printerType ?: 0
    }

    /**
     * 校验打印条码格式
     * @param barcodeContent 打印条码或二维码内容
     * @param barcodeType 打印条码或二维码类型
     */
    fun checkBarcodeContent(barcodeContent: String, barcodeType: Int): Int {
        // Returns 0 when there is no handle.
        return api?.checkBarcodeContent(barcodeContent, barcodeType) ?: 0
    }

    /**
     * 获取打印机的电量
     */
    fun getPrinterElectricity(): Int? {
        // Nullable: null means there is no handle, so no default level is made up.
        return api?.printerElectricity
    }

    /**
     * 标签定位校准功能
     * @param labelType 标签类型参数
     */
    fun setPositioningCalibration(labelType: Int): Int? {
        // Returns null when there is no handle, so no calibration is started.
        return api?.setPositioningCalibration(labelType)
    }

    /**
     * 每次打印前必须设置一次
     * 设置打印的张数，以便知道总的打印张数
     * @param count 打印张数
     */
    fun setTotalQuantityOfPrints(count: Int): Unit? {
        // The KDoc says to call this before every print. With no handle the call is skipped and
        // returns null.
        return api?.setTotalQuantityOfPrints(count)
    }

    /**
     * 升级固件
     * @param newVersionName 版本号
     */
    fun upgradeFirmware(
        newVersionName: String,
        newVersionFilePath: String,
        crcCode: String,
        upgradeFirmwareCallback: UpgradeFirmwareCallback
    ): Unit? {
        // The UpgradeFirmwareCallback given here receives the upgrade's progress, success and
        // error events. On success it resets softwareState to 0.
        return api?.setUpdateFirmwareRequest(
            newVersionName,
            newVersionFilePath,
            crcCode,
            upgradeFirmwareCallback
        )
    }

    /**
     * 获取 RFID每卷标签信息
     */
    fun getRFIDLabelInfo(): RFIDLabelInfo {
        // Starts from a freshly constructed RFIDLabelInfo, which is returned untouched if there is
        // no handle or the parameter map is null.
        val rfidLabelInfo = RFIDLabelInfo()
        val printerRfidParameters = api?.printerRfidParameter
        printerRfidParameters?.let {
            // Reads five entries from the SDK's parameter map by fixed keys. A missing key yields
            // null here.
            val paperLength = printerRfidParameters["RfidAllPaperMetres"]
            val usedLength = printerRfidParameters["RfidUsedPaperMetres"]
            val batchNumber = printerRfidParameters["RfidBarCode"]
            val serialNumber = printerRfidParameters["RfidUuid"]
            val paperType = printerRfidParameters["RfidConsumablesType"]

            // The serial number and batch code must be Strings and the consumable type an Int,
            // otherwise these casts throw out of this method.
            rfidLabelInfo.serial_number = serialNumber as String
            rfidLabelInfo.one_code = batchNumber as String
            rfidLabelInfo.paperType = paperType as Int
            // Lengths go through toString and then toFloat, so a stored 12.5 or "12.5" both become
            // 12.5f. allow_number and allow_number_edit both receive the total length.
            rfidLabelInfo.allow_number = paperLength.toString().toFloat()
            rfidLabelInfo.allow_number_edit = paperLength.toString().toFloat()
            rfidLabelInfo.print_number = usedLength.toString().toFloat()
        }
        return rfidLabelInfo
    }

    /**
     * 获取rfid标签已使用长度
     */
    fun getRFIDUsedLabel(): Float {
        val printerRfidParameters = api?.printerRfidParameter
        // value is null either when there is no handle or when the map lacks the key.
        val value = if (printerRfidParameters != null) {
            printerRfidParameters["RfidUsedPaperMetres"]
        } else {
            null
        }
        // A null value becomes the string "null", whose toFloat throws, and the catch turns that
        // or any non-numeric entry into -1. For example, "3.2" gives 3.2f and a missing entry
        // gives -1.0f.
        return try {
            value.toString().toFloat()
        } catch (e: Exception) {
            (-1).toFloat()
        }

    }

    /**
     * 获取rfid读写总次数
     */
    fun getRfidReadTotalNumber(): Int {
        // Stays 0 on every path that does not find a usable count.
        var totalNumber = 0
        try {
            val printRecord = api?.printerRfidSuccessTimes

            // With no handle, printRecord!! throws, and a non-Int RfidDefaultState fails the cast.
            // Both land in the empty catch and leave 0. A state of -2 also skips the count. For
            // example, {RfidDefaultState=1, RfidReadTotalNumber=7} gives 7, but a state of -2
            // gives 0.
            if (printRecord!!.containsKey("RfidDefaultState") && printRecord["RfidDefaultState"] as Int != -2) {
                if (printRecord.containsKey("RfidReadTotalNumber") && printRecord["RfidReadTotalNumber"] != null) {
                    totalNumber = printRecord["RfidReadTotalNumber"] as Int
                }
            }
        } catch (e: Exception) {

        }
        return totalNumber
    }

    /**
     * 获取rfid读写成功次数
     */
    fun getRfidReadSuccessNumber(): Int {
        // Follows the same rules as getRfidReadTotalNumber, but reads RfidReadSuccessNumber.
        var successNumber = 0
        try {
            val printRecord = api?.printerRfidSuccessTimes
            // Logs the raw map before any check, so with no handle it logs null and then !! throws
            // into the catch.
            logI(TAG, "printRecord = $printRecord")

            if (printRecord!!.containsKey("RfidDefaultState") && printRecord["RfidDefaultState"] as Int != -2) {
                if (printRecord.containsKey("RfidReadSuccessNumber") && printRecord["RfidReadSuccessNumber"] != null) {
                    successNumber = printRecord["RfidReadSuccessNumber"] as Int
                }
            }
        } catch (e: Exception) {

        }
        return successNumber
    }

    /**
     * Lives as long as this singleton. Listeners are notified in registration order.
     */
    private val printerSdkCallbackListeners = arrayListOf<PrinterSdkCallbackListener>()

    /**
     * The single Callback given to the SDK in initJCAPI. Each override does nothing but pass its
     * arguments unchanged to every registered listener.
     */
    private val printerSdkCallback = object : Callback {

        /**
         * 蓝牙连接通道 0：低功耗蓝牙；1：经典蓝牙
         */
        override fun onConnectSuccess(blueToothAddress: String?, connectType: Int) {
            printerSdkCallbackListeners.forEach {
                it.onConnectSuccess(blueToothAddress, connectType)
            }
        }

        /**
         * 断开连接状态回调
         */
        override fun onDisConnect() {
            printerSdkCallbackListeners.forEach {
                it.onDisConnect()
            }
        }

        /**
         * 监听打印机心跳包断开
         */
        override fun onHeartDisConnect() {
            printerSdkCallbackListeners.forEach {
                it.onHeartDisConnect()
            }
        }

        /**
         * 监听盒盖状态
         * @param coverStatus 盒盖每次打开或关闭状态
         * COVER_OPEN = 0 盖子打开
         * COVER_CLOSE = 1 盖子关闭
         */
        override fun onCoverStatus(coverStatus: Int) {
            printerSdkCallbackListeners.forEach {
                it.onCoverStatus(coverStatus)
            }
        }

        /**
         * 监听纸张状态
         * @param paperStatus
         * GAP_GAP      1   间隙纸
         * GAP_BLACK	2   方标纸
         * GAP_NONE     3	连续纸
         * GAP_HOLD     4	返回得是定孔纸
         * GAP_TRANSPARENT	5	透明纸
         * CARD_PAPER	6	卡纸
         */
        override fun onPaperStatus(paperStatus: Int) {
            printerSdkCallbackListeners.forEach {
                it.onPaperStatus(paperStatus)
            }
        }

        /**
         * 监听打印机是否处于空闲状态
         */
        override fun onPrinterIsFree(isFree: Int) {
            printerSdkCallbackListeners.forEach {
                it.onPrinterIsFree(isFree)
            }
        }

        /**
         * 底层处理完OA任务后 通知上层RFID读取结果
         * @param status（0.识别失败。1.识别成功。-1.无标签。-2.放有标签但无法识别）
         */
        override fun onRfidReadStatus(rfidReadStatus: Int) {
            printerSdkCallbackListeners.forEach {
                it.onRfidReadStatus(rfidReadStatus)
            }
        }

        /**
         * 监听打印机电量发生变化则调用此方法
         */
        override fun onElectricityChange(currentPrinterElectricity: Int) {
            printerSdkCallbackListeners.forEach {
                it.onElectricityChange(currentPrinterElectricity)
            }
        }

        /**
         * 固件上报错误时回调
         */
        override fun onFirmErrors() {
            printerSdkCallbackListeners.forEach {
                it.onFirmErrors()
            }
        }
    }

    fun registerPrinterSdkCallbackListener(printerSdkCallbackListener: PrinterSdkCallbackListener) {
        // contains uses equals, so registering the same listener twice leaves one entry, which is
        // notified once per event.
        if (!printerSdkCallbackListeners.contains(printerSdkCallbackListener)) {
            printerSdkCallbackListeners.add(printerSdkCallbackListener)
        }
    }

    fun unRegisterPrinterSdkCallbackListener(printerSdkCallbackListener: PrinterSdkCallbackListener) {
        if (printerSdkCallbackListeners.contains(printerSdkCallbackListener)) {
            // Registration prevents duplicates, so removing the one equal entry detaches the
            // listener completely. An unknown listener is ignored.
            printerSdkCallbackListeners.remove(printerSdkCallbackListener)
        }
    }

    /**
     * Receives the SDK's events unchanged through printerSdkCallback. All nine methods are
     * abstract, so every listener must implement each of them.
     */
    interface PrinterSdkCallbackListener {

        /**
         * 蓝牙连接通道 0：低功耗蓝牙 1：经典蓝牙
         */
        fun onConnectSuccess(blueToothAddress: String?, connectType: Int)

        /**
         * 断开连接状态回调
         */
        fun onDisConnect()

        /**
         *监听打印机心跳包断开
         */
        fun onHeartDisConnect()

        /**
         * 监听盒盖状态
         * @param coverStatus 盒盖每次打开或关闭状态
         * COVER_OPEN = 0 盖子打开
         * COVER_CLOSE = 1 盖子关闭
         */
        fun onCoverStatus(coverStatus: Int)

        /**
         * 监听纸张状态
         * @param paperStatus
         * GAP_GAP      1   间隙纸
         * GAP_BLACK	2   方标纸
         * GAP_NONE     3	连续纸
         * GAP_HOLD     4	返回得是定孔纸
         * GAP_TRANSPARENT	5	透明纸
         * CARD_PAPER	6	卡纸
         */
        fun onPaperStatus(paperStatus: Int)

        /**
         * 监听打印机是否处于空闲状态
         */
        fun onPrinterIsFree(isFree: Int)

        /**
         * 底层处理完OA任务后 通知上层RFID读取结果
         * @param status（0.识别失败。1.识别成功。-1.无标签。-2.放有标签但无法识别）
         */
        fun onRfidReadStatus(status: Int)

        /**
         * 监听打印机电量发生变化则调用此方法
         */
        fun onElectricityChange(currentPrinterElectricity: Int)

        /**
         * 固件上报错误时回调
         */
        fun onFirmErrors()
    }

    /**
     * Adapter for PrintCallback. Each SDK event is forwarded to an open hook that does nothing by
     * default, so subclasses override only the hooks they need.
     */
    open class SimplePrintCallBack : PrintCallback {

        override fun onRibbonUsed(usedRibbon: Double) {
            // Forwarded without a log line, unlike the other print events.
            ribbonUsed(usedRibbon)
        }

        override fun onPrintProgress(progress: Int) {
            logI(TAG, "PrintCallback: onPrintProgress, progress = $progress")
            printProgress(progress)
        }

        /**
         * 打印完成一张
         */
        override fun onPrintPageCompleted() {
            logI(TAG, "PrintCallback: onPrintPageCompleted")
            printPageCompleted()
        }

        /**
         * 这个为打印页码接收类型不一致时回调，可根据0x04指令去接收打印页码。
         */
        override fun onPageNumberReceivingTimeout() {
            logE(TAG, "PrintCallback: onPageNumberReceivingTimeout")
            printPageNumberReceivingTimeout()
        }

        /**
         * 打印出错
         * @param errorCode 错误类型
         * OPEN_BOX = 1；//盒子打开
         * LACK_OF_PAPER = 2；//缺纸
         * LACK_OF_POWER = 3；//电量不足
         * ANOMALOUS_BATTERY = 4；//电池异常
         * MANUAL_STOP = 5；//手动停止
         * DATA_ERROR = 6；//数据错误
         * EXCESSIVE_TEMPERATURE = 7；//温度过高
         * PAPER_EXCEPTION = 8；//出纸异常
         * NEGLECTING_PRINTING = 9；//打印忙碌
         * NOT_DETECTING_PRINT_HEAD= 10；//没有检测到打印头
         * EXCESSIVE_AMBIENT_TEMPERATURE = 11；//环境温度过低
         * PRINT_HEADLESS_LOCKED = 12；//打印头未锁紧
         * CARBON_RIBBON_NOT_DETECTED = 13；//未检测到碳带
         * MISMATCHED_CARBON_RIBBON = 14；//不匹配的碳带
         * NUSED_UP_CARBON_RIBBON = 15；//用完的碳带
         * UNSUPPORTED_PAPER_TYPES = 16；//不支持的纸张类型
         * SETTING_PAPER_FAILED = 17；//设置纸张失败
         * PRINTING_MODE_FAILED = 18；//设置打印模式失败
         * SETTING_NEED_SETTING_FAILED = 19；//设置打印浓度失败
         * RFID_WRITING_FAILS = 20；//写入Rfid失败
         * SPACING_SETTING_ERROR = 21；//边距设置错误
         * COMMUNICATION_ANOMALY = 22；//通讯异常
         * PRINTED_OFF = 23；//打印机断开
         * SETTING_UP_DRAFT_PARAMETERS  = 24；//画板参数设置错误
         */
        override fun onError(errorCode: Int) {
            // Codes 1 to 24 map to fixed messages, and anything else, such as 0 or 25, becomes
            // "未知错误". For example, 2 gives "缺纸".
            val errorMsg = when (errorCode) {
                1 -> "盒盖打开"
                2 -> "缺纸"
                3 -> "电量不足"
                4 -> "电池异常"
                5 -> "手动停止"
                6 -> "数据错误"
                7 -> "温度过高"
                8 -> "出纸异常"
                9 -> "打印忙碌"
                10 -> "没有检测到打印头"
                11 -> "环境温度过低"
                12 -> "打印头未锁紧"
                13 -> "未检测到碳带"
                14 -> "不匹配的碳带"
                15 -> "用完的碳带"
                16 -> "不支持的纸张类型"
                17 -> "设置纸张失败"
                18 -> "设置打印模式失败"
                19 -> "设置打印浓度失败"
                20 -> "写\u2f0aRfid失败"
                21 -> "边距设置错误"
                22 -> "通讯异常"
                23 -> "打印机断开"
                24 -> "画板参数设置错误"
                else -> "未知错误"
            }
            logE(TAG, "PrintCallback: onError, errorCode = $errorCode, errorMessage = $errorMsg")
            // The hook receives both the raw code and the mapped message, after the log line is
            // written.
            printError(errorCode, errorMsg)
        }

        /**
         * The default hooks do nothing, so an instance that is not subclassed only logs.
         */
        open fun ribbonUsed(usedRibbon: Double) {}
        open fun printProgress(progress: Int) {}
        open fun printPageCompleted() {}
        open fun printPageNumberReceivingTimeout() {}
        open fun printError(errorCode: Int, errorMsg: String) {}
    }

    /**
     * Applies the same pattern to firmware upgrades: it logs each SDK event and forwards it to an
     * open hook that does nothing by default.
     */
    open class UpgradeFirmwareCallback : UpDateDeviceSoftWareCallback {

        /**
         * 固件更新进度
         */
        override fun onUpgradeProgress(progress: String?) {
            logI(TAG, "UpDateDeviceSoftWareCallback: onUpgradeProgress, progress = $progress")
            // progress arrives as a String. "45" gives 45 and null gives 0. Text that is not a
            // plain integer, such as "45%" or "4.5", throws NumberFormatException and also gives
            // 0.
            upgradeProgress(
                try {
                    progress?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    0
                }
            )
        }

        /**
         * 固件更新成功回调
         */
        override fun onUpgradeSuccess() {
            logI(TAG, "UpgradeFirmwareCallback: onUpgradeSuccess")
            // The reset happens before the upgradeSuccess hook runs, so the hook already sees
            // softwareState as 0.
            softwareState = 0
            upgradeSuccess()
        }

        /**
         * 更新异常回调
         */
        override fun onUpdateAbnormal(errorCode: Int) {
            // Codes 1 to 8 get fixed messages, and any other code becomes "未知错误". For example, 3
            // gives "打印机电量低".
            val errorMsg = when (errorCode) {
                1 -> "打印机连接断开"
                2 -> "不支持固件升级"
                3 -> "打印机电量低"
                4 -> "固件文件校验失败"
                5 -> "拒绝固件升级请求"
                6 -> "通讯异常（固件升级过程中数据收发出现异常）"
                7 -> "打印机忙碌"
                8 -> "不支持的固件"
                else -> "未知错误"
            }
            logE(
                TAG,
                "UpgradeFirmwareCallback: onUpdateAbnormal, errorCode = $errorCode, errorMessage = $errorMsg"
            )
            // The hook receives both the raw code and the mapped message, after the log line is
            // written.
            upgradeAbnormal(errorCode, errorMsg)
        }

        open fun upgradeSuccess() {}
        open fun upgradeProgress(progress: Int) {}
        open fun upgradeAbnormal(errorCode: Int, errorMsg: String) {}
    }
}

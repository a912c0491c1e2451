/*
 * Drives one print run for a label template, from pre-print checks to the printer SDK and then to
 * record upload. Work runs on a copy of the template. print() fills mPrintParam and checks
 * Bluetooth, the connection and whether a software update is pending. printCheck() then branches
 * on RFID support, and rfidCheckPrint() can rewrite density, copies or page range from the label
 * strategy before doPrint(). sendPrintCommand() resets the shared counters (curPrintIndex,
 * printPage, printEnd, printCancel), shows the progress dialog and calls the SDK in a fixed order:
 * start job, set total, commit. Counters read later by handleUploadPrintRecord() and
 * handleUploadCPrinterRecord() decide what is uploaded, and the firmware-update dialogs are driven
 * by SDK callbacks.
 */
package com.melbebex.print.draw.proxy

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.dialog.DialogFactory
import com.melbebex.print.draw.dialog.LoadingDialog
import com.melbebex.print.draw.dialog.PrintPaperErrorDialogHandler
import com.melbebex.print.draw.dialog.PrintRfidLabelUseOutDialogHandler
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.module.print.CPrinterPrintRecordRequest
import com.melbebex.print.draw.module.print.UploadRecordRequestParam
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.LoadingView
import com.ixlebex.appframework_library.common.module.print.MachineCascadeDetail
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.util.ToastInstance
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.common.util.upload_image.OssUploadImageUtils
import com.ixlebex.appframework_library.dialog.CustomDialog
import com.ixlebex.appframework_library.dialog.SuperFactory
import com.ixlebex.appframework_library.expand.setOnNotDoubleClickListener
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.connectui.DeviceConnectActivityConfig
import com.ixlebex.appframework_library.utils.AppUtils
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.appframework_library.utils.WifiConnectionProxyManager
import com.ixlebex.jcsdk_extension_library.JCImageSdkExtension
import com.ixlebex.jcsdk_extension_library.JCImageSdkJsonUtils
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.utiliylibray.util.BitmapUtils
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI
import com.pelvalor.languagelibrary.utils.LanguageUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import com.melbebex.print.draw.R
import com.ixlebex.appframework_library.R as AppR

/**
 *  打印代理管理类
 */
class PrintProxyUtils(val mActivity: FragmentActivity, printTemplate: TemplateModuleLocal) {

    /**
     * 打印模版复制
     */
    private val mPrintTemplate = printTemplate.copy()!!

    /**
     * APP数据处理
     */
    private val mPrintAppDataManager = PrintAppDataManager().apply {
        // The data manager reads the same template copy that this class prints, so the sizes and
        // margins it reports in doPrint() match the printed template.
        templateModuleLocal = mPrintTemplate
    }

    /**
     * 打印参数封装
     */
    val mPrintParam = PrintParam()

    /**
     * Mutable print settings shared by every step of a run; pageStart and pageEnd form an
     * inclusive page range and pageCount is the number of copies of each page.
     */
    class PrintParam {

        // The defaults are replaced by print(), and the RFID strategy step may overwrite density,
        // pageEnd and pageCount before doPrint() reads them.
        var pageCount = 1
        var density = 0
        var pageStart = 1
        var pageEnd = 1
        var hOffset = 0F
        var vOffset = 0F

        // Builds the one-line summary that sendPrintCommand() writes to the log.
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("pageCount = ")
                    .append(pageCount)
                    .append(", density = ")
                    .append(density)
                    .append(", pageStart = ")
                    .append(pageStart)
                    .append(", pageEnd = ")
                    .append(pageEnd)
                    .append(", hOffset = ")
                    .append(hOffset)
                    .append(", vOffset = ")
                    .append(vOffset)
            return sb.toString()
        }
    }

    /**
     * 打印数据
     */
    var uploadRecordRequestParam = UploadRecordRequestParam()

    /**
     * These dialog views stay null until createPrintDialog() binds them, so every use goes through
     * a safe call.
     */
    var printProgressLayout: View? = null
    private var printLoadingView: LoadingView? = null
    var printProgressText: TextView? = null
    private var printProgressBar: ProgressBar? = null
    private var printCancelDivider: View? = null
    var printCancelText: TextView? = null
    var printEndLayout: TextView? = null


    /**
     * 打印错误监听
     */
    var printErrorListener: PrintErrorListener? = null

    /**
     * 当前打印序号
     */
    var curPrintIndex = 0

    /**
     * 是否点击了取消打印按钮
     */
    @Volatile
    var printCancel = false

    /**
     * 打印是否结束
     */
    var printEnd = false

    /**
     * 打印总数
     */
    var totalPrintCount = 0

    /**
     * 打印页数
     */
    var printPage = 0

    /**
     * 打印变量
     * 是否为重复打印
     */
    var isMultiPrint = false

    /**
     * 打印标签长度
     */
    var printCardPaperLength = 0.0

    // 在视图字段初始化之后创建，避免视图引用被字段初始值覆盖
    var mPrintDialog: DialogFactory.Holder? = null

    /**
     * Runs after the view fields above have been initialised, so the references that
     * createPrintDialog() assigns are kept.
     */
    init {
        mPrintDialog = createPrintDialog()
    }

    /**
     * 打印入口方法
     */
    fun print() {
        // A template currentPage of 0 or less is treated as page 1, and that single page is both
        // the start and the end of the range.
        val currentPage = if (mPrintTemplate.currentPage > 0) mPrintTemplate.currentPage else 1
        // The density comes from the saved "print_density" preference. An empty or non-numeric
        // value, such as "abc", falls back to the connected device's default, or to 3 when no
        // device is known.
        print(currentPage, currentPage, 1, PreferencesUtils.getString("print_density").let {
            if (it.isNotEmpty()) {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    RFIDConnectionProxyManager.connectedDevice?.solubility_set_default
                            ?: 3
                }
            } else {
                RFIDConnectionProxyManager.connectedDevice?.solubility_set_default
                    ?: 3
            }
        }, RFIDConnectionProxyManager.connectedDevice?.hOffset ?: 0F, RFIDConnectionProxyManager.connectedDevice?.vOffset ?: 0F)
    }

    /**
     * 打印入口方法
     */
    fun print(pageStart: Int, pageEnd: Int, printCount: Int, printDensity: Int, hOffset: Float = 0F, vOffset: Float = 0F) {
        // The parameters are stored before any check, because later asynchronous steps (RFID
        // callbacks and dialogs) read them from mPrintParam rather than from arguments.
        mPrintParam.pageStart = pageStart
        mPrintParam.pageEnd = pageEnd
        mPrintParam.pageCount = printCount
        mPrintParam.density = printDensity
        mPrintParam.hOffset = hOffset
        mPrintParam.vOffset = vOffset
        //设备是否支持蓝牙
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            // Without a Bluetooth adapter the run stops after a toast.
            ToastInstance.INSTANCE.showToast("app00794")
            return
        }

        //是否已连接设备
        if (!ConnectionProxyManager.connectState) {
            // When no device is connected, the flow ends at this dialog. Confirming only
            // dispatches a message (type 1) that opens the device connection screen, so print()
            // has to be called again after connecting.
            CustomDialog.Builder(mActivity)
                .setMessage("app00033")
                .setTitle("app00032")
                .setNegativeButton("app00030", DismissClickListener)
                .setPositiveButton("app00034") { di, _ ->
                    // 弹出设备扫描列表界面
                    LeMessageManager.getInstance().dispatchMessage(
                        LeMessage(1,
                            DeviceConnectActivityConfig(mActivity, true)))
                    di.dismiss()
                }
                .create().show()
        } else {
            //是否有软件更新
            if (JCPrinterSdkExtension.softwareState == 1) {
                // A pending software update blocks printing. The dialog's confirm button starts
                // onSoftwareUpdateConfirm() instead of printing.
                showTipDialog(LanguageUtil.checkLanguage("app00712"), "app00048", ::onSoftwareUpdateConfirm)
                return
            }
            // Every other case continues to the RFID and connection checks.
            printCheck()

        }
    }


    /**
     * 判断是否为模版适配机型
     */
    private fun isAdapterTemplateMachine(): Boolean
        = mPrintTemplate.profile.machineName.split(",").any { deviceFilter(RFIDConnectionProxyManager.connectedDevice?.deviceName ?: "", it) }

    /**
     * 判断机型过滤
     */
    private fun deviceFilter(deviceName: String, choose: String): Boolean = !TextUtils.isEmpty(deviceName) && (deviceName.startsWith("$choose-") || deviceName.startsWith("${choose}_"))

    /**
     * 打印前信息检测
     */
    private fun printCheck() {
        // A printer already reported usable skips the RFID label lookup. An RFID-capable printer
        // first fetches label info behind a loading dialog. Any other printer goes straight on.
        if (RFIDConnectionProxyManager.printerUsable()) {
            checkConnectPrint()
        } else if (RFIDConnectionProxyManager.checkDeviceSupportRFID()) {
            // The loading dialog is handed to ServiceRfidCallback, which dismisses it on each of
            // its branches.
            val loadingDialog = LoadingDialog(mActivity).apply { show() }
            // 请求RFID标签信息, 完成后再做RFID提示检查
            RFIDConnectionProxyManager.requestServiceRfidLabelIfNecessary(ServiceRfidCallback(loadingDialog))
        } else {
            // 该设备无rfid识别能力
            checkConnectPrint()
        }
    }

    /**
     * Reached when no usable RFID label is known; it warns only once the stored "TIP_PERIOD" time
     * has passed, and otherwise it proceeds silently.
     */
    internal fun rfidDialogCheck() {
        if (!RFIDConnectionProxyManager.sdkHasRFIDLabel
            && System.currentTimeMillis() > PreferencesUtils.getLong("TIP_PERIOD")) {
            // This shows the RFID paper error dialog, and its confirm action resumes through
            // checkConnectPrint(true) so that the strategy step does not prompt a second time.
            checkStoreCode(true, 0)
        } else {
            checkConnectPrint()
        }
    }

    /**
     * The connection is checked again here because this point is reached after dialogs and
     * asynchronous callbacks, during which the device may disconnect.
     */
    private fun checkConnectPrint(isFromRfidError: Boolean = false) {
        if (ConnectionProxyManager.connectState) {
            //首先检测rfid标签能不能打印当前模板(特殊情况)
            rfidCheckPrint(isFromRfidError)
        } else {
            // On a lost connection the SDK session is closed before the user is told.
            JCPrinterSdkExtension.closed()
            ToastUtils.showToast("app00743")
        }
    }

    /**
     * isFromRfidError is true when the user has already accepted an RFID warning; it stops
     * RfidCheckPrintAction from asking again.
     */
    private fun rfidCheckPrint(isFromRfidError: Boolean = false) {
        // 深拷贝
        val showDialog = Ref.BooleanRef()
        // The Ref holders let the strategy callback adjust density, copies and end page without
        // touching mPrintParam. The values are written back only if printing actually goes ahead.
        val density = Ref.IntRef().apply { element = mPrintParam.density }
        val count = Ref.IntRef().apply { element = mPrintParam.pageCount }
        val end = Ref.IntRef().apply { element = mPrintParam.pageEnd }
        // The SDK manager calls the action back with the label's used-page flag and whether the
        // label is used up.
        RFIDConnectionProxyManager.rfidPrintCheck(RfidCheckPrintAction(isFromRfidError, showDialog, density, count, end, mPrintParam.pageStart))
    }

    /**
     * 真正去执行打印命令
     */
    internal fun doPrint() {
        // Device id and machine name are recorded now so that the upload after the run describes
        // the printer that was actually used.
        val machineName = RFIDConnectionProxyManager.connectedDevice?.name ?: ""
        uploadRecordRequestParam.deviceId = DeviceSerialManager.getDeviceId()
        uploadRecordRequestParam.machineName = machineName
        RFIDConnectionProxyManager.updatePrintRecordInfo()
        val hasFlowItem = mPrintTemplate.elements.any { it is FlowItemModule }
        // The SDK repeats the same image only when a single page is printed and there are no flow
        // items. For example, pages 2..2 with no FlowItemModule gives true, while pages 1..3 gives
        // false.
        isMultiPrint = (mPrintParam.pageStart == mPrintParam.pageEnd) && !hasFlowItem
        logI(PRINT_TAG_LOG, "doPrint: hasFlowItem = $hasFlowItem")
        logI(PRINT_TAG_LOG, "doPrint: isMultiPrint = $isMultiPrint")
        //开始打印流程
        mPrintAppDataManager.handlePrintMargin()
        // The margin list order is top, left, bottom, right, and PrinterImageProcessingInfo.margin
        // receives it in that order.
        val printMargin = mutableListOf<Float>()
        printMargin.add(mPrintAppDataManager.getPrintTopMargin())
        printMargin.add(mPrintAppDataManager.getPrintLeftMargin())
        printMargin.add(mPrintAppDataManager.getPrintBottomMargin())
        printMargin.add(mPrintAppDataManager.getPrintRightMargin())
        val printImageProcessingInfo = PrintImageProcessingInfo().apply {
            printerImageProcessingInfo.apply {
                width = mPrintAppDataManager.getPrintWidth()
                height = mPrintAppDataManager.getPrintHeight()
                orientation = mPrintTemplate.rotate
                margin.clear()
                margin.addAll(printMargin)
                // With printQuantity 1 the SDK asks for each following image through the job
                // callback, which uses genNextPageData(). In continuous mode it prints pageCount
                // copies of a single image.
                if (!isMultiPrint) {
                    //非连续打印,打印一张,然后回调下张数据
                    printQuantity = 1
                } else {
                    //连续打印
                    printQuantity = mPrintParam.pageCount
                }
                horizontalOffset = mPrintParam.hOffset
                verticalOffset = mPrintParam.vOffset
            }
        }
        // The listener given here becomes printErrorListener, which the cancel confirmation also
        // calls, with code -1.
        sendPrintCommand(any2Json(printImageProcessingInfo), object : PrintErrorListener {
            override fun onPaperError(code: Int) {
                checkStoreCode(false, 1)
            }
        }
        )
    }

    private fun sendPrintCommand(printImageProcessingInfoJson: String, printErrorListener: PrintErrorListener) {
        // Every per-run flag and counter is reset, so one instance can run several print jobs one
        // after another.
        printEnd = false
        printCancel = false
        // The total computed next multiplies the copies by the inclusive page span: pageCount 2
        // with pages 3..5 gives 2 × 3 = 6.
        this.printErrorListener = printErrorListener
        //打印数量根据页码共用
        totalPrintCount = mPrintParam.pageCount * (mPrintParam.pageEnd - mPrintParam.pageStart + 1)
        // printPage and printCardPaperLength start at zero here; the upload methods skip their
        // work while printPage is still 0.
        printPage = 0
        curPrintIndex = 0
        printCardPaperLength = 0.0
        /**
         * 显示打印进度
         */
        printProgressLayout?.visibility = View.VISIBLE
        printEndLayout?.visibility = View.INVISIBLE
        // The progress bar maximum is the total, and setPrintProgress() then shows the first item
        // as 1/total.
        printProgressBar?.max = totalPrintCount
        setPrintProgress()
        // A single print shows only the loading animation and hides the cancel control, while two
        // or more show the counter, the bar and the cancel button.
        if (totalPrintCount == 1) {
            /**
             * 只有一张进行loading
             */
            printLoadingView?.visibility = View.VISIBLE
            printProgressBar?.visibility = View.GONE
            printProgressText?.visibility = View.GONE
            printCancelDivider?.visibility = View.GONE
            printCancelText?.visibility = View.GONE
        } else {
            /**
             * 多于一张进行进度显示
             */
            printLoadingView?.visibility = View.GONE
            printProgressBar?.visibility = View.VISIBLE
            printProgressText?.visibility = View.VISIBLE
            printCancelDivider?.visibility = View.VISIBLE
            printCancelText?.visibility = View.VISIBLE
        }
        mPrintDialog?.show()
        // The loading animation is started only after the dialog is shown, and the dialog's
        // dismiss listener stops it again.
        if (totalPrintCount == 1) {
            printLoadingView?.show()
        }
        // The first page is the pageStart + 0 % span case, which is always pageStart; this sets
        // item index 1 and copies per page pageCount.
        val jsonData = JCImageSdkJsonUtils.getPrintJson(mPrintTemplate, curPrintIndex + 1,
            mPrintParam.pageStart + curPrintIndex % (mPrintParam.pageEnd - mPrintParam.pageStart + 1),
            mPrintParam.pageCount)
        logI(PRINT_TAG_LOG, "sendPrintCommand: printParam = $mPrintParam")
        logI(PRINT_TAG_LOG, "sendPrintCommand: printImageProcessingInfoJson = $printImageProcessingInfoJson")
        logI(PRINT_TAG_LOG, "sendPrintCommand: jsonData = $jsonData")
        // The job is started and the total is set before the first page is committed; later pages
        // arrive through PrintJobCallback.
        startJob(printImageProcessingInfoJson)
        setTotalQuantityOfPrints()
        commitData(jsonData, printImageProcessingInfoJson)
    }

    private fun startJob(printerImageProcessingInfoJson: String) {
        logI(PRINT_TAG_LOG, "startJob: JCAPI startJob")
        // Density and the mapped paper type are passed along. PrintJobCallback receives this
        // instance together with the same image processing JSON.
        JCPrinterSdkExtension.startJob(mPrintParam.density,
                transPaperType(mPrintTemplate.paperType),
                0,
                PrintJobCallback(this, printerImageProcessingInfoJson)
        )
        logI(PRINT_TAG_LOG, "startJob: JCAPI startJob end")
    }

    /**
     * printEnd ensures that only the first end-of-run error is handled. The UI handler is posted
     * to the main thread, while the record upload starts on the calling thread.
     */
    private fun handlePrintPaperError(errorCode: Int) {
        logI(PRINT_TAG_LOG, "paperError")
        if (!printEnd) {
            printEnd = true
            GlobalScope.launch(Dispatchers.Main) {
                handlePrintPaperError(this@PrintProxyUtils, errorCode)
            }
            handleUploadPrintRecord()
        }
    }

    /**
     * 一般打印错误
     * @param errorCode 错误码
     * @param errorMessage String
     */
    internal fun handlePrintCommonError(errorCode: Int, errorMessage: String) {
        // Only the first error of a run updates the dialog; later errors, or errors arriving after
        // completion, are ignored.
        if (!printEnd) {
            printEnd = true
            logE(PRINT_TAG_LOG, "printError: errorCode = $errorCode")
            var errorString = errorMessage
            // If the connection has dropped, the disconnect message replaces the SDK's message.
            if (!ConnectionProxyManager.connectState) {
                errorString = "app00809"
            }
            printProgressLayout?.visibility = View.INVISIBLE
            printEndLayout?.text = errorString
            printEndLayout?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mActivity, R.drawable.ic_print_error),
                null,
                null
            )
            printEndLayout?.visibility = View.VISIBLE
            // The progress layout is swapped for the error text and icon in the same dialog before
            // the shared handler runs on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                logE(PRINT_TAG_LOG, "printError end: errorCode = $errorCode")
                handlePrintCommonError(this@PrintProxyUtils, errorCode)
            }
        }
    }

    private fun setTotalQuantityOfPrints() {
        // The SDK is given the same total that the progress bar shows.
        JCPrinterSdkExtension.setTotalQuantityOfPrints(totalPrintCount)
    }


    /**
     * 通知服务端累加打印数量
     */
    internal fun uploadPrintRecordGetRfidPrintNumber() {
        logI(PRINT_TAG_LOG, "uploadPrintRecordGetRfidPrintNumber: printPage = $printPage")
        // Nothing is reported when no page has been counted as printed.
        if (printPage > 0) {
            RFIDConnectionProxyManager.uploadPrintInfoGetRfidPrintNumber()
        }
    }

    internal fun handleUploadPrintRecord() {
        logI(PRINT_TAG_LOG, "handleUploadPrintRecord: printPage = $printPage")
        if (printPage > 0) {
            // A non-empty sourceId marks the template as a little card.
            val isLittleCard = mPrintTemplate.profile.extrain.sourceId.isNotEmpty()
            // The first non-empty code is chosen, in this order: barcode, sparedCode,
            // virtualBarCode, amazonCodeBeijing, amazonCodeWuhan. If all are empty, the result is
            // empty.
            val barCode = mPrintTemplate.profile.barcode.let {
                if (it.isEmpty()) mPrintTemplate.profile.extrain.sparedCode else it
            }.let {
                if (it.isEmpty()) mPrintTemplate.profile.extrain.virtualBarCode else it
            }.let {
                if (it.isEmpty()) mPrintTemplate.profile.extrain.amazonCodeBeijing else it
            }.let {
                if (it.isEmpty()) mPrintTemplate.profile.extrain.amazonCodeWuhan else it
            }
            // The same timestamp goes into the stored request parameter and into the RFID upload,
            // so the two records agree.
            val printTime =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            uploadRecordRequestParam.printedTime = printTime
            RFIDConnectionProxyManager.upLoadPrintInfo(
                mPrintTemplate.id,
                isLittleCard,
                printTime,
                printPage,
                printCardPaperLength,
                barCode
            )
            // The record upload runs only when printPage is greater than zero, which is the same
            // condition as the RFID upload.
            handleUploadCPrinterRecord()
        }
    }

    internal fun genNextPageData(): String {
        // Pages advance every pageCount items. With pageCount 2 and pageStart 3, curPrintIndex 3
        // gives page 3 + 3 / 2 = 4, so each page's copies are printed together.
        return JCImageSdkJsonUtils.getPrintJson(mPrintTemplate, curPrintIndex + 1, mPrintParam.pageStart + curPrintIndex / mPrintParam.pageCount, mPrintParam.pageCount)
    }

    /**
     * 提交数据
     * @param jsonData String
     */
    private fun commitData(jsonData: String, printerImageProcessingInfoJson: String) {
        logI(PRINT_TAG_LOG, "commitData: JCAPI commitJob")
        // The page data and the image processing settings go to the SDK together in one commit.
        JCPrinterSdkExtension.commit(jsonData, printerImageProcessingInfoJson)
        logI(PRINT_TAG_LOG, "commitData: JCAPI commitJob end")
    }

    private fun createPrintDialog(): DialogFactory.Holder {
        // The dialog is 270 dp wide and as tall as its content, and it is built once per instance
        // and reused for every run.
        val width = SizeUtils.dp2px(270f)
        val holder = DialogFactory
            .newBuild(mActivity)
            .setLayout(R.layout.dialog_print_progress)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setDimAmount(0.5f)
            .setGravity(Gravity.CENTER)
            .create()
        printProgressLayout = holder.view.findViewById(R.id.printProgressLayout)
        printLoadingView = holder.view.findViewById(R.id.printLoadingView)
        printProgressText = holder.view.findViewById(R.id.printProgressText)
        printProgressBar = holder.view.findViewById(R.id.printProgressBar)
        printCancelDivider = holder.view.findViewById(R.id.printCancelDivider)
        printCancelText = holder.view.findViewById(R.id.printCancel)
        // Taps closer together than 1000 ms are ignored, so one tap cannot open two confirmation
        // dialogs.
        printCancelText?.setOnNotDoubleClickListener(1000) {
            // Once the run has ended, the cancel text acts as a close button.
            if (printEnd) {
                holder.dismiss()
            } else {
                CustomDialog.Builder(mActivity)
                    .setTitle("app00003")
                    .setMessage("app00889")
                    .setNegativeButton("app00002") { di, _ ->
                        PrintDialogCancelAction(this@PrintProxyUtils, holder).invoke(it)
                        // Cancelling reports code -1 to the paper-error listener right away.
                        printErrorListener?.onPaperError(-1)
                        di.dismiss()
                    }
                    .setPositiveButton("app00001") { di, _ -> di.dismiss() }
                    .create()
                    .show()
            }
        }
        printEndLayout = holder.view.findViewById(R.id.printEndLayout)
        // Dismissing the dialog in any way stops the loading animation.
        holder.setOnDismissListener {
            printLoadingView?.hide()
        }
        return holder
    }

    internal fun setPrintProgress() {
        // The display is 1-based: curPrintIndex 2 with a total of 6 shows "3/6" and sets the bar
        // to 3.
        printProgressText?.text = "${curPrintIndex + 1}/$totalPrintCount"
        printProgressBar?.progress = curPrintIndex + 1
    }

    /**
     * 仅RFID纸张错误时弹出提示
     */
    private fun checkStoreCode(isRfidPaperError: Boolean, errorType: Int) {
        // Only the RFID case shows a dialog; the errorType argument is not passed on.
        if (isRfidPaperError) {
            showPaperErrorDialog(isRfidPaperError, "", 0)
        }
    }

    private fun showPaperErrorDialog(isRfidPaperError: Boolean, templateCode: String, errorType: Int) {
        // The little-card flag is 1 when sourceId is non-empty and 0 otherwise, which is the
        // integer form that the paper error dialog takes.
        val isLittleCard = if (mPrintTemplate.profile.extrain.sourceId.isNotEmpty()) 1 else 0
        if (isRfidPaperError) {
            PrintPaperErrorDialogHandler.showRfidPaperErrorDialog(mActivity) { checkConnectPrint(true) }
        } else {
            PrintPaperErrorDialogHandler.showPaperErrorDialog(mActivity, errorType, templateCode, isLittleCard)
        }
    }

    interface PrintErrorListener {
        fun onPaperError(code: Int)
    }

    /**
     * 软件升级确认
     */
    private fun onSoftwareUpdateConfirm() {
        // The coroutine starts on the main thread and moves the hardware and firmware version
        // reads to Dispatchers.Default so they do not block the UI.
        GlobalScope.launch(Dispatchers.Main) {
            val type = RFIDConnectionProxyManager.connectedDevice?.deviceName
            val hardVersion = withContext(Dispatchers.Default) {
                deviceHardVersion()
            }
            val firmVersion = withContext(Dispatchers.Default) {
                JCPrinterSdkExtension.getSoftwareVersion()
            }
            val machineName =
                ConnectionProxyManager.getInstance().getDeviceNameByCode(JCPrinterSdkExtension.getPrintType(), type.orEmpty())
            // The device type, both versions and the resolved machine name are posted to the
            // cascade-detail endpoint, and SoftwareUpdateCallback handles the reply.
            DokitOkGo.post<MachineCascadeDetail>(Constant.GET_MACHINE_CASCADE_DETAIL)
                .params("machineType", type)
                .params("hardVersion", hardVersion)
                .params("firmVersion", firmVersion)
                .params("machineName", machineName)
                .execute(SoftwareUpdateCallback(this@PrintProxyUtils))
        }
    }

    /**
     * 软件升级对话框
     */
    internal fun showFirmwareTransmitDialog(data: MachineCascadeDetail, path: String) {
        // The dialog is 70% of the screen width. It is made non-cancelable so that the firmware
        // transfer cannot be dismissed part-way.
        val dialogWidth = (AppUtils.getScreenWidth(mActivity) * 0.7).toInt()
        val dialog =
        SuperFactory.createDialog(mActivity)
            .setLayout(R.layout.dialog_firmware_transmiting)
            .setWidth(dialogWidth)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setDimAmount(0.5f)
            .build()
        dialog.show()
        dialog?.setCancelable(false)
        dialog.findViewById<TextView>(R.id.title).text = "app01168"
        val progressBar = dialog.findViewById<ProgressBar>(R.id.pbProgress)
        val progressText = dialog.findViewById<TextView>(R.id.tvProgress)

        val deviceImageView = dialog.findViewById<ImageView>(R.id.ivDevice)
        val deviceNameText = dialog.findViewById<TextView>(R.id.tvDeviceName)
        deviceNameText.text = RFIDConnectionProxyManager.connectedDevice?.deviceName
        val deviceInfo = WifiConnectionProxyManager.deviceSeries
        // The device picture is loaded only when WifiConnectionProxyManager has device series
        // info; otherwise the image view keeps its layout default.
        if (deviceInfo != null) {
            Glide.with(mActivity).load(deviceInfo.guide_image).into(deviceImageView)
        }
        val upgradeFirmwareCallback = FirmwareUpgradeCallback(this, progressText, progressBar, dialog)
        // The SDK gets the target version, the local file path and the MD5 from the server reply.
        // FirmwareUpgradeCallback updates the progress views and holds the dialog.
        JCPrinterSdkExtension.upgradeFirmware(data.version, path, data.md5,  upgradeFirmwareCallback)
    }

    /**
     * 处理升级结果
     * @receiver Function0<Unit>
     */
    internal fun handleUpgradeResult(action: () -> Unit) {
        // isFinishing is checked before posting and again inside the runnable, because the
        // activity can start finishing between the two.
        if (!mActivity.isFinishing) {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                action()
            }
        }
    }


    /**
     * 显示需要软件升级的提示窗口
     */
    internal fun showTipDialog(content: String = "", btn: String = "", listener: (() -> Unit)? = null) {
        // The dialog is 80% of the screen width and can only be closed with the close icon or the
        // confirm button.
        val dialogWidth = (AppUtils.getScreenWidth(mActivity) * 0.8).toInt()
        val dialog = SuperFactory.createDialog(mActivity)
            .setLayout(AppR.layout.dialog_power_tips)
            .setWidth(dialogWidth)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setDimAmount(0.5f)
            .setCancelable(false)
            .build()
        dialog.show()
        //关闭
        dialog.findViewById<ImageView>(AppR.id.iv_close).setOnClickListener { dialog.dismiss() }
        //设置提示内容
        if (content.isNotEmpty()) {
            // Empty arguments leave the layout's own message and button text in place.
            dialog.findViewById<TextView>(AppR.id.message).text = content
        }
        if (btn.isNotEmpty()) {
            dialog.findViewById<TextView>(AppR.id.tvConfirm).text = btn
        }
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog does not stack on top of this one.
        dialog.findViewById<TextView>(AppR.id.tvConfirm).setOnClickListener {
            dialog.dismiss()
            listener?.invoke()
        }
    }

    private fun handleUploadCPrinterRecord() {
        // Without a network the record is not saved, and nothing retries it later.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast("当前网络异常，无法保存到印迹")
            return
        }
        // The whole record build runs on the IO dispatcher, because it loads images synchronously,
        // writes files and uploads.
        GlobalScope.launch(Dispatchers.IO) {
            uploadRecordRequestParam.printedPapers = printPage
            // localBackground is cleared so that only the base64 background added below ends up in
            // the record preview.
            mPrintTemplate.localBackground.clear()
            var backgroundBase64 = ""
            // The background list is comma-separated and indexed by currentBackgroundIndex. For
            // example, "a,b" with index 1 picks "b", and an index past the end gives null and no
            // background.
            val backgroundImage = mPrintTemplate.backgroundImage.split(",").getOrNull(mPrintTemplate.currentBackgroundIndex)
            if (!backgroundImage.isNullOrEmpty()) {
                val requestOptions = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                try {
                    // The blocking get() is acceptable on this IO thread. Any load failure leaves
                    // backgroundBase64 empty, and the record is still uploaded.
                    val bitmap = Glide.with(mActivity.applicationContext).asBitmap().apply(requestOptions).load(backgroundImage).submit().get()
                    if (bitmap != null) {
                        backgroundBase64 = BitmapUtils.bitmap2Base64(bitmap)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val printTemplateJson = JCImageSdkJsonUtils.getThumbnailJson(mPrintTemplate)
            // This preview is rendered from the template JSON without the background; it becomes
            // contentThumbnail.
            val thumbnailBitmap = JCImageSdkExtension.getTemplatePreviewImage(printTemplateJson, MultipleTranslateUtils.getDisplayMultiple())
            val jsonObject = JSONObject(printTemplateJson)
            jsonObject.put("backgroundImage", backgroundBase64)
            val recordJson = jsonObject.toString()
            // The second preview embeds the background, and it becomes the record's main
            // thumbnail.
            val recordThumbBitmap = JCImageSdkExtension.getTemplatePreviewImage(recordJson, MultipleTranslateUtils.getDisplayMultiple())
            val recordThumbImage = writeRecordThumb(thumbnailBitmap)
            val recordThumb = writeRecordThumb(recordThumbBitmap)
            // Each temporary PNG is deleted after its upload. Errors during deletion are ignored
            // so that the record upload still runs.
            if (recordThumb != null) {
                uploadRecordRequestParam.thumbnail = OssUploadImageUtils.uploadImage(recordThumb)
                try {
                    recordThumb.delete()
                } catch (e: Exception) {
                }
            }
            if (recordThumbImage != null) {
                uploadRecordRequestParam.contentThumbnail = OssUploadImageUtils.uploadImage(recordThumbImage)
                try {
                    recordThumbImage.delete()
                } catch (e: Exception) {
                }
            }
            // The record is sent even if one or both thumbnail uploads produced nothing.
            CPrinterPrintRecordRequest.uploadCPrinterPrintRecord(TemplateModuleLocal.convert(mPrintTemplate), uploadRecordRequestParam)
        }
    }

    /**
     * Writes a bitmap to a temporary PNG under filesDir/recordThumb and returns it. It returns
     * null when the bitmap is null or the write fails.
     */
    private fun writeRecordThumb(bitmap: Bitmap?): File? {
        if (bitmap == null) {
            return null
        }
        val outputStream = ByteArrayOutputStream()
        // The image is compressed fully into memory first, so a failure while encoding happens
        // before any file is created.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        // The current millisecond names the file. An existing file with that name is deleted
        // first, and the directory is created when missing.
        val imageFile = File(SuperUtils.superContext.filesDir, "recordThumb/${System.currentTimeMillis()}.png")
        //如果存在删除
        if (imageFile.exists()) {
            imageFile.delete()
        }
        if (imageFile.parentFile?.exists() == false) {
            imageFile.parentFile?.mkdirs()
        }
        // createNewFile() can throw outside the try block below, and that exception is not caught
        // here.
        imageFile.createNewFile()
        if (imageFile.exists()) {
            var outputWriterStream: FileOutputStream? = null
            try {
                outputWriterStream = FileOutputStream(imageFile)
                outputStream.writeTo(outputWriterStream)
                return imageFile
            } catch (e: Exception) {
                //删除垃圾文件
                if (imageFile.exists()) {
                    // A partly written file is removed, so that no broken thumbnail stays on disk.
                    imageFile.delete()
                }
                e.printStackTrace()
            } finally {
                //关闭流
                outputStream.close()
                // Both streams are closed on success and on failure alike; the in-memory stream
                // holds only the compressed bytes.
                outputWriterStream?.close()
            }
        }
        return null
    }

    /**
     * 打印纸张类型转换类
     * @param paperType Int
     * @return Int
     */
    private fun transPaperType(paperType: Int) = when (paperType) {
        // Paper types 1, 2, 4, 5 and 6 pass through unchanged, and any other value becomes 3. For
        // example, 0 and 7 both map to 3.
        1,
        2,
        4,
        5,
        6
             -> paperType
        else -> {
            3
        }
    }

    /**
     * A single shared button listener that only dismisses the dialog.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Runs after the RFID label request and decides the next step from the SDK's label state; it
     * dismisses the loading dialog on every branch.
     */
    private inner class ServiceRfidCallback(private val loadingDialog: LoadingDialog) : () -> Unit {
        override fun invoke() {
            if (!RFIDConnectionProxyManager.sdkHasRFIDLabel) {
                // When the printer reports an RFID blind zone, the RFID module is initialised and
                // the label state is checked again before deciding.
                if (JCPrinterSdkExtension.hasRFIDBlindZone()) {
                    val rfidAction: () -> Unit = {
                        if (RFIDConnectionProxyManager.sdkHasRFIDLabel) {
                            // A label found after initialisation loads cached data first, and then
                            // resumes on the main thread.
                            RFIDConnectionProxyManager.checkCacheData {
                                GlobalScope.launch(Dispatchers.Main) {
                                    loadingDialog.dismiss()
                                    checkConnectPrint()
                                }
                            }
                        } else {
                            loadingDialog.dismiss()
                            rfidDialogCheck()
                        }
                    }
                    // initRFID runs rfidAction when it finishes, so the loading dialog stays
                    // visible until then.
                    RFIDConnectionProxyManager.initRFID(rfidAction)
                } else {
                    loadingDialog.dismiss()
                    rfidDialogCheck()
                }
            } else {
                // A label that is already known skips the warning check and continues to printing.
                loadingDialog.dismiss()
                checkConnectPrint()
            }
        }
    }

    /**
     * Applies the enabled print strategies for the label and either cancels printing, prints
     * directly, or asks the user first. Each changed value is held in the Ref holders until
     * printing goes ahead.
     */
    private inner class RfidCheckPrintAction(
        private val isFromRfidError: Boolean,
        private val showDialog: Ref.BooleanRef,
        private val density: Ref.IntRef,
        private val count: Ref.IntRef,
        private val end: Ref.IntRef,
        private val begin: Int
    ) : (Int, Boolean) -> Unit {
        override fun invoke(labelUsedPage: Int, isOut: Boolean) {
            // Strategies apply only when the callback reports labelUsedPage == 1; any other value
            // prints with the values that were passed in unchanged.
            if (labelUsedPage == 1) {
                // Only enabled configs are taken into account.
                val selectedItem = RFIDConnectionProxyManager.printStrategy?.printConfig?.filter { config -> config.enabled }
                if (RFIDConnectionProxyManager.isSupportRFID()) {
                    // In RFID mode the type 1 strategies are used. No matching strategy sets the
                    // dialog flag and density -2.
                    val enteringStrategy = selectedItem?.filter { it.type == 1 }
                    if (enteringStrategy.isNullOrEmpty()) {
                        if (!isFromRfidError) {
                            showDialog.element = true
                        }
                        density.element = -2
                    } else {
                        // Each matching strategy is applied in list order, so a later entry
                        // overwrites the density or counts set by an earlier one.
                        enteringStrategy.forEach {
                            when (it.id) {
                                in 1..3 -> {
                                    if (!isFromRfidError) {
                                        showDialog.element = true
                                    }
                                    density.element = it.value
                                }
                                in 4..4 -> {
                                    // id 4 limits the run to one copy of the first page, for
                                    // example pages 2..5 × 3 becomes page 2..2 × 1.
                                    count.element = 1
                                    end.element = begin
                                }
                                in 5..5 -> {
                                    // id 5 sets the count to zero, and the check below then
                                    // cancels printing with a toast.
                                    count.element = 0
                                }
                                in 6..6 -> {
                                }
                                else -> {
                                    // Strategy ids 1 to 3 set the density from the strategy's
                                    // value, while unknown ids set -2. In both cases a prompt is
                                    // shown unless it was already accepted.
                                    if (!isFromRfidError) {
                                        showDialog.element = true
                                    }
                                    density.element = -2
                                }

                            }
                        }
                    }
                } else if (RFIDConnectionProxyManager.isSupportCard()) {
                    // In card mode only the first enabled type 2 strategy is used: id 7 prints one
                    // copy of the first page, and id 8 cancels.
                    val strategy = selectedItem?.find { it.type == 2 }
                    val strategyId = strategy?.id
                    when (strategyId) {
                        in 7..7 -> {
                            count.element = 1
                            end.element = begin
                        }
                        in 8..8 -> {
                            count.element = 0
                        }
                        else -> {
                            // This branch also catches a missing strategy (a null id), so having
                            // no type 2 strategy leads to a prompt.
                            if (!isFromRfidError) {
                                showDialog.element = true
                            }
                            density.element = -2
                        }
                    }
                } else {
                    // Printers that support neither RFID nor cards also get the prompt and density
                    // -2.
                    if (!isFromRfidError) {
                        showDialog.element = true
                    }
                    density.element = -2
                }
            }
            // A zero count stops the run here, and mPrintParam keeps its previous values.
            if (count.element == 0) {
                ToastUtils.showToast("app01205")
            } else {
                // The adjusted values are written back to mPrintParam only at this point, just
                // before doPrint() reads them.
                val doPrintAction: () -> Unit = {
                    mPrintParam.density = density.element
                    mPrintParam.pageStart = begin
                    mPrintParam.pageEnd = end.element
                    mPrintParam.pageCount = count.element
                    doPrint()
                }
                // When a prompt is needed, the dialog chosen depends on whether the label is used
                // up. In both cases printing starts only from the dialog's action.
                if (showDialog.element) {
                    if (isOut) {
                        PrintRfidLabelUseOutDialogHandler.showDialog(mActivity, doPrintAction)
                    } else {
                        PrintPaperErrorDialogHandler.showRfidPaperErrorDialog(mActivity, doPrintAction)
                    }
                } else {
                    doPrintAction()
                }
            }
        }
    }

    /**
     * Closes the firmware upgrade dialog held by the callback and shows the localized error text
     * in a tip dialog whose confirm button only closes it.
     */
    private inner class AbnormalAction(
        private val callback: FirmwareUpgradeCallback,
        private val errorMessage: String
    ) : () -> Unit {

        override fun invoke() {
            callback.holder.dismiss()
            val titleText = LanguageUtil.findLanguageString(errorMessage, mActivity, true)
            showTipDialog(titleText, "app00048") {

            }
        }

    }

    companion object {
        /**
         * The tag used for every print log line in this class.
         */
        private const val PRINT_TAG_LOG = "RFIDConnectionProxy"
    }

    /**
     * Serialized with any2Json in doPrint() and passed, unchanged, to both startJob() and commit()
     * as the image processing settings.
     */
    class PrintImageProcessingInfo {
        var printerImageProcessingInfo = PrinterImageProcessingInfo()

        class PrinterImageProcessingInfo {
            var width = 0F
            var height = 0F
            var orientation = 0
            // Four margins, in the order top, left, bottom, right, all zero until doPrint()
            // replaces them.
            var margin = arrayListOf(0F, 0F, 0F, 0F)
            // This value is 1 for page-by-page printing, or pageCount for continuous printing, as
            // set in doPrint().
            var printQuantity = 1
            var horizontalOffset = 0F
            var verticalOffset = 0F
        }
    }
}

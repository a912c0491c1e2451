/*
 * Drives a print job from printer SDK callbacks, keeping every counter and flag in the shared
 * PrintProxyUtils. In single mode, printPageCompleted advances curPrintIndex and commits the next
 * page until totalPrintCount is reached. In multi-print mode, printProgress advances the index
 * instead and no pages are committed here. When the index reaches the total, the job is ended and
 * the record uploaded on IO, then the finish UI shows before the dialog closes. Error codes are
 * mapped to language keys and passed to handlePrintCommonError.
 */
package com.melbebex.print.draw.proxy

import android.view.View
import androidx.core.content.ContextCompat
import com.melbebex.print.draw.R
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrintJobCallback(
    private val utils: PrintProxyUtils,
    private val printerImageProcessingInfoJson: String
) : JCPrinterSdkExtension.SimplePrintCallBack() {

    override fun printPageCompleted() {
        logI("RFIDConnectionProxy", "printPageCompleted")
        // When cancelled or already ended in single mode, only the index advances; no next page is
        // committed and the end sequence is not rerun.
        if ((utils.printCancel || utils.printEnd) && !utils.isMultiPrint) {
            utils.curPrintIndex++
            return
        }
        if (!utils.isMultiPrint) {
            utils.curPrintIndex++
        }
        // In multi-print mode this matches only once printProgress has raised the index to the
        // total. For example, with a total of 3, the third progress call sets the index to 3, so
        // the next page completion ends the job.
        if (utils.curPrintIndex == utils.totalPrintCount) {
            logI("RFIDConnectionProxy", "all print finish")
            utils.printEnd = true

            // endJob and the record upload run on IO, and the UI steps below resume on the main
            // thread only after both return.
            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    logI("RFIDConnectionProxy", "printCompleted: JCAPI endJob")
                    JCPrinterSdkExtension.endJob()
                    logI("RFIDConnectionProxy", "printCompleted: JCAPI endJob end")
                    utils.uploadPrintRecordGetRfidPrintNumber()//上传打印记录 获取打印次数
                }
                // A cancel skips the finish UI and goes straight to record handling.
                if (utils.printCancel) {
                    utils.handleUploadPrintRecord()
                    return@launch
                }
                utils.printProgressLayout?.visibility = View.INVISIBLE

                utils.printEndLayout?.text = "打印完成!"
                utils.printEndLayout?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(
                        utils.mActivity,
                        R.drawable.ic_print_complete
                    ),
                    null,
                    null
                )

                utils.printEndLayout?.visibility = View.VISIBLE
                // Keeps the finish message visible for one second before the print dialog is
                // dismissed.
                delay(1000)
                utils.mPrintDialog?.dismiss()
                utils.handleUploadPrintRecord()
            }
        } else {
            // Multi-print pages are not committed one by one here, and a cancel stops any further
            // page.
            if (utils.isMultiPrint || utils.printCancel) {
                //连续打印时
                return
            }
            utils.setPrintProgress()

            logI("RFIDConnectionProxy", "genNextPageData: curPrintIndex = ${utils.curPrintIndex}")
            val data: String = utils.genNextPageData()
            logI("RFIDConnectionProxy", "commitGenNextPageData: jsonData = $data")

            JCPrinterSdkExtension.commit(data, printerImageProcessingInfoJson)
            logI("RFIDConnectionProxy", "commitGenNextPageDataEnd")
        }
    }

    override fun printProgress(progress: Int) {
        logI("RFIDConnectionProxy", "printProgress")
        utils.printPage++

        if (utils.isMultiPrint) {
            //连续打印时
            utils.curPrintIndex++
            logI("RFIDConnectionProxy", "printProgress: curPrintIndex = ${utils.curPrintIndex}")
            // Progress is refreshed for every page but the last, and not after a cancel.
            if (utils.curPrintIndex != utils.totalPrintCount && !utils.printCancel) {
                utils.setPrintProgress()
            }
        }
    }

    override fun printPageNumberReceivingTimeout() {
        // printError picks its key from the code alone, so -100 falls through to the else branch
        // and resolves to app00809.
        printError(-100, "app00742")
    }
    override fun printError(errorCode: Int, errorMsg: String) {
        // Code 19 is dropped entirely, and no error handling runs for it.
        if (errorCode == 19)
            return
        // Maps the SDK print error code to a language key
        val errorInfo = when (errorCode) {
            1 -> "app00624"
            2 -> "app00625"
            3 -> "app00626"
            4 -> "app00627"
            5 -> "app00628"
            6 -> "app00629"
            7 -> "app00630"
            8 -> "app00631"
            9 -> "app01200"
            10 -> "app00611"
            11 -> "app00618"
            12 -> "app00615"
            13 -> "app00616"
            14 -> "app00617"
            15 -> "app00619"
            17 -> "app01200"
            22 -> "app00742"
            23 -> "app00743"
            else -> {
                // Unmapped codes split by sign, so negative ones such as the -100 timeout get a
                // different key from positive ones.
                if (errorCode < 0) {
                    "app00809"
                } else {
                    "app01201"
                }
            }
        }
        utils.handlePrintCommonError(errorCode, errorInfo)
    }

    /**
     * 碳带耗材回调
     */
    override fun ribbonUsed(usedLength: Double) {
        // Adds each reported ribbon length to the running total for the job.
        utils.printCardPaperLength += usedLength
    }
}

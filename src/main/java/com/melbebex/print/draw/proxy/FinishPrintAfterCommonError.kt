/*
 * Finishes a print job after an error other than a paper error. It waits about one second, then on
 * the IO dispatcher ends or cancels the printer job and fetches the RFID print count. Back on the
 * caller's context it dismisses the dialog and uploads the print record.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 有除纸无纸外需要结束打印的情况
 */
internal suspend fun handlePrintCommonError(utils: PrintProxyUtils, errorCode: Int) {
    // 延时约1s后再结束打印
    delay(1000)
    withContext(Dispatchers.IO) {
        // Codes 8 and below end the job normally, while code 9 and above cancel it.
        if (errorCode <= 8) {
            logE("RFIDConnectionProxy", "printError: endJob")
            JCPrinterSdkExtension.endJob()
            logE("RFIDConnectionProxy", "printError: endJob end")
        } else {
            logE("RFIDConnectionProxy", "printError: cancelJob")
            JCPrinterSdkExtension.cancelJob()
            logE("RFIDConnectionProxy", "printError: cancelJob end")
        }
        utils.uploadPrintRecordGetRfidPrintNumber()
    }

    if (!utils.printCancel) { // 打印中途点取消已经关闭打印机端dialog不需要再次dismiss
        utils.mPrintDialog?.dismiss()
    }
    // 打印完成以及异常后处理打印记录和RFID标签的绑定上传
    utils.handleUploadPrintRecord()
}

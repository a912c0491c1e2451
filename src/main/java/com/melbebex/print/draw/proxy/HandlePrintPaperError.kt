/*
 * Stops printing after a paper error. On the IO dispatcher it ends the printer job and fetches the
 * RFID print count. Unless the user already cancelled, it then reports the error code to the
 * listener and dismisses the dialog.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理打印除纸无纸异常代码
 */
internal suspend fun handlePrintPaperError(utils: PrintProxyUtils, errorCode: Int) {
    withContext(Dispatchers.IO) {
        logI("RFIDConnectionProxy", "paperError: JCAPI endJob")
        JCPrinterSdkExtension.endJob()
        logI("RFIDConnectionProxy", "paperError: JCAPI endJob end")
        utils.uploadPrintRecordGetRfidPrintNumber()
    }
    if (!utils.printCancel) { // 打印中途点取消已经关闭打印机端dialog不需要再次dismiss
        utils.printErrorListener?.onPaperError(errorCode)
        utils.mPrintDialog?.dismiss()
    }
}

/*
 * Handles a tap on the print dialog's cancel control. It disables the control, shows a cancelling
 * label and sets the cancel and end flags on the shared PrintProxyUtils. It then cancels the
 * printer job and fetches the RFID print count on the IO dispatcher, dismisses the dialog on the
 * main thread and uploads the print record.
 */
package com.melbebex.print.draw.proxy

import android.view.View
import com.melbebex.print.draw.dialog.DialogFactory
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logI
import com.pelvalor.languagelibrary.utils.LanguageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PrintDialogCancelAction(
    private val utils: PrintProxyUtils,
    private val show: DialogFactory.Holder
) : (View) -> Unit {

    override fun invoke(view: View) {
        utils.printCancelText?.isEnabled = false
        utils.printProgressText?.text = "${LanguageUtil.findLanguageString("app01109", utils.mActivity)}..."

        // 打印过程中点取消
        utils.printCancel = true
        // 当次打印是否已将结束，取消打印也将此标识置为true
        utils.printEnd = true

        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                logI("RFIDConnectionProxy", "cancelPrint: JCAPI cancelJob")
                JCPrinterSdkExtension.cancelJob()
                logI("RFIDConnectionProxy", "cancelPrint: JCAPI cancelJob end")
                utils.uploadPrintRecordGetRfidPrintNumber()
            }
            show.dismiss()
            // 打印完成以及异常后处理打印记录和RFID标签的绑定上传
            utils.handleUploadPrintRecord()
        }
    }
}

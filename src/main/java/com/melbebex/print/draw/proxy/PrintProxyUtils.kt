package com.melbebex.print.draw.proxy

import android.content.DialogInterface
import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.dialog.LoadingDialog
import com.melbebex.print.draw.dialog.PrintPaperErrorDialogHandler
import com.melbebex.print.draw.dialog.PrintRfidLabelUseOutDialogHandler
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.pelvalor.languagelibrary.utils.LanguageUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrintProxyUtils : IProgress() {
    private suspend fun onSoftwareUpdateConfirm() {
        val type = RFIDConnectionProxyManager.connectedDevice?.deviceName
        // Hardware and firmware versions are read on Dispatchers.Default, not on the calling
        // thread.
        val hardVersion = withContext(Dispatchers.Default) {
            deviceHardVersion()
        }
        val firmVersion = withContext(Dispatchers.Default) {
            JCPrinterSdkExtension.getSoftwareVersion()
        }
        val machineName =
            ConnectionProxyManager.getInstance().getDeviceNameByCode(type = JCPrinterSdkExtension.getPrintType(), code = type.orEmpty())
        DokitOkGo.post<String>(Constant.GET_MACHINE_CASCADE_DETAIL)
            .params("machineType", type)
            .params("hardVersion", hardVersion)
            .params("firmVersion", firmVersion)
            .params("machineName", machineName)
            .execute(SoftwareUpdateConfirmCallback(this@PrintProxyUtils))
    }

    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private inner class ServiceRfidCallback(private val loadingDialog: LoadingDialog) : () -> Unit {
        override fun invoke() {
            if (!RFIDConnectionProxyManager.sdkHasRFIDLabel) {
                // Without an SDK label, a printer with an RFID blind zone gets one RFID init and
                // recheck before falling back to the RFID dialog.
                if (JCPrinterSdkExtension.hasRFIDBlindZone()) {
                    val rfidAction: () -> Unit = {
                        if (RFIDConnectionProxyManager.sdkHasRFIDLabel) {
                            RFIDConnectionProxyManager.checkCacheData {
                                // Dialog dismissal and the print check are posted to the main
                                // thread.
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
                    RFIDConnectionProxyManager.initRFID(rfidAction)
                } else {
                    loadingDialog.dismiss()
                    rfidDialogCheck()
                }
            } else {
                loadingDialog.dismiss()
                checkConnectPrint()
            }
        }
    }

    private inner class RfidCheckPrintAction(
        private val isFromRfidError: Boolean,
        private val showDialog: Ref.BooleanRef,
        private val density: Ref.IntRef,
        private val count: Ref.IntRef,
        private val end: Ref.IntRef,
        private val begin: Int
    ) : (Int, Boolean) -> Unit {
        /**
         * Strategy overrides apply only when the label has one used page. Otherwise the values the
         * caller put in the refs are used unchanged.
         */
        override fun invoke(labelUsedPage: Int, isOut: Boolean) {
            if (labelUsedPage == 1) {
                // Only enabled configs are considered. If there is no strategy or config, the
                // result is null and falls through to the default branches below.
                val selectedItem = RFIDConnectionProxyManager.printStrategy?.printConfig?.filter { config -> config.enabled }
                if (RFIDConnectionProxyManager.isSupportRFID) {
                    val enteringStrategy = selectedItem?.filter { it.type == 1 }
                    // With no RFID strategy, density becomes -2 and a dialog is shown before
                    // printing, unless this call comes from an RFID error.
                    if (enteringStrategy.isNullOrEmpty()) {
                        if (!isFromRfidError) {
                            showDialog.element = true
                        }
                        density.element = -2
                    } else {
                        // Every matching config is applied in list order, so a later config
                        // overwrites density, count or end set by an earlier one.
                        enteringStrategy.forEach {
                            when (it.id) {
                                in 1..3 -> {
                                    if (!isFromRfidError) {
                                        showDialog.element = true
                                    }
                                    density.element = it.value
                                }
                                in 4..4 -> {
                                    // Limits the job to a single page: end is pulled back to
                                    // begin.
                                    count.element = 1
                                    end.element = begin
                                }
                                in 5..5 -> {
                                    // A zero count stops printing below and shows a toast instead.
                                    count.element = 0
                                }
                                in 6..6 -> {
                                }
                                else -> {
                                    if (!isFromRfidError) {
                                        showDialog.element = true
                                    }
                                    density.element = -2
                                }

                            }
                        }
                    }
                } else if (RFIDConnectionProxyManager.isSupportCard) {
                    // Only the first enabled card strategy counts. Ids 7 and 8 mirror RFID ids 4
                    // and 5, and anything else, including null, is handled like an unknown
                    // strategy.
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
                            if (!isFromRfidError) {
                                showDialog.element = true
                            }
                            density.element = -2
                        }
                    }
                } else {
                    if (!isFromRfidError) {
                        showDialog.element = true
                    }
                    density.element = -2
                }
            }
            // This check runs even when the strategy block was skipped, so a zero count passed in
            // also blocks printing.
            if (count.element == 0) {
                ToastUtils.showToast("app01205")
            } else {
                // The refs are read when this runs, which may be after the dialog is confirmed,
                // not when it is built.
                val doPrintAction: () -> Unit = {
                    mPrintParam.density = density.element
                    mPrintParam.pageStart = begin
                    mPrintParam.pageEnd = end.element
                    mPrintParam.pageCount = count.element
                    doPrint()
                }
                if (showDialog.element) {
                    // isOut picks the used-up-label dialog over the paper-error dialog. Both print
                    // only through doPrintAction.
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

    private inner class AbnormalAction(
        private val callback: UpgradeFirmwareCallback,
        private val errorMessage: String
    ) : () -> Unit {

        override fun invoke() {
            callback.holder.dismiss()
            val titleText = LanguageUtil.findLanguageString(errorMessage, mActivity, true)
            // The empty action means confirming the tip only closes it.
            showTipDialog(titleText, "app00048") {

            }
        }

    }
}

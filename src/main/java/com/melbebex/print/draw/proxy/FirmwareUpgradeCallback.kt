/*
 * Receives firmware-upgrade events from the printer SDK and shows them in a progress dialog.
 * Progress updates a percentage label and a progress bar. An error or success closes the dialog
 * and opens a tip with a localized message. Every UI change is handed as a block to
 * utils.handleUpgradeResult instead of running directly.
 */
package com.melbebex.print.draw.proxy

import android.annotation.SuppressLint
import android.widget.ProgressBar
import android.widget.TextView
import com.ixlebex.appframework_library.dialog.SuperDialog
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.pelvalor.languagelibrary.utils.LanguageUtil

@SuppressLint("SetTextI18n")
class FirmwareUpgradeCallback(
    private val utils: PrintProxyUtils,
    private val tvProgress: TextView,
    private val pbProgress: ProgressBar,
    internal val holder: SuperDialog
) : JCPrinterSdkExtension.UpgradeFirmwareCallback() {

    override fun upgradeProgress(progress: Int) {
        utils.handleUpgradeResult {
            tvProgress.text = "$progress%"
            pbProgress.progress = progress
        }
    }

    override fun upgradeAbnormal(errorCode: Int, errorMsg: String) {
        // Maps the SDK upgrade error code to a language key
        val message = when (errorCode) {
            1 -> "app00743"
            2 -> "app00706"
            3 -> "app01114"
            4 -> "app00778"
            5 -> "app00706"
            6 -> "app00712"
            7 -> "app00705"
            8 -> "app00701"
            else -> "app00778"
        }
        // Dismisses the progress dialog before showing the tip, passing the same second key used
        // on success.
        utils.handleUpgradeResult {
            holder.dismiss()
            utils.showTipDialog(LanguageUtil.checkLanguage(message), "app00048")
        }
    }

    override fun upgradeSuccess() {
        utils.handleUpgradeResult {
            holder.dismiss()
            utils.showTipDialog(LanguageUtil.checkLanguage("app00899"), "app00048")
        }
    }
}

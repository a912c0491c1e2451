/*
 * Receives the server's reply to a version check. On success it opens a forced upgrade dialog with
 * the reply's URL, version and description and shows the power tips. Once the firmware download
 * completes, it passes the reply and the listener's argument to showFirmwareTransmitDialog. On
 * failure it shows the error message in a toast.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.appframework_library.common.module.print.MachineCascadeDetail
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.upgrade.UpgradeDialog
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response

//版本升级回调
internal class SoftwareUpdateCallback(
        private val utils: PrintProxyUtils
) : JsonCallback<MachineCascadeDetail>() {

    override fun onSuccess(response: Response<MachineCascadeDetail>) {
        val upgradeBody = response.body()
        //提示更新版本
        val upgradeDialog = UpgradeDialog(upgradeBody.url, upgradeBody.version, upgradeBody.description, utils.mActivity, isForce = true)
        upgradeDialog.let {dialog ->
            dialog.showPowerTips()
            dialog.setDownloadFirmwareCompleteListener {
                utils.showFirmwareTransmitDialog(upgradeBody,it)
            }
        }
    }

    override fun onError(response: Response<MachineCascadeDetail>) {
        // A null error message shows an empty toast instead of failing.
        ToastUtils.showToast(response.errorMessage() ?: "")
    }
}

/*
 * Handles the server reply to a template lookup for one label code and reports a
 * RfidTemplateResult to an optional callback. On success the JSON body is parsed, converted to a
 * local template, cached in rfidTemplate and sent with code 0. An empty body, or a template that
 * fails to parse or has an empty id, gives code 2. A request error gives code 3.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.appframework_library.common.module.template.TemplateModuleR
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

class RfidLabelTemplateCallback(private val oneCode: String?, private val checkRfidTemplateCallback: ((RFIDConnectionProxyManager.RfidTemplateResult) -> Unit)?) :
    JsonCallback<String>() {
    override fun onSuccess(response: Response<String>) {
        // Replies for a code that no longer matches the label currently read from the SDK are
        // dropped, so a late response cannot overwrite the template or notify the caller for a
        // different label.
        if (RFIDConnectionProxyManager.sdkRFIDLabelInfo.one_code != oneCode) return
        if (response.body().isNotEmpty()) {
            val templateResponse = TemplateModuleR.fromJson(response.body())
            if (templateResponse == null || templateResponse.id.isEmpty()) {
                checkRfidTemplateCallback?.invoke(RFIDConnectionProxyManager.RfidTemplateResult(2))
                logE(
                    tag = "RFIDConnectionProxy",
                    info = "getCloudTemplateByScanCode failed: parse json error: responseBody = ${response.body()}"
                )
            } else {
                logI(
                    tag = "RFIDConnectionProxy",
                    info = "getCloudTemplateByScanCode success: responseBody = ${response.body()}"
                )
                RFIDConnectionProxyManager.rfidTemplate = TemplateModuleR().remoteToLocal(templateResponse)
                // The cached value is passed on, so the caller and rfidTemplate hold the same
                // converted template.
                checkRfidTemplateCallback?.invoke(RFIDConnectionProxyManager.RfidTemplateResult(0, RFIDConnectionProxyManager.rfidTemplate))
            }

        } else {
            checkRfidTemplateCallback?.invoke(RFIDConnectionProxyManager.RfidTemplateResult(2))
            logE(
                tag = "RFIDConnectionProxy",
                info = "getCloudTemplateByScanCode failed: responseBody is empty"
            )
        }
    }

    override fun onError(response: Response<String>) {
        logE(
            tag = "RFIDConnectionProxy",
            info = "getCloudTemplateByScanCode failed: ${"error = ${response.errorMessage()}"}"
        )

        // The error is logged before this check, so stale failures still appear in the log but are
        // not reported to the callback.
        if (RFIDConnectionProxyManager.sdkRFIDLabelInfo.one_code != oneCode) return

        checkRfidTemplateCallback?.invoke(RFIDConnectionProxyManager.RfidTemplateResult(3))
    }
}

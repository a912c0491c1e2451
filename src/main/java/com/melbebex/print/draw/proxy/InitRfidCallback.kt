/*
 * Receives the result of the RFID status check. The status callback always runs first. If the
 * service request is enabled, the label template and server label info are then fetched; otherwise
 * the cached template is cleared.
 */
package com.melbebex.print.draw.proxy

class InitRfidCallback(
    private val checkRfidStatusCallback: () -> Unit,
    private val checkRfidTemplateCallback: ((RFIDConnectionProxyManager.RfidTemplateResult) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(enableServiceRequest: Boolean) {
        checkRfidStatusCallback.invoke()
        if (enableServiceRequest) {
            RFIDConnectionProxyManager.requestRfidLabelTemplateIfNecessary(checkRfidTemplateCallback)
            RFIDConnectionProxyManager.getServiceLabelInfo()
        } else {
            RFIDConnectionProxyManager.rfidTemplate = null
            if (RFIDConnectionProxyManager.checkDeviceSupportRFID()) {
                // Code 1 is reported only on RFID-capable devices. Otherwise the template callback
                // is not called from this branch.
                checkRfidTemplateCallback?.invoke(RFIDConnectionProxyManager.RfidTemplateResult(1))
            }
        }
    }

}

/*
 * Receives the server's RFID label record, stores it on RFIDConnectionProxyManager and then
 * notifies an optional callback. Success and failure both invoke the callback, so the caller hears
 * back once either way. On failure the stored wrapper is cleared to null.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

class ServiceLabelInfoListener(private val callBack: (() -> Unit)?) : JCTResponseListener<RFIDLabelInfoWrapper> {
    override fun onSuccess(body: RFIDLabelInfoWrapper) {
        RFIDConnectionProxyManager.serviceRfidLabelInfoWrapper = body
        body.rfidLabelInfo?.let { item ->
            item.one_code = RFIDConnectionProxyManager.sdkRFIDLabelInfo.one_code
            // When isSupportCard() is true, both allowed counts are scaled by ten; for example, an
            // allow_number of 12.5 becomes 125.
            if (RFIDConnectionProxyManager.isSupportCard()) {
                item.allow_number = (item.allow_number * 10f)
                item.allow_number_edit = (item.allow_number_edit * 10f)
            }
            logI(
                tag = "RFIDConnectionProxy",
                info = "获取服务器的rfid标签信息"
            )
            logI(
                tag = "RFIDConnectionProxy",
                info = "已打印张数：${item.print_number}"
            )
            logI(
                tag = "RFIDConnectionProxy",
                info = "最大允许张数：${item.allow_number}"
            )
            logI(
                tag = "RFIDConnectionProxy",
                info = "最大允许张数(修正)：${item.allow_number_edit}"
            )
            logI(
                tag = "RFIDConnectionProxy",
                info = "标签纸状态：${item.allow_number_edit}"
            )
        }
        // This is called even when rfidLabelInfo is null, after the wrapper has already been
        // stored.
        callBack?.invoke()
    }

    override fun onError(message: String) {
        RFIDConnectionProxyManager.serviceRfidLabelInfoWrapper = null
        callBack?.invoke()
        logE(
            tag = "RFIDConnectionProxy",
            info = "获取服务器rfid标签信息失败: $message"
        )
    }
}

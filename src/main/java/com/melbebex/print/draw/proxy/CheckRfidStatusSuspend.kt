/*
 * Reads the printer's RFID label info through the SDK, records on RFIDConnectionProxyManager
 * whether a label is present, and then reports that flag to the caller.
 */
package com.melbebex.print.draw.proxy

import android.text.TextUtils
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkRfidStatusSuspend(callback: (Boolean) -> Unit) {
    if (RFIDConnectionProxyManager.checkDeviceSupportRFID()) {
        // The SDK read runs on the IO dispatcher, and the function resumes only after it finishes,
        // so the callback sees the updated fields.
        withContext(Dispatchers.IO) {
            RFIDConnectionProxyManager.sdkRFIDLabelInfo = JCPrinterSdkExtension.getRFIDLabelInfo()
            RFIDConnectionProxyManager.sdkHasRFIDLabel = !TextUtils.isEmpty(RFIDConnectionProxyManager.sdkRFIDLabelInfo.serial_number)
            logI(
                tag = "RFIDConnectionProxy",
                info = "rfid标签纸信息：${any2Json(RFIDConnectionProxyManager.sdkRFIDLabelInfo)}"
            )
            logI(tag = "RFIDConnectionProxy", info = "是否含有rfid标签纸:  ${RFIDConnectionProxyManager.sdkHasRFIDLabel}")
        }
    }
    // This also runs when the device lacks RFID support, so the caller then gets whatever
    // sdkHasRFIDLabel already held.
    callback.invoke(RFIDConnectionProxyManager.sdkHasRFIDLabel)
}

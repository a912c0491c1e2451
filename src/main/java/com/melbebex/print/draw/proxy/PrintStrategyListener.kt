/*
 * Response listener that caches the fetched print strategy on RFIDConnectionProxyManager and logs
 * the result, for use elsewhere through that shared field.
 */
package com.melbebex.print.draw.proxy

import com.ixlebex.appframework_library.common.module.print.strategy.PrintStrategy
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI

class PrintStrategyListener : JCTResponseListener<PrintStrategy> {
    override fun onSuccess(body: PrintStrategy) {
        RFIDConnectionProxyManager.printStrategy = body
        logI(
            tag = "RFIDConnectionProxy",
            info = "getHttpPrintStrategy success : ${any2Json(body)}"
        )
    }

    /**
     * On failure the previously cached printStrategy is left unchanged, whether null or an older
     * value; only the error message is logged.
     */
    override fun onError(message: String) {
        logE(
            tag = "RFIDConnectionProxy",
            info = "getHttpPrintStrategy failed : $message"
        )
    }
}

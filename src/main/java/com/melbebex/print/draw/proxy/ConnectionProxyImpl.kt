/*
 * Reacts to printer connection events by logging each one and passing UI refreshes to an optional
 * PrintSettingsProxyListener. A new connection hands the device name on, while close, disconnect
 * and state-off all lead to one state-off refresh. When no settings listener is set, only the
 * logging happens.
 */
package com.melbebex.print.draw.proxy

import com.blankj.utilcode.util.LogUtils
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo

class ConnectionProxyImpl : ConnectionProxyListener {
    var printSettingsProxyListener: PrintSettingsProxyListener? = null
    override fun onConnectSuccess(address: String, type: Int) {
        LogUtils.d("onConnectSuccess()")
    }

    override fun onCoverStatus(state: Int) {
        LogUtils.d("onCoverStatus()")
    }

    override fun onConnected(pDeviceInfo: PDeviceInfo, connectType: Int) {
        LogUtils.d("onConnected()")
        printSettingsProxyListener?.onConnectedRefreshUI(pDeviceInfo.deviceName)
    }

    override fun onClose(deviceName: String) {
        LogUtils.d("onClose()")
        clearConnect()
    }

    override fun onDisConnect(deviceName: String) {
        LogUtils.d("onDisConnect()")
        clearConnect()
    }

    override fun onStateOn() {
        LogUtils.d("onStateOn()")

    }

    override fun onStateOff() {
        LogUtils.d("onStateOff()")
        clearConnect()
    }

    /**
     * onClose, onDisConnect and onStateOff all call this, so the UI sees all three in the same
     * way.
     */
    private fun clearConnect() {
        printSettingsProxyListener?.onStateOffRefreshUI()
    }
}

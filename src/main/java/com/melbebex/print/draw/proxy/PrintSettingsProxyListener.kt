/*
 * Connection-state callbacks with empty default bodies, so implementers override only what they
 * need.
 */
package com.melbebex.print.draw.proxy

interface PrintSettingsProxyListener {
    /**
     * 连接状态变更
     */
    fun onConnectedRefreshUI(deviceName: String?) = Unit

    fun onStateOffRefreshUI() = Unit
}

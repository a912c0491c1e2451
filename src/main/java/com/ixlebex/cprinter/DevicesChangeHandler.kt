/*
 * Callable object that, on any device-list change, ignores the list and only asks
 * RFIDConnectionProxyManager to refresh connected-device info if needed.
 */
package com.ixlebex.cprinter

import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager

import melon.south.com.baselibrary.local.module.DevicesModule

object DevicesChangeHandler : (List<DevicesModule>) -> Unit{
    override fun invoke(devices: List<DevicesModule>) {
        RFIDConnectionProxyManager.updateConnectDeviceInfoIfNecessary()
    }
}

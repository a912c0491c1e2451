/*
 * Turns Wi-Fi state broadcasts into calls on a WifiListener. For each WIFI_STATE_CHANGED_ACTION
 * intent it reads EXTRA_WIFI_STATE and calls one of four listener methods: enabled, enabling,
 * disabling or disabled.
 */
package com.melbebex.connect.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

/**
 * description： WiFi广播接收者
 */
internal class WifiReceiver(private val wifiListener: WifiListener) : BroadcastReceiver() {

    /**
     * Only WIFI_STATE_CHANGED_ACTION is handled; the unknown state calls nothing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent also returns here, because its action reads as null; after this check the
        // compiler treats intent as non-null.
        if (intent?.action != WifiManager.WIFI_STATE_CHANGED_ACTION) {
            return
        }
        // If the extra is missing it reads as WIFI_STATE_UNKNOWN, which no branch matches.
        when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
            //WiFi已打开
            WifiManager.WIFI_STATE_ENABLED -> wifiListener.onStateEnabled()
            //WiFi正在打开
            WifiManager.WIFI_STATE_ENABLING -> wifiListener.onStateEnableding()
            //WiFi正在关闭
            WifiManager.WIFI_STATE_DISABLING -> wifiListener.onStateDisableding()
            //WiFi已关闭
            WifiManager.WIFI_STATE_DISABLED -> wifiListener.onStateDisabled()
        }
    }
}

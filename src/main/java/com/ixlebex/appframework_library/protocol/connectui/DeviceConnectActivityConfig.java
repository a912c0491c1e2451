/*
 * Adds the isFromPrint flag to the base config's intent as a boolean extra under IS_FROM_PRINT,
 * set once at construction.
 */
package com.ixlebex.appframework_library.protocol.connectui;

import android.content.Context;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

/**
 * 打开设备连接界面；isFromPrint 表示从打印入口打开（intent 的 "isFromPrint"）。
 */
public class DeviceConnectActivityConfig extends LeIntentConfig {
    public static final String IS_FROM_PRINT = "isFromPrint";

    public DeviceConnectActivityConfig(Context context, boolean isFromPrint) {
        super(context);
        getIntent().putExtra(IS_FROM_PRINT, isFromPrint);
    }
}

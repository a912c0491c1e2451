package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): the SDK's log, written to logcat once
 * enabled.
 */
public class LogUtil {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}

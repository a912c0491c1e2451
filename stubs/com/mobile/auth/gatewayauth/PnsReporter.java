package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * Stand-in for Aliyun's one-key login SDK (com.mobile.auth.gatewayauth): the SDK's log, written
 * to logcat once enabled.
 */
public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    void log(String message) {
        if (loggerEnable) {
            Log.d("PhoneNumberAuthHelper", message);
        }
    }
}

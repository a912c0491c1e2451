package com.melbebex.www.jcprintersdk.util;

import android.util.Log;

/**
 * SDK日志，JCAPI.setLog(false)时只输出错误
 */
public class LogFileUtils {
    private static final String TAG = "JCPrinterSDK";

    private static volatile boolean sLogEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 记录SDK错误码，高字节为回调给调用方的错误码
     */
    public static void logError(int errorCode) {
        e(TAG, "error code " + errorCode + " (" + (errorCode >> 8) + ")");
    }

    public static void logSendData(byte[] data) {
        d(TAG, "send: " + ByteUtil.toHexLog(data));
    }

    public static void logReceiveData(byte[] data) {
        d(TAG, "receive: " + ByteUtil.toHexLog(data));
    }
}

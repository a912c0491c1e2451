/*
 * Routes debug messages to Android Log. The six level functions print only when isShowLog is on.
 * The per-area ...LogE functions check their own flag and then call logE, and the LogType overload
 * of logE picks one of them by category. Every path ends in the two-argument logE, so a category
 * message appears only if isShowLog and its own flag are both true.
 */
package com.obvavo.watermelon.util

import android.util.Log
import com.ixlebex.utiliylibray.util.LogType

/**
 * 描述： AS 日志模块
 */


var mTag = "SUPER_LIBRARY"

/**
 * Master switch read by every level function. It starts false, so nothing reaches Logcat until a
 * caller sets it to true, whatever the category flags say.
 */
var isShowLog = false

var isShowNetLog = false

var isShowLifeLog = true

var isShowWebLog = true

var isShowSdkLog = true

var isShowPrintLog = true

var isShowTemplateLog = true

var isShowRfidLog = true

var isShowBluetoothLog = true

/**
 * AS 日志封装方法
 */
fun logW(tag: String = mTag, msg: Any?) {
    if (isShowLog)
        // Null prints as "null"; a String goes out unchanged; any other value goes through
        // any2Json, and a null result from that also falls back to "null", so Log always gets a
        // non-null message.
        Log.w(tag, if (msg != null) (if (msg is String) msg.toString() else any2Json(msg)) ?: "null" else "null")
}

fun logE(tag: String = mTag, msg: Any?) {
    if (isShowLog)
        Log.e(tag, if (msg != null) (if (msg is String) msg.toString() else any2Json(msg)) ?: "null" else "null")
}

fun logV(tag: String = mTag, msg: Any?) {
    if (isShowLog)
        Log.v(tag, if (msg != null) (if (msg is String) msg.toString() else any2Json(msg)) ?: "null" else "null")
}

fun logD(tag: String = mTag, msg: Any?) {
    if (isShowLog)
        Log.d(tag, if (msg != null) (if (msg is String) msg.toString() else any2Json(msg)) ?: "null" else "null")
}

fun logI(tag: String = mTag, msg: Any?) {
    if (isShowLog)
        Log.i(tag, if (msg != null) (if (msg is String) msg.toString() else any2Json(msg)) ?: "null" else "null")
}

fun logWTF(tag: String = mTag, msg: Any?) {
    if (isShowLog)
        Log.wtf(
            tag,
            if (msg != null) (if (msg is String) msg.toString() else any2Json(msg)) ?: "null" else "null"
        )
}

fun rfidLogE(tag: String = mTag, msg: Any?) {
    if (isShowRfidLog)
        logE(tag, msg)
}

fun bluetoothLogE(tag: String = mTag, msg: Any?) {
    if (isShowBluetoothLog)
        logE(tag, msg)
}

fun templateLogE(tag: String = mTag, msg: Any?) {
    if (isShowTemplateLog)
        logE(tag, msg)
}

fun printLogE(tag: String = mTag, msg: Any?) {
    if (isShowPrintLog)
        logE(tag, msg)
}

fun netLogE(tag: String = mTag, msg: Any?) {
    if (isShowNetLog)
        logE(tag, msg)
}

fun webLogE(tag: String = mTag, msg: Any?) {
    if (isShowWebLog)
        logE(tag, msg)
}

fun sdkLogE(tag: String = mTag, msg: Any?) {
    if (isShowSdkLog)
        logE(tag, msg)
}

/**
 * Unlike its siblings, it takes msg first and defaults the tag to "lifecycle", so callers may pass
 * only the message.
 */
fun lifeLogE(msg: Any?, tag: String = "lifecycle") {
    if (isShowLifeLog)
        logE(tag, msg)
}

fun logE(
    tag: String = mTag,
    msg: Any?,
    type: LogType = LogType.NORMAL
) {
    when (type) {
        // Two arguments resolve to the two-parameter logE, which needs no default values, so this
        // line does not recurse into itself.
        LogType.NORMAL -> logE(tag, msg)
        LogType.BLUETOOTH -> bluetoothLogE(tag, msg)
        LogType.PRINT -> printLogE(tag, msg)
        LogType.RFID -> rfidLogE(tag, msg)
        LogType.TEMPLATE -> templateLogE(tag, msg)
        LogType.NET -> netLogE(tag, msg)
        LogType.WEB -> webLogE(tag, msg)
        LogType.SDK -> sdkLogE(tag, msg)
        LogType.LIFECYCLE -> lifeLogE(msg, tag)
        else -> {
        }
    }
}

/**
 * Receiver forms, for callers that write `"tag".logI(msg)`.
 */
@JvmName("logIOf")
fun String.logI(msg: Any?) = logI(this, msg)

/**
 * The receiver string becomes the tag, and type selects the category gate exactly as in the
 * three-parameter logE.
 */
@JvmName("logEOf")
fun String.logE(msg: Any?, type: LogType = LogType.NORMAL) = logE(this, msg, type)

/**
 * `LogUtils.d(...)` / `LogUtils.i(tag, ...)`: the utilcode logger.
 */
typealias LogUtils = com.blankj.utilcode.util.LogUtils

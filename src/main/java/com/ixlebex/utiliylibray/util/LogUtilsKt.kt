/*
 * Top-level logging helpers over android.util.Log that turn any message into text and write it
 * only while the global isShowLog switch is on. Each category wrapper first checks its own flag
 * and then calls the two-argument logE, so a category line appears only when both flags are true.
 * The LogType overload of logE just routes to the matching wrapper.
 */
@file:JvmName("LogUtilsKt")

package com.ixlebex.utiliylibray.util

import android.util.Log

fun logW(tag: String = mTag, msg: Any?) {
    if (isShowLog) {
        // Strings pass through unchanged, any other object is rendered by any2Json, and a null
        // message becomes the literal text "null".
        val realMsg = msg?.let { if (it is String) it.toString() else any2Json(it) } ?: "null"
        Log.w(tag, realMsg)
    }
}

/**
 * Shared sink for every category wrapper and for the NORMAL branch below.
 */
fun logE(tag: String = mTag, info: Any?) {
    if (isShowLog) {
        val realMsg = info?.let { if (it is String) it.toString() else any2Json(it) } ?: "null"
        Log.e(tag, realMsg)
    }
}

fun logV(tag: String = mTag, msg: Any?) {
    if (isShowLog) {
        val realMsg = msg?.let { if (it is String) it.toString() else any2Json(it) } ?: "null"
        Log.v(tag, realMsg)
    }
}

fun logD(tag: String = mTag, msg: Any?) {
    if (isShowLog) {
        val realMsg = msg?.let { if (it is String) it.toString() else any2Json(it) } ?: "null"
        Log.d(tag, realMsg)
    }
}

fun logI(tag: String = mTag, info: Any?) {
    if (isShowLog) {
        val realMsg = info?.let { if (it is String) it.toString() else any2Json(it) } ?: "null"
        Log.i(tag, realMsg)
    }
}

fun logWTF(tag: String = mTag, msg: Any?) {
    if (isShowLog) {
        val realMsg = msg?.let { if (it is String) it.toString() else any2Json(it) } ?: "null"
        Log.wtf(tag, realMsg)
    }
}

// rfid打印日志
fun rfidLogE(tag: String = mTag, msg: Any?) {
    // Reaches Log.e only when isShowLog is also true, because logE checks it again; with the
    // default isShowLog of false nothing is written.
    if (isShowRfidLog) {
        logE(tag, msg)
    }

}

// 蓝牙相关
fun bluetoothLogE(tag: String = mTag, msg: Any?) {
    if (isShowBluetoothLog) {
        logE(tag, msg)
    }
}

// 模板相关
fun templateLogE(tag: String = mTag, msg: Any?) {
    if (isShowTemplateLog) {
        logE(tag, msg)
    }
}

// 打印相关
fun printLogE(tag: String = mTag, msg: Any?) {
    if (isShowPrintLog) {
        logE(tag, msg)
    }

}

// 网络相关
fun netLogE(tag: String = mTag, msg: Any?) {
    if (isShowNetLog) logE(tag, msg)
}

// web相关
fun webLogE(tag: String = mTag, msg: Any?) {
    if (isShowWebLog) logE(tag, msg)
}

// sdk相关
fun sdkLogE(tag: String = mTag, msg: Any?) {
    if (isShowSdkLog) logE(tag, msg)
}

// 生命周期
fun lifeLogE(msg: Any?, tag: String = "lifecycle") {
    if (isShowLifeLog) {
        logE(tag, msg)
    }
}


/**
 * 封装一个log.e方法，能通过传入的类型判断是否需要输出日志
 * */
fun logE(tag: String = mTag, msg: Any?, type: LogType = LogType.NORMAL) {
    when (type) {
        LogType.NORMAL -> {
            // With two arguments this resolves to the overload that needs no defaults, not back to
            // this function, so it does not recurse.
            logE(tag, msg)
        }
        LogType.PRINT -> {
            printLogE(tag, msg)
        }
        LogType.RFID -> {
            rfidLogE(tag, msg)
        }
        // Arguments are swapped because lifeLogE takes msg first; the caller's tag is always
        // passed, so the "lifecycle" default is not used on this path.
        LogType.LIFECYCLE -> lifeLogE(msg, tag)
        LogType.NET -> netLogE(tag, msg)
        LogType.WEB -> webLogE(tag, msg)
        LogType.SDK -> sdkLogE(tag, msg)
        LogType.BLUETOOTH -> bluetoothLogE(tag, msg)
        LogType.TEMPLATE -> templateLogE(tag, msg)
    }
}


/**
 * Default tag; default arguments are evaluated on each call, so reassigning it affects every later
 * call that omits a tag.
 */
var mTag = "SUPER_LIBRARY"

/**
 * 是否显示日志
 * */
var isShowLog = false  // 普通日志

/**
 * 蓝牙日志
 * */
var isShowBluetoothLog = true        // 蓝牙日志

/**
 * 打印字节
 * */
var isShowPrintLog = true            // 打印日志

/**
 * rfid日志
 * */
var isShowRfidLog = true             // rfid日志

/**
 * 模板日志
 * */
var isShowTemplateLog = true         // 模板日志

/**
 * 网络日志
 * */
var isShowNetLog = false             // 网络日志

/**
 * web日志
 * */
var isShowWebLog = true              // web日志

/**
 * sdk日志
 * */
var isShowSdkLog = true              // sdk日志

/**
 * 生命周期日志
 * */
var isShowLifeLog = true             // 生命周期日志

/*
 * Pushes printer connection and token-expiry events from native code to Dart over one event
 * channel, as maps keyed by a numeric "type". register must run on an engine first. Events then
 * arrive only while Dart listens, because onListen stores the sink and onCancel clears it.
 */
package com.ixlebex.cprinter

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel

object PrinterChannel : EventChannel.StreamHandler {
    private const val EVENT_CHANNEL_NAME = "com.ixlebex.cprinter/Event/Printer"
    /**
     * Null until Dart listens and again after it cancels; every send uses ?., so events sent in
     * that time are dropped, not queued.
     */
    private var eventSink: EventChannel.EventSink? = null

    fun register(flutterEngine: FlutterEngine) {
        EventChannel(
            flutterEngine.dartExecutor,
            EVENT_CHANNEL_NAME
        ).setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * 发送连打印机接状态变化事件
     */
    fun sendConnectStatusChangedEvent(isPrinterConnected: Boolean, printerName: String, isAuto: Boolean = false) {
        //通知处理连接状态
        val connectStatusMap = mapOf<String, Any>(
            "type" to 3,
            "isConnect" to isPrinterConnected,
            "printerName" to printerName
        )
        eventSink?.success(connectStatusMap)

        // With isAuto a second event follows the status map; for example, a connection sends type
        // 3 and then type 4.
        if(isAuto){
            val userConnect = mutableMapOf<String, Any>().apply {
                //连接成功type=4，否则type=1
                if(isPrinterConnected){
                    put("type",4)
                }else{
                    //断开连接
                    put("type",1)
                }
            }
            eventSink?.success(userConnect)
        }
    }

    /**
     * 发送token过期事件
     */
    fun sendTokenInvalidEvent() {
        val map = mapOf<String, Any>(
            "type" to 10,
            "msg" to "您登录已过期，需要重新登录"
        )
        eventSink?.success(map)
    }
}

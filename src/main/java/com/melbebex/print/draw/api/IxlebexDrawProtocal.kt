/*
 * Data holder for a protocol call: an operation code, a message, and a result whose url may be
 * null.
 */
package com.melbebex.print.draw.api

/*
 * 协议调用通信协议
 */
class IxlebexDrawProtocal {
    var operateCode: String = ""

    var message: String = ""

    var result: IxleBexDrawResult = IxleBexDrawResult()

    class IxleBexDrawResult {
        var url: String? = ""
    }
}

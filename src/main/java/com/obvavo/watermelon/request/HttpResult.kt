/*
 * Mutable holder for a response's status code, message, data text and code.
 */
package com.obvavo.watermelon.request

class HttpResult {
    var status_code: Int = 0
    var message: String = ""
    var data: String = ""
    var code: String = ""
}

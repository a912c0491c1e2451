package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/**
 * One request as the server received it: method, path, headers, the query and form parameters,
 * and a JSON body when one was sent.
 */
class StubCall(exchange: HttpExchange, private val root: String) {

    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path
    val headers: Map<String, String> = exchange.requestHeaders.entries
        .associate { (name, values) -> name.lowercase() to values.first() }
    val body: ByteArray = exchange.requestBody.readBytes()

    /** The part of the path under a route that ends in a star. */
    var rest: String = ""
        internal set

    /** Query parameters, then form fields (the first value of each). */
    val params: Map<String, String> = LinkedHashMap<String, String>().apply {
        putAll(decode(exchange.requestURI.rawQuery))
        val type = headers["content-type"] ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decode(String(body)).forEach { (k, v) -> putIfAbsent(k, v) }
        }
    }

    /** The body when the request sent JSON, else null. */
    val json: JSONObject? = if ((headers["content-type"] ?: "").startsWith("application/json")) {
        JSON.parseObject(String(body))
    } else null

    fun header(name: String): String? = headers[name.lowercase()]

    /** A parameter from the query, the form or the JSON body. */
    fun param(name: String): String? = params[name] ?: json?.getString(name)

    /** An absolute URL on this server for [path]; full URLs stay as they are. */
    fun url(path: String): String = if (path.startsWith("http")) path else root + path

    private fun decode(text: String?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        text?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val key = URLDecoder.decode(it.substringBefore("="), "UTF-8")
            map.putIfAbsent(key, URLDecoder.decode(it.substringAfter("=", ""), "UTF-8"))
        }
        return map
    }
}

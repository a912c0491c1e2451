/*
 * Callback base for one request: subclasses handle the response text or the exception, and
 * onComplete is optional.
 */
package com.obvavo.watermelon.listener

abstract class HttpRequestCallBack {
    internal val tag = HashMap<String, Any>()

    fun getTag(): Any {
        // A missing key returns the string "null", not a Kotlin null.
        return tag["DEFAULT_TAG"] ?: "null"
    }

    fun getTag(k: String): Any {
        return tag[k] ?: "null"
    }

    open fun onComplete() {}

    abstract fun onFailed(e: Exception)

    abstract fun onSuccessfully(response: String)
}

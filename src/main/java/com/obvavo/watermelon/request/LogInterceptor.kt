/*
 * OkHttp interceptor that logs each request's method, URL, headers and body, passes the request on
 * unchanged, then logs the response's status, URL and body at debug level. Each body is decoded
 * with the charset from its content type, falling back to UTF-8. The response is returned as
 * received, and its body is read from a copy of the buffer.
 */
package com.obvavo.watermelon.request

import android.util.Log
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class LogInterceptor : Interceptor {
    companion object {
        private val TAG = LogInterceptor::class.java.simpleName
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The response branch reassigns charset, so the request branch works on its own copy.
        var charset = Charset.forName("UTF-8")

        //请求日志拦截    
        val request: Request = chain.request()
        val requestBody = request.body()
        var body: String? = null
        if (requestBody != null) {
            val buffer = Buffer()
            // The body is written into a local buffer only so that it can be turned into text for
            // the log.
            requestBody.writeTo(buffer)
            val mediaType = requestBody.contentType()
            var requestCharset = charset
            if (mediaType != null) {
                requestCharset = mediaType.charset(charset)!!
            }
            body = buffer.readString(requestCharset)
        }
        Log.d(TAG, String.format("request\nmethod:%s\nurl:%s\nheaders:%s\nbody:%s",
                request.method(), request.url(), request.headers(), body))
        val response = chain.proceed(request)

        //响应日志拦截    
        val responseBody = response.body()
        var responseStr: String? = null
        if (responseBody != null) {
            val bufferedSource = responseBody.source()
            // Requesting Long.MAX_VALUE buffers the whole response body so it can be logged.
            bufferedSource.request(Long.MAX_VALUE)

            val responseBuffer = bufferedSource.buffer

            val contentType = responseBody.contentType()
            if (contentType != null) {
                try {
                    charset = contentType.charset(charset)!!
                } catch (e: UnsupportedCharsetException) {
                    e.printStackTrace()
                }
            }

            // Reading a clone leaves the source's buffer intact, so the caller still receives the
            // full body.
            responseStr = responseBuffer.clone().readString(charset)
        }
        Log.d(TAG, String.format("response\n%s %s\nrequestUrl：%s\nrequestBody：%s\nresponseBody：%s",
                response.code(), response.message(), response.request().url(), body, responseStr))

        return response
    }
}

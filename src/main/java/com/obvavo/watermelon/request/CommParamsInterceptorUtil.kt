package com.obvavo.watermelon.request

import android.app.Application
import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * 公共参数拦截器与 Cookie：init 之后通过 instance 使用。
 */
class CommParamsInterceptorUtil private constructor(application: Application) {

    /**
     * Cookies kept per host in the app's preferences ("super_cookies"), so they outlive the process.
     * Expired cookies are not sent and are dropped on the next save.
     */
    val cookieJar: CookieJar = object : CookieJar {
        private val preferences = application.getSharedPreferences("super_cookies", Context.MODE_PRIVATE)

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val kept = loadForRequest(url).filter { old -> cookies.none { it.name() == old.name() } } + cookies
            preferences.edit().putStringSet(url.host(), kept.map { it.toString() }.toSet()).apply()
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            return (preferences.getStringSet(url.host(), null) ?: emptySet())
                .mapNotNull { Cookie.parse(url, it) }
                .filter { it.expiresAt() > now }
        }
    }

    fun create() = Builder()

    /**
     * Collects the headers and query parameters that every request gets.
     */
    class Builder {
        private val mHeaders = LinkedHashMap<String, String>()
        private val mQueryParams = LinkedHashMap<String, String>()

        fun addHeader(key: String, value: String) = apply { mHeaders[key] = value }

        fun addQueryParam(key: String, value: String) = apply { mQueryParams[key] = value }

        /**
         * A request's own header of the same name is replaced.
         */
        fun build(): Interceptor {
            val headers = HashMap(mHeaders)
            val queryParams = HashMap(mQueryParams)
            return Interceptor { chain ->
                val request = chain.request()
                val url = request.url().newBuilder().apply {
                    queryParams.forEach { (key, value) -> addQueryParameter(key, value) }
                }.build()
                val builder = request.newBuilder().url(url)
                headers.forEach { (key, value) -> builder.header(key, value) }
                chain.proceed(builder.build())
            }
        }
    }

    companion object {
        /**
         * Set by init, called from SuperApplication.onCreate; reading it earlier throws.
         */
        lateinit var instance: CommParamsInterceptorUtil

        fun init(application: Application) {
            instance = CommParamsInterceptorUtil(application)
        }
    }
}

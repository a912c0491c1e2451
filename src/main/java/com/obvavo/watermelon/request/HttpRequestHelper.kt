/*
 * Singleton that builds one Retrofit instance from stored settings and hands out service proxies.
 * The base URL, the timeouts in seconds and the log switch are read only when mRetrofit is first
 * used. Setters must therefore run before the first createService call, and later changes do not
 * rebuild it. The header and parameter maps are shared, mutable state kept here.
 */
package com.obvavo.watermelon.request

import com.obvavo.watermelon.R
import com.obvavo.watermelon.util.SuperUtils
import java.util.concurrent.TimeUnit
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * okhttp + retrofit + jsonFormat
 */
object HttpRequestHelper {
    private var mBaseUrl: String? = null
    /**
     * initRetrofit runs once on first access. If it throws, the next access tries again.
     */
    private val mRetrofit: Retrofit by lazy {
        initRetrofit()
    }
    private val mParameters = HashMap<String, String>()
    private val mHeads = HashMap<String, String>()

    private var mConnectTimeout = 30L
    private var mReadTimeout = 30L
    private var mWriteTimeout = 30L

    private var isShowLog: Boolean = false

    /**
     * A null argument is ignored and the current value is kept.
     */
    fun setBaseUrl(baseUrl: String?) = baseUrl?.let {
        mBaseUrl = baseUrl
    }

    fun setConnectTimeout(connectTimeout: Long?) = connectTimeout?.let {
        mConnectTimeout = connectTimeout
    }

    fun setReadTimeout(readTimeout: Long?) = readTimeout?.let {
        mReadTimeout = readTimeout
    }

    fun setWriteTimeout(writeTimeout: Long?) = writeTimeout?.let {
        mWriteTimeout = writeTimeout
    }

    fun setShowLog(isShowLog: Boolean?) = isShowLog?.let {
        HttpRequestHelper.isShowLog = it
    }

    /**
     * A null value adds nothing. A repeated key replaces the previous value.
     */
    fun addHead(key: String, value: String?) = value?.let { mHeads.put(key, it) }

    fun addParameter(key: String, value: String?) = value?.let { mParameters.put(key, it) }

    /**
     * Returns the map itself, so edits by callers change this shared state.
     */
    fun getHead() = mHeads

    fun getParameter() = mParameters

    fun removeHead(key: String) = mHeads.remove(key)

    fun removeAllHead() = mHeads.clear()

    fun removeParameter(key: String) = mParameters.remove(key)

    fun removeAllParameter() = mParameters.clear()

    internal fun initRetrofit(): Retrofit {
        // Building fails with a NullPointerException whose message comes from a string resource if
        // setBaseUrl was never given a non-null value.
        val baseUrl = mBaseUrl
            ?: throw NullPointerException(SuperUtils.superContext.getString(R.string.base_url))
        val commParamsInterceptor = CommParamsInterceptorUtil.instance
        HttpLoggingInterceptor()
        val builder = OkHttpClient.Builder()
                .connectTimeout(mConnectTimeout, TimeUnit.SECONDS)    //连接超时
                .readTimeout(mReadTimeout, TimeUnit.SECONDS)        //读取超时
                .writeTimeout(mWriteTimeout, TimeUnit.SECONDS)       //写入超时
                .addInterceptor(commParamsInterceptor.create().build())
                .cookieJar(commParamsInterceptor.cookieJar)

        //日志
        if (isShowLog)
            // Added after the common-parameter interceptor, so it logs the request as that
            // interceptor left it.
            builder.addInterceptor(LogInterceptor())

        // The scalars converter is registered first, so the String return types in ApiService are
        // handled by it before Gson.
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * Each call makes a new proxy but reuses the same Retrofit instance and client.
     */
    fun <T> createService(tClass: Class<T>) = mRetrofit.create(tClass)

    @Deprecated(message = "user SuperRequest.post()", replaceWith = ReplaceWith("SuperRequest.post()"))
    @JvmStatic
    fun post() = SuperRequest.post()

    @Deprecated(message = "user SuperRequest.get()", replaceWith = ReplaceWith("SuperRequest.get()"))
    @JvmStatic
    fun get() = SuperRequest.get()
}

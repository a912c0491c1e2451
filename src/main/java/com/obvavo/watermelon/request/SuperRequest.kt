/*
 * Builds and sends one HTTP request through an ApiService from HttpRequestHelper, using a chained
 * builder whose mode is fixed by the companion factory that created it. Parameters and headers
 * start as copies of HttpRequestHelper's defaults and grow through the add methods, while added
 * files switch a POST to a multipart upload. getResult picks the call from the mode and the file
 * list. request reports through an HttpRequestCallBack on the main dispatcher, while
 * requestWithResult and justRequest suspend and return null or false when an exception is thrown.
 */
package com.obvavo.watermelon.request

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.ixlebex.utiliylibray.util.json2Any
import com.obvavo.watermelon.listener.HttpRequestCallBack
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The constructor is private, so instances come only from the companion factories post, get and
 * postJSON.
 */
class SuperRequest private constructor(private val type: String) : IRequest {

    /**
     * These entries are copied into the callback's tag map when request launches.
     */
    private val mTag: HashMap<String, Any> = hashMapOf()

    private val mApi: ApiService by lazy { HttpRequestHelper.createService(ApiService::class.java) }

    private val mImages: ArrayList<MultipartBody.Part> = arrayListOf<MultipartBody.Part>()

    /**
     * The defaults are copied into a new map, so additions here leave HttpRequestHelper's map
     * untouched.
     */
    private val mParameter: HashMap<String, String> =
        hashMapOf<String, String>().also { it.putAll(HttpRequestHelper.getParameter()) }

    private val mHeader: HashMap<String, String> =
        hashMapOf<String, String>().also { it.putAll(HttpRequestHelper.getHead()) }
    private var mUrl: String = ""

    /**
     * A null value is skipped, so an existing or default entry under that key stays.
     */
    fun addParameter(key: String, value: String?): SuperRequest {
        if (value != null) {
            mParameter[key] = value
        }
        return this
    }

    /**
     * Entries with keys already present, including defaults, are overwritten.
     */
    fun addParameter(value: Map<String, String>): SuperRequest {
        mParameter.putAll(value)
        return this
    }

    fun addHeader(key: String, value: String?): SuperRequest {
        if (value != null) {
            mHeader[key] = value
        }
        return this
    }

    fun addHeader(value: Map<String, String>): SuperRequest {
        mHeader.putAll(value)
        return this
    }

    fun setUrl(url: String): SuperRequest {
        this.mUrl = url
        return this
    }

    /**
     * The file name is URL-encoded as UTF-8. Once any file is added, a POST goes through
     * doPostFile and a GET throws in getResult.
     */
    fun addParameter(key: String, value: File): SuperRequest {
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), value)
        val part = MultipartBody.Part.createFormData(key, URLEncoder.encode(value.name, "UTF-8"), body)
        mImages.add(part)
        return this
    }

    /**
     * Returns the value previously stored under k, or null if there was none.
     */
    fun setTag(k: String, v: Any): Any? {
        return mTag.put(k, v)
    }

    fun setTag(v: Any): Any? {
        return mTag.put(TAG, v)
    }

    private suspend fun post(): String {
        return mApi.doPost(mUrl, mParameter, mHeader)
    }


    private suspend fun get(): String {
        return mApi.doGet(mUrl, mParameter, mHeader)
    }

    private suspend fun postWithFile(): String {
        return mApi.doPostFile(mUrl, mParameter, mImages, mHeader)
    }

    /**
     * This string is sent only in POST_JSON mode, and postJSON sends it with the headers but not
     * mParameter.
     */
    private var mJSONParameter: String = ""

    /**
     * A later non-null string replaces an earlier one, while null keeps the current one.
     */
    fun addParameter(value: String?): SuperRequest {
        if (value != null) {
            mJSONParameter = value
        }
        return this
    }

    private suspend fun postJSON(): String {
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), mJSONParameter)
        return mApi.doPostJSON(mUrl, body, mHeader)
    }

    override fun request(callBack: HttpRequestCallBack) {
        // GlobalScope ties the coroutine to no lifecycle, and the Main dispatcher runs every
        // callback on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            callBack.tag.putAll(mTag)
            var result: String? = null
            try {
                result = getResult().toString()
            } catch (e: Exception) {
                result = null
                callBack.onFailed(e)
            } finally {
                // success is reported outside the try so a failing callback is not treated as a request failure
                if (result != null) {
                    callBack.onSuccessfully(result)
                }
                // Runs after either outcome, once per request.
                callBack.onComplete()
            }
        }
    }

    /**
     * Successes are dropped; only exceptions reach the lambda.
     */
    fun requestError(callBack: (e: Exception) -> Unit) {
        request(object : HttpRequestCallBack() {
            override fun onSuccessfully(s: String) {
            }

            override fun onFailed(e: Exception) {
                callBack.invoke(e)
            }

        })
    }

    /**
     * Failures are dropped; only a successful body reaches the lambda.
     */
    fun request(callBack: (s: String) -> Unit) {
        request(object : HttpRequestCallBack() {
            override fun onSuccessfully(s: String) {
                callBack.invoke(s)
            }

            override fun onFailed(e: Exception) {
            }

        })
    }

    suspend fun <T> requestWithResult(tClass: Class<T>): T? {
        try {
            val result = getResult().toString()
            // An empty body becomes "" for String and "{}" otherwise, so a data class gets
            // json2Any("{}", tClass) instead of parsing an empty string.
            val s = if (TextUtils.isEmpty(result)) {
                if (tClass == String::class.java) "" else "{}"
            } else result

            return if (tClass == String::class.java)
                s as T
            else
                json2Any(s, tClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns true only when the body parses to an HttpResult whose status_code is 200. Any other
     * outcome returns false, including a thrown exception.
     */
    suspend fun justRequest(): Boolean {
        try {
            val result = getResult().toString()
            val breakResult: HttpResult? = try {
                JSON.parseObject(result.ifEmpty { "" }, HttpResult::class.java)
            } catch (e: JSONException) {
                JSON.parseObject("", HttpResult::class.java)
            }
            if (breakResult != null && breakResult.status_code == 200) return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    suspend fun getResult(): Any {
        return when (type) {
            POST -> {
                if (mImages.isEmpty()) {
                    post()
                } else {
                    postWithFile()
                }
            }
            GET -> {
                if (mImages.isNotEmpty()) {
                    // Throwing here, before any network call, makes request report the error
                    // through onFailed.
                    throw RuntimeException("if you need post form please user post()!")
                }
                get()
            }
            POST_JSON -> {
                postJSON()
            }
            else -> {
                post()
            }
        }

    }

    companion object {
        @JvmField
        val TAG = "DEFAULT_TAG"

        @JvmField
        val GET = "GET"

        @JvmField
        val POST = "POST"

        @JvmField
        val POST_JSON = "POST_JSON"

        @JvmStatic
        fun post(): SuperRequest {
            return SuperRequest(POST)
        }

        @JvmStatic
        fun get(): SuperRequest {
            return SuperRequest(GET)
        }

        fun postJSON(): SuperRequest {
            return SuperRequest(POST_JSON)
        }
    }
}

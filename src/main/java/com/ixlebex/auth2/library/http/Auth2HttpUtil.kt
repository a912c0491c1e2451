package com.ixlebex.auth2.library.http

import android.app.Activity
import com.ixlebex.auth2.library.Auth2App
import com.ixlebex.auth2.library.utils.Auth2Util
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.AbsCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.okgolibrary.okgo.request.base.Request
import org.json.JSONObject
import java.io.IOException

/**
 * 登录库的网络请求。 Each call's URL is the host's entry of the same name in
 * ApiAuth2Config.reqUrlParameters; every request carries dynamicHeaderParameters and the clientId,
 * and is handed to the listener's onStart before it is sent. The server answers
 * {code, message, data, error}: code 200 is a success (2006 too for a social login: the account is
 * not bound yet), any other code reaches onError with the message. A login's data is the token
 * JSON, kept where Auth2Util.getTokenString and the HTTP client read it.
 */
class Auth2HttpUtil(private val activity: Activity) {

    companion object {
        const val CODE_SUCCESS = 200
        const val CODE_SOCIAL_NOT_BOUND = 2006
    }

    /**
     * 账号密码登录
     */
    fun getTokenIfPassword(username: String, password: String, listener: JCTResponseListener<Resp>) {
        post("getTokenIfPassword", JSONObject().put("username", username).put("password", password),
            RespCallback(listener, true))
    }

    /**
     * 短信验证码登录
     */
    fun getTokenIfVerifyCode(username: String, code: String, listener: JCTResponseListener<Resp>) {
        post("getTokenIfVerifyCode", JSONObject().put("username", username).put("code", code),
            RespCallback(listener, true))
    }

    /**
     * 一键登录: the carrier's token for the SIM's number
     */
    fun getTokenIfOneKey(token: String, listener: JCTResponseListener<Resp>) {
        post("getTokenIfOneKey", JSONObject().put("token", token), RespCallback(listener, true))
    }

    /**
     * 第三方登录: code 2006 when the social account is not bound to a phone account yet
     */
    fun getTokenIfSocial(authType: String, appId: String, token: String, listener: JCTResponseListener<Resp>) {
        post("getTokenIfSocial", JSONObject().put("authType", authType).put("appId", appId).put("token", token),
            RespCallback(listener, true, CODE_SOCIAL_NOT_BOUND))
    }

    /**
     * 第三方账号绑定手机号账号并登录
     */
    fun getTokenIfSocialUA(authType: String, appId: String, token: String, verifyCode: String, account: String,
                           password: String, listener: JCTResponseListener<Resp>) {
        post("getTokenIfSocialUA", JSONObject().put("authType", authType).put("appId", appId).put("token", token)
            .put("verifyCode", verifyCode).put("account", account).put("password", password),
            RespCallback(listener, true))
    }

    /**
     * 已登录用户绑定第三方账号
     */
    fun getTokenIfSOCBinding(provider: String, code: String, appId: String, listener: JCTResponseListener<String>) {
        post("getTokenIfSOCBinding", JSONObject().put("provider", provider).put("code", code).put("appId", appId),
            StringCallback(listener))
    }

    /**
     * 已登录用户解绑第三方账号
     */
    fun getTokenIfSOCUNBinding(provider: String, listener: JCTResponseListener<String>) {
        post("getTokenIfSOCUNBinding", JSONObject().put("provider", provider), StringCallback(listener))
    }

    /**
     * 发送短信验证码
     */
    fun getVerifyCodeIfPhone(account: String, iddCode: String, listener: JCTResponseListener<String>) {
        post("getVerifyCodeIfPhone", JSONObject().put("account", account).put("iddCode", iddCode),
            StringCallback(listener))
    }

    /**
     * 已登录用户的信息
     */
    fun getUserinfo(listener: JCTResponseListener<Resp>) {
        val url = url("getUserinfo", listener) ?: return
        send(DokitOkGo.get<String>(url), RespCallback(listener, false))
    }

    /**
     * 国家/地区及区号列表
     */
    fun getCountryList(listener: JCTResponseListener<Resp>) {
        val url = url("getCountryList", listener) ?: return
        send(DokitOkGo.get<String>(url), RespCallback(listener, false))
    }

    private fun url(name: String, listener: JCTResponseListener<*>): String? {
        val url = Auth2App.get().reqUrlParameters[name]
        if (url.isNullOrEmpty()) {
            listener.onError("请填写请求url: $name")
            return null
        }
        return url
    }

    private fun post(name: String, body: JSONObject, callback: Auth2Callback<*>) {
        val url = url(name, callback.listener) ?: return
        send(DokitOkGo.post<String>(url).upJson(body.toString()), callback)
    }

    private fun send(request: Request<String, *>, callback: Auth2Callback<*>) {
        val config = Auth2App.get()
        if (!config.clientId.isNullOrEmpty()) {
            request.headers("clientId", config.clientId)
        }
        for ((key, value) in config.dynamicHeaderParameters) {
            request.headers(key, value)
        }
        request.execute(callback)
    }

    /**
     * Reads the reply as text; the server's envelope is checked on the main thread.
     */
    private abstract inner class Auth2Callback<B>(val listener: JCTResponseListener<B>) : AbsCallback<String>() {

        @Suppress("UNCHECKED_CAST")
        override fun onStart(request: Request<String, out Request<*, *>>?) {
            listener.onStart(request as Request<String, out Request<Any, Request<*, *>>>?)
        }

        override fun convertResponse(response: okhttp3.Response): String {
            val body = response.body()?.string() ?: ""
            if (!response.isSuccessful && toResp(body).message.isEmpty()) {
                throw IOException("HTTP ${response.code()}")
            }
            return body
        }

        override fun onError(response: Response<String>) {
            listener.onError(response.errorMessage() ?: "")
        }

        fun toResp(body: String): Resp {
            val json = try {
                JSONObject(body)
            } catch (e: Exception) {
                JSONObject()
            }
            val data = json.opt("data")
            return Resp(json.optInt("code", -1),
                if (data == null || data == JSONObject.NULL) "" else data.toString(),
                json.optString("message"), json.optString("error"))
        }
    }

    /**
     * Hands over the parsed envelope; a login's token is stored first.
     */
    private inner class RespCallback(listener: JCTResponseListener<Resp>, private val isLogin: Boolean,
                                     private vararg val otherCodes: Int) : Auth2Callback<Resp>(listener) {
        override fun onSuccess(response: Response<String>) {
            val resp = toResp(response.body())
            if (resp.code != CODE_SUCCESS && resp.code !in otherCodes) {
                listener.onError(resp.message.ifEmpty { resp.error })
                return
            }
            if (isLogin && resp.code == CODE_SUCCESS) {
                Auth2Util.saveTokens(activity, response.body())
            }
            listener.onSuccess(resp)
        }
    }

    /**
     * Hands over the server's reply as it came.
     */
    private inner class StringCallback(listener: JCTResponseListener<String>) : Auth2Callback<String>(listener) {
        override fun onSuccess(response: Response<String>) {
            val resp = toResp(response.body())
            if (resp.code != CODE_SUCCESS) {
                listener.onError(resp.message.ifEmpty { resp.error })
                return
            }
            listener.onSuccess(response.body())
        }
    }
}

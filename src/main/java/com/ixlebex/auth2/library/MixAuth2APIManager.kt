/*
 * Runs third-party logins (WeChat, QQ, Weibo), one-key login, password login, verify-code login,
 * account binding and user lookups. Each call ends in a report to a JCAuth2APIListener. Social and
 * one-key entries first start an SDK authorization through Auth2LoginUtils, and its success
 * callback feeds the token into a server request. The JSON-string entries parse and check their
 * fields before sending. Every request builds its own Auth2HttpUtil, and each HTTP listener passes
 * the request from onStart to onDynamicHeader before any result arrives. In one social case the
 * caller gets no callback: the flow switches to Auth2AccountBindActivity and finishes the current
 * activity.
 */
package com.ixlebex.auth2.library

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.ixlebex.auth2.library.activity.Auth2AccountBindActivity
import com.ixlebex.auth2.library.activity.Auth2OneKeyLoginActivity
import com.ixlebex.auth2.library.config.BaseUIConfig
import com.ixlebex.auth2.library.http.Auth2HttpUtil
import com.ixlebex.auth2.library.http.JCTResponseListener
import com.ixlebex.auth2.library.http.Resp
import com.ixlebex.auth2.library.listener.Auth2Listener
import com.ixlebex.auth2.library.listener.JCAuth2APIListener
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.ixlebex.okgolibrary.okgo.request.base.Request

import org.json.JSONObject

/**
 * Has no fields, so one instance can serve any number of calls; each flow's state lives only in
 * the anonymous callbacks it creates.
 */
class MixAuth2APIManager {

    /**
     * 处理社交登录
     */
    fun onHandleIfWx(activity: Activity, isBind: Boolean, jcAuth2APIListener: JCAuth2APIListener) {
        // An SDK success is tagged WEIXIN and handed to doHandle, which checks the token and
        // chooses between login and binding; the other callbacks are forwarded to the caller
        // unchanged.
        Auth2LoginUtils.auth2LoginForWx(activity, object : Auth2Listener {
            override fun onAuth2Success(result: Map<String, String>) {
                Log.d("AUTH2_LOG", "onHandleWx onAuth2Success()")
                doHandle(activity, JCLOGIN_TYPE.WEIXIN, result, isBind, jcAuth2APIListener)
            }

            // The SDK's errorCode is dropped here, so the caller only ever receives the message
            // text.
            override fun onAuth2Fail(errorCode: Int, errorMsg: String) {
                Log.d("AUTH2_LOG", "onHandleWx onAuth2Fail()")
                jcAuth2APIListener.onAuth2Fail(errorMsg)
            }

            override fun onCancel() {
                jcAuth2APIListener.onCancel()
            }

            override fun onAuth2Start() {
                jcAuth2APIListener.onAuth2Start()
            }

            override fun onAuth2End() {
                jcAuth2APIListener.onAuth2End()
            }
        })
    }

    /**
     * Shorthand for plain login, with binding turned off.
     */
    fun onHandleIfWx(activity: Activity, jcAuth2APIListener: JCAuth2APIListener) {
        onHandleIfWx (activity, false, jcAuth2APIListener)
    }


    fun onHandleIfQQ(activity: Activity, isBind: Boolean, jcAuth2APIListener: JCAuth2APIListener) {
        // Same routing as the WeChat flow, but tagged QQ, and auth2LoginForQQ takes an extra
        // trailing argument that the other two platforms don't take.
        Auth2LoginUtils.auth2LoginForQQ(activity, object : Auth2Listener {
            override fun onAuth2Success(result: Map<String, String>) {
                Log.d("AUTH2_LOG", "onHandleQQ onAuth2Success()")
                doHandle(activity, JCLOGIN_TYPE.QQ, result, isBind, jcAuth2APIListener)
            }

            override fun onAuth2Fail(errorCode: Int, errorMsg: String) {
                Log.d("AUTH2_LOG", "onHandleQQ onAuth2Fail()")
                jcAuth2APIListener.onAuth2Fail(errorMsg)
            }

            override fun onCancel() {
                jcAuth2APIListener.onCancel()
            }

            override fun onAuth2Start() {
                jcAuth2APIListener.onAuth2Start()
            }

            override fun onAuth2End() {
                jcAuth2APIListener.onAuth2End()
            }
        }, false)
    }

    fun onHandleIfQQ(activity: Activity, jcAuth2APIListener: JCAuth2APIListener) {
        onHandleIfQQ(activity, false, jcAuth2APIListener)
    }


    fun onHandleIfWeiBo(activity: Activity, isBind: Boolean, jcAuth2APIListener: JCAuth2APIListener) {
        Auth2LoginUtils.auth2LoginForWeiBo(activity, object : Auth2Listener {
            override fun onAuth2Success(result: Map<String, String>) {
                Log.d("AUTH2_LOG", "onHandleWeiBo onAuth2Success()")
                // Weibo is tagged JCLOGIN_TYPE.SINA, so the provider string that later goes to the
                // server comes from SINA, not from a Weibo name.
                doHandle(activity, JCLOGIN_TYPE.SINA, result, isBind, jcAuth2APIListener)
            }

            override fun onAuth2Fail(errorCode: Int, errorMsg: String) {
                Log.d("AUTH2_LOG", "auth2LoginForWeiBo onAuth2Fail()")
                jcAuth2APIListener.onAuth2Fail(errorMsg)
            }

            override fun onCancel() {
                jcAuth2APIListener.onCancel()
            }

            override fun onAuth2Start() {
                jcAuth2APIListener.onAuth2Start()
            }

            override fun onAuth2End() {
                jcAuth2APIListener.onAuth2End()
            }
        })
    }

    fun onHandleIfWeiBo(activity: Activity, jcAuth2APIListener: JCAuth2APIListener) {
        onHandleIfWeiBo(activity, false, jcAuth2APIListener)
    }


    /**
     * Picks the app key that matches the platform, rejects a missing token or key, then sends the
     * token either to social binding (isBind) or to social login; in both cases shareType's
     * toString() value is the provider/authType sent to the server.
     */
    private fun doHandle(activity: Activity, shareType: JCLOGIN_TYPE, result: Map<String, String>,
                         isBind: Boolean, jcAuth2APIListener: JCAuth2APIListener) {
        val token = result["access_token_code"]
        // Starts as the WeChat key, so a type outside the three handled branches falls through the
        // else with wxAppKey still set.
        var appId: String? = Auth2App.get().wxAppKey
        when (shareType) {
            JCLOGIN_TYPE.WEIXIN -> appId = Auth2App.get().wxAppKey
            JCLOGIN_TYPE.QQ -> appId = Auth2App.get().qqAppKey
            JCLOGIN_TYPE.SINA -> appId = Auth2App.get().sinaAppKey
            else -> {}
        }

        // A missing token or app key shows a toast and is reported to the listener through
        // onAuth2Fail.
        if (token.isNullOrEmpty() || appId.isNullOrEmpty()) {
            Auth2LoginToastUtil.showToast(activity, "获取第三方token失败")
            jcAuth2APIListener.onAuth2Fail("获取第三方token失败")
            return
        }

        // After the null-or-empty check, token and appId are smart-cast to non-null String, which
        // is what the binding and login helpers require.
        if (isBind) {
            onHandleIfSOCBinding(activity, shareType.toString(), token, appId, jcAuth2APIListener)
            return
        }
        thirdAuth2(activity, appId, token, shareType.toString(), jcAuth2APIListener)
    }


    /**
     * 第三方对接
     */
    private fun thirdAuth2(activity: Activity, appId: String, token: String,
            authType: String, jcAuth2APIListener: JCAuth2APIListener) {
        // A new Auth2HttpUtil is built on the calling activity for every request; nothing is
        // reused between calls.
        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getTokenIfSocial(authType, appId, token, object : JCTResponseListener<Resp> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                Log.d("AUTH2_LOG", "onSuccess = $error")
                Auth2LoginToastUtil.showToast(activity, error)
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: Resp) {
                Log.d("AUTH2_LOG", "onSuccess = $body")

                // Code 2006 is the only response code handled specially. With hasFlutter set, the
                // data goes to the caller as a normal success. Without it, the caller's listener
                // gets neither success nor failure and the flow moves to the bind screen.
                if (2006 == body.code) {
                    if (Auth2App.get().hasFlutter) {
                        jcAuth2APIListener.onAuth2Success(body.data)
                    } else {
                        // These keys (authType, appId, token) are the ones onHandleIfBinding reads
                        // back, next to the account, code and verify_code it also requires.
                        val json = JSONObject()
                        json.put("authType", authType)
                        json.put("appId", appId)
                        json.put("token", token)
                        accountBindActivity(activity, json.toString())
                    }
                } else {
                    // Any response code other than 2006 is handed to the caller as a success
                    // carrying body.data.
                    jcAuth2APIListener.onAuth2Success(body.data)
                }
            }
        })
    }


    /**
     * 社交账号绑定
     */
    private fun onHandleIfSOCBinding(activity: Activity, provider: String, code: String, appId: String,
            jcAuth2APIListener: JCAuth2APIListener) {
        val auth2HttpUtil = Auth2HttpUtil(activity)
        // The binding response arrives as a raw String and is passed on unparsed, after the
        // success toast.
        auth2HttpUtil.getTokenIfSOCBinding(provider, code, appId, object : JCTResponseListener<String> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onSuccess(body: String) {
                Auth2LoginToastUtil.showToast(activity, "绑定账号成功")
                jcAuth2APIListener.onAuth2Success(body)
            }

            override fun onError(error: String) {
                Auth2LoginToastUtil.showToast(activity, error)
                jcAuth2APIListener.onAuth2Fail(error)
            }
        })
    }


    /**
     * 用户名密码登录
     */
    fun onHandleIfPassword(activity: Activity, jsonStr: String, jcAuth2APIListener: JCAuth2APIListener) {
        // A malformed jsonStr makes the JSONObject constructor throw JSONException out to the
        // caller. optString returns an empty string for a missing key, so {"username":"a"} gives
        // code == "" and ends in onAuth2Fail.
        val json = JSONObject(jsonStr)
        val username = json.optString("username")
        val code = json.optString("code")

        if (username.isEmpty() || code.isEmpty()) {
            jcAuth2APIListener.onAuth2Fail("参数jsonStr为空")
            return
        }

        val auth2HttpUtil = Auth2HttpUtil(activity)
        // Password login shows a toast on both failure and success before reporting, then hands
        // the caller only body.data.
        auth2HttpUtil.getTokenIfPassword(username, code, object : JCTResponseListener<Resp> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                Auth2LoginToastUtil.showToast(activity, error)
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: Resp) {
                Auth2LoginToastUtil.showToast(activity, "登录成功")
                jcAuth2APIListener.onAuth2Success(body.data)
            }
        })
    }


    /**
     * 验证码登录
     */
    fun onHandleIfVerifyCode(activity: Activity, jsonStr: String, jcAuth2APIListener: JCAuth2APIListener) {
        // Reads the same two fields as password login and applies the same empty check, but shows
        // no toasts on any outcome.
        val json = JSONObject(jsonStr)
        val username = json.optString("username")
        val code = json.optString("code")

        if (username.isEmpty() || code.isEmpty()) {
            jcAuth2APIListener.onAuth2Fail("参数jsonStr为空")
            return
        }

        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getTokenIfVerifyCode(username, code, object : JCTResponseListener<Resp> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: Resp) {
                jcAuth2APIListener.onAuth2Success(body.data)
            }
        })
    }


    /**
     * 切换到第三方账号绑定已有账号
     */
    private fun accountBindActivity(activity: Activity, jsonStr: String) {
        // The JSON goes to the bind screen under the extra "bindJson". Calling finish() afterwards
        // removes the current screen, so back navigation does not return to it.
        val intent = Intent(activity, Auth2AccountBindActivity::class.java)
        intent.putExtra("bindJson", jsonStr)
        activity.startActivity(intent)
        activity.finish()
    }


    /**
     * 第三方账号绑定已有账号
     */
    fun onHandleIfBinding(activity: Activity, jsonStr: String, jcAuth2APIListener: JCAuth2APIListener) {
        // account, code, verify_code and token are required. authType and appId are not checked,
        // so when they are missing an empty string is sent for each.
        val json = JSONObject(jsonStr)
        val account = json.optString("account")
        val code = json.optString("code")
        val verifyCode = json.optString("verify_code")
        val token = json.optString("token")
        val authType = json.optString("authType")
        val appId = json.optString("appId")

        if (account.isEmpty() || code.isEmpty() || verifyCode.isEmpty() || token.isEmpty()) {
            jcAuth2APIListener.onAuth2Fail("参数jsonStr为空")
            return
        }

        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getTokenIfSocialUA(authType, appId, token,
                verifyCode, account, code, object : JCTResponseListener<Resp> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                Auth2LoginToastUtil.showToast(activity, error)
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: Resp) {
                jcAuth2APIListener.onAuth2Success(body.data)
            }
        })
    }


    /**
     * 切换到一键登录
     */
    fun onHandleIfOneKeyDef(activity: Activity) {
        // Request code 1 means the outcome comes back through the calling activity's
        // onActivityResult, not through any JCAuth2APIListener.
        val intent = Intent(activity, Auth2OneKeyLoginActivity::class.java)
        activity.startActivityForResult(intent, 1)
    }


    /**
     * The SDK initialisation also drives the one-key authorization. Its success callback must
     * contain access_token_code, which is then exchanged with the server in onHandleOneKeyLogin.
     */
    fun onHandleIfOneKey(activity: Activity, jcAuth2APIListener: JCAuth2APIListener, uiConfig: BaseUIConfig?) {
        Auth2LoginUtils.sdkInit(activity, object : Auth2Listener {
            override fun onAuth2Success(result: Map<String, String>) {
                // A missing token shows a toast and is reported through onAuth2Fail.
                val token = result["access_token_code"]
                if (token.isNullOrEmpty()) {
                    Auth2LoginToastUtil.showToast(activity, "获取一键登录token失败")
                    jcAuth2APIListener.onAuth2Fail("获取一键登录token失败")
                    return
                }
                onHandleOneKeyLogin(activity, token, jcAuth2APIListener)
            }

            override fun onAuth2Fail(errorCode: Int, errorMsg: String) {
                jcAuth2APIListener.onAuth2Fail(errorMsg)
            }

            override fun onCancel() {
                jcAuth2APIListener.onCancel()
            }

            // Unlike the social flows, onAuth2Start is not forwarded here, so the caller receives
            // no start event from this flow.
            override fun onAuth2Start() {

            }

            override fun onAuth2End() {
                jcAuth2APIListener.onAuth2End()
            }
        }, uiConfig)
    }

    /**
     * Exchanges the one-key token for the login result and reports body.data without toasts.
     */
    private fun onHandleOneKeyLogin(activity: Activity, token: String, jcAuth2APIListener: JCAuth2APIListener) {
        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getTokenIfOneKey(token, object : JCTResponseListener<Resp> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: Resp) {
                jcAuth2APIListener.onAuth2Success(body.data)
            }
        })
    }


    /**
     * 手机号获取验证码
     */
    fun onHandleIfGetVerifyCode(activity: Activity, jsonStr: String, jcAuth2APIListener: JCAuth2APIListener) {
        // Both the phone account and the international dialling code (iddCode) must be present
        // before a code is requested.
        val json = JSONObject(jsonStr)
        val account = json.optString("account")
        val iddCode = json.optString("iddCode")

        if (account.isEmpty() || iddCode.isEmpty()) {
            jcAuth2APIListener.onAuth2Fail("参数jsonStr为空")
            return
        }

        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getVerifyCodeIfPhone(account, iddCode,object : JCTResponseListener<String> {

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                jcAuth2APIListener.onAuth2Fail(error)
            }

            // A successful HTTP call is not enough here. The body is parsed, and only a "code"
            // equal to Auth2HttpUtil.CODE_SUCCESS counts as success, in which case the whole raw
            // body goes to the caller. A body without "code" reads as 0 through optInt. A body
            // that is not JSON throws inside this callback.
            override fun onSuccess(body: String) {
                val json = JSONObject(body)
                if (json.optInt("code") == Auth2HttpUtil.CODE_SUCCESS) {
                    jcAuth2APIListener.onAuth2Success(body)
                    return
                }
                // Server-reported failures use the body's "message" field, which is an empty
                // string when absent.
                val message = json.optString("message")
                jcAuth2APIListener.onAuth2Fail(message)
            }
        })
    }


    /**
     * 社交账号解绑
     */
    fun onHandleIfSOCUNBinding(activity: Activity, provider: String, jcAuth2APIListener: JCAuth2APIListener) {
        // Only the provider is sent for unbinding. Failure and success both show a toast, and the
        // raw response string is passed on.
        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getTokenIfSOCUNBinding(provider, object : JCTResponseListener<String> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                Auth2LoginToastUtil.showToast(activity, error)
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: String) {
                Auth2LoginToastUtil.showToast(activity, "解绑账号成功")
                jcAuth2APIListener.onAuth2Success(body)
            }
        })
    }


    /**
     * 已登录，查询Auth2用户信息
     */
    fun onHandleIfGetUser(activity: Activity, jcAuth2APIListener: JCAuth2APIListener) {
        val auth2HttpUtil = Auth2HttpUtil(activity)
        auth2HttpUtil.getUserinfo(object : JCTResponseListener<Resp> {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                jcAuth2APIListener.onDynamicHeader(request)
            }

            override fun onError(error: String) {
                jcAuth2APIListener.onAuth2Fail(error)
            }

            override fun onSuccess(body: Resp) {
                // Repacks the Resp fields into one JSON string, since the listener's success
                // callback takes a single string here. JSONObject.put with a null value removes
                // the key, so null fields are simply absent from the result.
                val json = JSONObject()
                json.put("code", body.code)
                json.put("message", body.message)
                json.put("data", body.data)
                json.put("error", body.error)
                jcAuth2APIListener.onAuth2Success(json.toString())
            }
        })
    }

}

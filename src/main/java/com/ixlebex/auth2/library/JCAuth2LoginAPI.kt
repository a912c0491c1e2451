/*
 * Entry object for user login and account actions. init hands the Application and config to
 * Auth2App. login, getVerifyCode, bindAccount, unBindAccount and getUser each build a new
 * MixAuth2APIManager and pass the call, with the listener, to one of its handlers.
 * onActivityResult forwards activity results to Auth2LoginUtils only for the QQ and SINA types.
 * Token reads and clearing go straight to Auth2Util.
 */
package com.ixlebex.auth2.library

import android.app.Activity
import android.app.Application
import android.content.Intent

import com.ixlebex.auth2.library.config.ApiAuth2Config
import com.ixlebex.auth2.library.config.BaseUIConfig
import com.ixlebex.auth2.library.listener.JCAuth2APIListener
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.ixlebex.auth2.library.utils.Auth2Util

import org.json.JSONException

/**
 * @description: 用户登录接口
 */
object JCAuth2LoginAPI {

    fun init(app: Application, config: ApiAuth2Config) {
        Auth2App.init(app, config)
    }

    fun login(
        activity: Activity,
        type: JCLOGIN_TYPE,
        jsonStr: String,
        jcAuth2APIListener: JCAuth2APIListener,
        uiConfig: BaseUIConfig?
    ) {
        // A new manager is made on every call, so no manager state carries from one call to the
        // next.
        val manager = MixAuth2APIManager()
        // Types with no branch fall into the empty else, so nothing runs and the listener is never
        // called.
        when (type) {
            JCLOGIN_TYPE.WEIXIN  -> {
                    manager.onHandleIfWx(activity, jcAuth2APIListener)
            }
            JCLOGIN_TYPE.QQ -> {
                    manager.onHandleIfQQ(activity, jcAuth2APIListener)
            }
            JCLOGIN_TYPE.SINA -> {
                    manager.onHandleIfWeiBo(activity, jcAuth2APIListener)
            }
            // Only ONE_KEY_CUSTOM_UI reads uiConfig, so uiConfig may be null for every other type.
            // ONE_KEY_DEF_UI also receives no listener.
            JCLOGIN_TYPE.ONE_KEY_DEF_UI -> {
                    manager.onHandleIfOneKeyDef(activity)
            }
            JCLOGIN_TYPE.ONE_KEY_CUSTOM_UI -> {
                    manager.onHandleIfOneKey(activity, jcAuth2APIListener, uiConfig)
            }
            // Only the PASSWORD, VERIFY_CODE and BINDING branches read jsonStr. Every other type
            // ignores it.
            JCLOGIN_TYPE.PASSWORD -> {
                    manager.onHandleIfPassword(activity, jsonStr, jcAuth2APIListener)
            }
            JCLOGIN_TYPE.VERIFY_CODE -> {
                    manager.onHandleIfVerifyCode(activity, jsonStr, jcAuth2APIListener)
            }
            JCLOGIN_TYPE.BINDING -> {
                    manager.onHandleIfBinding(activity, jsonStr, jcAuth2APIListener)
            }
            else -> {
            }
        }
    }

    /**
     * Only QQ and SINA results are forwarded, so the caller must pass the same type it used for
     * login. Any other type drops the result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, type: JCLOGIN_TYPE) {
        when (type) {
            JCLOGIN_TYPE.QQ -> {
                Auth2LoginUtils.onActivityResultForQQ(requestCode, resultCode, data)
            }

            JCLOGIN_TYPE.SINA -> {
                Auth2LoginUtils.onActivityResultForWeiBo(requestCode, resultCode, data)
            }
            else -> {
            }
        }
    }

    /**
     * 获取验证码
     */
    @Throws(JSONException::class)
    fun getVerifyCode(activity: Activity, jsonStr: String, jcAuth2APIListener: JCAuth2APIListener) {
        val manager = MixAuth2APIManager()
        manager.onHandleIfGetVerifyCode(activity, jsonStr, jcAuth2APIListener)
    }

    /**
     * 第三方账号绑定
     */
    fun bindAccount(activity: Activity, type: JCLOGIN_TYPE, jcAuth2APIListener: JCAuth2APIListener) {
        val manager: MixAuth2APIManager = MixAuth2APIManager()
        when (type) {

             // These are the same handler names that login uses, called through overloads that
             // take true as the second argument.
             JCLOGIN_TYPE.WEIXIN -> {
                manager.onHandleIfWx(activity, true, jcAuth2APIListener)
            }
             JCLOGIN_TYPE.QQ -> {
                manager.onHandleIfQQ(activity, true, jcAuth2APIListener)
            }
             JCLOGIN_TYPE.SINA -> {
                manager.onHandleIfWeiBo(activity, true, jcAuth2APIListener)
            }
            else  ->  {
                // For any type other than WEIXIN, QQ or SINA, a toast built from the type's string
                // form is shown instead, and the listener is not called.
                Auth2LoginToastUtil.showToast(activity, "$type\u4e0d\u5b58\u5728")
            }
        }
    }

    /**
     * 第三方账号解绑
     */
    fun unBindAccount(activity: Activity, type: JCLOGIN_TYPE, jcAuth2APIListener: JCAuth2APIListener) {
        val manager: MixAuth2APIManager = MixAuth2APIManager()
        // The type is passed as its toString form, and no type is rejected at this level.
        manager.onHandleIfSOCUNBinding(activity, type.toString(), jcAuth2APIListener)
    }

    /**
     * 获取token
     */
    fun getTokenString(activity: Activity): String? {
        // The token comes straight from Auth2Util and may be null.
        return  Auth2Util.getTokenString(activity)
    }

    /**
     * 查询用户信息
     */
    fun getUser(activity: Activity, jcAuth2APIListener: JCAuth2APIListener) {
        val manager = MixAuth2APIManager()
        manager.onHandleIfGetUser(activity, jcAuth2APIListener)
    }

    /**
     * 清除token
     */
    fun clearToken(activity: Activity) {
        // Clearing saves an empty token through saveTokens rather than calling a separate remove.
        Auth2Util.saveTokens(activity, "")
    }
}

/*
 * Starts third-party sign-in through WeChat, QQ, Weibo or the phone-number one-key SDK, and
 * reports the outcome to an Auth2Listener. The WeChat, QQ and Weibo entry points store their
 * listener in the single shared mAuth2Listener once past their install checks. SDK callbacks that
 * arrive later therefore go to whichever of these logins was started last. QQ and Weibo results
 * only arrive if the host activity forwards onActivityResult to onActivityResultForQQ or
 * onActivityResultForWeiBo. The one-key path instead captures its listener directly and runs init,
 * page setup and the token request in one sdkInit call.
 */
package com.ixlebex.auth2.library

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.ixlebex.auth2.library.config.BaseUIConfig
import com.ixlebex.auth2.library.listener.Auth2Listener
import com.ixlebex.auth2.library.utils.Auth2ApiValidUtil
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.sina.weibo.sdk.utils.LogUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

object Auth2LoginUtils {
    private val TAG = "Auth2LoginUtils"
    /**
     * One listener shared by the WeChat, QQ and Weibo paths; each new login overwrites the
     * previous one.
     */
    private var mAuth2Listener: Auth2Listener? = null

    private fun setAuth2Listener(auth2Listener: Auth2Listener) {
        mAuth2Listener = auth2Listener
    }

    /**
     * Throws NullPointerException if no WeChat, QQ or Weibo login has stored a listener yet. The
     * WeChat path registers no callback of its own here, so its listener is reachable only through
     * this getter.
     */
    fun getAuth2Listener(): Auth2Listener {
        return mAuth2Listener!!
    }

    /**
     * ______________________________________ WECHAT START _____________________________________
     */

    fun auth2LoginForWx(activity: Activity, auth2Listener: Auth2Listener) {
        Log.d(TAG, "auth2LoginForWx")
        // Login goes ahead only when isAppInstalled returns true; a false result is reported to the
        // caller as failure -1 with an empty message.
        val appInstalled = Auth2ApiValidUtil.isAppInstalled(activity, Auth2ApiValidUtil.AppType.WX)
        if (!appInstalled) {
            auth2Listener.onAuth2Fail(-1, "")
            return
        }
        // Stored only after the install check, so a failed check leaves any earlier listener in
        // place.
        setAuth2Listener(auth2Listener)
        val apiAuth2Config = Auth2App.get()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        val api = WXAPIFactory.createWXAPI(activity, apiAuth2Config.getWxAppKey(), true)
        // A second check through the WeChat API object itself; either check failing gives the same
        // -1 result.
        if (!api.isWXAppInstalled) {
            auth2Listener.onAuth2Fail(-1, "")
            return
        }
        // The app is registered with the key before sendReq hands over the SendAuth request with
        // scope snsapi_userinfo.
        api.registerApp(apiAuth2Config.getWxAppKey())
        api.sendReq(req)
    }

    /**
     * ______________________________________ WECHAT END _____________________________________
     */

    /**
     * ______________________________________ QQ START _____________________________________
     */

    //QQ回调
    private val mIUiListener: IUiListener = object : IUiListener {
        // optString yields an empty string for missing keys. access_token_code repeats
        // access_token so callers find the token under the same key the Weibo and one-key paths
        // use.
        override fun onComplete(o: Any?) {
            if (o != null) {
                val jsonObject = o as JSONObject
                Log.d(TAG, "QQ result received")
                val resultMap = HashMap<String, String>()
                resultMap["openid"] = jsonObject.optString("openid")
                resultMap["access_token"] = jsonObject.optString("access_token")
                resultMap["expires_time"] = jsonObject.optString("expires_time")
                resultMap["access_token_code"] = jsonObject.optString("access_token")
                mAuth2Listener?.onAuth2Success(resultMap)
            } else {
                mAuth2Listener?.onAuth2Fail(-1, "数据解析格式错误")
            }
        }

        // A null UiError is still reported, as code -1.
        override fun onError(uiError: UiError?) {
            if (uiError != null) {
                mAuth2Listener?.onAuth2Fail(uiError.errorCode, uiError.errorMessage)
            } else {
                mAuth2Listener?.onAuth2Fail(-1, "未知错误")
            }
        }

        override fun onCancel() {
            mAuth2Listener?.onCancel()
        }
    }

    /**
     * With forcedLaunch, any valid session is logged out first, so the login request goes ahead.
     * Without it, a still-valid session ends the attempt with failure -1 and the message
     * isSessionValid instead of logging in again.
     */
    fun auth2LoginForQQ(activity: Activity, auth2Listener: Auth2Listener, forcedLaunch: Boolean) {
        Log.d(TAG, "auth2LoginForQQ")
        val appInstalled = Auth2ApiValidUtil.isAppInstalled(activity, Auth2ApiValidUtil.AppType.QQ)
        if (!appInstalled) {
            auth2Listener.onAuth2Fail(-1, "")
            return
        }
        setAuth2Listener(auth2Listener)
        val apiAuth2Config = Auth2App.get()
        val mTencent = Tencent.createInstance(apiAuth2Config.getQqAppKey(), activity)
        if (forcedLaunch) {
            doQQLogoutRequest(activity, mTencent)
        }
        if (!mTencent.isSessionValid) {
            doQQLoginRequest(activity, mTencent)
        } else {
            auth2Listener.onAuth2Fail(-1, "isSessionValid")
        }
    }

    private fun doQQLoginRequest(activity: Activity, mTencent: Tencent) {
        // Requests scope all; the outcome reaches mIUiListener only through onActivityResultForQQ.
        mTencent.login(activity, "all", mIUiListener)
    }

    private fun doQQLogoutRequest(activity: Activity, mTencent: Tencent) {
        if (mTencent.isSessionValid) {
            mTencent.logout(activity.applicationContext)
        }
    }

    /**
     * Call this from the host activity's onActivityResult; it routes the QQ result to
     * mIUiListener, which then calls the stored listener.
     */
    fun onActivityResultForQQ(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener)
    }

    /**
     * ______________________________________ QQ END _____________________________________
     */

    /**
     * ______________________________________ WEIBO START _____________________________________
     */

    private var mSsoHandler: SsoHandler? = null

    private var mAccessToken //Access_Token
            : Oauth2AccessToken? = null
    /**
     * Comma-separated Weibo permission scopes handed to AuthInfo when the SDK is installed.
     */
    private val SCOPE =
            ("email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write")

    /**
     * 微博认证授权回调类。
     * SSO 授权时，需要在 [onActivityResultForWeiBo] 中调用 [SsoHandler.authorizeCallBack] 后，该回调才会被执行。
     */
    private class JCWbAuthListener : WbAuthListener {
        var activity: Activity

        constructor(activity: Activity) {
            this.activity = activity
        }

        // Runs on the UI thread. The token is saved with AccessTokenKeeper only when its session
        // is valid, but uid and token are reported as success either way.
        override fun onSuccess(token: Oauth2AccessToken) {
            activity.runOnUiThread(Runnable {
                mAccessToken = token
                if (mAccessToken!!.isSessionValid) {
                    AccessTokenKeeper.writeAccessToken(activity, mAccessToken)
                }
                Log.d(TAG, "mAccessToken valid = ${mAccessToken?.isSessionValid}")
                val resultMap = HashMap<String, String>()
                resultMap["uid"] = token.uid
                resultMap["access_token_code"] = token.token
                mAuth2Listener?.onAuth2Success(resultMap)
            })
        }

        override fun cancel() {
            if (mAuth2Listener != null) {
                mAuth2Listener!!.onCancel()
            }
        }

        // Cancel and failure are dropped when no listener is stored.
        override fun onFailure(wbConnectErrorMessage: WbConnectErrorMessage) {
            if (mAuth2Listener != null) {
                mAuth2Listener!!.onAuth2Fail(wbConnectErrorMessage.errorCode.toInt(), wbConnectErrorMessage.errorMessage)
            }
        }

    }

    fun auth2LoginForWeiBo(activity: Activity, auth2Listener: Auth2Listener) {
        Log.d(TAG, "auth2LoginForWeiBo")
        // The SDK is installed with the app key, redirect URL and SCOPE on every call, before the
        // listener is stored and the SSO handler is created.
        LogUtil.enableLog()
        val apiAuth2Config = Auth2App.get()
        WbSdk.install(
                activity,  //配置应用信息
                AuthInfo(
                        activity,
                        apiAuth2Config.getSinaAppKey(),
                        apiAuth2Config.getSinaRedirectURL(),
                        SCOPE
                )
        )
        setAuth2Listener(auth2Listener)
        // Loads any previously saved token; a successful authorization replaces it in onSuccess.
        mAccessToken = AccessTokenKeeper.readAccessToken(activity) // 获取用户已授权的 Access Token。

        // Kept in a field because onActivityResultForWeiBo needs this same handler to finish the
        // authorization.
        mSsoHandler = SsoHandler(activity)
        if (mSsoHandler != null) {
            mSsoHandler!!.authorize(JCWbAuthListener(activity)) // 授权信息回调实现
        }
    }

    fun onActivityResultForWeiBo(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing until auth2LoginForWeiBo has created a handler.
        if (mSsoHandler != null) {
            mSsoHandler!!.authorizeCallBack(requestCode, resultCode, data)
        }
    }

    /**
     * ______________________________________ WEIBO END _____________________________________
     */

    /**
     * ______________________________________ ONE_KEY START _____________________________________
     */

    //认证结果回调
    private var mTokenResultListener: TokenResultListener? = null

    private var mPhoneNumberAuthHelper //用于校验手机号的帮助操作类
            : PhoneNumberAuthHelper? = null

    private var mUIConfig: BaseUIConfig? = null


    /**
     * Null until sdkInit has run.
     */
    fun getPhoneNumberAuthHelper(): PhoneNumberAuthHelper? {
        return mPhoneNumberAuthHelper
    }

    /**
     * Passing null for baseUIConfig resets the theme type to 0. A non-null config without its own
     * helper gets this helper attached before BaseUIConfig.init.
     */
    fun sdkInit(activity: Activity, auth2Listener: Auth2Listener, baseUIConfig: BaseUIConfig?) {
        val apiAuth2Config = Auth2App.get()
        if (baseUIConfig == null) {
            apiAuth2Config.setThemeType(0)
        }
        //获取认证回调
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                // onAuth2Start fires on every token callback, including ones that are only logged.
                // onAuth2End follows even when parsing throws, so each callback yields a start/end
                // pair.
                auth2Listener.onAuth2Start()
                try {
                    val tokenRet = TokenRet.fromJson(ret)
                    // This code is only logged; nothing is reported to the listener for it.
                    if ("600001" == tokenRet?.code) {
                        Log.d("AUTH2_LOG", "唤起授权页成功：$ret")
                    }
                    // Only on this code is the token delivered. The helper's listener is then
                    // cleared so later SDK events are not reported again.
                    if ("600000" == tokenRet?.code) {
                        Log.d("AUTH2_LOG", "获取token成功")
                        getResultWithToken(activity, tokenRet.token, auth2Listener)
                        if (mPhoneNumberAuthHelper != null) {
                            mPhoneNumberAuthHelper!!.setAuthListener(null)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse failure reports -1 but still reaches onAuth2End below.
                    auth2Listener.onAuth2Fail(-1, "数据解析失败")
                }
                auth2Listener.onAuth2End()
            }

            override fun onTokenFailed(ret: String) {
                Log.e("AUTH2_LOG", "获取token失败：$ret")
                // The raw SDK string is passed as the failure message before it is parsed.
                auth2Listener.onAuth2Fail(-1, ret)
                try {
                    val tokenRet = TokenRet.fromJson(ret)
                    // For this code the activity is finished; any other code shows a toast and
                    // goes back. A parse error skips both, but the listener is still cleared
                    // below.
                    if ("700000" == tokenRet?.code) {
                        activity.finish()
                    } else {
                        Auth2LoginToastUtil.showToast(activity, "一键登录失败切换到其他登录方式")
                        activity.onBackPressed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (mPhoneNumberAuthHelper != null) {
                    mPhoneNumberAuthHelper!!.setAuthListener(null)
                }
            }
        }
        // The helper gets the listener built above, so every token result from it flows there.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener)
        mPhoneNumberAuthHelper?.getReporter()?.setLoggerEnable(true)
        // The secret is set here, before oneKeyLogin requests a token at the end of sdkInit.
        mPhoneNumberAuthHelper?.setAuthSDKInfo(apiAuth2Config.getOneKeyAuthSecret())

        if (baseUIConfig?.mAuthHelper == null && baseUIConfig != null) {
            baseUIConfig.setmAuthHelper(mPhoneNumberAuthHelper)
        }
        // getThemeType must not be null here, or !! throws; it is 0 at least when no config was
        // passed.
        mUIConfig = BaseUIConfig.init(apiAuth2Config.getThemeType()!!, activity, mPhoneNumberAuthHelper, baseUIConfig)
        oneKeyLogin(activity, auth2Listener)
    }

    fun getResultWithToken(activity: Activity, token: String, auth2Listener: Auth2Listener) {
        // Both the success report and quitLoginPage run on the UI thread, success first.
        activity.runOnUiThread(Runnable {
            val resultMap = HashMap<String, String>()
            resultMap.put("access_token_code", token)
            auth2Listener.onAuth2Success(resultMap)
            if(mPhoneNumberAuthHelper !=null) {
                mPhoneNumberAuthHelper?.quitLoginPage()
            }
        })
    }

    /**
     * The auth page is configured before the token request is issued. Without a UI config the
     * request still goes ahead.
     */
    private fun oneKeyLogin(activity: Activity, auth2Listener: Auth2Listener) {
        if (mUIConfig != null) {
            mUIConfig!!.configAuthPage()
        }
        auth2Listener.onAuth2Start()
        // The token comes back through mTokenResultListener, not as a return value.
        getLoginToken(activity, 5000)
    }

    /**
     * Does nothing before sdkInit has created the helper.
     */
    fun getLoginToken(activity: Activity, timeout: Int) {
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper?.getLoginToken(activity, timeout)
        }
    }

    /**
     * ______________________________________ ONE_KEY END _____________________________________
     */
}

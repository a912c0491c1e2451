/*
 * Runs a one-key login through JCAuth2LoginAPI and returns the outcome to the caller. On success
 * the result is sent as "jsonString" with RESULT_OK; on failure the message is sent with
 * RESULT_CANCELED; both then finish the screen. A missing Auth2App config ends the screen before
 * any layout is set. As in the other screens, a proxy set before onCreate takes over layout
 * creation and receives the lifecycle callbacks. The class is open so subclasses can install
 * themselves as that proxy.
 */
package com.ixlebex.auth2.library.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.ixlebex.auth2.library.Auth2App
import com.ixlebex.auth2.library.JCAuth2LoginAPI
import com.ixlebex.auth2.library.JCLOGIN_TYPE
import com.ixlebex.auth2.library.config.ApiAuth2Config
import com.ixlebex.auth2.library.config.BaseUIConfig
import com.ixlebex.auth2.library.listener.IProxyActivityListener
import com.ixlebex.auth2.library.listener.JCAuth2APIListener
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.ixlebex.auth2.library.utils.MxStatusBarUtil
import com.ixlebex.auth2.library.view.Auth2LoadingDialog
import com.ixlebex.auth2library.R
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.pelvalor.languagelibrary.LanguageTextView

open class Auth2OneKeyLoginActivity : Activity() {
    private var mUIConfig: BaseUIConfig? = null
    private var mApiAuth2Config: ApiAuth2Config? = null
    private var mIProxyActivityListener: IProxyActivityListener? = null
    /**
     * Created first in onCreate, so it exists even on the early-exit path; every callback that
     * ends a login attempt dismisses it.
     */
    var progressdialog : Auth2LoadingDialog? = null

    fun setProxy(proxy: IProxyActivityListener) {
        mIProxyActivityListener = proxy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressdialog = Auth2LoadingDialog(this,"加载中...")

        // With no config, the screen is closed through onBackPressed, and return skips both the
        // proxy branch and init.
        mApiAuth2Config = Auth2App.get()
        if (mApiAuth2Config == null){
            //异常处理
            onBackPressed()
            return
        }

        if (mIProxyActivityListener != null) {
            mIProxyActivityListener?.onCreateProxy(savedInstanceState)
        } else {
            //状态栏
            MxStatusBarUtil.setStatusBarMode(this, true, R.color.auth2_ffffff)

            setContentView(R.layout.auth2_activity_onekey_login)

            init()
        }
    }


    /**
     * Protected so that a proxy subclass can call it after setting its own layout, which gives it
     * the title view and starts the login.
     */
    protected fun init() {
        findViewById<LanguageTextView>(R.id.auth2_title_tv)?.setText("一键登录")

        JCAuth2LoginAPI.login(this, JCLOGIN_TYPE.ONE_KEY_CUSTOM_UI, "" , object : JCAuth2APIListener{
            override fun onAuth2Success(result: String) {
                progressdialog?.dismiss()
                Log.d("AUTH2_LOG", "onHandleOneKey onAuth2Success()")

                var intent = Intent()
                intent.putExtra("jsonString",result)
                setResult(RESULT_OK, intent)
                finish()

            }

            override fun onAuth2Fail(errorMessage: String) {
                Log.d("AUTH2_LOG", "onHandleOneKey onAuth2Fail() $errorMessage")

                progressdialog?.dismiss()

                Auth2LoginToastUtil.showToast(this@Auth2OneKeyLoginActivity, errorMessage)

                var intent = Intent()
                intent.putExtra("jsonString",errorMessage)
                setResult(RESULT_CANCELED, intent)
                finish()

            }

            // A user cancel dismisses the dialog and shows a toast but sets no result and does not
            // finish, so the screen stays open.
            override fun onCancel() {
                progressdialog?.dismiss()

                Auth2LoginToastUtil.showToast(this@Auth2OneKeyLoginActivity, "用户取消")
            }

            override fun onDynamicHeader(request: Request<String, out Request<Any, Request<*, *>>>?) {

            }

            override fun onAuth2Start() {

            }

            // The dialog is dismissed here as well as in the success and failure callbacks, so the
            // dialog is closed whichever callback runs.
            override fun onAuth2End() {
                progressdialog?.dismiss()
            }

        }, null)

    }

    override fun onResume() {
        super.onResume()

        if (mUIConfig != null) {
            mUIConfig!!.onResume()
        }

        mIProxyActivityListener?.onResumeProxy()
    }

    override fun onStart() {
        super.onStart()
        mIProxyActivityListener?.onStartProxy()
    }

    override fun onStop() {
        super.onStop()
        mIProxyActivityListener?.onStopProxy()
    }

    override fun onDestroy() {
        super.onDestroy()
        mIProxyActivityListener?.onDestroyProxy()
    }

    /**
     * Only request code 1002 is handled. A resultCode of 1 shows a toast with the "result" extra
     * and keeps the screen open; any other code finishes it. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1002 -> {

                if (resultCode == 1){
                    Auth2LoginToastUtil.showToast(this@Auth2OneKeyLoginActivity, "登陆成功：${data?.getStringExtra("result")}")
                }else{
                    finish()
                }

            }
        }
    }
}

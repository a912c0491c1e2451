/*
 * Drives a screen that binds a phone account to a third-party login: it reads authType, token and
 * appId from the "bindJson" intent extra, requests an SMS code, and then submits phone, code and
 * password through JCAuth2LoginAPI.login with JCLOGIN_TYPE.BINDING. Each request shows
 * progressdialog before it starts, and only the success and fail callbacks dismiss it. The
 * get-code button is disabled while a 60-second CountDownTimer runs, and it is re-enabled when the
 * timer finishes or when cancelTimer resets it. If a proxy was set, onCreate hands setup to it,
 * and the other lifecycle callbacks are forwarded to it.
 */
package com.ixlebex.auth2.library.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.auth2.library.JCAuth2LoginAPI
import com.ixlebex.auth2.library.JCLOGIN_TYPE
import com.ixlebex.auth2.library.http.Auth2HttpUtil
import com.ixlebex.auth2.library.listener.IProxyActivityListener
import com.ixlebex.auth2.library.listener.JCAuth2APIListener
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.ixlebex.auth2.library.utils.MxStatusBarUtil
import com.ixlebex.auth2.library.view.Auth2LoadingDialog
import com.ixlebex.auth2library.R
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.pelvalor.languagelibrary.LanguageCheckBox
import com.pelvalor.languagelibrary.LanguageEditText
import com.pelvalor.languagelibrary.LanguageTextView
import org.json.JSONObject

class Auth2AccountBindActivity : AppCompatActivity() {
    private var mAuth2HttpUtil: Auth2HttpUtil? = null
    /**
     * When non-null at onCreate time, the proxy replaces all of this screen's own setup, so
     * layout, listeners and checkData never run; the later lifecycle methods also forward to it.
     */
    private var mIProxyActivityListener: IProxyActivityListener? = null
    /**
     * Created in onCreate before the proxy branch, so it exists on both paths; sendCode and
     * phoneBind show it, and only their onAuth2Success and onAuth2Fail dismiss it.
     */
    var progressdialog: Auth2LoadingDialog? = null
    private var mTimer: CountDownTimer? = null
    /**
     * Sent as "iddCode" with every code request; nothing in this class changes it.
     */
    private var countryCode = "86"
    /**
     * authType, token and appId are filled by checkData and copied unchanged into the binding
     * request body in phoneBind.
     */
    private var authType: String? = ""
    private var token: String? = ""
    private var appId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressdialog = Auth2LoadingDialog(this, "加载中...")
        mIProxyActivityListener?.apply {
            onCreateProxy(savedInstanceState)
        } ?: kotlin.run {
            MxStatusBarUtil.setStatusBarMode(this, true, R.color.auth2_ffffff)
            setContentView(R.layout.auth2_activity_phone_bind)
            // Must run before the click handlers can fire, because phoneBind reads the three
            // fields it fills.
            checkData()
            init()
            initEvent()
        }
    }

    /**
     * optString returns an empty string for an absent key, so a missing key and an empty value
     * both reach the isNullOrEmpty test.
     */
    private fun checkData() {
        val json = intent.getStringExtra("bindJson")
        val jsonObject = JSONObject(json)
        authType = jsonObject.optString("authType")
        token = jsonObject.optString("token")
        appId = jsonObject.optString("appId")
        if (authType.isNullOrEmpty() || token.isNullOrEmpty() || appId.isNullOrEmpty()) {
            onBackPressed()
        }
    }

    private fun init() {
        mAuth2HttpUtil = Auth2HttpUtil(this)
        // The checkbox switches the password field between visible and masked text, and it keeps
        // TYPE_CLASS_TEXT in both states.
        findViewById<LanguageCheckBox>(R.id.cb_label).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val cb = findViewById<LanguageCheckBox>(R.id.cb_label)
                // 选中是InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                if (cb.isChecked) {
                    findViewById<LanguageEditText>(R.id.let_password)?.apply {
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    }
                } else {
                    //未选中 默认InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<LanguageEditText>(R.id.let_password)?.apply {
                        // Both branches add TYPE_CLASS_TEXT alongside the password
                        // variation.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                }
            }
        })
    }

    private fun initEvent() {
        findViewById<LanguageTextView>(R.id.ltv_getcode).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in this order: first empty, then fewer than 4 characters; a code is
                // requested only when both pass.
                if (findViewById<LanguageEditText>(R.id.let_phone).text!!.isNotEmpty()) {
                    if (findViewById<LanguageEditText>(R.id.let_phone).length() < 4) {
                        Auth2LoginToastUtil.showToast(
                            this@Auth2AccountBindActivity,
                            "手机号码不能小于4位"
                        )
                    } else {
                        // Disabling the button before the request blocks repeat taps until
                        // onFinish or cancelTimer enables it again.
                        findViewById<LanguageTextView>(R.id.ltv_getcode).isEnabled = false
                        startCountdownTime()
                        sendCode(findViewById<LanguageEditText>(R.id.let_phone).text.toString())
                    }
                } else {
                    Auth2LoginToastUtil.showToast(
                        this@Auth2AccountBindActivity,
                        "app00306"
                    )
                }
            }
        })
        // Each tap shows only the toast for the first failed check, in this order: phone empty,
        // phone shorter than 4 characters, code empty, password empty; phoneBind runs only when
        // every check passes.
        findViewById<RelativeLayout>(R.id.lbtn_login).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<LanguageEditText>(R.id.let_phone).text!!.isEmpty()) {
                    Auth2LoginToastUtil.showToast(
                        this@Auth2AccountBindActivity,
                        "app00306"
                    )
                } else if (findViewById<LanguageEditText>(R.id.let_phone).length() < 4) {
                    Auth2LoginToastUtil.showToast(
                        this@Auth2AccountBindActivity,
                        "手机号码不能小于4位"
                    )
                } else if (findViewById<LanguageEditText>(R.id.let_code).text!!.isEmpty()) {
                    Auth2LoginToastUtil.showToast(
                        this@Auth2AccountBindActivity,
                        "app00307"
                    )
                } else if (findViewById<LanguageEditText>(R.id.let_password).text!!.isEmpty()) {
                    Auth2LoginToastUtil.showToast(
                        this@Auth2AccountBindActivity,
                        "app00332"
                    )
                } else {
                    phoneBind()
                }
            }
        })
    }

    /**
     * Reads the three fields at tap time and builds the JSON body that login sends along with the
     * binding type.
     */
    private fun phoneBind() {
        val phone = findViewById<LanguageEditText>(R.id.let_phone).text.toString()
        val code = findViewById<LanguageEditText>(R.id.let_code).text.toString()
        val password = findViewById<LanguageEditText>(R.id.let_password).text.toString()
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("account", phone)
            put("code", password)
            put("verify_code", code)
            put("token", token)
            put("authType", authType)
            put("appId", appId)
        }

        progressdialog?.show()
        // onAuth2Start, onAuth2End, onDynamicHeader and onCancel are empty, so the dialog is
        // dismissed only through success or fail.
        JCAuth2LoginAPI.login(
            this, JCLOGIN_TYPE.BINDING, jsonObject.toString(),
            object : JCAuth2APIListener {
                override fun onAuth2Success(result: String) {
                    progressdialog?.dismiss()
                    Auth2LoginToastUtil.showToast(this@Auth2AccountBindActivity,"手机号绑定成功")
                    // After a successful bind the activity closes itself; after a failure it stays
                    // open with the entered values so the user can retry.
                    this@Auth2AccountBindActivity.finish()
                }

                override fun onAuth2Fail(errorMessage: String) {
                    progressdialog?.dismiss()
                    Auth2LoginToastUtil.showToast(this@Auth2AccountBindActivity, errorMessage)
                }

                override fun onAuth2Start() {

                }

                override fun onAuth2End() {

                }

                override fun onDynamicHeader(request: @kotlin.jvm.JvmSuppressWildcards Request<String, out Request<Any, Request<*, *>>>?) {

                }

                override fun onCancel() {

                }
            },
            null
        )
    }

    /**
     * 发送验证码
     */
    private fun sendCode(phone: String?) {
        // The account and country code are sent as a JSON string; the countdown has already
        // started by the time this runs.
        progressdialog?.show()
        val jsonObject = JSONObject()
        jsonObject.put("account", phone)
        jsonObject.put("iddCode", countryCode)
        val body = jsonObject.toString()
        JCAuth2LoginAPI.getVerifyCode(this, body, object : JCAuth2APIListener {

            override fun onAuth2Fail(errorMessage: String) {
                progressdialog?.dismiss()
                Auth2LoginToastUtil.showToast(this@Auth2AccountBindActivity, errorMessage)
            }

            override fun onAuth2Success(result: String) {
                progressdialog?.dismiss()
                Auth2LoginToastUtil.showToast(this@Auth2AccountBindActivity, "获取验证码成功")
            }

            override fun onAuth2Start() {

            }

            override fun onAuth2End() {

            }

            override fun onDynamicHeader(request: @kotlin.jvm.JvmSuppressWildcards Request<String, out Request<Any, Request<*, *>>>?) {

            }

            override fun onCancel() {

            }
        })
    }

    /**
     * 验证码开始倒计时
     */
    private fun startCountdownTime() {
        // The timer is built once and kept in mTimer; later calls call start again on the same
        // instance.
        if(mTimer == null){
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 59500 ms left becomes 59 and the button reads
                    // "59 S".
                    val mTime = millisUntilFinished / 1000
                    findViewById<LanguageTextView>(R.id.ltv_getcode).text = mTime.toString() + " S"
                }

                override fun onFinish() {
                    // Restores the button label and enables it again once the full 60000 ms have
                    // elapsed.
                    findViewById<LanguageTextView>(R.id.ltv_getcode).text = "app00308"
                    findViewById<LanguageTextView>(R.id.ltv_getcode).isEnabled = true
                }
            }
        }
        mTimer!!.start()
    }

    /**
     * Stops any running countdown and puts the button back into its idle, enabled state. The safe
     * calls let it run even when findViewById finds no such view.
     */
    private fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
        }
        findViewById<LanguageTextView>(R.id.ltv_getcode)?.text = "app00308"
        findViewById<LanguageTextView>(R.id.ltv_getcode)?.isEnabled = true
    }

    /**
     * Only takes effect if called before onCreate runs, because onCreate checks
     * mIProxyActivityListener exactly once.
     */
    fun setProxy(proxy: IProxyActivityListener) {
        mIProxyActivityListener = proxy
    }

    override fun onResume() {
        super.onResume()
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
        // Cancelling before super.onDestroy stops onTick from updating views after the activity is
        // gone.
        cancelTimer()
        super.onDestroy()
        mIProxyActivityListener?.onDestroyProxy()
    }
}

/*
 * Shows the forgot-password screen, or hands its setup to a proxy listener. If a proxy was set
 * before onCreate, it builds the screen; otherwise this class sets the status bar, layout and
 * title itself. After each super call, the start, resume, stop and destroy callbacks are forwarded
 * to the proxy when one exists.
 */
package com.ixlebex.auth2.library.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.auth2.library.listener.IProxyActivityListener
import com.ixlebex.auth2.library.utils.MxStatusBarUtil
import com.ixlebex.auth2library.R
import com.pelvalor.languagelibrary.LanguageTextView

class Auth2ForgotPasswordActivity : AppCompatActivity(){
    /**
     * When this is null, the default layout is used and every lifecycle forward is skipped by the
     * safe calls.
     */
    private var mIProxyActivityListener : IProxyActivityListener? = null

    public fun setProxy(proxy : IProxyActivityListener){
        mIProxyActivityListener = proxy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On the proxy path neither the status bar nor any layout is set here; onCreateProxy must
        // do both.
        if(mIProxyActivityListener != null){
            mIProxyActivityListener?.onCreateProxy(savedInstanceState)
        }else{
            //状态栏
            MxStatusBarUtil.setStatusBarMode(this@Auth2ForgotPasswordActivity, true, R.color.auth2_ffffff)

            setContentView(R.layout.auth2_activity_forgot_password)

            init()
        }
    }

    private fun init(){
        // The safe call skips the title when the current layout has no auth2_title_tv view.
        findViewById<LanguageTextView>(R.id.auth2_title_tv)?.setText("忘记密码")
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
        super.onDestroy()
        mIProxyActivityListener?.onDestroyProxy()
    }
}

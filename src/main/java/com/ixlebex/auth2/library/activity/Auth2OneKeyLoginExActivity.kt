/*
 * Puts a different layout on the one-key login screen by making the subclass its own proxy.
 * Because the proxy is set before super.onCreate, the base class takes the proxy branch and calls
 * onCreateProxy, which sets this layout and runs the base init. The other proxy hooks do nothing.
 */
package com.ixlebex.auth2.library.activity

import android.os.Bundle
import com.ixlebex.auth2.library.listener.IProxyActivityListener
import com.ixlebex.auth2library.R

class Auth2OneKeyLoginExActivity : Auth2OneKeyLoginActivity(), IProxyActivityListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate; if it came after, the base class would already
        // have set its default layout.
        setProxy(this)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateProxy(save: Bundle?) {
        setContentView(R.layout.auth2_activity_onekeyex_login)

        init()
    }

    override fun onStartProxy() {

    }

    override fun onResumeProxy() {

    }

    override fun onStopProxy() {

    }

    override fun onDestroyProxy() {

    }

    override fun setTitleProxy(title: String) {

    }
}

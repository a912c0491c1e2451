package com.ixlebex.auth2.library.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.auth2.library.fragment.PasswordLoginFragment
import com.ixlebex.auth2.library.utils.MxStatusBarUtil
import com.ixlebex.auth2library.R
import com.pelvalor.languagelibrary.LanguageTextView

/**
 * 登录界面: hosts the login fragments, which share the phone number typed in any of them through
 * phoneNum. A successful login sets RESULT_OK and finishes this screen.
 */
class Auth2LoginActivity : AppCompatActivity() {

    var phoneNum: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏
        MxStatusBarUtil.setStatusBarMode(this, true, R.color.auth2_ffffff)

        setContentView(R.layout.auth2_activity_login)
        findViewById<LanguageTextView>(R.id.auth2_title_tv)?.setText("登录")

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_login_content, PasswordLoginFragment())
                .commit()
        }
    }
}

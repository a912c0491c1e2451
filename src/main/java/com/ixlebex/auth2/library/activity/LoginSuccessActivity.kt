/*
 * Shows the nickname and phone parsed from the JSON passed in the "loginSuccess" extra, and offers
 * a logout button. start builds the launching intent from any FragmentActivity. Logging out clears
 * the saved token through JCAuth2LoginAPI and then closes the screen.
 */
package com.ixlebex.auth2.library.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixlebex.auth2.library.JCAuth2LoginAPI
import com.ixlebex.auth2library.R
import org.json.JSONObject

class LoginSuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth2_activity_login_success)

        // The !! throws a NullPointerException if the extra is missing; an empty string skips
        // parsing and leaves the text view unchanged.
        var loginStr : String = intent.getStringExtra("loginSuccess")!!

        if (loginStr.isNotEmpty()){
            // The JSONObject constructor throws JSONException when the text is not a JSON object.
            var jsonObject : JSONObject = JSONObject(loginStr)
            // optString returns an empty string for a missing key, so an absent nickname or phone
            // shows as blank text.
            var nickname : String = jsonObject.optString("nickname")
            var phone : String = jsonObject.optString("phone")
            findViewById<TextView>(R.id.tvSuccess).setText("登录成功，欢迎 ${nickname ?: ""} ,账号：$phone")
        }

        // Logging out clears the saved token and closes this screen.
        findViewById<Button>(R.id.loginout).setOnClickListener {
            JCAuth2LoginAPI.clearToken(this)
            finish()
        }
    }

    companion object{
        /**
         * Opens this screen with loginStr under "loginSuccess".
         */
        public fun start(activity : FragmentActivity,loginStr : String){
            var intent = Intent(activity, LoginSuccessActivity::class.java)
            intent.putExtra("loginSuccess",loginStr)
            activity.startActivity(intent)
        }
    }

}

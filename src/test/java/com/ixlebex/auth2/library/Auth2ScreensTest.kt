/*
 * Runs the login library's activities in Robolectric against the local server. It covers password
 * login and its input checks, and login and binding through QQ, whose answer is fed in through
 * JCAuth2LoginAPI.onActivityResult. It also covers binding and unbinding QQ for a logged-in user,
 * one-key login from the device's phone number, and the country picker. Before each test,
 * JCAuth2LoginAPI is set up from Auth2TestHost's config JSON, and asynchronous results are awaited
 * with Auth2TestHost.waitFor. Answers records listener calls as strings so their order and payload
 * can be asserted.
 */
package com.ixlebex.auth2.library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.auth2.library.Auth2TestHost.PASSWORD
import com.ixlebex.auth2.library.Auth2TestHost.PHONE
import com.ixlebex.auth2.library.Auth2TestHost.server
import com.ixlebex.auth2.library.Auth2TestHost.waitFor
import com.ixlebex.auth2.library.activity.Auth2AccountBindActivity
import com.ixlebex.auth2.library.activity.Auth2CountryListActivity
import com.ixlebex.auth2.library.activity.Auth2LoginActivity
import com.ixlebex.auth2.library.activity.Auth2OneKeyLoginActivity
import com.ixlebex.auth2.library.activity.LoginSuccessActivity
import com.ixlebex.auth2.library.config.ApiAuth2Config
import com.ixlebex.auth2.library.listener.JCAuth2APIListener
import com.ixlebex.auth2.library.utils.Auth2Util
import com.ixlebex.auth2library.R
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.tencent.tauth.Tencent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The login library's own screens and calls (a native host, no Flutter) against the server
 * stand-in and the sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class Auth2ScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initLogin() {
        // Copies four settings from the host's config. reqUrlParameters is itself a JSON string,
        // so it is parsed a second time into a mutable map of key to URL string.
        val config = ApiAuth2Config()
        val json = JSONObject(Auth2TestHost.configJson())
        config.qqAppKey = json.getString("qqAppKey")
        config.oneKeyAuthSecret = json.getString("oneKeyAuthSecret")
        config.clientId = json.getString("clientId")
        config.reqUrlParameters = JSONObject(json.getString("reqUrlParameters")).let { urls ->
            urls.keys().asSequence().associateWith { urls.getString(it) }.toMutableMap()
        }
        // Runs before every test, so each activity and API call finds the library already set up.
        JCAuth2LoginAPI.init(app, config)
    }

    /** Answers of one login call, in order. */
    private class Answers : JCAuth2APIListener {
        /**
         * Entries are "start", "success:<json>", "fail:<message>", "end" or "cancel". The tests
         * that call single() on this list show that those calls report neither start nor end.
         */
        val all = ArrayList<String>()
        override fun onAuth2Start() { all += "start" }
        override fun onAuth2Success(result: String) { all += "success:$result" }
        override fun onAuth2Fail(errorMessage: String) { all += "fail:$errorMessage" }
        override fun onAuth2End() { all += "end" }
        override fun onCancel() { all += "cancel" }
        /**
         * Left empty, so no dynamic headers are added to requests.
         */
        override fun onDynamicHeader(process: Request<String, out Request<Any, Request<*, *>>>?) {}
    }

    /**
     * Puts the text straight into the phone and password fields and clicks login, without focus or
     * key events.
     */
    private fun typeLogin(activity: Activity, phone: String, password: String) {
        activity.findViewById<TextView>(R.id.let_phone).text = phone
        activity.findViewById<TextView>(R.id.let_password).text = password
        activity.findViewById<android.view.View>(R.id.lbtn_login).performClick()
    }

    @Test
    fun passwordLoginOpensTheSuccessScreen() {
        val activity = Robolectric.buildActivity(Auth2LoginActivity::class.java).setup().get()
        typeLogin(activity, PHONE, PASSWORD)
        // Login is asynchronous, and the screen finishing marks its end.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginSuccessActivity::class.java.name, next.component!!.className)
        val success = Robolectric.buildActivity(LoginSuccessActivity::class.java, next).setup().get()
        assertEquals("登录成功，欢迎 Label Tester ,账号：$PHONE", success.findViewById<TextView>(R.id.tvSuccess).text.toString())
        // A successful login stores a token that contains access_token.
        assertTrue(Auth2Util.getTokenString(app)!!.contains("access_token"))
        // J22: its logout clears the token and closes it
        success.findViewById<android.view.View>(R.id.loginout).performClick()
        // After logout the stored token reads back as an empty string, not null.
        assertEquals("", Auth2Util.getTokenString(app))
        assertTrue(success.isFinishing)
    }

    @Test
    fun passwordLoginRules() {
        val activity = Robolectric.buildActivity(Auth2LoginActivity::class.java).setup().get()
        // Records how many requests the server has seen, to show that the two rejected inputs send
        // nothing.
        val sent = server.received.size
        // A phone number that is too short and then a password that is too short are each rejected
        // locally with a toast.
        typeLogin(activity, "123", PASSWORD)
        assertEquals("手机号码不能小于4位", ShadowToast.getTextOfLatestToast())
        typeLogin(activity, PHONE, "12345")
        assertEquals("Password must be 6-10 characters", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, server.received.size)
        // A password of valid form but wrong value does reach the server; its error comes back as
        // a toast and the screen stays open.
        typeLogin(activity, PHONE, "wrong1")
        waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertFalse(activity.isFinishing)
    }

    /** QQ answers the login it was asked for (the host hands its result over). */
    private fun qqAnswers(token: String) {
        // The result QQ would hand back: an openid built from the token, the token itself and an
        // expiry, packed as JSON under Tencent.KEY_RESPONSE.
        val data = Intent().putExtra(Tencent.KEY_RESPONSE,
            JSONObject().put("openid", "qq-open-$token").put("access_token", token).put("expires_in", 7776000).toString())
        // Fed in the way a host activity forwards its onActivityResult.
        JCAuth2LoginAPI.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, data, JCLOGIN_TYPE.QQ)
    }

    @Test
    fun unboundQqLoginGoesToTheBindingScreen() {
        // A package installed under QQ's package name makes QQ look present, so login starts QQ's
        // activity for a result.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = Tencent.QQ_PACKAGE })
        val host = Robolectric.buildActivity(Auth2LoginActivity::class.java).setup().get()
        JCAuth2LoginAPI.login(host, JCLOGIN_TYPE.QQ, "", Answers(), null)
        assertEquals(Tencent.REQUEST_LOGIN, shadowOf(host).nextStartedActivityForResult.requestCode)
        qqAnswers("qq-token-1")
        // This QQ account is not yet bound to a phone, so the login screen finishes and opens the
        // binding screen.
        waitFor { host.isFinishing }
        val bindIntent = shadowOf(host).nextStartedActivity
        assertEquals(Auth2AccountBindActivity::class.java.name, bindIntent.component!!.className)

        val bind = Robolectric.buildActivity(Auth2AccountBindActivity::class.java, bindIntent).setup().get()
        bind.findViewById<TextView>(R.id.let_phone).text = "13900139000"
        bind.findViewById<android.view.View>(R.id.ltv_getcode).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "获取验证码成功" }
        // The SMS code is fetched from the host only after the code request has succeeded.
        bind.findViewById<TextView>(R.id.let_code).text = Auth2TestHost.smsCode("13900139000")
        bind.findViewById<TextView>(R.id.let_password).text = "newpass1"
        bind.findViewById<android.view.View>(R.id.lbtn_login).performClick()
        waitFor { bind.isFinishing }
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast())

        // the same QQ account now logs in
        app.getSharedPreferences("tencent_session_qq-app-key", Context.MODE_PRIVATE).edit().clear().commit()
        val answers = Answers()
        JCAuth2LoginAPI.login(host, JCLOGIN_TYPE.QQ, "", answers, null)
        qqAnswers("qq-token-1")
        waitFor { answers.all.isNotEmpty() }
        // The only answer is the success, and its JSON carries the phone that was just bound.
        assertEquals("13900139000", JSONObject(answers.all.single().removePrefix("success:")).getString("phone"))
    }

    @Test
    fun bindAndUnbindQqForTheLoggedInUser() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = Tencent.QQ_PACKAGE })
        val host = Robolectric.buildActivity(Auth2LoginActivity::class.java).setup().get()
        val login = Answers()
        // For PASSWORD login the credential is JSON with a username field and a code field.
        JCAuth2LoginAPI.login(host, JCLOGIN_TYPE.PASSWORD, JSONObject().put("username", PHONE).put("code", PASSWORD).toString(), login, null)
        waitFor { login.all.isNotEmpty() }

        val bound = Answers()
        JCAuth2LoginAPI.bindAccount(host, JCLOGIN_TYPE.QQ, bound)
        // A second token; binding attaches this QQ account to the user who is logged in.
        qqAnswers("qq-token-2")
        waitFor { bound.all.isNotEmpty() }
        // The bound QQ account appears first in data.socialInfos.
        assertEquals("QQ", JSONObject(bound.all.single().removePrefix("success:")).getJSONObject("data")
            .getJSONArray("socialInfos").getJSONObject(0).getString("socialType"))

        val unbound = Answers()
        JCAuth2LoginAPI.unBindAccount(host, JCLOGIN_TYPE.QQ, unbound)
        waitFor { unbound.all.isNotEmpty() }
        assertTrue(unbound.all.single().startsWith("success:"))
        assertEquals("解绑账号成功", ShadowToast.getTextOfLatestToast())
        val again = Answers()
        // A second unbind fails with the server's message for a user without a bound QQ account.
        JCAuth2LoginAPI.unBindAccount(host, JCLOGIN_TYPE.QQ, again)
        waitFor { again.all.isNotEmpty() }
        assertEquals(listOf("fail:未绑定QQ"), again.all)
    }

    @Test
    fun oneKeyLoginScreenReturnsTheLogin() {
        // The phone-state permission and the line number let the one-key screen read the number
        // and finish on its own.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(PHONE)
        val controller = Robolectric.buildActivity(Auth2OneKeyLoginActivity::class.java).setup()
        val activity = controller.get()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(PHONE, JSONObject(shadowOf(activity).resultIntent.getStringExtra("jsonString")!!).getString("phone"))
    }

    @Test
    fun countryPickerListsHotCountriesFirstAndReturnsTheCode() {
        val activity = Robolectric.buildActivity(Auth2CountryListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCountryList)
        // The list is filled asynchronously, so the test waits until it has rows.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Seven rows in all, built from the server's country data.
        assertEquals(7, list.adapter!!.itemCount)
        // Measuring and laying out give position 1 a view holder to click; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The row at position 1, the second row, returns code 852 in the result intent.
        assertEquals("852", shadowOf(activity).resultIntent.getStringExtra("code"))
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }
}

/*
 * Drives the plug-in's login method channel through the DartExecutor of the engine that
 * MainActivity shows, as the Dart side would, against the test host's server. Each test builds a
 * fresh MainActivity in showEngine and walks it down in closeHost. Most tests call init with the
 * host's configuration before any login call. Replies come back as JSON strings whose "method" is
 * onAuth2Success or onAuth2Fail, so a refused login is still a successful channel reply. Logins
 * that open another screen (Weibo, QQ, one-key) are finished by handing a result back to the host
 * through its Robolectric shadow.
 */
package com.ixlebex.flutter.auth2plugin

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.telephony.TelephonyManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.ixlebex.auth2.library.Auth2App
import com.ixlebex.auth2.library.activity.Auth2OneKeyLoginActivity
import com.ixlebex.cprinter.MainActivity
import com.tencent.tauth.Tencent
import com.ixlebex.auth2.library.Auth2TestHost
import com.ixlebex.auth2.library.Auth2TestHost.PASSWORD
import com.ixlebex.auth2.library.Auth2TestHost.PHONE
import com.ixlebex.auth2.library.Auth2TestHost.waitFor
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The plug-in's channel flutter://auth2plugin/login as the Dart side calls it, on an engine that a
 * FlutterActivity shows, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class IxlebexFlutterAuth2loginPluginTest {

    private lateinit var dart: DartExecutor
    /**
     * Kept so closeHost can move the same activity through the rest of its lifecycle.
     */
    private lateinit var host: ActivityController<MainActivity>

    /** The app's host: MainActivity shows the engine the plug-in is registered on. */
    @Before
    fun showEngine() {
        // Only read, so that the host and its server exist before MainActivity starts and reads
        // its URLs.
        Auth2TestHost.server
        // setup() runs create, start and resume, so flutterEngine is ready to be read on the next
        // line.
        host = Robolectric.buildActivity(MainActivity::class.java).setup()
        dart = host.get().flutterEngine.dartExecutor
    }

    @After
    fun closeHost() {
        // Pauses, stops and destroys in lifecycle order, so the next test starts from a new host
        // and engine.
        host.pause().stop().destroy()
    }

    /** The sign-in app asked by the login answers the host, as Android hands a result back. */
    private fun answerHost(resultCode: Int, data: Intent?) {
        // Takes the most recent activity started for a result; call it only after the login has
        // started that screen, or asked is null.
        val asked = shadowOf(host.get()).nextStartedActivityForResult
        // receiveResult matches the request code of that intent, so the answer reaches the host's
        // onActivityResult as a real result would.
        shadowOf(host.get()).receiveResult(asked.intent, resultCode, data)
    }

    private fun call(method: String, arguments: Map<String, String> = emptyMap()): Any? {
        val reply = dart.invokeMethod(CHANNEL, method, arguments)
        // The reply is answered asynchronously, so this waits for it before reading the result.
        waitFor { reply.isAnswered }
        // Only a channel-level error fails here; its code, message and details go into the
        // assertion text.
        assertTrue("$method: ${reply.errorCode} ${reply.errorMessage} ${reply.errorDetails}", reply.isSuccess)
        return reply.result
    }

    private fun init() = call("init", mapOf("jsonStr" to Auth2TestHost.configJson()))

    /**
     * The login answer is a JSON string; the cast fails if a login answers anything else.
     */
    private fun login(type: String, json: JSONObject) =
        JSONObject(call("login", mapOf("jclogin_Type" to type, "jsonStr" to json.toString())) as String)

    @Test
    fun initKeepsTheLoginConfiguration() {
        init()
        val config = Auth2App.get()
        // The token URL is the server's base URL plus the path, e.g. "<url>/auth2/login/password",
        // joined from the configuration init passed.
        assertEquals(Auth2TestHost.server.url + "/auth2/login/password", config.reqUrlParameters["getTokenIfPassword"])
        assertEquals("1.0.0", config.dynamicHeaderParameters["appVersion"])
        assertEquals("qq-app-key", config.qqAppKey)
        assertTrue(config.hasFlutter)
    }

    @Test
    fun getVerifyCodeSendsAnSms() {
        init()
        // The host records the SMS code it sent for PHONE; a six-character code shows that one was
        // sent.
        val reply = JSONObject(call("getVerifyCode", mapOf("jsonStr" to """{"account":"$PHONE","iddCode":"86"}""")) as String)
        assertEquals("onAuth2Success", reply.getString("method"))
        assertEquals(6, Auth2TestHost.smsCode(PHONE).length)
    }

    @Test
    fun loginByPasswordAnswersTheTokenAndKeepsIt() {
        init()
        // The password goes in the "code" field next to "username".
        val reply = login("PASSWORD", JSONObject().put("username", PHONE).put("code", PASSWORD))
        assertEquals("login", reply.getString("callMethod"))
        assertEquals("onAuth2Success", reply.getString("method"))
        val token = JSONObject(reply.getString("body"))
        assertEquals("Label Tester", token.getString("nickname"))
        // The token kept by the plug-in has the same access_token as the one the login answered.
        assertEquals(JSONObject(call("getTokenString") as String).getString("access_token"), token.getString("access_token"))
        val server = Auth2TestHost.server
        // The clientId and appVersion headers set by init are on the last request the server
        // received.
        assertEquals("cprinter-test", server.received.last().header("clientId"))
        assertEquals("1.0.0", server.received.last().header("appVersion"))
    }

    @Test
    fun deviceFacts() {
        // This test needs no init: device facts come from Build and the package, not from the
        // login configuration.
        val info = JSONObject(call("deviceInfo") as String)
        assertEquals(RuntimeEnvironment.getApplication().packageName, call("appId"))
        assertEquals(Build.VERSION.RELEASE, info.getString("systemVersion"))
        assertEquals(Build.MODEL, call("systemModel"))
        assertEquals(Build.BRAND, call("brand"))
        assertEquals(call("deviceId"), info.getString("deviceId"))
        assertEquals("Android", info.getString("os"))
        // the manifest's version
        assertEquals("1.0.0", call("systemVersionName"))
        assertEquals(1, info.getInt("appVersionCode"))
    }

    @Test
    fun onActivityResultIsAnswered() {
        // Called directly, without call(), to check that the result is null as well as successful.
        val reply = dart.invokeMethod(CHANNEL, "onActivityResult", emptyMap<String, String>())
        waitFor { reply.isAnswered }
        assertTrue(reply.isSuccess)
        assertNull(reply.result)
    }

    @Test
    fun tokenAndUser() {
        init()
        login("PASSWORD", JSONObject().put("username", PHONE).put("code", PASSWORD))
        val user = JSONObject(call("getUser") as String)
        assertEquals("onAuth2Success", user.getString("method"))
        assertEquals(PHONE, JSONObject(JSONObject(user.getString("body")).getString("data")).getString("phone"))
        call("clearToken")
        // After clearToken the kept token reads as an empty string, and getUser is refused with a
        // fail reply.
        assertEquals("", call("getTokenString"))
        val refused = JSONObject(call("getUser") as String)
        assertEquals("onAuth2Fail", refused.getString("method"))
        assertEquals("未登录", refused.getString("message"))
    }

    @Test
    fun loginFailuresAnswerOnAuth2Fail() {
        init()
        // A wrong password is answered through the channel as onAuth2Fail with the server's
        // message.
        val wrong = login("PASSWORD", JSONObject().put("username", PHONE).put("code", "wrong1"))
        assertEquals("onAuth2Fail", wrong.getString("method"))
        assertEquals("账号或密码错误", wrong.getString("message"))
        // A verify-code login with no "code" field is refused with the message about the jsonStr
        // parameter.
        val missing = login("VERIFY_CODE", JSONObject().put("username", PHONE))
        assertEquals("参数jsonStr为空", missing.getString("message"))
        val noWeChat = login("WEIXIN", JSONObject())
        assertEquals("onAuth2Fail", noWeChat.getString("method"))
        // With WeChat absent, a toast says so and the login fails.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unboundWeiboLoginAnswersTheAccountToBind() {
        init()
        // Not sent through call(): the reply is only answered after answerHost hands the Weibo
        // result back, so it is awaited after that.
        val reply = dart.invokeMethod(CHANNEL, "login", mapOf("jclogin_Type" to "SINA", "jsonStr" to ""))
        val weibo = Intent().putExtra("uid", "wb-1").putExtra("access_token", "wb-token-1").putExtra("expires_in", "3600")
        answerHost(Activity.RESULT_OK, weibo)
        waitFor { reply.isAnswered }
        val answer = JSONObject(reply.result as String)
        assertEquals("onAuth2Success", answer.getString("method"))
        val account = JSONObject(answer.getString("body"))
        assertEquals("SINA", account.getString("authType"))
        // An unbound account is answered with its type and the token from the result extras, for
        // the Dart side to bind.
        assertEquals("wb-token-1", account.getString("token"))
    }

    /** J19: QQ answers MainActivity, which hands the result on; an unbound account comes back to bind. */
    @Test
    fun qqLoginAnswersThroughTheHost() {
        init()
        // Installs the QQ package so that the QQ login finds QQ on the device and starts it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = Tencent.QQ_PACKAGE })
        val reply = dart.invokeMethod(CHANNEL, "login", mapOf("jclogin_Type" to "QQ", "jsonStr" to ""))
        // QQ's answer goes under Tencent.KEY_RESPONSE as a JSON string.
        answerHost(Activity.RESULT_OK, Intent().putExtra(Tencent.KEY_RESPONSE,
            JSONObject().put("openid", "qq-open-9").put("access_token", "qq-token-9").put("expires_in", 3600).toString()))
        waitFor { reply.isAnswered }
        val answer = JSONObject(reply.result as String)
        assertEquals("onAuth2Success", answer.getString("method"))
        assertEquals("QQ", JSONObject(answer.getString("body")).getString("authType"))
    }

    /** J19: the one-key login screen returns to MainActivity, which answers the login call with it. */
    @Test
    fun oneKeyDefaultScreenAnswersThroughTheHost() {
        init()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The permission and a line number let the one-key login read PHONE from the device.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setLine1Number(PHONE)
        val reply = dart.invokeMethod(CHANNEL, "login", mapOf("jclogin_Type" to "ONE_KEY_DEF_UI", "jsonStr" to ""))
        val asked = shadowOf(host.get()).nextStartedActivityForResult
        // Builds the one-key screen from the intent the host started, as Android would open it.
        val screen = Robolectric.buildActivity(Auth2OneKeyLoginActivity::class.java, asked.intent).setup().get()
        waitFor { screen.isFinishing }
        // The screen's own result code and intent go back to the host, which answers the pending
        // login call.
        shadowOf(host.get()).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Read right after the result is handed back, with no wait.
        val answer = JSONObject(reply.result as String)
        assertEquals("onAuth2Success", answer.getString("method"))
        assertEquals(PHONE, JSONObject(answer.getString("body")).getString("phone"))
    }

    @Test
    fun oneKeyLoginAnswersOnceAndSendsEndAsEvents() {
        init()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setLine1Number(PHONE)
        // Listens on the companion event channel before logging in, so no event from the login is
        // missed.
        val events = dart.listen("flutter://auth2plugin/login2", null)
        val answer = login("ONE_KEY_CUSTOM_UI", JSONObject())
        assertEquals("onAuth2Success", answer.getString("method"))
        assertEquals(PHONE, JSONObject(answer.getString("body")).getString("phone"))
        val methods = events.events.map { JSONObject(it as String).getString("method") }
        // Comparing the distinct methods to one value checks that at least one event came and that
        // every event is onAuth2End.
        assertEquals(listOf("onAuth2End"), methods.distinct())
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }

        /**
         * Every invokeMethod here uses this name; the event channel is the same name with a "2"
         * suffix.
         */
        const val CHANNEL = "flutter://auth2plugin/login"
    }
}

package com.ixlebex.flutter.auth2plugin

import android.os.Build
import com.ixlebex.auth2.library.Auth2App
import com.ixlebex.auth2.library.Auth2TestHost
import com.ixlebex.auth2.library.Auth2TestHost.PASSWORD
import com.ixlebex.auth2.library.Auth2TestHost.PHONE
import com.ixlebex.auth2.library.Auth2TestHost.waitFor
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The plug-in's channel flutter://auth2plugin/login as the Dart side calls it, on an engine that a
 * FlutterActivity shows, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class IxlebexFlutterAuth2loginPluginTest {

    private lateinit var dart: DartExecutor

    @Before
    fun showEngine() {
        Auth2TestHost.server
        val app = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(app)
        FlutterEngineCache.getInstance().put("auth2", engine)
        Robolectric.buildActivity(FlutterActivity::class.java, FlutterActivity.withCachedEngine("auth2").build(app)).setup()
        dart = engine.dartExecutor
    }

    private fun call(method: String, arguments: Map<String, String> = emptyMap()): Any? {
        val reply = dart.invokeMethod(CHANNEL, method, arguments)
        waitFor { reply.isAnswered }
        assertTrue("$method: ${reply.errorCode} ${reply.errorMessage} ${reply.errorDetails}", reply.isSuccess)
        return reply.result
    }

    private fun init() = call("init", mapOf("jsonStr" to Auth2TestHost.configJson()))

    private fun login(type: String, json: JSONObject) =
        JSONObject(call("login", mapOf("jclogin_Type" to type, "jsonStr" to json.toString())) as String)

    @Test
    fun initKeepsTheLoginConfiguration() {
        init()
        val config = Auth2App.get()
        assertEquals(Auth2TestHost.server.url + "/auth2/login/password", config.reqUrlParameters["getTokenIfPassword"])
        assertEquals("1.0.0", config.dynamicHeaderParameters["appVersion"])
        assertEquals("qq-app-key", config.qqAppKey)
        assertTrue(config.hasFlutter)
    }

    @Test
    fun getVerifyCodeSendsAnSms() {
        init()
        val reply = JSONObject(call("getVerifyCode", mapOf("jsonStr" to """{"account":"$PHONE","iddCode":"86"}""")) as String)
        assertEquals("onAuth2Success", reply.getString("method"))
        assertEquals(6, Auth2TestHost.smsCode(PHONE).length)
    }

    @Test
    fun loginByPasswordAnswersTheTokenAndKeepsIt() {
        init()
        val reply = login("PASSWORD", JSONObject().put("username", PHONE).put("code", PASSWORD))
        assertEquals("login", reply.getString("callMethod"))
        assertEquals("onAuth2Success", reply.getString("method"))
        val token = JSONObject(reply.getString("body"))
        assertEquals("Label Tester", token.getString("nickname"))
        assertEquals(JSONObject(call("getTokenString") as String).getString("access_token"), token.getString("access_token"))
        val server = Auth2TestHost.server
        assertEquals("cprinter-test", server.received.last().header("clientId"))
        assertEquals("1.0.0", server.received.last().header("appVersion"))
    }

    @Test
    fun deviceFacts() {
        val info = JSONObject(call("deviceInfo") as String)
        assertEquals(RuntimeEnvironment.getApplication().packageName, call("appId"))
        assertEquals(Build.VERSION.RELEASE, info.getString("systemVersion"))
        assertEquals(Build.MODEL, call("systemModel"))
        assertEquals(Build.BRAND, call("brand"))
        assertEquals(call("deviceId"), info.getString("deviceId"))
        assertEquals("Android", info.getString("os"))
    }

    @Test
    fun tokenAndUser() {
        init()
        login("PASSWORD", JSONObject().put("username", PHONE).put("code", PASSWORD))
        val user = JSONObject(call("getUser") as String)
        assertEquals("onAuth2Success", user.getString("method"))
        assertEquals(PHONE, JSONObject(JSONObject(user.getString("body")).getString("data")).getString("phone"))
        call("clearToken")
        assertEquals("", call("getTokenString"))
        val refused = JSONObject(call("getUser") as String)
        assertEquals("onAuth2Fail", refused.getString("method"))
        assertEquals("未登录", refused.getString("message"))
    }

    companion object {
        const val CHANNEL = "flutter://auth2plugin/login"
    }
}

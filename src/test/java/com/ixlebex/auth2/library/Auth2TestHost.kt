package com.ixlebex.auth2.library

import android.os.Looper
import com.ixlebex.cprinter.server.LOGIN_PATHS
import com.ixlebex.cprinter.server.StubServer
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * What the login tests share: the server stand-in, the login configuration pointing at it (as the
 * Dart side hands it to the plug-in's init), and waiting on the main thread for replies.
 */
object Auth2TestHost {

    val server: StubServer get() = StubServer.shared

    const val PHONE = "13800138000"
    const val PASSWORD = "abc123"

    fun configJson(): String = JSONObject()
        .put("clientId", "cprinter-test")
        .put("wxAppKey", "wx-app-key").put("qqAppKey", "qq-app-key")
        .put("sinaAppKey", "sina-app-key").put("sinaRedirectURL", server.url + "/auth2/sina/callback")
        .put("oneKeyAuthSecret", "one-key-secret")
        .put("reqUrlParameters", JSONObject(LOGIN_PATHS.mapValues { server.url + it.value }).toString())
        .put("dynamicHeaderParameters", JSONObject(mapOf("appVersion" to "1.0.0")).toString())
        .toString()

    /** Runs the main thread's tasks until [done] holds (HTTP replies arrive there). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The SMS code the server sent to [phone] last, as the phone would show it. */
    fun smsCode(phone: String): String = synchronized(server.store) {
        server.store.table("smsCodes").last { it.getString("account") == phone }.getString("code")
    }
}

package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.auth2.library.activity.Auth2LoginActivity
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig
import com.ixlebex.appframework_library.protocol.template.SearchScanActivityConfig
import com.ixlebex.appframework_library.utils.LoginUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class LoginScreen : Activity()
class DrawScreen : Activity()
class NoScreenConfig(context: Context) : LeIntentConfig(context)

/**
 * J64: a config dispatched as message 1 opens the activity registered for it in BaseApplication.
 */
@RunWith(RobolectricTestRunner::class)
class MessageBusTest {

    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The login screen that App registers (JCPrintActivityRegister). Its static block maps the
     * configs for the first App of a sandbox, so this test takes a sandbox of its own.
     */
    @Test
    @Config(instrumentedPackages = ["com.ixlebex.appframework_library.protocol.login"])
    fun loginPageOpensTheAppsLoginScreen() {
        LoginUtils.gotoLoginPage()
        assertEquals(Auth2LoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun configExtrasAndRequestCodeReachTheActivity() {
        BaseApplication.getInstance().registerActivity(JCPrintActivityConfig::class.java, DrawScreen::class.java)
        BaseApplication.getInstance().registerActivity(SearchScanActivityConfig::class.java, DrawScreen::class.java)
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, JCPrintActivityConfig(host, "{\"ixlebexTemplate\":{}}")))
        assertEquals("{\"ixlebexTemplate\":{}}", shadowOf(host).nextStartedActivity.getStringExtra("ixlebexDrawData"))

        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, SearchScanActivityConfig(host).apply { requestCode = 1002 }))
        assertEquals(1002, shadowOf(host).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun unregisteredConfigOrOtherMessageStartsNothing() {
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, NoScreenConfig(host)))
        BaseApplication.getInstance().registerActivity(NoScreenConfig::class.java, LoginScreen::class.java)
        LeMessageManager.getInstance().dispatchMessage(LeMessage(2, NoScreenConfig(host)))
        assertNull(shadowOf(host).nextStartedActivity)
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

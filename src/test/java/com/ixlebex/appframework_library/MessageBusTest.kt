package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig
import com.ixlebex.appframework_library.protocol.login.LoginActivityConfig
import com.ixlebex.appframework_library.protocol.template.SearchScanActivityConfig
import com.ixlebex.appframework_library.utils.LoginUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class LoginScreen : Activity()
class DrawScreen : Activity()

/**
 * J64: a config dispatched as message 1 opens the activity registered for it in BaseApplication.
 */
@RunWith(RobolectricTestRunner::class)
class MessageBusTest {

    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun loginPageOpensTheRegisteredActivity() {
        BaseApplication.getInstance().registerActivity(LoginActivityConfig::class.java, LoginScreen::class.java)
        LoginUtils.gotoLoginPage()
        assertEquals(LoginScreen::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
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
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, LoginActivityConfig(host)))
        BaseApplication.getInstance().registerActivity(LoginActivityConfig::class.java, LoginScreen::class.java)
        LeMessageManager.getInstance().dispatchMessage(LeMessage(2, LoginActivityConfig(host)))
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

/*
 * Drives the shadow ConnectivityManager to test NetworkUtils and the click listener that checks
 * the network and ignores double clicks. Offline, a click is swallowed and a toast with string
 * app01139 appears. On a connected mobile network, two quick clicks run the action once. The toast
 * text is read from the toast's own custom view, found by R.id.toast_msg.
 */
package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import com.ixlebex.appframework_library.expand.setOnNotDoubleWithNetworkCheckClickListener
import com.ixlebex.appframework_library.utils.NetworkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/**
 * J65 network state: NetworkUtils reads the connectivity service; network-checked clicks stop
 * offline with a toast and drop double clicks.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the app's connectivity service; the active network set on it is what NetworkUtils
     * reads.
     */
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * The detailed state and the connected flag both follow `connected`. The subtype 0 and the
     * available flag true are the same for every call. The result becomes the active network.
     */
    private fun network(connected: Boolean, type: Int) {
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            type, 0, true, connected))
    }

    @Test
    fun networkCheckedClickNeedsAConnectionAndIgnoresDoubleClicks() {
        var clicks = 0
        val button = View(app).apply { setOnNotDoubleWithNetworkCheckClickListener { clicks++ } }

        network(false, ConnectivityManager.TYPE_WIFI)
        // With the active network disconnected, isConnected is false whatever the type.
        assertFalse(NetworkUtils.isConnected())
        button.performClick()
        assertEquals(0, clicks)
        // The toast uses a custom layout, so its text is read from the toast_msg view.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_msg)
        assertEquals(app.getString(R.string.app01139), toast.text.toString())

        network(true, ConnectivityManager.TYPE_MOBILE)
        assertTrue(NetworkUtils.isConnected() && NetworkUtils.isMobile() && !NetworkUtils.isWifi())
        // the offline click above already counts for the double-click window
        Thread.sleep(1100)
        // After the 1.1 s wait the first of these clicks runs the action. The second comes
        // immediately after and is dropped, which leaves the count at 1.
        button.performClick()
        button.performClick()
        assertEquals(1, clicks)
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

package com.ixlebex.cprinter

import android.app.Activity
import com.ixlebex.cprinter.server.StubServer
import com.pelvalor.languagelibrary.utils.TextHookUtil
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The program's start (README): the server stand-in on loopback, with the app's server setting
 * pointed at it; then Android starts the Application named in the manifest, then the launcher
 * activity, here under Robolectric. Prints what it did.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            println("server stand-in at ${StubServer.shared.url}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started ${app.javaClass.name}, language ${TextHookUtil.instance.languageName}, server ${App.serverRoot}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("no launcher activity in the manifest yet")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        println("launched ${activity.javaClass.name}")
    }
}

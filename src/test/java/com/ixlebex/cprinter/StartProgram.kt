package com.ixlebex.cprinter

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixlebex.cprinter.server.StubServer
import com.melbebex.www.jcprintersdk.RealTimeSystemClock
import com.melbebex.www.jcprintersdk.StubPrinters
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.stub.printer.StubPrinter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.math.BigDecimal

/**
 * The program's start (README): the server stand-in on loopback, with the app's server setting
 * pointed at it, and the stand-in printer bonded over Bluetooth; then Android starts the
 * Application named in the manifest, then the launcher activity, here under Robolectric.
 *
 * It plays the Dart side: it listens on the printer event channel and sends the calls of the file
 * named by the system property `start.calls` (default `start-calls.txt`), one a line:
 * `channel method {json arguments}` (`#` starts a comment; `$SERVER` stands for the server's root,
 * which the Dart side knows). Two lines play the user on the native screens: `tap <text>` taps
 * what shows that text, `back` presses back. After each line it prints the reply or error and the
 * events that arrived, plays Android's part (opens the screens started, answers permission
 * prompts as a user who allows, reports the bonded printer to a Bluetooth search), and writes a
 * PNG of the screen showing to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeSystemClock::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        const val PRINTER_EVENTS = "com.ixlebex.cprinter/Event/Printer"
        const val PRINTER_ADDRESS = "00:11:22:33:44:55"
        const val PRINTER_NAME = "B21-C2B-001"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            println("server stand-in at ${StubServer.shared.url}")
        }
    }

    /** The screens open, the one showing last. */
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val shots = File("target/start").apply { deleteRecursively(); mkdirs() }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started ${app.javaClass.name}, language ${TextHookUtil.instance.languageName}, server ${App.serverRoot}")
        StubPrinters.bond(StubPrinter(771), PRINTER_ADDRESS, PRINTER_NAME)
        // a printer's Bluetooth class: imaging, printer
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS)).setBluetoothClass(
            ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.javaPrimitiveType, 1664)))
        println("printer stand-in $PRINTER_NAME bonded at $PRINTER_ADDRESS")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("no launcher activity in the manifest")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        screens += Robolectric.buildActivity(type, launch).setup()
        val main = screens[0].get() as FlutterActivity
        println("launched ${main.javaClass.name}")
        val dart = main.flutterEngine.dartExecutor
        val events = dart.listen(PRINTER_EVENTS, null)
        var eventsShown = 0
        shoot("00-start")

        val calls = File(System.getProperty("start.calls") ?: "start-calls.txt")
        val lines = calls.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        lines.forEachIndexed { index, line ->
            val parts = line.replace("\$SERVER", StubServer.shared.url).split(Regex("\\s+"), 3)
            when (parts[0]) {
                "tap" -> {
                    // what the tap starts (a printer's connection) runs on real time: frames, a
                    // loading spinner's, do not move the clock meanwhile, so timeouts run as on a device
                    ShadowChoreographer.setPaused(true)
                    tap(line.substringAfter(' ').trim())
                    idleUntil(replyMillis()) { screens.last().get().isFinishing }
                    ShadowChoreographer.setPaused(false)
                }
                "back" -> back()
                else -> {
                    val arguments = parts.getOrNull(2)?.let { dartValue(JSON.parse(it)) }
                    println("> ${parts[0]} ${parts[1]} ${arguments ?: ""}")
                    val reply = dart.invokeMethod(parts[0], parts[1], arguments)
                    idleUntil(replyMillis()) { reply.isAnswered }
                    if (!reply.isAnswered) {
                        // it may wait for the user (a permission prompt)
                        playAndroid()
                        idleUntil(replyMillis()) { reply.isAnswered }
                    }
                    println("< " + describe(reply))
                }
            }
            idleUntil(settleMillis()) { false }
            playAndroid()
            events.events.drop(eventsShown).forEach { println("event $it") }
            eventsShown = events.events.size
            shoot("%02d-%s".format(index + 1, if (parts[0] == "tap" || parts[0] == "back") parts[0] else parts[1]))
        }
    }

    private fun describe(reply: DartExecutor.Reply): String = when {
        !reply.isAnswered -> "no reply"
        reply.isNotImplemented -> "not implemented"
        reply.isSuccess -> "success ${reply.result}"
        else -> "error ${reply.errorCode} ${reply.errorMessage}"
    }

    /** How long a reply is waited for: `start.reply` ms. */
    private fun replyMillis() = System.getProperty("start.reply")?.toLong() ?: 5000L

    /** How long each call's work (server answers, screens loading) is given: `start.settle` ms. */
    private fun settleMillis() = System.getProperty("start.settle")?.toLong() ?: 1500L

    /** Runs the main thread's tasks until [done] holds or [millis] pass. */
    private fun idleUntil(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user taps the view showing [text] on the screen showing (a list row: the whole row). */
    private fun tap(text: String) {
        println("tap $text")
        var view: View? = findText(screens.last().get().window.decorView, text)
        if (view == null) {
            println("  (nothing shows \"$text\")")
            return
        }
        while (view!!.parent is View && (view.parent as View) !is RecyclerView && !view.isClickable) {
            view = view.parent as View
        }
        view.performClick()
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The user presses back on the screen showing. */
    private fun back() {
        println("back")
        screens.last().get().onBackPressed()
    }

    /**
     * Android's part: closes the screens that finished and opens the ones started meanwhile, each
     * over the one showing (which pauses and stops, and starts again when it shows once more);
     * answers a permission prompt as a user who allows it; and while Bluetooth searches, the
     * bonded printer nearby is found.
     */
    private fun playAndroid() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val top = screens.lastOrNull()
            if (top != null && top.get().isFinishing && screens.size > 1) {
                screens.removeAt(screens.size - 1)
                top.pause()
                screens.last().restart().resume()
                top.stop().destroy()
                println("closed ${top.get().javaClass.name}")
                continue
            }
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (adapter.isDiscovering) {
                app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(PRINTER_ADDRESS)))
                adapter.cancelDiscovery()
                app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
                println("bluetooth search found $PRINTER_NAME")
                idleUntil(settleMillis()) { false }
                continue
            }
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                allow(screens.last().get(), intent)
                continue
            }
            val component = intent.component ?: intent.resolveActivity(app.packageManager)
            if (component == null) {
                println("started $intent (no screen of this app)")
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<out Activity>
            top?.pause()
            screens += Robolectric.buildActivity(type, intent).setup()
            top?.stop()
            println("opened ${type.name}")
            idleUntil(settleMillis()) { false }
        }
    }

    /** The system's permission prompt, answered "allow" for every permission it asks for. */
    private fun allow(activity: Activity, prompt: Intent) {
        val names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        println("permission allowed: ${names.joinToString()}")
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java, result))
        idleUntil(settleMillis()) { false }
    }

    /** Writes the screen showing as target/start/[name].png. */
    private fun shoot(name: String) {
        val decor = screens.last().get().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        decor.draw(Canvas(bitmap))
        val file = File(shots, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${screens.last().get().javaClass.simpleName} -> ${file.path}")
    }

    /** JSON as the Dart side's standard codec delivers it: HashMap, ArrayList, Integer/Long, Double. */
    private fun dartValue(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k, dartValue(v)) } }
        is JSONArray -> ArrayList<Any?>().apply { value.forEach { add(dartValue(it)) } }
        is BigDecimal -> value.toDouble()
        else -> value
    }
}

package com.ixlebex.cprinter

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ixlebex.appframework_library.BaseApplication
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.auth2.library.Auth2TestHost
import com.ixlebex.auth2.library.Auth2TestHost.waitFor
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.melbebex.connect.JCConnectionManager
import com.melbebex.connect.JCConnectionManagerTest
import com.melbebex.print.draw.activity.DeviceConnectActivity
import com.melbebex.print.draw.activity.DeviceDetailActivity
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.api.DrawApi
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.manager.user.UserInfoManager
import com.melbebex.www.jcprintersdk.RealTimeSystemClock
import com.melbebex.www.jcprintersdk.StubPrinters
import com.ixlebex.cprinter.server.StubServer
import com.stub.printer.StubPrinter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.local.util.PrintDataLocalUtils
import melon.south.com.baselibrary.module.PrintDataBean
import melon.south.com.baselibrary.util.AppDataUtil
import melon.south.com.baselibrary.util.LoginDataEnum
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * J1-J16: MainActivity answering the Dart side on its method channel and sending printer events,
 * as the Dart side calls it through the Flutter stand-in, with the server and printer stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeSystemClock::class])
class MainActivityTest {

    companion object {
        const val MAC = "00:11:22:33:44:55"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val dart: DartExecutor get() = controller.get().flutterEngine.dartExecutor
    private var printer: StubPrinter? = null

    @Before
    fun launch() {
        // JCPrintActivityRegister's static block registers the editor's screens once per process,
        // with the first App; each test here has an App of its own
        BaseApplication.getInstance().registerActivity(JCPrintActivityConfig::class.java, DrawActivity::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
        printer?.let {
            JCConnectionManager.getInstance().closeConnectAndClearAutoConnect()
            it.detach()
        }
    }

    private fun call(method: String, arguments: Any? = null): DartExecutor.Reply {
        val reply = dart.invokeMethod(MainActivity.JC_METHOD_CHANNEL, method, arguments)
        waitFor { reply.isAnswered }
        return reply
    }

    private fun assertError(code: String, reply: DartExecutor.Reply) = assertEquals(code, reply.errorCode)

    private fun nextScreen(): Intent = shadowOf(app).nextStartedActivity

    /** The stand-in printer bonded and connected, as the device screen connects it. */
    private fun connectPrinter() {
        JCConnectionManagerTest.freshConnectionManager()
        printer = StubPrinter(771).also { StubPrinters.bond(it, MAC, "B21-C2B-001") }
        var result: Int? = null
        JCConnectionManager.getInstance().connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC),
            object : JCConnectionManager.ConnectListener {
                override fun onConnectionResult(flag: Int) { result = flag }
            })
        assertTrue(StubPrinters.await { result != null })
        assertEquals(0, result)
    }

    /** J1: the launcher is MainActivity; its channel, the printer events and the login plug-in answer. */
    @Test
    fun startsWithItsChannels() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        assertEquals(app, App.instance)
        assertTrue(dart.listen("com.ixlebex.cprinter/Event/Printer", null).listenReply.isSuccess)
        val plugin = dart.invokeMethod("flutter://auth2plugin/login", "getTokenString", null)
        assertTrue(plugin.isSuccess)
    }

    /** J2, J7: the token is kept; logging out clears it; an empty token logs out and closes the printer. */
    @Test
    fun tokenIsKeptAndClearedOnLogoutOrEmptyToken() {
        assertEquals("设置token成功", call("set_Token", mapOf("token" to "abc")).result)
        assertEquals("abc", JSON.parseObject(PreferencesUtils.getString("jccloud_token_data")).getString("access_token"))
        assertEquals("退出登录或注销成功", call("log_Out", mapOf("outType" to 2)).result)
        assertFalse(UserInfoManager.isLogin())

        call("set_Token", mapOf("token" to "abc"))
        connectPrinter()
        assertError("100001", call("set_Token", mapOf("token" to "")))
        assertFalse(UserInfoManager.isLogin())
        assertTrue(StubPrinters.await { !JCConnectionManager.getInstance().isConnection })
    }

    /** J2, J3 with J52: the Dart side's sign-in is the template store's; the editor's Save uploads, log_Out ends it. */
    @Test
    fun dartSignInUploadsTheEditorsSave() {
        val dao = DaoFactory.templateModuleDao()
        dao.deleteAll()
        call("set_Token", mapOf("token" to "abc"))
        call("set_User", mapOf("userJson" to """{"id":42,"nickname":"Ann"}"""))
        call("goToNativePage", mapOf("vcName" to "ToTemplatePage"))
        val editor = Robolectric.buildActivity(DrawActivity::class.java, nextScreen()).setup()
        val root = editor.get().window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 320, 470)
        waitFor { true }
        editor.get().findViewById<View>(R.id.saveTemplate).performClick()
        waitFor { dao.loadAll().singleOrNull()?.local_type == -1 }
        val saved = dao.loadAll().single()
        assertEquals(42, saved.user_id)
        assertNotNull(StubServer.shared.store.table("templates").singleOrNull { it.getString("id") == saved.id })
        editor.pause().stop().destroy()
        call("log_Out", mapOf("outType" to 1))
        assertFalse(LoginDataEnum.isLogin())
    }

    /** J3, J4, J5: the user, the series list and the current series. */
    @Test
    fun userDevicesAndCurrentDeviceAreKept() {
        assertEquals("设置用户信息成功", call("set_User", mapOf("userJson" to """{"id":42,"nickname":"Ann"}""")).result)
        assertEquals(42L, UserInfoManager.getUserId())
        val series = """[{"id":7,"name":"B21","adaptMachines":[{"machineName":"B21"}]}]"""
        assertEquals("设置设备列表成功", call("set_DeviceList", mapOf("deviceList" to series)).result)
        assertEquals("设置设备类型成功", call("set_DeviceItem", mapOf("currentDevice" to """{"name":"B21"}""")).result)
        assertEquals(7L, DeviceSerialManager.getDeviceId())
    }

    /** J6: the print record from the server (data/imprints.json) opens the editor with it. */
    @Test
    fun printSameOpensTheEditorWithTheServersRecord() {
        // an id past 32 bits, which Dart sends as a Long
        val id = 5_000_000_001L
        assertEquals("印同款调用成功", call("print_Same", mapOf("templateId" to id)).result)
        var editor: Intent? = null
        waitFor { editor = shadowOf(app).nextStartedActivity; editor != null }
        assertEquals(DrawActivity::class.java.name, editor!!.component!!.className)
        assertEquals(id, editor!!.getLongExtra(DrawApi.SOURCE_IMPRINT_ID, 0))
        assertTrue(editor!!.getStringExtra(JCPrintActivityConfig.IXLEBEX_DRAW_DATA)!!.contains("Pears"))
    }

    /** J6 with J59: a record whose text uses a font not here yet: the font and its picture are fetched for the editor. */
    @Test
    fun printSameFetchesTheRecordsFontAndPicture() {
        // the default font, which App's start copies
        waitFor { FontUtils.isFontDownload(FontUtils.DEFAULT_FONT_CODE) }
        File(FontUtils.customFontFile, FontUtils.getFontFileName("ZT002")).delete()
        val server = StubServer.shared
        val record = server.store.add("imprints", JSON.parseObject("""{"name":"Jar","width":50,"height":30,"elements":[
            {"id":"t2","type":"text","x":2,"y":2,"width":30,"height":6,"value":"Jam","fontCode":"ZT002","fontSize":3.2},
            {"id":"p2","type":"image","x":36,"y":2,"width":8,"height":8,"imageUrl":"${server.url}/files/templates/price_logo.png"}]}"""))
        call("print_Same", mapOf("templateId" to record.getLongValue("id")))
        var editor: Intent? = null
        waitFor { editor = shadowOf(app).nextStartedActivity; editor != null }
        val template = JSON.parseObject(editor!!.getStringExtra(JCPrintActivityConfig.IXLEBEX_DRAW_DATA)).getJSONObject("ixlebexTemplate")
        val picture = template.getJSONArray("elements").map { it as com.alibaba.fastjson.JSONObject }.single { it.getString("id") == "p2" }
        assertTrue(File(picture.getString("localUrl")).isFile)
        assertTrue(FontUtils.isFontDownloadComplete("ZT002"))
    }

    /** J8, J9, J11: the user agent, the home page shown, the cache cleared. */
    @Test
    fun agentHomePageAndCache() {
        @Suppress("UNCHECKED_CAST")
        val agent = call("get_Agent").result as Map<String, String>
        assertTrue(agent.getValue("agent").isNotEmpty())
        assertEquals("flutter跳转主界面通知原生成功", call("push_HomePage").result)
        assertTrue(App.instance.isHomePageShown)
        // a picture the logo cache keeps
        val logo = File(app.cacheDir, "logo/a.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        assertEquals("缓存已清除", call("clearCache").result)
        waitFor { !logo.exists() }
    }

    /** J10: the editor, the device connect screen (with its style) and the device detail screen. */
    @Test
    fun nativePagesOpen() {
        assertEquals("界面跳转成功", call("goToNativePage", mapOf("vcName" to "ToTemplatePage")).result)
        assertEquals(DrawActivity::class.java.name, nextScreen().component!!.className)
        call("goToNativePage", mapOf("vcName" to "ToSearchPage", "style" to 2))
        val connect = nextScreen()
        assertEquals(DeviceConnectActivity::class.java.name, connect.component!!.className)
        assertEquals(2, connect.getIntExtra(DrawApi.CONNECT_TYPE, 0))
        call("goToNativePage", mapOf("vcName" to "DeviceDetail"))
        assertEquals(DeviceDetailActivity::class.java.name, nextScreen().component!!.className)
    }

    /** J12, J14: the printer's connection reaches the Dart side as events; dis_connect ends it. */
    @Test
    fun printerConnectionIsSentAsEventsAndDisconnectEndsIt() {
        val events = dart.listen("com.ixlebex.cprinter/Event/Printer", null)
        connectPrinter()
        waitFor { events.events.contains(mapOf("type" to 3, "isConnect" to true, "printerName" to "B21-C2B-001")) }
        assertEquals("断开成功", call("dis_connect").result)
        assertTrue(StubPrinters.await { !JCConnectionManager.getInstance().isConnection })
        assertEquals("", JCConnectionManager.getInstance().getLastBluetoothConnectAddress())
        waitFor { events.events.contains(mapOf("type" to 3, "isConnect" to false, "printerName" to "")) }
    }

    /** J14: a token the server refuses is reported as expired when MainActivity shows again. */
    @Test
    fun refusedTokenIsReportedWhenMainActivityStartsAgain() {
        val events = dart.listen("com.ixlebex.cprinter/Event/Printer", null)
        call("set_Token", mapOf("token" to "stale"))
        dart.invokeMethod("flutter://auth2plugin/login", "init", mapOf("jsonStr" to Auth2TestHost.configJson()))
        val user = dart.invokeMethod("flutter://auth2plugin/login", "getUser", null)
        waitFor { user.isAnswered }
        assertTrue(App.instance.isNeedHandTokenInvalid)
        controller.pause().stop().restart().resume()
        assertEquals(mapOf("type" to 10, "msg" to "您登录已过期，需要重新登录"), events.events.last())
        assertFalse(App.instance.isNeedHandTokenInvalid)
    }

    /** J13: granted answers 2, refused 1; sent to settings, it answers when the user comes back. */
    @Test
    fun cameraPermissionIsAnswered() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val denied = IntArray(3) { -1 }
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        var reply = dart.invokeMethod(MainActivity.JC_METHOD_CHANNEL, "authorization_Status", null)
        controller.get().onRequestPermissionsResult(1, permissions, denied)
        assertEquals(1, reply.result)

        // asked again on a screen of its own (Android takes one request at a time), refused for good
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        reply = activity.flutterEngine.dartExecutor.invokeMethod(MainActivity.JC_METHOD_CHANNEL, "authorization_Status", null)
        activity.onRequestPermissionsResult(1, permissions, denied)
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.melbebex.print.draw.R.id.confirmDialogConfirm).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertFalse(reply.isAnswered)
        shadowOf(app).grantPermissions(*permissions)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(2, reply.result)
        assertEquals(2, call("authorization_Status").result)
    }

    /** J15: with the network back, the print records kept offline go to the server. */
    @Test
    fun networkBackUploadsOfflinePrintRecords() {
        val store = StubServer.shared.store
        PrintDataLocalUtils.saveRfidData(PrintDataBean().apply { one_code = "RF-12"; rfid_print_number = "2" })
        controller.get().onNetChange(true)
        waitFor { synchronized(store) { store.table("print_records").any { it.getString("one_code") == "RF-12" } } && AppDataUtil.getPrintDataModels().isEmpty() }
    }

    /** J16: strings posted on the message bus are toasted; "launchSkip" opens the warmed engine. */
    @Test
    fun busStringsAreToastedAndLaunchSkipOpensTheCachedEngine() {
        EventBus.getDefault().post("打印完成")
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("打印完成", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_msg).text.toString())
        EventBus.getDefault().post("launchSkip")
        waitFor { true }
        val flutter = nextScreen()
        assertEquals(FlutterActivity::class.java.name, flutter.component!!.className)
        val engine = FlutterEngineCache.getInstance().get("FirstLoginSkip1")
        assertNotNull(engine)
        Robolectric.buildActivity(FlutterActivity::class.java, flutter).setup()
    }

    /** The error codes of the channel, each on its harmless mistake. */
    @Test
    fun mistakesAnswerTheirErrorCodes() {
        assertError("100002", call("set_User", mapOf("userJson" to "")))
        assertError("100003", call("goToNativePage", mapOf("vcName" to "Nowhere")))
        assertError("100003", call("goToNativePage", "ToTemplatePage"))
        assertError("100004", call("set_DeviceList", mapOf("deviceList" to "[]")))
        assertError("100005", call("set_DeviceItem", mapOf("currentDevice" to """{"name":""}""")))
        assertError("100006", call("print_Same", mapOf("templateId" to 0)))
        assertError("100007", call("log_Out", mapOf("outType" to 3)))
        assertTrue(call("no_Such_Method").isNotImplemented)
    }
}

package com.melbebex.print.draw.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlebex.cprinter.MainActivity
import com.ixlebex.cprinter.server.StubServer
import com.melbebex.connect.JCConnectionManager
import com.melbebex.connect.JCConnectionManagerTest
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.device.DeviceUpgradeManager
import com.melbebex.print.draw.module.device.MachineCascadeDetailResponseData
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.www.jcprintersdk.RealTimeSystemClock
import com.melbebex.www.jcprintersdk.StubPrinters
import com.stub.printer.StubPrinter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * J40 and J41: the device connect and device detail screens, opened as the Dart side opens them
 * (goToNativePage), with the stand-in printer on Bluetooth and the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeSystemClock::class])
class DeviceScreensTest {

    companion object {
        const val MAC = "00:11:22:33:44:55"
        const val NAME = "B21-C2B-001"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private lateinit var main: ActivityController<MainActivity>
    private val printer = StubPrinter(771)

    @Before
    fun launch() {
        JCConnectionManagerTest.freshConnectionManager()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        StubPrinters.bond(printer, MAC, NAME)
    }

    @After
    fun close() {
        JCConnectionManager.getInstance().closeConnectAndClearAutoConnect()
        printer.detach()
        main.pause().stop().destroy()
    }

    /** Opens a native page as the Dart side asks for it. */
    private fun <T : Activity> open(vcName: String, screen: Class<T>): ActivityController<T> {
        val reply = main.get().flutterEngine.dartExecutor
            .invokeMethod(MainActivity.JC_METHOD_CHANNEL, "goToNativePage", mapOf("vcName" to vcName))
        assertTrue(StubPrinters.await { reply.isAnswered })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup()
    }

    /** The printer as discovery reports it: a classic imaging device (class 1664). */
    private fun discover(device: BluetoothDevice) {
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(
            BluetoothClass::class.java, ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 1664)))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        StubPrinters.idle()
    }

    private fun rows(screen: Activity): RecyclerView = screen.findViewById<RecyclerView>(R.id.deviceRecyclerView).apply {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
    }

    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    /** J40: discovery lists the printer; a tap bonds and connects it; tapped again, it disconnects. */
    @Test
    fun connectScreenBondsConnectsAndDisconnects() {
        val device = adapter.getRemoteDevice(MAC)
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE)
        shadowOf(device).setCreatedBond(true)
        val screen = open("ToSearchPage", DeviceConnectActivity::class.java).get()
        assertTrue(adapter.isDiscovering)
        discover(device)
        val list = rows(screen)
        assertEquals(NAME, list.text(0, R.id.deviceItemName))

        // While it connects, the loading spinner's frames do not move the clock (each frame would
        // move it a frame on): the screen's 6 s timeout runs on the real time the clock follows.
        ShadowChoreographer.setPaused(true)
        list.getChildAt(0).performClick()
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        assertTrue(StubPrinters.await(20000) { screen.isFinishing })
        ShadowChoreographer.setPaused(false)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // (the manager's state: asking the printer would cross the app's connect-time exchanges)
        assertTrue(StubPrinters.await { JCConnectionManager.getInstance().isConnection })
        // the app's connect-time work makes it the print module's device
        assertTrue(StubPrinters.await { RFIDConnectionProxyManager.connectedDevice?.deviceName == NAME })

        val again = open("ToSearchPage", DeviceConnectActivity::class.java).get()
        val connected = rows(again)
        assertEquals("已连接", connected.text(0, R.id.deviceItemStatus))
        connected.getChildAt(0).performClick()
        assertTrue(StubPrinters.await { !JCConnectionManager.getInstance().isConnection })
        assertEquals("连接", rows(again).text(0, R.id.deviceItemStatus))
        assertFalse(again.isFinishing)
    }

    /** The stand-in printer connected as the connect screen connects it, and known to the print module. */
    private fun connectPrinter() {
        var result: Int? = null
        JCConnectionManager.getInstance().connectBluetooth(adapter.getRemoteDevice(MAC), object : JCConnectionManager.ConnectListener {
            override fun onConnectionResult(flag: Int) { result = flag }
        })
        assertTrue(StubPrinters.await(20000) { result != null })
        assertEquals(0, result)
        assertTrue(StubPrinters.await { RFIDConnectionProxyManager.connectedDevice != null })
    }

    /** Runs the main thread's timers [seconds] ahead, a second at a time, until [done]. */
    private fun passTime(seconds: Int, done: () -> Boolean): Boolean {
        repeat(seconds) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(100)
        }
        // what the timers started goes on in real time (the printer's answers, the server's)
        return StubPrinters.await { done() }
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /**
     * J41 (J45): the detail screen shows the printer's name, versions and picture, offers the
     * server's newer firmware, sends it to the printer, reconnects to the restarted printer and
     * shows its new version.
     */
    @Test
    fun detailScreenUpgradesFirmwareOverTheAir() {
        val series = """[{"id":7,"name":"B21","adaptMachines":[{"machineName":"B21"}]}]"""
        main.get().flutterEngine.dartExecutor.invokeMethod(MainActivity.JC_METHOD_CHANNEL, "set_DeviceList", mapOf("deviceList" to series))
        connectPrinter()
        val screen = open("DeviceDetail", DeviceDetailActivity::class.java).get()
        val mark = screen.findViewById<View>(R.id.upgradeMark)
        assertTrue(StubPrinters.await { mark.visibility == View.VISIBLE })
        assertEquals(NAME, screen.findViewById<TextView>(R.id.deviceName).text.toString())
        assertEquals("3.10", screen.findViewById<TextView>(R.id.hardwareVersion).text.toString())
        assertEquals("3.30", screen.findViewById<TextView>(R.id.softwareVersion).text.toString())
        assertEquals(R.drawable.search_device_b21, shadowOf(screen.findViewById<ImageView>(R.id.deviceIcon).drawable).createdFromResId)

        screen.findViewById<View>(R.id.softwareLayout).performClick()
        assertTrue(dialogText(R.id.firmwareUpgradeSummary).contains("V3.31"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deviceUpgradeConfirm).performClick()
        // the printer takes the image and restarts, which ends the link; it comes back on the same address
        assertTrue(StubPrinters.await(20000) { printer.installedFirmware != null && !JCConnectionManager.getInstance().isConnection })
        StubPrinters.bond(printer, MAC, NAME)
        // the screen reconnects at its 10th second of waiting and asks the server again
        assertTrue(passTime(30) { mark.visibility == View.INVISIBLE })
        assertEquals("3.31", screen.findViewById<TextView>(R.id.softwareVersion).text.toString())
        assertTrue(JCConnectionManager.getInstance().isConnection)
        assertArrayEquals(File(StubServer.shared.dataDir, "files/firmware/stub-3.31.bin").readBytes(), printer.installedFirmware)
    }

    /** Taps the confirm button of the dialog showing last and returns the screen it starts. */
    private fun confirm(): Intent {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmDialogConfirm).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * J40: the search stops at Bluetooth off or location off with a dialog that leads to turning it
     * on; without the location permission only the bonded printers are listed, and a permission
     * denied for good leads to the app's settings.
     */
    @Test
    fun connectScreenChecksBluetoothLocationAndPermission() {
        shadowOf(adapter).setEnabled(false)
        var screen = open("ToSearchPage", DeviceConnectActivity::class.java).get()
        assertFalse(adapter.isDiscovering)
        assertEquals("蓝牙未打开，请先打开蓝牙", dialogText(R.id.confirmDialogMessage))
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, confirm().action)

        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        screen = open("ToSearchPage", DeviceConnectActivity::class.java).get()
        assertFalse(adapter.isDiscovering)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, confirm().action)

        val headset = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")
        shadowOf(headset).setName("Headset")
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(MAC), headset))
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        screen = open("ToSearchPage", DeviceConnectActivity::class.java).get()
        val asked = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val list = rows(screen)
        assertEquals(1, list.childCount)
        assertEquals(NAME, list.text(0, R.id.deviceItemName))
        assertTrue(dialogText(R.id.confirmDialogMessage).endsWith("已永久禁用，是否手动开启"))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, confirm().action)
    }

    /**
     * J41: a printer on the newest firmware gets no offer; a firmware whose check value does not
     * match, or that cannot be downloaded, is not installed and the failure is shown.
     */
    @Test
    fun upgradeIsOfferedOnlyForNewerFirmwareAndFailuresAreShown() {
        printer.softwareVersion = "3.31"
        connectPrinter()
        val screen = open("DeviceDetail", DeviceDetailActivity::class.java).get()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(StubPrinters.await { !loading.isShowing })
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.upgradeMark).visibility)
        screen.findViewById<View>(R.id.softwareLayout).performClick()
        assertEquals(loading, ShadowDialog.getLatestDialog())

        fun upgrade(file: String, md5: String): String {
            DeviceUpgradeManager.showUpgradeConfirmDialog(screen, MachineCascadeDetailResponseData().apply {
                version = "3.32"
                url = StubServer.shared.url + file
                this.md5 = md5
            }, 0)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.deviceUpgradeConfirm).performClick()
            assertTrue(StubPrinters.await(15000) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.upgradeError) != null })
            assertFalse(File(screen.filesDir, "upgrade/firmware.bin").exists())
            return dialogText(R.id.upgradeError)
        }
        assertEquals("固件文件校验失败", upgrade("/files/firmware/stub-3.31.bin", "00000000"))
        assertEquals("固件下载失败", upgrade("/files/firmware/missing.bin", ""))
        assertEquals(null, printer.installedFirmware)
        assertEquals("3.31", printer.softwareVersion)
    }
}

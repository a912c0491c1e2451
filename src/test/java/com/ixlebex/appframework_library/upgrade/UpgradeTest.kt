/*
 * Walks the upgrade flow from start to finish. It asks the local server for the newest version
 * with the app's own request, and shows UpgradeDialog for that version on a PermissionHost that
 * already holds storage permission. The test then does the download manager's work by hand: it
 * fetches the APK, sets sizes and status on the shadow request, and notifies the downloads URI so
 * the progress dialog updates. A completion broadcast then either starts the installer or, after a
 * failure, unregisters the completion receiver. The download id is read from preferences, so the
 * upgrade click must come first.
 */
package com.ixlebex.appframework_library.upgrade

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.PermissionHost
import com.ixlebex.appframework_library.R
import com.ixlebex.cprinter.App
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL

/**
 * J60 app upgrade: the version the server offers, the upgrade dialog, the APK downloaded through
 * the system's DownloadManager with its progress shown, then handed to the installer.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // each Robolectric SDK has its own server: the app started next talks to this one
            System.setProperty(App.SERVER_ROOT_PROPERTY, StubServer.shared.url)
        }
    }

    /**
     * The application that owns the download service, the preferences and the registered receivers
     * used throughout.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper in 5 ms steps until done() holds, and fails after ten seconds so a
     * lost callback cannot hang the test.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The version check (JCApiManager.validateAppVersion's request). */
    private fun newestVersion(): JSONObject {
        // Set only in onSuccess, so an error response leaves it null and idleUntil ends on its
        // timeout.
        var version: JSONObject? = null
        // Sends version 1.0.0 with osType 2; the dialog text checked later shows that the answer
        // offers 1.0.1.
        DokitOkGo.post<JSONObject>(StubServer.shared.url + "/content/version/validateAppVersion")
            .params("version", "1.0.0").params("osType", "2")
            .execute(object : JsonCallback<JSONObject>() {
                override fun onSuccess(response: Response<JSONObject>) {
                    version = response.body()
                }
            })
        idleUntil { version != null }
        return version!!
    }

    /** The upgrade dialog offering the server's newest version, on a screen it returns. */
    private fun showUpgradeOffer(): PermissionHost {
        val version = newestVersion()
        // Granted up front so the upgrade click starts the download directly instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // one external storage, as on a device (Robolectric keeps public folders apart from it)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        val activity = Robolectric.buildActivity(PermissionHost::class.java).setup().get()
        UpgradeDialog(version.getString("installationPackageAddress"), version.getString("version"),
            version.getString("instructions"), activity, isApp = true).showUpgradeDialog()
        return activity
    }

    @Test
    fun offeredApkIsDownloadedWithProgressAndInstalled() {
        val activity = showUpgradeOffer()
        val offer = ShadowDialog.getLatestDialog()
        // The version appears with a trailing full-width comma.
        assertEquals("1.0.1，", offer.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("New app version:", offer.findViewById<TextView>(R.id.tvVersionTitle).text.toString())
        offer.findViewById<View>(R.id.tv_upgrade).performClick()
        // After the click, the latest dialog is the progress dialog rather than the offer.
        val progress = ShadowDialog.getLatestDialog()

        // the system's download service: fetch the file, report progress, announce the end
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id stored by the app when it queued the download; 0 is only the default for a
        // missing key.
        val id = PreferencesUtils.getLong("apkDownloadIdJC_jccloudprinter", 0)
        val request = shadowOf(shadowOf(manager).getRequest(id))
        // Fetches the APK from the request's own URI, as the system download service would.
        val bytes = URL(request.uri.toString()).readBytes()
        val target = File(request.destination.path!!).apply { parentFile!!.mkdirs() }
        // Total size set and half the bytes marked done. After the notify below, the dialog shows
        // this state as 49%.
        request.totalSize = bytes.size.toLong()
        request.bytesSoFar = bytes.size / 2L
        // Notifying this URI wakes the observer on the downloads table. Idling the looper lets it
        // update the dialog before the assertion.
        app.contentResolver.notifyChange(Uri.parse("content://downloads/my_downloads"), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("49%", progress.findViewById<TextView>(R.id.tv_progress).text.toString())

        // The file is written before the status turns successful, so anything that reads it on
        // completion finds the whole APK.
        target.writeBytes(bytes)
        request.bytesSoFar = bytes.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.contentResolver.notifyChange(Uri.parse("content://downloads/my_downloads"), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, progress.findViewById<ProgressBar>(R.id.pb_progress).progress)
        // On success the progress dialog stays open with its install button enabled.
        assertTrue(progress.isShowing && progress.findViewById<View>(R.id.tv_install).isEnabled)

        // The completion broadcast carries the same id, and that is what makes the activity start
        // the installer.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // the downloaded file, shared through the app's FileProvider
        assertEquals("content://com.ixlebex.cprinter.fileProvider/downloads/app/cprinter-1.0.1.apk", install.data.toString())
    }

    @Test
    fun failedDownloadLetsItsReceiverGo() {
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // as on a device, no download gets id 0 (Robolectric numbers them from 0)
        manager.enqueue(DownloadManager.Request(Uri.parse(StubServer.shared.url)))
        showUpgradeOffer()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_upgrade).performClick()
        // True while an ApkDownload.CompleteReceiver is registered on the application; the upgrade
        // click registers one.
        fun listening() = shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ApkDownload.CompleteReceiver }
        assertTrue(listening())

        val id = PreferencesUtils.getLong("apkDownloadIdJC_jccloudprinter", 0)
        // The request is marked failed before the broadcast, so the receiver handles a failed
        // download.
        shadowOf(shadowOf(manager).getRequest(id)).status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        // After the failed completion the receiver is no longer registered.
        assertFalse(listening())
    }
}

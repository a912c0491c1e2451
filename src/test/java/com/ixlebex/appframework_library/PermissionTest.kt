/*
 * Tests XPermissionUtils through PermissionHost, an activity that forwards permission results to
 * it. The upgrade dialog's button closes the dialog and asks for write storage under request code
 * 16. A denial of that request ends in a translated toast and no new dialog. Direct requests
 * answer at once when the permission is already held. Results under other request codes are
 * ignored, a denial reports its always-denied flag, and a second result for the same code is
 * dropped.
 */
package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.appframework_library.upgrade.UpgradeDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A screen that hands permission results to XPermissionUtils, as the app's activities do.
 */
class PermissionHost : AppCompatActivity() {
    /**
     * Every result goes to XPermissionUtils, which finds the listener stored under the request
     * code. Without this forwarding, listeners registered against this activity would never be
     * called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/**
 * J65 permissions: the storage permission asked for by the upgrade dialog, and its denied paths.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    /**
     * Created fresh for each test through PermissionHost, so results given to it reach
     * XPermissionUtils.
     */
    private val activity = Robolectric.buildActivity(PermissionHost::class.java).setup().get()
    /**
     * The single permission used for both the dialog's request and the direct requests below.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun deniedStoragePermissionStopsTheAppUpgradeWithAToast() {
        // The download URL is never fetched here, because the denial ends the flow before a
        // download starts.
        UpgradeDialog("http://127.0.0.1/app.apk", "2.0.0", "notes", activity, isApp = true).showUpgradeDialog()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_upgrade).performClick()
        assertFalse(dialog.isShowing)
        val request = shadowOf(activity).lastRequestedPermission
        // The code the dialog chose; it is passed back below so the result reaches the dialog's
        // listener.
        assertEquals(16, request.requestCode)
        assertArrayEquals(storage, request.requestedPermissions)

        // Calling the activity's callback directly stands for the user's answer, and it goes
        // through PermissionHost's forwarding.
        activity.onRequestPermissionsResult(16, storage, intArrayOf(PackageManager.PERMISSION_DENIED))
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_msg)
        assertEquals("Storage permission denied, cannot download", toast.text.toString())
        // no download dialog was opened
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun grantedPermissionsAnswerAtOnceAndDenialsTellIfAlwaysDenied() {
        val results = ArrayList<String>()
        val listener = object : XPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                results.add("granted")
            }

            override fun onPermissionDenied(deniedPermissions: Array<String>, alwaysDenied: Boolean) {
                results.add("denied ${deniedPermissions.joinToString()} always=$alwaysDenied")
            }
        }
        // Because the camera permission is granted beforehand, the first request answers "granted"
        // at once with no result round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        XPermissionUtils.requestPermissions(activity, 1, arrayOf(Manifest.permission.CAMERA), listener)

        XPermissionUtils.requestPermissions(activity, 2, storage, listener)
        // Code 3 matches no pending request, so this result adds nothing.
        XPermissionUtils.onRequestPermissionsResult(activity, 3, storage, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The denial for code 2 is reported with alwaysDenied true in this environment, as the
        // expected list records.
        XPermissionUtils.onRequestPermissionsResult(activity, 2, storage, intArrayOf(PackageManager.PERMISSION_DENIED))
        // the result was delivered once; a late duplicate is dropped
        XPermissionUtils.onRequestPermissionsResult(activity, 2, storage, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Exactly two entries: the camera grant and one storage denial. Neither the code-3 result
        // nor the late grant added anything.
        assertEquals(listOf("granted", "denied ${storage[0]} always=true"), results)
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

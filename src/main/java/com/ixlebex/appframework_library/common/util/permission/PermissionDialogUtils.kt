/*
 * Shows a two-button dialog saying the camera is unavailable. The positive button closes the
 * dialog and opens this app's details page in system settings, and nothing is shown for a
 * finishing or destroyed activity.
 */
package com.ixlebex.appframework_library.common.util.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.ixlebex.appframework_library.dialog.CustomDialog

/**
 * 权限不可用时的提示弹窗
 */
object PermissionDialogUtils {

    /**
     * Offers the app's page in the system settings, where the camera permission can be turned on.
     */
    fun showCameraPermissionDialog(activity: Activity) {
        // The dialog needs a live activity window, so none is built once the activity is finishing
        // or gone.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        CustomDialog.Builder(activity)
            .setTitle("app00032")
            .setMessage("相机权限不可用，请在设置中开启")
            .setNegativeButton("app00030") { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton("去设置") { dialog, _ ->
                dialog.dismiss()
                // The package: URI selects this app's own details page.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
                activity.startActivity(intent)
            }.create().show()
    }
}

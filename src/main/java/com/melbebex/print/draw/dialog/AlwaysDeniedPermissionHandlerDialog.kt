/*
 * Shows a confirmation dialog naming the permissions the user has permanently denied. Its positive
 * button opens the system app-details settings screen for this package and starts it for a result,
 * so the calling Activity gets the outcome in onActivityResult under the given request code.
 */
package com.melbebex.print.draw.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.melbebex.print.draw.DrawIntentParams
import com.melbebex.print.draw.util.DrawPermissionHelper

object AlwaysDeniedPermissionHandlerDialog {

    fun showDialog(context: Context, deniedPermissions: List<String>) {
        // context must be an Activity. It is cast here, and the same instance is used later for
        // startActivityForResult, so any other Context type throws ClassCastException.
        ConfirmDialog.Builder(context as Activity)
            .setMessage(
                DrawPermissionHelper.getPermissionsDescribe(deniedPermissions) + "已永久禁用，是否手动开启"
            )
            .setPositiveButton("去打开")
            .setNegativeButtonClickListener {}
            .setPositiveButtonClickListener {
                // The package: URI tells the details-settings action which app's page to open.
                val packageURI = Uri.parse("package:${(context).packageName}")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                context.startActivityForResult(intent, DrawIntentParams.IntentRequestCode.TEMPLATE_PALETTE_APPLICATION_DETAIL_SETTING)
            }
            .setCancelOutSide(true)
            .create().show()
    }
}

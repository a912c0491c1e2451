/*
 * Checks and requests runtime permissions for camera with storage, and for location, and turns
 * permission lists into a display phrase. checkCameraPermission answers true at once when every
 * permission is already held. Otherwise it hands the request to XPermissionUtils, and after a
 * denial it separates the permissions that can still be asked for from the ones the user has
 * blocked. Blocked permissions go to AlwaysDeniedPermissionHandlerDialog, and
 * getPermissionsDescribe builds short labels for such messages.
 */
package com.melbebex.print.draw.util

import android.Manifest.permission as PER
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.melbebex.print.draw.dialog.AlwaysDeniedPermissionHandlerDialog
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils

/**
 * Describe: 权限检查帮助类
 */
object DrawPermissionHelper {

    /**
     * Calls back true when camera, read storage and write storage are all held, either already or
     * after the request. Calls back false when the request is denied and none of the three counts
     * as always denied. When at least one is always denied, the dialog is shown instead and the
     * callback is not invoked.
     */
    fun checkCameraPermission(
        activity: Activity,
        checkPermissionCallback: ((Boolean) -> Unit)? = null
    ) {
        val permissions: ArrayList<String> =
            arrayListOf(PER.CAMERA, PER.READ_EXTERNAL_STORAGE, PER.WRITE_EXTERNAL_STORAGE)
        if (isAllPermissionGranted(activity, permissions)) {
            checkPermissionCallback?.invoke(true)
            return
        }
        XPermissionUtils.requestPermissions(
            activity,
            1,
            permissions.toTypedArray(),
            object : XPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    checkPermissionCallback?.invoke(true)
                }

                override fun onPermissionDenied(
                    deniedPermissions: Array<String>,
                    alwaysDenied: Boolean
                ) {
                    // Rechecks the full list of three rather than deniedPermissions, so a
                    // permission counts here only if it is still not held and the system no longer
                    // offers a rationale for it.
                    val alwayDeniedPermissions = getAlwaysDeniedPermissions(
                        activity,
                        permissions
                    )
                    if (alwayDeniedPermissions.isNotEmpty()) {
                        AlwaysDeniedPermissionHandlerDialog.showDialog(
                            activity,
                            alwayDeniedPermissions
                        )
                    } else {
                        checkPermissionCallback?.invoke(false)
                    }
                }
            })
    }

    /**
     * 权限是否授权
     */
    fun hasCameraPermission(
        activity: Activity
    ): Boolean {
        val permissions: ArrayList<String> =
            arrayListOf(PER.CAMERA, PER.READ_EXTERNAL_STORAGE, PER.WRITE_EXTERNAL_STORAGE)
        return isAllPermissionGranted(
            activity,
            permissions
        )
    }

    /**
     * 获取定位权限是否授权
     */
    fun hasLocationPermission(activity: Activity): Boolean {
        val permissions = arrayListOf(PER.ACCESS_FINE_LOCATION, PER.ACCESS_COARSE_LOCATION)
        return isAllPermissionGranted(activity, permissions)
    }

    /**
     * 获取一直拒绝权限
     */
    fun getAlwaysDeniedPermissions(
        activity: Activity,
        permissions: List<String>
    ): List<String> {
        // Keeps the permissions that are not held and for which no rationale would be shown. Right
        // after a denial, this picks out the ones the user asked never to be asked about again.
        return permissions.filter { isPermissionDenied(activity, it) && isPermissionAlwaysDenied(activity, it) }
    }

    /**
     * 全部权限是否开启
     */
    private fun isAllPermissionGranted(
        activity: Activity,
        permissions: List<String>
    ): Boolean {
        var isGranted = true
        permissions.forEach {
            // Returns false on the first permission that is not held, so an empty list yields
            // true.
            if (isPermissionDenied(activity, it)) return false
        }
        return isGranted
    }

    /**
     * 单个权限是否开启
     */
    private fun isPermissionDenied(activity: Activity, permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(
            activity,
            permission
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun isPermissionAlwaysDenied(activity: Activity, permission: String): Boolean {
        // Below Android 6.0 there are no runtime requests, so nothing is reported as always denied
        // there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            )
        } else {
            false
        }
    }

    fun getPermissionsDescribe(permissions: List<String>): String {
        val permissionDescribes = mutableListOf<String>()
        permissions.forEach {
            val describe = getPermissionDescribe(it)
            // Unknown permissions give an empty label and are skipped, and read and write storage
            // share one label, so that label appears only once.
            if (describe.isNotEmpty() && !permissionDescribes.contains(describe)) {
                permissionDescribes.add(describe)
            }
        }
        // Joins the labels with 、 and appends 权限. For example, CAMERA, READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE give 相机、存储权限, and a list with no known permission gives just 权限.
        return StringBuilder().run {
            if (permissionDescribes.size <= 1) {
                append(permissionDescribes.firstOrNull() ?: "")
                append("权限")
            } else {
                permissionDescribes.size.let {
                    for (index in 0 until it) {
                        if (index != permissionDescribes.size - 1) {
                            append(permissionDescribes[index] + "、")
                        } else {
                            append(permissionDescribes[index])
                        }
                    }
                    append("权限")
                }
            }
        }.toString()
    }

    private fun getPermissionDescribe(permission: String): String {
        return when (permission) {
            PER.CAMERA -> {
                "相机"
            }
            PER.READ_EXTERNAL_STORAGE -> {
                "存储"
            }
            PER.WRITE_EXTERNAL_STORAGE -> {
                "存储"
            }
            PER.ACCESS_FINE_LOCATION -> {
                "定位"
            }
            PER.ACCESS_COARSE_LOCATION -> {
                "定位"
            }
            else -> {
                ""
            }
        }
    }

}

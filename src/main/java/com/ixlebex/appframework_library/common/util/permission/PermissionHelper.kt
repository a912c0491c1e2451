package com.ixlebex.appframework_library.common.util.permission

import android.content.Context
import android.hardware.Camera
import android.location.LocationManager

/**
 * 权限授予后的实际可用性检查
 */
object PermissionHelper {

    /**
     * Some systems report the camera permission as granted while blocking the camera, so the
     * camera is opened once and released; failing to open it means it is not usable.
     */
    @Suppress("DEPRECATION")
    fun isCameraEnable(): Boolean {
        var camera: Camera? = null
        return try {
            camera = Camera.open()
            camera != null
        } catch (e: Exception) {
            false
        } finally {
            camera?.release()
        }
    }

    /**
     * 定位服务（GPS 或网络定位）是否开启；context 为空时视为未开启
     */
    fun isLocServiceEnable(context: Context?): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}

/*
 * Collects permission names through chained calls, then checks each one with ActivityCompat and
 * hands the results to a callback. requestAll, request and requestEach all go through
 * requestPermission, which builds a list of PermissionModule entries for the permissions that are
 * currently granted. requestAll folds that list into one combined module, request reduces it to a
 * single Boolean, and requestEach passes it on unchanged. Each callback runs synchronously before
 * the calling method returns. Permissions build up in one list per instance, so every
 * addPermission call must come before any request method.
 */
package com.ixlebex.cloudprint.scan.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

/**
 * @Desc:权限申请请求
 */
@Deprecated("存在抛出异常Fragment has been destroy的风险")
class PermissionRequestUtil constructor(val mContext: FragmentActivity) {
    /**
     * Keeps insertion order; duplicates are kept and checked once per entry.
     */
    private val mPermissions: ArrayList<String> = ArrayList()
    private var mCode: Int = 17

    /**
     * Returns this so calls can be chained after newBuilder.
     */
    fun addPermission(permission: String): PermissionRequestUtil {
        mPermissions.add(permission)
        return this
    }

    fun setRequestCode(code: Int): PermissionRequestUtil {
        mCode = code
        return this
    }

    fun requestAll(listener: ((PermissionModule) -> Unit)) {
        requestPermission(mContext, mPermissions, mCode) {
            val permissionModule = PermissionModule()
            // Starts true so an empty list reports granted; the rationale flag starts false and
            // only an OR can set it.
            var allGranted = true
            var isDenidePermanent = false
            val stringBuffer = StringBuffer()
            // Example: two granted entries A and B give the name "A,B" and granted true. Any entry
            // with granted false makes the result false, and any entry with a true rationale flag
            // makes the merged flag true.
            it.forEachIndexed { index, permissionModule ->
                stringBuffer.append(permissionModule.name)
                // Adds no comma after the last entry.
                stringBuffer.append(if (index == it.size - 1) "" else ",")
                allGranted = allGranted && permissionModule.granted
                isDenidePermanent =
                    isDenidePermanent || permissionModule.shouldShowRequestPermissionRationale
            }
            val name = stringBuffer.toString()

            permissionModule.name = name
            permissionModule.granted = allGranted
            permissionModule.shouldShowRequestPermissionRationale = isDenidePermanent
            listener.invoke(permissionModule)
        }
    }

    /**
     * 请求一组权限，返回且/或的结果
     * @param isAnd 是否多权限且操作
     */
    fun request(isAnd: Boolean = true, listener: (grantResult: Boolean) -> Unit) {
        var ret = false
        requestPermission(mContext, mPermissions, mCode) {
            // AND starts from true and OR from false, so with no entries isAnd gives true and
            // otherwise gives false.
            if (isAnd) {
                ret = true
                it.forEach { module -> ret = ret && module.granted }
            } else {
                it.forEach { module -> ret = ret || module.granted }
            }
            listener.invoke(ret)
        }
    }



    /**
     * 逐一请求每个权限
     */
    fun requestEach(listener: (ArrayList<PermissionModule>) -> Unit) {
        // Hands the per-permission list to the listener as it is.
        requestPermission(mContext, mPermissions, mCode, listener)
    }

    // 仅回调已授予的权限状态，未授予的权限不会被申请
    private fun requestPermission(
        context: FragmentActivity,
        permissions: ArrayList<String>,
        code: Int,
        listener: (ArrayList<PermissionModule>) -> Unit
    ) {
        // Each granted permission is recorded with granted true and the rationale flag false.
        // Because of this, requestAll over these entries always reports a false rationale flag,
        // and request with isAnd always reports true.
        val statusAry: ArrayList<PermissionModule> = arrayListOf()
        val requestPermissionList = arrayListOf<String>()
        permissions.forEach {
            if (isGranted(context, it)) statusAry.add(
                PermissionModule(
                    it,
                    true,
                    false
                )
            ) else requestPermissionList.add(it)
        }
        listener.invoke(statusAry)
    }

    companion object {

        @JvmStatic
        fun newBuilder(context: FragmentActivity): PermissionRequestUtil {
            return PermissionRequestUtil(context)
        }



        /**
         * Compares the checkSelfPermission result with PERMISSION_GRANTED; any other result counts
         * as not granted.
         */
        fun isGranted(context: Context, permission: String): Boolean {
            return ActivityCompat.checkSelfPermission(
                context,
                permission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Returns the negation of shouldShowRequestPermissionRationale, so it is true whenever the
         * platform advises against showing a rationale.
         */
        fun isDenidePermanent(context: Activity, permission: String): Boolean {
            return !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)
        }
    }


}

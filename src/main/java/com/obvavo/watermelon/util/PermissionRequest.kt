/*
 * Collects permission names and a request code through chained calls, then asks the system only
 * for permissions that are not yet granted. requestEach is the single entry to requestPermission,
 * and requestAll and request reduce its list into one merged PermissionModule or one Boolean.
 * Permissions already granted are answered at once, and the rest go through a fragment whose
 * callback adds its results before the listener runs. Every request call on one instance uses the
 * same stored list and code.
 */
package com.obvavo.watermelon.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.JvmStatic

/**
 * Description : 权限申请工具类
 * <p>
 * PermissionRequest.newBuilder(activity)
 * .addPermission(permission)
 * .setRequestCode(code)
 * .requestAll()
 * {
 * }
 * <p>
 * 1、利用 Fragment 申请权限
 * 2、三种申请方式
 * A、申请的授权结果合并为一个结果返回给调用者 `fun requestAll(listener: (PermissionModule) -> Unit)`
 * B、申请的授权结果按全部满足（或任一满足）返回给调用者 `fun request(isAnd: Boolean, listener: (Boolean) -> Unit)`
 * C、申请的授权结果逐个返回给调用者 `fun requestEach(listener: (ArrayList<PermissionModule>) -> Unit)`
 */
@Deprecated(message = "存在抛出异常Fragment has been destroy的风险")
class PermissionRequest(val mContext: FragmentActivity) {

    companion object {

        @JvmStatic
        fun newBuilder(context: FragmentActivity): PermissionRequest {
            return PermissionRequest(context)
        }

        /**
         * 是否获得了某权限
         */
        fun isGranted(context: Context, permission: String): Boolean {
            // True only when the current grant state equals PERMISSION_GRANTED.
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * @param context        上下文
         * @param permission     权限
         * @return 拒绝了授权并勾选始终拒绝
         */
        fun isDenidePermanent(context: Activity, permission: String): Boolean {
            // Negates the rationale flag, so this is true whenever the system says no rationale
            // should be shown.
            return !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)
        }

    }

    /**
     * Used as the request code when setRequestCode is never called.
     */
    private var mCode: Int = 0x11

    /**
     * Duplicates are kept, so a permission added twice is checked and reported twice.
     */
    private val mPermissions = ArrayList<String>()

    fun addPermission(permission: String): PermissionRequest {
        mPermissions.add(permission)
        return this
    }

    fun setRequestCode(code: Int): PermissionRequest {
        this.mCode = code
        return this
    }

    fun requestAll(listener: (PermissionModule) -> Unit) {
        requestEach { permissionModuleArrayList ->
            val permissionModule = PermissionModule()
            val name = StringBuffer()
            var allGranted = true// 是否成功授权
            var shouldShow = false// 是否需要展示权限说明
            permissionModuleArrayList.forEachIndexed { index, module ->
                name.append(module.name).append(if (index == permissionModuleArrayList.size - 1) "" else ",")
                allGranted = allGranted && module.granted
                shouldShow = shouldShow || module.shouldShowRequestPermissionRationale
            }

            permissionModule.name = name.toString()// 结果
            permissionModule.granted = allGranted// 是否成功授权
            permissionModule.shouldShowRequestPermissionRationale = shouldShow// 是否需要展示权限说明
            listener(permissionModule)
        }
    }

    fun request(isAnd: Boolean = true, listener: (Boolean) -> Unit) {
        var bool = false
        requestEach {
            // AND starts from true and OR from false, so an empty result gives true for AND and
            // false for OR.
            if (isAnd) {
                bool = true
                it.forEach {
                    bool = bool && it.granted
                }
            } else {
                it.forEach {
                    bool = bool || it.granted
                }
            }
            listener(bool)
        }
    }

    fun requestEach(listener: (ArrayList<PermissionModule>) -> Unit) {
        requestPermission(mContext, mPermissions, mCode, listener)
    }

    private fun requestPermission(context: FragmentActivity, permissions: ArrayList<String>, code: Int, listener: (ArrayList<PermissionModule>) -> Unit) {
        val fragment = RxFragment.getFragment(context)
        val results = java.util.ArrayList<PermissionModule>() // 1)返回结果

        // 1、多个权限中：已经通过授权的权限
        val unPermission = java.util.ArrayList<String>() // 2)未授权、需要申请的权限列表
        // Results keep the builder order for permissions that are already granted, and fragment
        // results are appended after them.
        permissions.forEach { permission ->
            if (isGranted(context, permission)) {
                val grantedModule = PermissionModule(permission, true, false)// 已经授权的封装权限
                results.add(grantedModule)// 1)添加权限授权结果
            } else {
                unPermission.add(permission)// 2)添加没有授权的权限列表
            }
        }

        // 2、申请非直接授权
        if (unPermission.isNotEmpty()) {
            // The listener runs from the fragment callback, after the system reply.
            fragment.requestPermission(code, unPermission) {
                results.addAll(it)// 1)添加申请返回结果
                listener(results)
            }
        } else {
            // When nothing needs asking, the listener is called at once, before this method
            // returns.
            listener(results)
        }
    }
}

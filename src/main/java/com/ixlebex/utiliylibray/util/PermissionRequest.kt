/*
 * Collects permission names and a request code through chained calls, then asks for them through a
 * fragment from RxFragment.getFragment. requestPermission splits the list into permissions already
 * held and permissions still to ask for, and calls the fragment only when some are missing;
 * otherwise it calls back at once. requestEach passes the per-permission list through, request
 * folds it into one Boolean, and requestAll folds it into a single PermissionModule. The list and
 * code stay on the instance, so a second request call asks for the same set again.
 */
package com.ixlebex.utiliylibray.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

/**
 * 方便用户使用的动态权限申请工具
 */
@Deprecated("存在抛出异常Fragment has been destroy的风险")
class PermissionRequest(val mContext: FragmentActivity) {


    companion object {

        @JvmStatic
        fun newBuilder(context: FragmentActivity): PermissionRequest =
            PermissionRequest(context)

        /**
         * 判断是否已经拥有该权限
         *
         * return true 已经允许权限；false 还未允许权限
         */
        fun isGranted(context: Context, permission: String): Boolean {
            return ActivityCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 判断用户是否拒绝权限，并且勾选了不在提示该权限申请
         *
         * return true 拒绝了权限且不在提示该权限；false当前只是拒绝或允许权限
         */
        fun isDenidePermanent(context: Activity, permission: String): Boolean {
            // The result is the negation of the rationale check, so it is true in every case where
            // Android would not show a rationale, including a permission that has not been
            // requested yet.
            return !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)
        }
    }


    private val mPermissions = ArrayList<String>()    // 权限的集合
    /**
     * Used unless setRequestCode is called before a request method.
     */
    private var mCode = 17                              // 请求码

    /**
     * 往集合中添加权限
     */
    fun addPermission(permission: String): PermissionRequest {
        mPermissions.add(permission)
        return this
    }


    /**
     * 设置请求码
     */
    fun setRequestCode(code: Int): PermissionRequest {
        mCode = code
        return this
    }


    /**
     * 请求所有权限，当所有权限都请求完毕会回调到listener结果集中
     */
    fun requestAll(listener: (permissionModule: PermissionModule) -> Unit) {

        requestPermission(mContext, mPermissions, mCode) { response ->

            val module = PermissionModule()
            // Granted is folded with AND and the rationale flag with OR. For example, a granted
            // CAMERA with rationale false and a denied RECORD_AUDIO with rationale true give
            // granted false and rationale true. An empty list gives an empty name, granted true
            // and rationale false.
            var tempGranted = true
            var tempShouldShowRequestPermissionRationale = false
            val builder = StringBuffer()
            response.forEachIndexed { index, permissionModule ->
                builder.append("${permissionModule.name}${if (index != response.size - 1) "," else ""}")
                tempGranted = if (!tempGranted) {
                    false
                } else {
                    permissionModule.granted
                }
                tempShouldShowRequestPermissionRationale = if (tempShouldShowRequestPermissionRationale) {
                    true
                } else {
                    permissionModule.shouldShowRequestPermissionRationale
                }
            }
            module.name = builder.toString()
            module.granted = tempGranted
            module.shouldShowRequestPermissionRationale = tempShouldShowRequestPermissionRationale
            listener(module)
        }
    }


    /**
     * 请求所有权限，当所有权限都请求完毕会回调到listener结果集中
     * isAnd == true,permission1 and permission2，两个权限都通过结果才为true
     * isAnd == false,permission1 or permission2，一个权限通过了结果就为true
     */
    fun request(isAnd: Boolean = true, listener: (result: Boolean) -> Unit) {

        // An empty response gives true in AND mode and false in OR mode, because the loops never
        // change the starting value.
        var result = false
        requestPermission(mContext, mPermissions, mCode) { response ->
            if (isAnd) {
                result = true
                for (permissionModule in response) {
                    if (!permissionModule.granted) {
                        result = false
                    }
                }
            } else {
                for (permissionModule in response) {
                    if (permissionModule.granted) {
                        result = true
                    }
                }
            }
            listener(result)
        }
    }


    /**
     * 请求所有权限，当所有权限都请求完毕会回调到listener结果集中
     */
    fun requestEach(listener: (response: ArrayList<PermissionModule>) -> Unit) {
        requestPermission(mContext, mPermissions, mCode) { response ->
            listener(response)
        }
    }

    /**
     * 申请未拥有的权限，并把已拥有与新申请的结果一起回调
     */
    private fun requestPermission(
        context: FragmentActivity,
        permissions: ArrayList<String>,
        code: Int,
        listener: (response: ArrayList<PermissionModule>) -> Unit
    ) {
        // The fragment is fetched even when every permission is already held and it will not be
        // used.
        val fragment = RxFragment.getFragment(context)

        // 已经被赋予的权限
        val resultList = arrayListOf<PermissionModule>()
        // 还需要申请的权限集合
        val needRequestPermissions = ArrayList<String>()

        permissions.forEach {
            if (isGranted(context, it)) {
                resultList.add(
                    PermissionModule().apply {
                        name = it
                        granted = true
                        // Already-held permissions are reported with no rationale to show.
                        shouldShowRequestPermissionRationale = false
                    }
                )
            } else {
                needRequestPermissions.add(it)
            }
        }

        // 需要继续申请权限
        if (needRequestPermissions.isNotEmpty()) {
            // Fragment results are appended after the already-held entries, so the callback order
            // can differ from the order of addPermission calls.
            fragment.requestPermission(code, needRequestPermissions) {
                resultList.addAll(it)
                listener(resultList)
            }
        } else {
            listener(resultList)
        }
    }

}

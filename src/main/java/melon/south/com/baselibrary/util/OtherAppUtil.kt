/*
 * Checks whether the apps for AppType QQ, WX or DING are installed by scanning the installed
 * package list for the package name each type carries. The three shortcut methods call
 * appIsAvailable with showToast false. Direct callers get a toast on a miss by default.
 */
package melon.south.com.baselibrary.util

import android.content.Context

object OtherAppUtil {
    private const val QQ_PAKAGE = "com.tencent.mobileqq"
    private const val DING_PAKAGE = "com.alibaba.android.rimet"
    private const val WX_PAKAGE = "com.tencent.mm"

    /**
     * Each constant overrides value with its package name from the constants above.
     */
    enum class AppType{
        QQ{
            override val value: String
                get() = QQ_PAKAGE
        },
        WX{
            override val value: String
                get() = WX_PAKAGE
        },
        DING{
            override val value: String
                get() = DING_PAKAGE
        };
        abstract val value:String
    }

    fun isWXInstalled(context: Context): Boolean {

        return appIsAvailable(context, AppType.WX,false)

    }
    fun isQQInstalled(context: Context): Boolean {
        return appIsAvailable(context, AppType.QQ,false)
    }

    fun isDINGInstalled(context: Context): Boolean {
        return appIsAvailable(context, AppType.DING,false)
    }

    /**
     * 检测第三方app是否存在
     */
    fun appIsAvailable(context: Context, type: AppType,showToast: Boolean = true) : Boolean {
        val packageName = type.value
        //获取手机上所有应用的包名
        val pckInfoList = context.packageManager.getInstalledPackages(0)
        if (pckInfoList != null){
            for (next in pckInfoList) {
                if (next.packageName == packageName) {
                    return true
                }
            }
        }
        // Reached only on a miss; QQ and WX pass key-like strings to ToastUtils, DING a literal
        // message.
        if (showToast){
            when(type){
                AppType.QQ->{ToastUtils.showToast("app01192")}
                AppType.WX->{ToastUtils.showToast("app01193")}
                AppType.DING->{ToastUtils.showToast("APP NOT INSTALL")}
            }
        }
        return false
    }

}

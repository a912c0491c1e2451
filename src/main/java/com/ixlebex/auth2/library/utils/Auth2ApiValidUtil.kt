/*
 * Checks whether an app is installed by scanning the installed package list for the package name
 * tied to an AppType. When the app is missing, it shows a toast. Each AppType constant returns one
 * of the private package constants through getValue.
 */
package com.ixlebex.auth2.library.utils

import android.content.Context

object Auth2ApiValidUtil {

    private val QQ_PAKAGE = "com.tencent.mobileqq"
    private val WX_PAKAGE = "com.tencent.mm"
    private val DING_PAKAGE = "com.tencent.mobileqq";

    /**
     * Does a linear scan for an exact packageName match and returns true on the first hit. On a
     * miss it shows the toast before returning false, so callers do not need to report the miss
     * themselves.
     */
    fun isAppInstalled(context: Context, type: AppType): Boolean {
        val codeName = type.getValue()
        // Flag 0 requests no extra package details; only packageName is read.
        val packages = context.packageManager.getInstalledPackages(0)
        if (packages != null) {
            var pSize = packages.size
            for (i in 0..(pSize - 1)) {
                if (packages[i].packageName == codeName) {
                    return true
                }
            }
        }
        when (type) {
            AppType.QQ -> Auth2LoginToastUtil.showToast(context, "app00311")
            AppType.WX -> Auth2LoginToastUtil.showToast(context, "app00312")
            // This branch passes a literal text where the other two pass key strings; all three go
            // through LanguageUtil.findLanguageString.
            AppType.DING -> Auth2LoginToastUtil.showToast(context, "APP NOT INSTALL")
        }
        return false
    }

    enum class AppType {
        QQ {
            override fun getValue(): String {
                return QQ_PAKAGE
            }
        },
        WX {
            override fun getValue(): String {
                return WX_PAKAGE
            }
        },
        DING {
            override fun getValue(): String {
                return DING_PAKAGE
            }
        };

        /**
         * Each constant returns the package name that isAppInstalled looks for.
         */
        abstract fun getValue(): String

    }
}

/*
 * Gates actions behind a login check. Being logged in means the "loginData" preference string is
 * non-empty. loginDoAction runs the action at once when logged in. Otherwise it shows a confirm
 * dialog on the top activity, whose positive button calls gotoLoginPage. The action is not run
 * after a later login.
 */
package com.ixlebex.appframework_library.utils

import com.ixlebex.appframework_library.dialog.CustomDialog
import com.ixlebex.appframework_library.messagebus.config.LeMessageIds
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.login.LoginActivityConfig
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.Utils

/*
* Desc   :登录相关的工具类
*/
object LoginUtils {
    fun loginDoAction(listener: () -> Unit) {
        if (isLogin()) {
            listener()
        } else {
            // With no top activity, or a destroyed one, nothing is shown and the listener is
            // silently dropped.
            val mActivity = Utils.getTopActivity()
            if (mActivity != null && !mActivity.isDestroyed) {
                CustomDialog.Builder(mActivity)
                    .setTitle("app00032")
                    .setMessage("app00210")
                    .setNegativeButton("app00030") { dialog, int ->
                        dialog.dismiss()
                    }
                    .setPositiveButton("app01108") { dialog, int ->
                        dialog.dismiss()
                        gotoLoginPage()
                    }.create().show()
            }
        }
    }

    /**
     * Any non-empty stored value counts as logged in; its contents are not checked.
     */
    fun isLogin() =
        PreferencesUtils.getString("loginData", "").isNotEmpty()

    fun gotoLoginPage() {
        val mActivity = Utils.getTopActivity()
        if (mActivity != null && !mActivity.isDestroyed) {
            val config = LoginActivityConfig(mActivity)
            // Navigation goes through the message bus: LoginActivityConfig is dispatched under
            // MSG_ACTION_GO_ACTIVITY rather than an activity being started here.
            LeMessageManager.getInstance().dispatchMessage(
                LeMessage(
                    LeMessageIds.MSG_ACTION_GO_ACTIVITY,
                    config
                )
            )
        }
    }
}

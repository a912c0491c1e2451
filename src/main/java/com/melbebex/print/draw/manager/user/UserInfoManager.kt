package com.melbebex.print.draw.manager.user

import com.melbebex.connect.JCConnectionManager
import com.melbebex.print.draw.manager.label.LabelManager
import com.melbebex.print.draw.manager.user.bean.TokenBean
import com.melbebex.print.draw.manager.user.bean.UserBean
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.module.UserModule
import melon.south.com.baselibrary.util.LoginDataEnum

/**
 * detail: 用户信息管理类，处理登录登出的操作
 */
object UserInfoManager {

    private var userBean: UserBean? = null

    /**
     * An empty token logs out. It clears the stored token and user, closes the printer connection
     * and returns false (the channel answers that the token is empty).
     */
    fun setToken(token: String): Boolean {
        if (token.isEmpty()) {
            clearUserInfo()
            closeConnect()
            return false
        } else {
            TokenBean().apply {
                access_token = token
            }.also { dataToken ->
                PreferencesUtils.put(
                    "jccloud_token_data",
                    any2Json(dataToken)
                )
            }
            loginBaseLibrary()
            return true
        }
    }

    fun setUserInfo(userBeanJson: String): Boolean {
        if (userBeanJson.isEmpty()) {
            return false
        } else {
            // A string that does not parse to a UserBean falls through to return false and leaves
            // userBean unchanged.
            json2Any(userBeanJson, UserBean::class.java)?.also { bean ->
                userBean = bean
                loginBaseLibrary()
                // The recent-category refresh runs on IO in the background, so this returns before
                // it finishes.
                GlobalScope.launch(Dispatchers.IO) {
                    LabelManager.handleRecentUseCategory()
                }
                return true
            }
        }
        return false
    }

    fun getUserId(): Long {
        return userBean?.id ?: 0
    }

    fun logOut(outType: Int): Boolean {
        clearUserInfo()
        // User info is cleared for every outType. The result only reports whether outType was 1 or
        // 2.
        return (outType == 1 || outType == 2)
    }

    /**
     * Login state depends only on the stored token, not on whether userBean is loaded.
     */
    fun isLogin(): Boolean {
        val userInfoString = PreferencesUtils.getString("jccloud_token_data", "")
        return (userInfoString.length > 0)
    }

    fun clearUserInfo() {
        PreferencesUtils.remove("jccloud_token_data")
        userBean = null
        LoginDataEnum.unLogin()
    }

    /**
     * The base library's login state (LoginDataEnum) follows this sign-in: once both the token and
     * the user are set, it is logged in with the user's id and the token.
     */
    private fun loginBaseLibrary() {
        val bean = userBean ?: return
        val tokenBean = json2Any(PreferencesUtils.getString("jccloud_token_data", ""), TokenBean::class.java) ?: return
        LoginDataEnum.login(UserModule().apply {
            id = bean.id.toInt()
            token = tokenBean.access_token
        })
    }

    private fun closeConnect() {
        JCConnectionManager.getInstance().closeConnect()
    }

}

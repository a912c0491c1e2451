/*
 * Keeps the logged-in user in one process-wide object and tells registered listeners whenever
 * login state changes. login either saves a given user under "loginData" or, when passed null,
 * restores the user from that saved JSON. login and unLogin both update the "userId" preference
 * and the Authorization head on HttpRequestHelper before calling postChange, so listeners see the
 * new isLogin() value. Listeners that are LifecycleOwners are dropped automatically on ON_DESTROY.
 * The token, phone and id getters return "", "" and 0 when nobody is logged in.
 */
package melon.south.com.baselibrary.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.ixlebex.appframework_library.dialog.CustomDialog
import com.ixlebex.okgolibrary.okgo.utils.HttpTokenUtils
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.obvavo.watermelon.request.HttpRequestHelper
import com.obvavo.watermelon.util.LogUtils
import melon.south.com.baselibrary.module.UserModule

/**
 * 登录的单利
 */
object LoginDataEnum {
    /**
     * Public and writable, but assigning it directly skips persistence, the header update and
     * listener notification; isLogin() depends only on this being non-null.
     */
    var userModule: UserModule? = null
    private val loginStatusChangeListeners = ArrayList<LoginStatusChangeListener>()

    fun login(userModule: UserModule?) {
        var module = userModule
        if (module == null) {
            val json = PreferencesUtils.getString("loginData")
            try {
                module = JSON.parseObject(if (json.isNullOrEmpty()) "" else json, UserModule::class.java)
            } catch (e: JSONException) {
                module = JSON.parseObject("", UserModule::class.java)

            }
            // When nothing could be restored, return before touching userId, the header or
            // listeners, so a failed restore leaves state unchanged.
            if (module == null) {
                return
            }
        } else {
            // Saving here is what lets a later login(null) restore this same user.
            PreferencesUtils.put("loginData", module)
        }
        this.userModule = module
        if (this.userModule != null) {
            PreferencesUtils.put("userId", this.userModule!!.id.toString())
        } else {
            PreferencesUtils.put("userId", "0")
        }
        // Runs after userModule is set, taking the token from HttpTokenUtils rather than from the
        // module.
        HttpRequestHelper.addHead("Authorization", HttpTokenUtils.getToken())
        postChange()
    }

    fun unLogin() {
        // Clears both stored keys so a later login(null) finds no saved user.
        PreferencesUtils.remove("jccloud_token_data")
        PreferencesUtils.remove("loginData")
        userModule = null
        PreferencesUtils.put("userId", "0")
        HttpRequestHelper.removeHead("Authorization")
        postChange()
    }

    private fun postChange() {
        // Iterate over a copy so a listener that registers or unregisters during its callback does
        // not cause a ConcurrentModificationException on the live list.
        val copy = ArrayList(loginStatusChangeListeners)
        for (item in copy) {
            item.loginStatusChange(isLogin())
        }
    }

    fun registerChange(loginStatusChangeListener: LoginStatusChangeListener?) {
        // Null listeners and listeners already in the list are ignored, so each is notified at
        // most once per change.
        if (loginStatusChangeListener != null && !loginStatusChangeListeners.contains(loginStatusChangeListener)) {
            if (loginStatusChangeListener is LifecycleOwner) {
                loginStatusChangeListener.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    @Suppress("UNUSED")
                    fun onDestroy() {
                        LogUtils.d("registerChange")
                        loginStatusChangeListener.lifecycle.removeObserver(this)
                        if (loginStatusChangeListeners.contains(loginStatusChangeListener)) {
                            loginStatusChangeListeners.remove(loginStatusChangeListener)
                        }
                    }
                })
            }
            loginStatusChangeListeners.add(loginStatusChangeListener)
        }
    }

    fun unregisterChange(loginStatusChangeListener: LoginStatusChangeListener) {
        if (loginStatusChangeListeners.contains(loginStatusChangeListener)) {
            loginStatusChangeListeners.remove(loginStatusChangeListener)
        }
    }

    /**
     * The listener runs only if already logged in; otherwise the login dialog is shown and the
     * listener is not kept for later.
     */
    fun loginCheck(context: AppCompatActivity, listener: () -> Unit) {
        LogUtils.d("registerChange()")
        if (isLogin()) {
            listener.invoke()
        } else {
            //提示登录，跳转登录
            CustomDialog.showLoginDialog(context)
        }
    }

    fun isLogin(): Boolean = userModule != null

    val token: String
        get() = userModule?.token ?: ""

    val phone: String
        get() = userModule?.phone ?: ""

    val id: Int
        get() = userModule?.id ?: 0

    interface LoginStatusChangeListener {
        fun loginStatusChange(isLogin: Boolean)
    }
}

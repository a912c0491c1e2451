/*
 * Tracks connectivity with one system NetworkCallback and fans each change out to registered
 * OnNetChangeListener objects. initNetWorkListener registers that callback once, guarded by
 * isInit. registerNetWorkListener calls it first, then adds the listener, and removes it on
 * ON_DESTROY when the listener is a LifecycleOwner. The synchronous checks read the active network
 * from the same lazily created ConnectivityManager, which is obtained from
 * SuperUtils.superContext.
 */
package com.ixlebex.appframework_library.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.ixlebex.utiliylibray.util.SuperUtils
import java.util.concurrent.CopyOnWriteArrayList

/*
* Desc   : 网络工具类,通过NetworkCallback实时更新网络状态
* 注意这里使用方需要自行申请CHANGE_NETWORK_STATE权限来监听网络状态
*/
@SuppressLint("MissingPermission")
object NetworkUtils {

    /**
     * Copy-on-write lets the callbacks iterate a snapshot while listeners are added or removed
     * from other threads, without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<OnNetChangeListener>()
    /**
     * Never reset, so the callback is registered at most once for the process and is never
     * unregistered.
     */
    private var isInit: Boolean = false
    private val mConnectivityManager by lazy {
        ContextCompat.getSystemService(
            SuperUtils.superContext,
            ConnectivityManager::class.java
        )
    }

    /**
     * 初始化网络监听
     * @return true初始化网络监听成功,false则缺少网络权限
     */
    fun initNetWorkListener(context: Context): Boolean {
        // Returns false only when both permissions are denied. For example, with
        // CHANGE_NETWORK_STATE granted and WRITE_SETTINGS denied, it continues. These are the two
        // permissions that requestNetwork accepts.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_SETTINGS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        if (!isInit) {
            // If the manager is null, nothing is registered, yet isInit still becomes true and the
            // method returns true.
            mConnectivityManager?.requestNetwork(
                NetworkRequest.Builder().build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        for (item in listeners) {
                            // Each available network reports true, even when another network is
                            // already up.
                            item.onNetChange(true)
                        }
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        for (item in listeners) {
                            // Losing one network reports false, even if another network is still
                            // connected.
                            item.onNetChange(false)
                        }
                    }
                })
            isInit=true
        }
        return true
    }

    /**
     * 注册网络监听回调
     * @param onNetChangeListener 使用方实现回调方法实时监听网络状态,同一个onNetChangeListener会自动去重,不需要使用前查重
     * @param context 上下文
     * 注意:该回调得持有,如果传入的不是LifecycleOwner，则需要退出使用时执行unRegisterNetWorkListener(onNetChangeListener)
     */
    fun registerNetWorkListener(onNetChangeListener: OnNetChangeListener, context: Context) {
        // The return value is ignored, so without permission the listener is still added but
        // receives no events.
        initNetWorkListener(context)
        if (onNetChangeListener is LifecycleOwner) {
            // For lifecycle owners, removal happens on ON_DESTROY, so unRegisterNetWorkListener is
            // not required. Each call adds another observer, even for a duplicate listener.
            onNetChangeListener.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroyed() {
                    listeners.remove(onNetChangeListener)
                }
            })
        }
        // Duplicates are detected by equals, so the same listener is notified only once per event.
        if (!this@NetworkUtils.listeners.contains(onNetChangeListener)) {
            this@NetworkUtils.listeners.add(onNetChangeListener)
        }
    }

    fun unRegisterNetWorkListener(onNetChangeListener: OnNetChangeListener) {
        if (listeners.contains(onNetChangeListener)) {
            listeners.remove(onNetChangeListener)
        }
    }


    fun isConnected(): Boolean {
        // A null manager or no active network yields false.
        val activeNetworkInfo = mConnectivityManager?.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun isWifi(): Boolean {
        val activeNetworkInfo = mConnectivityManager?.activeNetworkInfo
        // Checks only the network type, not whether it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    fun isMobile(): Boolean {
        val activeNetworkInfo = mConnectivityManager?.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
    }

    interface OnNetChangeListener {
        fun onNetChange(isNet: Boolean)
    }

}

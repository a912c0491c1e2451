/*
 * Tracks connectivity for the app. initNetWorkListener registers one system network callback that
 * passes onNetChange to a shared listener list. register and unregister manage that list, and
 * listeners that are lifecycle owners are removed when they are destroyed. The query methods read
 * the active network on each call and do not depend on the callback being set up.
 */
package com.obvavo.watermelon.util

import android.Manifest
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
import java.util.concurrent.CopyOnWriteArrayList

object NetworkUtils {


    /**
     * Fetched once, on first use, from SuperUtils.superContext. If it is null, every query returns
     * false and no callback is registered.
     */
    private val mConnectivityManager: ConnectivityManager? by lazy {
        ContextCompat.getSystemService(SuperUtils.superContext, ConnectivityManager::class.java)
    }

    fun initNetWorkListener(context: Context): Boolean {
        // Returns false only when both permissions are denied; holding either one is enough to go
        // on.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_NETWORK_STATE
            ) == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_SETTINGS
            ) == PackageManager.PERMISSION_DENIED
        ) {
            return false
        }
        // isInit stops repeated calls from stacking extra callbacks, so later calls, including
        // each registerNetWorkListener, reuse the single callback.
        if (isInit.not()) {
            mConnectivityManager?.requestNetwork(
                NetworkRequest.Builder().build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // Each event describes one Network appearing or going away. forEach walks
                        // a snapshot of the copy-on-write list, so listeners added or removed
                        // during dispatch don't change this pass.
                        listeners.forEach {
                            it.onNetChange(true)
                        }
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        listeners.forEach {
                            it.onNetChange(false)
                        }
                    }
                })
            isInit = true
        }
        return true
    }


    private val listeners = CopyOnWriteArrayList<OnNetChangeListener>()
    private var isInit: Boolean = false

    fun registerNetWorkListener(
        onNetChangeListener: OnNetChangeListener, context: Context
    ) {
        // The Boolean result is ignored, so the listener is still added when both permissions are
        // denied; it then receives no events.
        initNetWorkListener(context)
        if (onNetChangeListener is LifecycleOwner) {
            onNetChangeListener.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroyed() {
                    listeners.remove(onNetChangeListener)
                }
            })
        }
        // The list accepts duplicates, so a listener registered twice is called twice per event.
        listeners.add(onNetChangeListener)
    }

    fun unRegisterNetWorkListener(
        onNetChangeListener: OnNetChangeListener
    ) {
        listeners.remove(onNetChangeListener)
    }


    /**
     * 功  能: 判断是否联网
     */
    fun isConnected(): Boolean {
        val info = mConnectivityManager?.activeNetworkInfo
        return info?.isConnected ?: false
    }

    /**
     * 功  能:  当前手机连接的网络类型是否为 wifi
     */

    fun isWifi(): Boolean {
        val info = mConnectivityManager?.activeNetworkInfo
        // No active network gives false.
        return info?.run { type == ConnectivityManager.TYPE_WIFI } ?: false
    }

    /**
     * 功  能:  当前手机连接的网络类型是否为 流量
     */

    fun isMobile(): Boolean {
        val info = mConnectivityManager?.activeNetworkInfo
        return info?.run { type == ConnectivityManager.TYPE_MOBILE } ?: false
    }


    interface OnNetChangeListener {
        fun onNetChange(isNet: Boolean)
    }
}

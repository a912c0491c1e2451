/*
 * Mirrors the Activity lifecycle as proxy calls: create with the saved Bundle, then start, resume,
 * stop and destroy, plus a title setter.
 */
package com.ixlebex.auth2.library.listener

import android.os.Bundle

interface IProxyActivityListener {
    fun onCreateProxy(savedInstanceState: Bundle?)

    fun onStartProxy()

    fun onResumeProxy()

    fun onStopProxy()

    fun onDestroyProxy()

    fun setTitleProxy(title: String)
}

/*
 * Callback contract for one HTTP call: a start hook that receives the request, then either a
 * success carrying typed data or an error message.
 */
package com.ixlebex.auth2.library.http

import com.ixlebex.okgolibrary.okgo.request.base.Request

interface JCTResponseListener<T> {

    fun onStart(proces : Request<String, out Request<Any, Request<*, *>>>?)

    fun onSuccess(data:T)

    fun onError(message:String)
}

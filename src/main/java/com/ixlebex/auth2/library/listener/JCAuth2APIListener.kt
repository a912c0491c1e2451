/*
 * Callbacks for an auth2 API call, shaped like Auth2Listener except that success carries a raw
 * string and failure carries only a message.
 */
package com.ixlebex.auth2.library.listener

import com.ixlebex.okgolibrary.okgo.request.base.Request

interface JCAuth2APIListener {

    fun onAuth2Start();

    fun onAuth2Success(result : String);

    fun onAuth2Fail(errorMessage:String);

    fun onAuth2End();

    fun onCancel()

    /**
     * Receives the request object, or null, that the call is built on.
     */
    fun onDynamicHeader(process : Request<String, out Request<Any, Request<*, *>>>?)
}

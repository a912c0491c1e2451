/*
 * Callbacks around an auth2 attempt: start, success with a string map, failure with a code and
 * message, end, and cancel.
 */
package com.ixlebex.auth2.library.listener

interface Auth2Listener {

    fun onAuth2Start();

    fun onAuth2Success(result : Map<String, String>);

    fun onAuth2Fail(errorCode:Int,errorMessage:String);

    fun onAuth2End();

    fun onCancel()
}

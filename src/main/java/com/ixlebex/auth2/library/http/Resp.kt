/*
 * Holds one response: an integer code, data text that defaults to empty, a message and an error
 * text.
 */
package com.ixlebex.auth2.library.http

data class Resp(var code:Int,var data:String="",var message:String,var error:String)

/*
 * Mutable holder for one transfer's content length, target file, cancel and success flags, and
 * error.
 */
package com.ixlebex.utiliylibray.util

import java.io.File

data class FileDisposable(var contentLength: Long = 0,
                          var file: File? = null,
                          var isCancel: Boolean = false,
                          var error: Exception ? = null,
                          var isSuccessFull:Boolean = false){
    /**
     * Falls back to a fixed text when error is null or has no message.
     */
    val errorMsg:String
    get() =  error?.message ?: "unKnow error"
}

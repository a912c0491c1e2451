/*
 * Callbacks for a file download: start with its FileDisposable, progress, exceptions and end.
 */
package com.ixlebex.utiliylibray.util

interface FileDownloadListener {
    fun onStart(disposable: FileDisposable)
    fun onProgress(progress: Long)
    fun onException(e: Exception)
    fun onEnd()
}

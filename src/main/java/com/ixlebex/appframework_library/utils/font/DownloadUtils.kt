package com.ixlebex.appframework_library.utils.font

import android.net.TrafficStats
import com.ixlebex.utiliylibray.util.TaskFlag
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 断点续传下载：文件已有部分内容时只请求其余部分（Range），服务器不支持时从头下载。
 */
object DownloadUtils {

    interface OnDownloadListener {
        /** The connection could not be made or the server refused the file. */
        fun starDownloadFailed()

        /** progress: 0-100 */
        fun onDownloading(progress: Int)

        fun onDownloadSuccess()

        /** The transfer broke off or was canceled through the TaskFlag; the part stays for a resume. */
        fun onDownloadFailed()
    }

    /**
     * Downloads [url] into [path] on the calling thread.
     *
     * @param fileSize expected size in bytes, used for the progress when the server sends no length
     * @param threadTag traffic stats tag of the download's socket
     */
    fun downLoadResumeFile(url: String, path: String, fileSize: Double, threadTag: Int, flag: TaskFlag?, listener: OnDownloadListener) {
        val file = File(path)
        file.parentFile?.mkdirs()
        val done = if (file.exists()) file.length() else 0L
        val connection: HttpURLConnection
        TrafficStats.setThreadStatsTag(threadTag)
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=$done-")
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK && connection.responseCode != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect()
                listener.starDownloadFailed()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener.starDownloadFailed()
            return
        } finally {
            TrafficStats.clearThreadStatsTag()
        }
        val resume = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
        var current = if (resume) done else 0L
        val total = if (connection.contentLengthLong > 0) current + connection.contentLengthLong else fileSize.toLong()
        try {
            connection.inputStream.use { input ->
                FileOutputStream(file, resume).use { output ->
                    val buffer = ByteArray(8192)
                    var lastProgress = -1
                    var read = input.read(buffer)
                    while (read != -1) {
                        if (flag?.isCanceled == true) {
                            throw InterruptedException("download canceled")
                        }
                        output.write(buffer, 0, read)
                        current += read
                        val progress = if (total > 0) (current * 100 / total).toInt().coerceAtMost(100) else 0
                        if (progress != lastProgress) {
                            lastProgress = progress
                            listener.onDownloading(progress)
                        }
                        read = input.read(buffer)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onDownloadFailed()
            return
        } finally {
            connection.disconnect()
        }
        listener.onDownloadSuccess()
    }
}

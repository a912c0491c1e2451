/*
 * Downloads an APK through the system DownloadManager into a fixed subfolder of the public
 * Downloads directory, reports percent progress to downloadListener, and on success opens the
 * package installer. The id of the queued download is kept in preferences under one key, with 0
 * meaning none pending; execute, the receiver, the observer and cancelDownload all read or reset
 * it. Construction registers the broadcast receiver, and execute queues the request and registers
 * a content observer whose change events trigger status queries. A successful completion releases
 * the receiver and observer, installs the file and passes the result to the install callback,
 * while a notification click cancels and calls the cancel callback.
 */
package com.ixlebex.appframework_library.upgrade

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.ixlebex.appframework_library.utils.AppUtils
import com.ixlebex.utiliylibray.util.PreferencesUtils

import java.io.File

/**
 * The constructor registers a receiver at once, so each instance holds that registration until a
 * download succeeds or is cancelled with a pending id.
 */
class ApkDownload(var context: Context, var url: String,
                   var notificationTitle: String, var notificationDescription: String,
                   var downloadListener: (progress: Int)->Unit) {
    // 下载应用的jobid
    private val APK_DOWNLOAD_ID = "apkDownloadIdJC_jccloudprinter"
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    // 是从下载路径直接获取
    private var fileName: String = ""
    /**
     * Changes anywhere under this download provider URI wake the observer, which then re-queries
     * the stored id.
     */
    private val CONTENT_URI = Uri.parse("content://downloads/my_downloads")
    private lateinit var completeReceiver: CompleteReceiver
    private var mOnCancelCallBack: (() -> Unit)? = null
    private var mOnInstallCallBack: ((Boolean) -> Unit)? = null
    private var downloadObserver: DownloadChangeObserver? = null

    init {
        val str = File.separator
        var last = url.lastIndexOf(str)
        if (last != -1)
            fileName = url.substring(last)
        completeReceiver = CompleteReceiver()
        // One receiver serves both actions, so a single unregister call drops both filters.
        context.registerReceiver(completeReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        context.registerReceiver(completeReceiver, IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED))
    }

    fun cancelDownload() {
        downloadObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        downloadObserver = null
        // Zero means nothing is queued, so the receiver and download are left alone.
        val downloadId = PreferencesUtils.getLong(APK_DOWNLOAD_ID, 0)
        if (downloadId != 0L) {
            // a download still open keeps the receiver, which a finished one has let go
            context.unregisterReceiver(completeReceiver)
            downloadManager.remove(downloadId)
            PreferencesUtils.put(APK_DOWNLOAD_ID, 0L)
        }
    }

    fun execute(){
        val downloadId = PreferencesUtils.getLong(APK_DOWNLOAD_ID, 0)
        // An earlier queued download is removed first so that only one id is ever tracked.
        if (downloadId != 0L){
            downloadManager.remove(downloadId)
            PreferencesUtils.put(APK_DOWNLOAD_ID, 0L)
        }
        val request = DownloadManager.Request(Uri.parse(url))
        request.setTitle(notificationTitle)
        request.setDescription(notificationDescription)
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // With no active network no restriction is set; otherwise only the current network type
        // may be used.
        activeNetInfo?.apply {
            if (isConnected){
                if (type == ConnectivityManager.TYPE_WIFI) {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
                } else {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE)
                }
            }
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setVisibleInDownloadsUi(false)
        // from Android 10 the download must go under one of the standard public folders
        val publicFolder = Environment.DIRECTORY_DOWNLOADS + File.separator + getAppVersionFolderName()
        var downloaderFolder = Environment.getExternalStoragePublicDirectory(publicFolder)
        if (!downloaderFolder.exists())
            downloaderFolder.mkdirs()
        else{
            if (!downloaderFolder.isDirectory){
                downloaderFolder.mkdirs()
            }
        }
        // 文件位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getAppVersionFolderName() + File.separator + fileName)
        // 设置下载文件的类型
        val mime = MimeTypeMap.getSingleton()
        request.setMimeType(mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)))
        // 入队列开始下载
        PreferencesUtils.put(APK_DOWNLOAD_ID, downloadManager.enqueue(request))
        // 监听下载变化
        downloadObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        val observer = DownloadChangeObserver(Handler())
        downloadObserver = observer
        context.contentResolver.registerContentObserver(CONTENT_URI, true, observer)
    }

    fun install(filePath: String): Boolean {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val file = File(filePath)
        // Only a non-empty regular file is launched; otherwise false is returned without starting
        // anything.
        if (file.length() > 0 && file.exists() && file.isFile){
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               // From Android N a content URI with a read grant is used, and this authority must
               // match a FileProvider declared by the app.
               val uri = FileProvider.getUriForFile(context, "${AppUtils.getAppPackageName()}.fileProvider", file)
               intent.setDataAndType(
                   uri,
                   "application/vnd.android.package-archive"
               );
           }else {
               intent.setDataAndType(
                   Uri.fromFile(file),
                   "application/vnd.android.package-archive"
               );
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
           }
            context.startActivity(intent)
           return true
        }
        return false
    }

    inner class CompleteReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action){
                val completeDownLoadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                val downloadId = PreferencesUtils.getLong(APK_DOWNLOAD_ID, 0)
                // Broadcasts for other downloads are ignored by comparing against the stored id.
                if (completeDownLoadId == downloadId){
                    var status = queryDownloadStatus(downloadId)
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        PreferencesUtils.put(APK_DOWNLOAD_ID, 0L)
                        context.unregisterReceiver(completeReceiver)
                        downloadObserver?.let { this@ApkDownload.context.contentResolver.unregisterContentObserver(it) }
                        downloadObserver = null
                        val storageRoot = Environment.getExternalStorageDirectory().absolutePath
                        // Rebuilds the destination chosen in execute as an absolute path under
                        // external storage.
                        val apkFileName = StringBuilder(storageRoot).append(File.separator).append(Environment.DIRECTORY_DOWNLOADS).append(File.separator).append(getAppVersionFolderName()).append(File.separator).append(fileName).toString()
                        val result = install(apkFileName)
                        mOnInstallCallBack?.invoke(result)
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // A failed download has already been removed in queryDownloadStatus; this
                        // also drops the receiver and observer and clears the id.
                        cancelDownload()
                    }
                }
            }else if (DownloadManager.ACTION_NOTIFICATION_CLICKED == intent.action){
                // A notification click is handled as a cancellation of the pending download.
                cancelDownload()
                mOnCancelCallBack?.invoke()
            }
        }
    }

    inner class DownloadChangeObserver(handler: Handler):ContentObserver(handler){
        override fun onChange(selfChange: Boolean) {
            // Every change event queries the stored id, which pushes a fresh progress value to the
            // listener.
            var downloadId = PreferencesUtils.getLong(APK_DOWNLOAD_ID, 0)
            queryDownloadStatus(downloadId)
        }
    }

    private fun queryDownloadStatus(downloadId: Long): Int {
        var query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        // Stays -1 when no row matches the id, and then no progress is reported.
        var status = -1
        if (cursor != null && cursor.moveToFirst()){
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val soFarSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val totalSize = cursor.getLong(totalSizeIndex)
            val soFarSize = cursor.getLong(soFarSizeIndex)
            // Percent from byte counts: 512 of 2048 bytes gives 25.0, passed on as 25.
            val progress = soFarSize.toDouble() / totalSize * 100
            downloadListener.invoke(progress.toInt())
            // The failed entry is removed here, and the returned status lets the receiver clean up
            // too.
            if (status == DownloadManager.STATUS_FAILED) {
                downloadManager.remove(downloadId)
            }
        }
        cursor?.close()
        return status
    }

    fun setOnNotificationClick(call: () -> Unit){
        mOnCancelCallBack = call
    }

    fun setOnInstallCallback(call: (result: Boolean) -> Unit) {
        this.mOnInstallCallBack = call
    }
}

/*
 * Offers file helpers: creating files together with their parent directories, copying single files
 * or whole trees, unpacking zip streams into a target directory, downloading a URL to a local
 * file, and turning a content or file Uri into a filesystem path. Most entry points that take a
 * path string first pass it through createFile, so a missing source becomes an empty file rather
 * than an error. Zip unpacking checks each entry's destination with resolveZipEntryPath before
 * writing it. Downloads come in three forms: a fire-and-forget version that reports through
 * listener callbacks, a suspending version, and a blocking version that records failures in the
 * returned FileDisposable instead of throwing.
 */
package com.ixlebex.utiliylibray.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.blankj.utilcode.util.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FileUtils {

    /**
     * 通过路径创建文件
     */
    fun createFile(fileName: String): File {
        val file = File(fileName)
        // An existing file is returned untouched, so the call is idempotent; only a missing file
        // gets its parent directories and an empty file created.
        if (!file.exists()) {
            val parentFile = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            file.createNewFile()
        }
        return file
    }

    /**
     * 拷贝文件
     */
    fun copyFile(file: File, newPath: String) {
        // Overwrite is true, so an existing target is replaced rather than causing an exception.
        file.copyTo(File(newPath), true)
    }


    /**
     * 拷贝文件
     */
    fun copyFile(path: String, newPath: String) {
        // Going through createFile means a missing source path is first created empty, so the copy
        // yields an empty target instead of failing.
        copyFile(createFile(path), newPath)
    }


    /**
     * 拷贝文件夹
     */
    fun copyDirectory(file: File, newPath: String) {
        // Each file's destination swaps the source root prefix for newPath, keeping the relative
        // layout; e.g. root /a/b, child /a/b/c/d.txt, newPath /x gives /x/c/d.txt. Empty
        // subdirectories are not recreated because only files are listed.
        for (child in getAllFileInDirectory(file)) {
            copyFile(
                child,
                child.absolutePath.replace(file.absolutePath, newPath)
            )
        }
    }

    /**
     * 拷贝文件夹
     */
    fun copyDirectory(path: String, newPath: String) {
        val file = createFile(path)
        copyDirectory(file, newPath)
    }

    /**
     * 解压zip包
     */
    @Throws(IOException::class)
    fun unPackZip(fromFile: File, newPath: String) {
        unPackZip(fromFile.inputStream(), newPath)
    }

    /**
     * 解压zip包
     */
    @Throws(IOException::class)
    fun unPackZip(fromPath: String, newPath: String) {
        val zipFile = createFile(fromPath)
        unPackZip(zipFile.inputStream(), newPath)
    }

    /**
     * 解压zip包
     */
    @Throws(IOException::class)
    fun unPackZip(inputStream: InputStream, newPath: String) {
        // Entries are read in stream order; each file entry's bytes are copied until read returns
        // -1, which marks the end of that entry rather than the whole archive.
        val zipInputStream = ZipInputStream(inputStream)//输入源zip路径
        var zipEntry: ZipEntry? = zipInputStream.nextEntry
        while (zipEntry != null) {
            val entryName = zipEntry.name
            // Directory entries are skipped because createFile creates the parent directories of
            // each file entry as needed.
            if (!zipEntry.isDirectory) {
                // The destination is validated before anything is created, so an entry that
                // resolves outside newPath stops the unpack with an IOException; entries written
                // earlier stay on disk.
                val entryFile = createFile(resolveZipEntryPath(newPath, entryName))//输出源zip路径
                val fileOutputStream = FileOutputStream(entryFile)
                val bytes = ByteArray(1024)
                var length = zipInputStream.read(bytes)
                while (length != -1) {
                    fileOutputStream.write(bytes, 0, length)
                    fileOutputStream.flush()
                    length = zipInputStream.read(bytes)
                }
                fileOutputStream.close()
            }
            zipInputStream.closeEntry()
            zipEntry = zipInputStream.nextEntry
        }
        zipInputStream.close()
    }

    @Throws(IOException::class)
    private fun resolveZipEntryPath(newPath: String, entryName: String): String {
        // Both sides are compared in canonical form so that ".." segments and symbolic links are
        // resolved; e.g. newPath /data/out with entry ../x.txt resolves to /data/x.txt, which
        // lacks the prefix /data/out/ and is rejected.
        val baseDir = File("$newPath${File.separator}").canonicalPath
        // The trailing separator keeps a sibling such as /data/outside from passing a prefix check
        // against /data/out.
        val basePrefix = if (baseDir.endsWith(File.separator)) baseDir else baseDir + File.separator
        val entryPath = "$newPath${File.separator}$entryName"
        if (!File(entryPath).canonicalPath.startsWith(basePrefix)) {
            throw IOException("Zip entry is outside of the target directory: $entryName")
        }
        return entryPath
    }


    /**
     * 获取文件夹下的所有文件
     */
    fun getAllFileInDirectory(vararg directory: File): List<File> {
        val fileList = mutableListOf<File>()
        // Walks depth-first, appending files in the order listFiles returns them; paths that do
        // not exist are skipped silently.
        for (file in directory) {
            if (file.exists()) {
                if (file.isFile) {
                    fileList.add(file)
                } else if (file.isDirectory) {
                    fileList.addAll(getAllFileInDirectory(*file.listFiles()))
                }
            }
        }
        return fileList
    }

    /**
     * 网络文件缓存到SDCard
     */
    fun writeFile2Disk(
        url: String,
        file: File,
        fileDownloadCallBack: FileDownloadListener,
        taskFlag: TaskFlag? = null
    ) {
        // These locals are shared between the two IO blocks inside the coroutine, so the stream
        // opened in the first block is the one read in the second.
        var contentLength = 0L
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var urlConnection: HttpURLConnection? = null
        var disposable: FileDisposable? = null
        var progress = 0L
        // Runs on GlobalScope and returns at once; results arrive only through the listener, and
        // onStart and onEnd run on the coroutine's default dispatcher, not on the main thread.
        GlobalScope.launch {

            if (!file.exists()) {
                createFile(file.absolutePath)
            }

            // A null result means opening the connection failed; onException has already been
            // called then, and the download stage is skipped.
            disposable = withContext(Dispatchers.IO) {
                try {
                    urlConnection = URL(url).openConnection() as? HttpURLConnection
                    // If the connection is not an HttpURLConnection, the length stays 0 and the
                    // stream is null, so the read loop below ends immediately.
                    contentLength = urlConnection?.contentLength?.toLong() ?: 0L
                    inputStream = urlConnection?.inputStream
                    outputStream = FileOutputStream(file)
                    FileDisposable(contentLength, file, false)
                } catch (e: Exception) {
                    fileDownloadCallBack.onException(e)
                    null
                }
            }

            disposable?.let {
                fileDownloadCallBack.onStart(it)
                val isSuccess = withContext(Dispatchers.IO) {
                    try {
                        val bytes = ByteArray(1024)
                        var length = inputStream?.read(bytes) ?: -1
                        while (length != -1) {
                            // Cancellation is checked once per chunk and surfaces as an exception,
                            // so a cancelled download reports through onException and never calls
                            // onEnd.
                            if (taskFlag != null && taskFlag.isCanceled) {
                                throw Exception("download canceled!")
                            }
                            outputStream?.write(bytes, 0, length)
                            outputStream?.flush()
                            // progress is cumulative, not a delta; with a 2500-byte body read in
                            // full chunks, onProgress receives 1024, 2048 and 2500.
                            progress += length
                            // 在主线程回调下载进度
                            withContext(Dispatchers.Main) {
                                fileDownloadCallBack.onProgress(progress)
                            }
                            length = inputStream?.read(bytes) ?: -1
                        }
                        it.isSuccessFull = true
                        true
                    } catch (e: Exception) {
                        fileDownloadCallBack.onException(e)
                        false
                    } finally {
                        inputStream?.close()
                        outputStream?.close()
                    }
                }
                if (isSuccess) {
                    fileDownloadCallBack.onEnd()
                }
            }
        }
    }

    /**
     * 网络文件缓存到SDCard
     */
    suspend fun writeFile2Disk(
        url: String,
        file: File,
        taskFlag: TaskFlag? = null
    ): FileDisposable {
        // Runs the blocking download on the IO dispatcher so a caller on the main thread is not
        // blocked; errors come back inside the returned FileDisposable.
        return withContext(Dispatchers.IO) {
            downloadFile2Disk(url, file, taskFlag)
        }
    }

    /**
     * 网络文件缓存到SDCard
     */
    fun downloadFile2Disk(
        url: String,
        file: File,
        taskFlag: TaskFlag? = null
    ): FileDisposable {

        var contentLength = 0L
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var urlConnection: HttpURLConnection? = null
        val disposable: FileDisposable = FileDisposable()
        // Any previous file is removed first so the download never appends to or mixes with old
        // contents.
        if (file.exists()) {
            file.delete()
        }
        if (!file.exists()) {
            createFile(file.absolutePath)
        }
        disposable.file = file
        try {
            urlConnection = URL(url).openConnection() as? HttpURLConnection
            // HttpURLConnection reports -1 when the server sends no length, and that value is
            // stored as is.
            contentLength = urlConnection?.contentLength?.toLong() ?: 0L
            disposable.contentLength = contentLength
            inputStream = urlConnection?.inputStream
            outputStream = FileOutputStream(file)
            FileDisposable(contentLength, file, false)
            val bytes = ByteArray(1024)
            var length = 0
            while (inputStream?.read(bytes).also { length = it ?: -1 } != -1) {
                if (taskFlag != null && taskFlag.isCanceled) {
                    throw Exception("download canceled!")
                }
                outputStream.write(bytes, 0, length)
                outputStream.flush()
                // isSuccessFull turns true only after at least one chunk is written, so an empty
                // response body leaves it false.
                disposable.isSuccessFull = true
            }
        } catch (e: Exception) {
            // On any failure, including cancellation, the partial file is deleted and the
            // exception is stored in error instead of being thrown.
            if (file.exists()) {
                file.delete()
            }
            disposable.error = e
            disposable.isSuccessFull = false
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
        return disposable
    }


    @JvmStatic
    fun getFilePath(context: Context, uri: Uri): String? {
        var path: String? = null
        // A Uri without a path yields null, as does any scheme other than content or file.
        uri.path?.let { pathTemp ->
            LogUtils.d("pathTemp uri.path = $pathTemp")
            if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                path = uri.path

                // Android/ 索引  tencent/ 索引
                val androidIndex = path?.indexOf("Android/") ?: -1
                val tencentIndex = path?.indexOf("tencent/") ?: -1
                // The "Android/" segment is checked before "tencent/"; the tail from the matched
                // segment is re-rooted under external storage, e.g.
                // /external_files/Android/data/f.txt becomes <external>/Android/data/f.txt.
                if (androidIndex > -1) {
                    val externalPath = Environment.getExternalStorageDirectory().absolutePath
                    val pathTemp = externalPath + "/" + path!!.substring(androidIndex)
                    LogUtils.d("pathTemp = $pathTemp")
                    if (File(pathTemp).exists()) {
                        path = pathTemp
                    } else {
                        // If the re-rooted file does not exist, the raw Uri path is returned with
                        // only the /external_files prefix removed.
                        path = path?.removePrefix("/external_files")
                    }
                } else if (tencentIndex > -1) {
                    val externalPath = Environment.getExternalStorageDirectory().absolutePath
                    val pathTemp2 = externalPath + "/" + path!!.substring(tencentIndex)
                    LogUtils.d("pathTemp2 = $pathTemp2")
                    if (File(pathTemp2).exists()) {
                        path = pathTemp2
                    } else {
                        path = path?.removePrefix("/external_files")
                    }

                }
            } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                // For file Uris the path is already a filesystem path and is returned unchanged.
                path = uri.path // 以 file:// 开头的
            }
        }
        return path
    }

}

/*
 * Turns an image URL or Bitmap into a file on disk and, when asked, a smaller compressed copy.
 * downloadPicture fetches a Bitmap through ImageLoader and hands it to savePicture. savePicture
 * encodes the Bitmap in memory, writes it to picturePath and passes that path to
 * compressPictureIfNecessary. Each step returns the path the caller should use. An empty string
 * marks a failed download or write, and the saved path comes back unchanged when compression is
 * skipped or yields no file.
 */
package com.ixlebex.appframework_library.utils

import android.graphics.Bitmap
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.logI
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

object PictureUtils {
    
    private const val TAG = "PictureUtils"
    
    /**
     * Threshold in bytes: 200 * 1024 = 204800. Files of that size or smaller are never compressed.
     */
    private const val COMPRESS_SIZE = 200 * 1024
    
    fun downloadPicture(imageUrl: String, picturePath: String, compressDirectory: String): String {
        logI(TAG, "downloadPicture: imageUrl = $imageUrl, picturePath = $picturePath, compressDirectory = $compressDirectory")
        try {
            // Relies on SuperUtils.superContext being available when this runs.
            val bmp = ImageLoader.getBitmap(SuperUtils.superContext, imageUrl)
            if (bmp != null){
                logI(TAG, "downloadPicture success")
                return savePicture(bmp, picturePath, compressDirectory)
            }
            logE(TAG, "downloadPicture failed")
        } catch (e: Exception) {
            // Any exception from loading or from savePicture ends here and gives the empty-string
            // result, including a failure to open the output file.
            logE(TAG, "downloadPicture failed")
            e.printStackTrace()
        }
        return ""
    }
    
    fun savePicture(bit: Bitmap, picturePath: String, compressDirectory: String): String {
        logI(TAG, "savePicture: picturePath = $picturePath, compressDirectory = $compressDirectory")
        var isSuccess = false
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The suffix test is on "png" without a dot and ignores case, so "photo.PNG" is saved as
        // PNG. Every other path, including .gif or .webp ones, is encoded as JPEG at quality 100.
        if (picturePath.lowercase(Locale.getDefault()).endsWith("png")) {
            bit.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        } else {
            bit.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        }
        val file = File(picturePath)
        // Missing parent folders are created before the output stream is opened on the file.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (file.exists()) {
            file.delete()
        }
        // The stream is opened outside the try, so a failure to open it propagates to the caller
        // instead of being logged here.
        val fileOutputStream = FileOutputStream(file)
        try {
            byteArrayOutputStream.writeTo(fileOutputStream)
            isSuccess = true
        } catch (e: Exception) {
            // A partly written file is removed, so a failed save leaves no truncated image behind.
            if (file.exists()) {
                file.delete()
            }
            logE(TAG, "savePicture failed")
            e.printStackTrace()
        } finally {
            // Both streams are closed whether or not the write succeeded.
            byteArrayOutputStream.close()
            fileOutputStream.close()
        }
        if (isSuccess) {
            logI(TAG, "savePicture success")
            return compressPictureIfNecessary(picturePath, compressDirectory)
        }
        return ""
    }
    
    fun compressPictureIfNecessary(picturePath: String, compressDirectory: String): String {
        // An empty compressDirectory turns compression off, and the saved path is returned as is.
        if (compressDirectory.isEmpty()) {
            logI(TAG, "compressPictureIfNecessary: compressDirectory is empty")
            return picturePath
        }
        val file = File(picturePath)
        logI(TAG, "compressPictureIfNecessary: picturePath = $picturePath")
        // Returns the input untouched for empty paths, .gif paths, missing files and files up to
        // COMPRESS_SIZE. For example, a 150 KB JPEG comes back unchanged, while a 500 KB one goes
        // on to compression.
        if (picturePath.isEmpty()
            || picturePath.lowercase(Locale.getDefault()).endsWith(".gif")
            || !file.exists() || file.length() <= COMPRESS_SIZE) {
            return picturePath
        }
        logI(TAG, "compressPictureIfNecessary: pictureSize = ${file.length()}")
        if (!File(compressDirectory).exists()) {
            File(compressDirectory).mkdirs()
        }
        // Output goes into compressDirectory with a trailing slash appended. The result is read
        // from the list that get() returns.
        val list = Luban.with(SuperUtils.superContext).load(picturePath)
            .setTargetDir("$compressDirectory/").setCompressListener(getListener()).get()
        // Only one path is loaded, so only the first entry is used. An empty list falls back to
        // the uncompressed path.
        val compressFile = if (list.isNotEmpty()) list[0] else null
        if (compressFile == null) {
            logE(TAG, "compressPictureIfNecessary: compressFile is empty")
            return picturePath
        }
        logI(TAG, "compressPictureIfNecessary: compressFile path = ${compressFile.absolutePath}, compressFile size = ${compressFile.length()}")
        return compressFile.absolutePath
    }
    
    /**
     * The listener only logs progress and prints errors; it does not affect the returned path.
     */
    private fun getListener(): OnCompressListener {
        return object : OnCompressListener {
            override fun onStart() {
                logI(TAG, "OnCompressListener start")
            }
            
            override fun onSuccess(file: File?) {
                logI(TAG, "OnCompressListener success")
            }
            
            override fun onError(e: Throwable?) {
                logE(TAG, "OnCompressListener failed")
                e?.printStackTrace()
            }
        }
    }
}

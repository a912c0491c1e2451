/*
 * Keeps logo and background bitmaps as PNG files in two folders under the app cache directory, one
 * file per URL. Glide's SafeKeyGenerator turns a DataCacheKey of the URL into the file name, so a
 * given URL always maps to the same path. The lookup methods only check that path. The write
 * methods and the background download all go through writeBitmap. When a file is missing or cannot
 * be written, an empty string takes the place of a path, so callers must test for it.
 */
package com.melbebex.print.draw.manager.imageCache

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.EmptySignature
import com.ixlebex.utiliylibray.util.SuperUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object ImageCacheManager {

    /**
     * These paths are resolved when the object is first used, so SuperUtils.superContext must
     * already be set by then.
     */
    private val CACHE_PATH_LOGO = File(SuperUtils.superContext.cacheDir, "logo").absolutePath
    private val CACHE_PATH_BACKGROUND = File(SuperUtils.superContext.cacheDir, "background").absolutePath

    /**
     * Returns the path only if a file already exists there, otherwise an empty string; it never
     * downloads.
     */
    fun getLogoCachePath(url: String): String {
        val writePath = getWriteLogoPath(url)
        val file = File(writePath)
        val exists = file.exists()
        if (exists) {
            return writePath
        }
        return ""
    }

    fun writeLogo(logoUrl: String, bitmap: Bitmap): String {
        val writePath = getWriteLogoPath(logoUrl)
        return writeBitmap(bitmap, writePath)
    }

    /**
     * Gives the path whether or not anything has been written there yet.
     */
    fun getWriteLogoPath(url: String): String {
        val key = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        val safeKey = SafeKeyGenerator().getSafeKey(key)
        return File(CACHE_PATH_LOGO, safeKey).absolutePath
    }

    fun getBackgroundCachePath(url: String): String {
        val writePath = getWriteBackgroundPath(url)
        val file = File(writePath)
        val exists = file.exists()
        if (exists) {
            return writePath
        }
        return ""
    }

    /**
     * Blocks the calling thread on Glide's submit().get(). On the main thread Glide throws, which
     * the catch turns into an empty result.
     */
    fun downloadWriteBackgroundIfNecessary(context: Context, url: String): String {
        if (url.isEmpty()) {
            return ""
        }

        val writePath = getWriteBackgroundPath(url)
        val file = File(writePath)
        val exists = file.exists()
        if (exists) {
            return writePath
        }

        // Glide's own disk cache is skipped because the bitmap is saved here as a file, and
        // ARGB_8888 keeps the alpha channel for the PNG.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .format(DecodeFormat.PREFER_ARGB_8888)

        try {
            val bitmap = Glide.with(context.applicationContext)
                .asBitmap()
                .apply(options)
                .load(url)
                .submit()
                .get()
            return if(bitmap != null){
                writeBitmap(bitmap, writePath)
            }else{
                ""
            }
        } catch (e: Exception) {
            // Any load or decode failure ends in the empty-string result below.
            e.printStackTrace()
        }

        return ""
    }

    fun writeBackground(url: String, bitmap: Bitmap): String {
        val writePath = getWriteBackgroundPath(url)
        return writeBitmap(bitmap, writePath)
    }

    private fun getWriteBackgroundPath(url: String): String {
        val key = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        val safeKey = SafeKeyGenerator().getSafeKey(key)
        return File(CACHE_PATH_BACKGROUND, safeKey).absolutePath
    }

    private fun writeBitmap(bitmap: Bitmap, writePath: String): String {

        if (writePath.isEmpty()) {
            return ""
        }

        val file = File(writePath)
        // An existing file is kept and never overwritten, so a new image under the same URL does
        // not replace the earlier one.
        var isSuccess = file.exists()
        if (isSuccess) {
            return writePath
        }

        //将图片转为bytes
        val os = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect; the whole image is held in
        // memory before any file is touched.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)

        //创建文件的上级目录
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }

        //创建文件: written beside the cache file and renamed into place once whole, so that a reader
        // (a list row with the same URL) never decodes it half written
        val partFile = File.createTempFile(file.name, ".part", file.parentFile)

        //写入
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(partFile)
            os.writeTo(fos)
        } catch (e: Exception) {
            if (partFile.exists()) {
                partFile.delete()
            }
            e.printStackTrace()
            return ""
        } finally {
            os.close()
            fos?.close()
        }

        // Returns the path only when the rename succeeds, otherwise an empty string.
        return if (partFile.renameTo(file)) writePath else ""
    }
}

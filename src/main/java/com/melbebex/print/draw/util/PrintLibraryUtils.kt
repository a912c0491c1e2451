/*
 * Image helpers for the print editor: per-language element folders, loading by URL, scaling, JPEG
 * size measurement and a pipeline that turns a picked photo into a grayscale bitmap.
 * getGrayImageFromChoose reads the file bounds, chooses a rotation, loads at half size and
 * rotates. It then passes the result to compressImageFromBitmap, which re-encodes it as JPEG and
 * decodes again with a sample size from computeSampleSize, before the gray conversion.
 */
package com.melbebex.print.draw.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import com.blankj.utilcode.util.ImageUtils
import com.melbebex.print.draw.R
import com.luck.picture.lib.entity.LocalMedia
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.utiliylibray.util.SuperUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sqrt

object PrintLibraryUtils {
    /**
     * Resolves to filesDir/jc/<language>/element, or to filesDir/jc/<language>/cloud/element when
     * isCloud is true, so each UI language and the cloud set keep separate folders.
     */
    fun elementFile(isCloud: Boolean) = File(
        SuperUtils.superContext.filesDir,
        "jc/${TextHookUtil.instance.languageName}${if (isCloud) "/cloud" else ""}/element"
    )

    fun elementCompressDir(isCloud: Boolean) = File(
        SuperUtils.superContext.filesDir,
        "jc/${TextHookUtil.instance.languageName}${if (isCloud) "/cloud" else ""}/element_compress"
    ).absolutePath

    @JvmStatic
    fun getSize(bitmap: Bitmap?): Int {
        val bos = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        return bos.size()
    }

    @JvmStatic
    fun compressMatrix(
        bitmap: Bitmap,
        scale: Float = 0.5f
    ): Bitmap {
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // Scales both axes by the same factor with filtering, so the default 0.5 turns 800x600
        // into 400x300.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    @JvmStatic
    fun compressMatrix(
        bitmap: Bitmap
    ) = compressMatrix(bitmap, 0.5f)

    @JvmStatic
    fun url2Bitmap(path: String, callback: (Bitmap?) -> Unit) {
        // Adapts the ImageLoader callback to a lambda and passes null when loading fails.
        ImageLoader.getBitmap(
            SuperUtils.superContext, path, errResId = R.drawable.ic_pic_loading,
            callback = object : ImageLoader.BitmapLoadCallback {
                override fun loadSuccess(bitmap: Bitmap) {
                    callback(bitmap)
                }

                override fun loadFailed() {
                    callback(null)
                }
            })
    }

    @JvmStatic
    fun compressImageFromBitmap(bitmap: Bitmap, pixelW: Int, pixelH: Int): Bitmap? {
        val baos = ByteArrayOutputStream()
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val bitmapBytes = baos.toByteArray()
        //判断如果图片大于512K,进行质量压缩
        val length = (bitmapBytes.size / 1024).toLong()
        // The length is whole kilobytes by integer division, so only encodings of 513 KB or more
        // are redone at quality 50.
        if (length > 512) {//如果不超过512K的就不压缩了
            baos.reset() //重置baos即清空baos
            //这里压缩50%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        }
        //质量压缩后再按采样率缩小尺寸
        val isBm = ByteArrayInputStream(baos.toByteArray())
        val newOpts = BitmapFactory.Options()
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeStream(isBm, null, newOpts)
        newOpts.inJustDecodeBounds = false
        // The smaller requested side and the requested pixel count bound the sample size. When
        // both match the image itself, as in getGrayImageFromChoose, the result is 1, so only the
        // JPEG quality step shrinks the data.
        newOpts.inSampleSize = computeSampleSize(
            newOpts,
            if (pixelH > pixelW) pixelW else pixelH, pixelW * pixelH
        )

        val imgBitmap: Bitmap? =
            BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, newOpts)

        // The input is recycled whenever it is not the result, which includes a null decode, so
        // callers must not use it afterwards.
        if (imgBitmap != bitmap && !bitmap.isRecycled)
            bitmap.recycle()
        return imgBitmap
    }

    /**
     * 计算采样率
     */
    @JvmStatic
    fun computeSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int, maxNumOfPixels: Int
    ): Int {
        var sampleSize: Int
        val initSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels)
        // Rounds small values up to a power of two, such as 3 to 4, and larger ones up to a
        // multiple of 8, such as 10 to 16.
        if (initSize <= 8) {
            sampleSize = 1;
            while (sampleSize < initSize) {
                sampleSize = sampleSize shl 1;
            }
        } else {
            sampleSize = (initSize + 7) / 8 * 8;

        }
        return sampleSize;
    }


    @JvmStatic
    private fun computeInitialSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int,
        maxNumOfPixels: Int
    ): Int {
        val w = options.outWidth.toDouble();
        val h = options.outHeight.toDouble();

        // A value of -1 means no limit. For a 4000x3000 image and 1,000,000 pixels, the bound is
        // ceil(sqrt(12)) = 4.
        val lowerBound = if (maxNumOfPixels == -1) {
            1;
        } else {
            ceil(sqrt(w * h / maxNumOfPixels)).toInt();
        }

        // With a 1000 px minimum side this gives min(4, 3) = 3. That is below the lower bound of
        // 4, so 4 is returned.
        val upperBound = if (minSideLength == -1) {
            128;
        } else {
            min(
                floor(w / minSideLength),
                floor(h / minSideLength)
            ).toInt();
        }

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }


    /**
     * 取相册/相机图片
     * @return 旋转且质量压缩过的图片
     */
    fun getGrayImageFromChoose(media: LocalMedia): Bitmap? {
        var orientation = 0
        val bitmapOption = BitmapFactory.Options()
        // Reads the compressed copy if there is one, otherwise the cropped one.
        val path = if (media.isCompressed) {
            media.compressPath
        } else {
            media.cutPath
        }
        bitmapOption.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bitmapOption)
        //如果orientation有值对其进行旋转
        if (media.orientation > 0) {
            //对图片进行偏移处理
            val mWidth = media.width
            val mHeight = media.height
            // Rotates only when the file's bounds agree with the recorded orientation: swapped
            // width and height for 90 and 270, unchanged for 180. In every other case the
            // orientation stays 0.
            when (media.orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> if (bitmapOption.outWidth == mHeight && bitmapOption.outHeight == mWidth) {
                    orientation = 90 //顺时针旋转90度
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> if (bitmapOption.outWidth == mWidth && bitmapOption.outHeight == mHeight) {
                    orientation = 180 //顺时针旋转180度
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> if (bitmapOption.outWidth == mHeight && bitmapOption.outHeight == mWidth) {
                    orientation = 270 //顺时针旋转270
                }
            }
        }
        //图片过大导致无法加载成bitmap，缩小两倍bitmap
        val bitmap = ImageUtils.getBitmap(
            path,
            bitmapOption.outWidth / 2,
            bitmapOption.outHeight / 2
        ) ?: return null
        // Rotates about the centre of the half-size bitmap loaded above, which has already
        // returned null early if the file could not be decoded.
        val rotateBitmap: Bitmap = ImageUtils.rotate(
            bitmap,
            orientation,
            bitmap.width / 2f,
            bitmap.height / 2f,
            true
        )
        // compressImageFromBitmap recycles rotateBitmap, and toGray is asked to recycle the
        // compressed bitmap, so only the gray result is left.
        return ImageUtils.toGray(
            compressImageFromBitmap(
                rotateBitmap,
                rotateBitmap.width,
                rotateBitmap.height
            ), true
        )
    }
}

/*
 * Helpers that turn Android Bitmaps into JPEG or PNG streams, Base64 text and files, rescale them,
 * whiten their transparent pixels, and fetch one over HTTPS. The object holds no state. The
 * scaling overloads build on each other: the byte-limit overload keeps calling the ratio overload.
 * The URL and file helpers do their I/O off the calling thread and report back through a callback,
 * or through a suspend return value.
 */
package com.ixlebex.utiliylibray.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BitmapUtils {

    /**
     * 将bitmap转为ByteArrayOutputStream
     * @param bitmap
     * @param quality 图片的质量
     * @return ByteArrayOutputStream
     */
    fun getOutputStreamByBitmap(bitmap: Bitmap, quality: Int = 100): ByteArrayOutputStream {
        val baos = ByteArrayOutputStream()
        try {
            // jpg
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        } catch (e: Exception) {
        }
        return baos
    }

    /**
     * 将bitmap转为ByteArrayInputStream
     * @param bitmap
     * @param quality 图片的质量
     * @return ByteArrayInputStream
     */
    fun getInputStreamByBitmap(bitmap: Bitmap, quality: Int = 100): ByteArrayInputStream {
        // The bytes are copied out of the encoded stream, so the returned input stream reads from
        // the start.
        return ByteArrayInputStream(
            getOutputStreamByBitmap(
                bitmap,
                quality
            ).toByteArray()
        )
    }

    /**
     * 缩放图片
     * @param scale ： 缩放比例
     * @return 返回缩放后的bitmap
     */
    fun getScaleBitmap(bitmap: Bitmap, scale: Float): Bitmap {
        val matrix = Matrix()
        // 设置缩放
        matrix.setScale(scale, scale)
        // 调用Bitmap.createBitmap来获取缩放后的图片
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )

    }

    /**
     * 获取缩放 指定放小的bitmap
     * @param size
     * @return Bitmap
     */
    fun getScaleBitmap(bitmap: Bitmap, size: Int): Bitmap {
        // Each pass shrinks both sides to 90%, so byteCount falls to about 81% per step. Example:
        // 4,000,000 bytes with size 1,000,000 goes 3.24M, 2.62M, 2.13M, 1.72M, 1.39M, 1.13M, 0.92M
        // and stops after seven passes. Rounding of the sides makes the real counts differ a
        // little.
        if (bitmap.byteCount > size) {
            return getScaleBitmap(getScaleBitmap(bitmap, 0.9F), size)
        } else {
            // A bitmap already within the limit comes back as the same instance, not a copy.
            return bitmap
        }
    }

    /**
     * 对图片进行缩放
     * @param newWidth  缩放后的宽
     * @param newHeight 缩放后的高
     */
    fun getScaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // 重新创建图片
        return Bitmap.createScaledBitmap(bitmap,newWidth,newHeight,true);
    }

    /**
     * 将图片转成base64字符串
     * @param quality 图片的质量
     * @return base64字符串的图片
     */
    @JvmStatic
    @JvmOverloads
    fun bitmap2Base64(bitmap: Bitmap, quality: Int = 100): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores quality here and the parameter has no effect on the
        // output.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos)
        // Base64.DEFAULT wraps the text with line breaks, so callers that need one unbroken string
        // must strip them or use other flags.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * 将base64图转成Bitmap
     * @param base64
     * @return Bitmap, or null when the bytes are no image
     */
    fun base642Bitmap(base64: String): Bitmap? {
        // 将图像64进行解码，并得到解码后的数据
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        // 将数据设置到bitmap里面
        var decodeByteArray: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // BitmapFactory gives null for bytes it cannot decode. Malformed Base64 makes
        // Base64.decode throw IllegalArgumentException before this point.
        return decodeByteArray
    }

    /**
     * 从Url路径获取bitmap
     * @param path
     */
    fun writeUrl2Bitmap(path: String?, listener: (bitmap: Bitmap?) -> Unit) {
        // For a null or empty path the listener runs at once on the caller's thread, with no
        // coroutine started.
        if (path == null || path.isEmpty()) {
            listener(null)
            return
        }
        // The listener is called from a Default dispatcher thread, not the main thread, so UI work
        // inside it must switch threads itself.
        GlobalScope.launch(Dispatchers.Default) {
            val bitmap = withContext(Dispatchers.Default) {
                var bitmap: Bitmap? = null
                try {
                    val uri = URL(path)
                    // A plain http URL yields a connection that is not an HttpsURLConnection. The
                    // cast then throws, and the outer catch turns that into a null bitmap.
                    val conn = uri.openConnection() as HttpsURLConnection
                    try {
                        conn.doInput = true
                        conn.connect()

                        // use closes the response stream before disconnect in the finally block
                        // runs.
                        bitmap = conn.inputStream.use { BitmapFactory.decodeStream(it) }
                    } finally {
                        conn.disconnect()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bitmap
            }
            logE("writeUrl2Bitmap", "bitmap is null ${bitmap == null}")
            listener(bitmap)
        }
    }

    /**
     * Builds a TLS socket factory. Its one trust manager passes client and server checks on to the
     * first manager from the platform's default TrustManagerFactory. Returns null if the TLS
     * algorithm or key management setup fails.
     */
    private fun createSSLSocketFactory(): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null

        try {
            val tf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            try {
                // Passing a null KeyStore makes the factory load the system default trust anchors.
                tf.init(null as KeyStore?)
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            }

            val trustManager: X509TrustManager = tf.getTrustManagers()[0] as X509TrustManager
            val tml = arrayOf<TrustManager>(object : X509TrustManager {
                @Throws(CertificateException::class)
                override fun checkClientTrusted(
                    chain: Array<X509Certificate>,
                    authType: String
                ) {
                    try {
                        trustManager.checkClientTrusted(chain, authType)
                    } catch (e: javax.security.cert.CertificateException) {
                        e.printStackTrace()
                    }

                }

                @Throws(CertificateException::class)
                override fun checkServerTrusted(
                    chain: Array<X509Certificate>,
                    authType: String
                ) {
                    try {
                        trustManager.checkServerTrusted(chain, authType)
                    } catch (e: javax.security.cert.CertificateException) {
                        e.printStackTrace()
                    }

                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    return trustManager.acceptedIssuers
                }
            })

            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, tml, SecureRandom())
            ssfFactory = sslContext.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }

        return ssfFactory
    }

    /**
     * 将bitmap文件写入文件
     * @param path
     */
    fun writeUrl2Path(path: String, bitmap: Bitmap, listener: (file: File?) -> Unit) {
        // The coroutine starts on Main, so the listener runs on the main thread, while the
        // encoding and writing run on Default. Any failure, including from FileUtils.createFile,
        // reaches the listener as null.
        GlobalScope.launch(Dispatchers.Main) {
            val written =
                withContext(Dispatchers.Default) {
                    try {
                        val file = FileUtils.createFile(path)
                        // This overload always writes JPEG at quality 100, whatever extension the
                        // path has.
                        FileOutputStream(file).use { fileOutputStream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        }
                        file
                    } catch (e: Exception) {
                        null
                    }
                }
            listener(written)
        }

    }

    /**
     * 将bitmap文件写入文件
     * @param path
     */
    suspend fun writeUrl2Path(path: String?, bitmap: Bitmap?): File? {
        // Null inputs return null without switching dispatcher.
        if (path == null || bitmap == null) {
            return null
        }
        return withContext(Dispatchers.Default) {
            try {
                val file = FileUtils.createFile(path)
                // Unlike the callback overload, this one writes PNG.
                FileOutputStream(file).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                }
                file
            } catch (e: Exception) {
                null
            }
        }

    }

    /**
     * 在bitmap上创建Canvas，不做绘制
     * @param bitmap
     */
    @JvmStatic
    fun getEraseColorBitmap(bitmap: Bitmap) {
        // The Canvas is created and then discarded, so nothing is drawn and the bitmap's pixels
        // stay as they were.
        Canvas(bitmap)
    }

    /**
     * 将bitmap背景转换成白色
     * @param bitmap Bitmap
     * @return Bitmap
     */
    @JvmStatic
    fun convertImg2White(bitmap: Bitmap?): Bitmap {
        if (bitmap == null) {
            // A null input returns a new 1x1 ARGB_8888 bitmap, whose single pixel starts fully
            // transparent.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        val width = bitmap.width
        val height = bitmap.height
        // Holds one ARGB int per pixel, so a 1000x1000 bitmap needs a 1,000,000-element array.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val index = y * width + x
                // Only pixels with alpha exactly 0 are replaced. For example, 0x00FF0000 becomes
                // 0xFFFFFFFF, while a half-transparent 0x80FF0000 is left unchanged.
                if (Color.alpha(pixels[index]) == 0) {
                    pixels[index] = Color.argb(255, 255, 255, 255)
                }
            }
        }
        // The result is always a new ARGB_8888 bitmap, and the input bitmap is never changed.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp.setPixels(pixels, 0, width, 0, 0, width, height)
        return bmp
    }
}

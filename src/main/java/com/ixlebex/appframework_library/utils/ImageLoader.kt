/*
 * Loads images through Glide, either into an ImageView or as a Bitmap. Every showImage overload
 * picks or builds a RequestOptions and passes it to showImageWithAny, which skips a null context
 * or an empty or invalid source and only prints exceptions. The URL and resource-id overloads
 * build fresh options with their own error and placeholder drawables. The Bitmap, ByteArray and
 * option-taking overloads default to the shared options, which set neither. getBitmap has two
 * forms: an asynchronous one that reports through BitmapLoadCallback, and a blocking one that
 * returns the Bitmap or null.
 */
package com.ixlebex.appframework_library.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixlebex.appframework_library.R

object ImageLoader {


    /**
     * 此处将 RequestOptions 定义为单例，防止反复创建
     */
    private val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .format(DecodeFormat.PREFER_RGB_565)


    /**
     * @param context   上下文
     * @param imageUrl  图片的 URL 或者文件路径
     * @param targetView   图片需要显示在那个控件上
     * @param errResId   加载失败时显示的图片
     * @param phResId   加载过程中显示的占位图
     */
    fun showImage(
        context: Context?,
        imageUrl: String?,
        targetView: ImageView,
        errResId: Int = R.drawable.ic_empty,
        phResId: Int = R.drawable.ic_empty,
    ) {
        // Options are built per call because the error and placeholder ids vary. RESOURCE caches
        // the decoded, transformed result on disk rather than the source data. PREFER_RGB_565 uses
        // 2 bytes per pixel instead of 4 and drops alpha.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .format(DecodeFormat.PREFER_RGB_565)
            .error(errResId)
            .placeholder(phResId)
        showImageWithAny(context, imageUrl, targetView, options)
    }

    /**
     * @param context   上下文
     * @param imageUrl  图片的 URL 或者文件路径
     * @param targetView   图片需要显示在那个控件上
     * @param options   RequestOptions 用于对 Glide 加载图片的配置
     */
    fun showImage(
        context: Context?,
        imageUrl: String?,
        targetView: ImageView,
        options: RequestOptions = requestOptions,
    ) {
        // Without an explicit options argument this uses the shared requestOptions, so no
        // placeholder or error drawable appears.
        showImageWithAny(context, imageUrl, targetView, options)
    }

    /**
     * @param context   上下文
     * @param bitmap    图片的 Bitmap
     * @param targetView   图片需要显示在那个控件上
     * @param options   RequestOptions 用于对 Glide 加载图片的配置
     */
    fun showImage(
        context: Context?,
        bitmap: Bitmap?,
        targetView: ImageView,
        options: RequestOptions = requestOptions,
    ) {
        showImageWithAny(context, bitmap, targetView, options)
    }

    /**
     * @param context   上下文
     * @param byteArray    图片的 byteArray
     * @param targetView   图片需要显示在那个控件上
     * @param options   RequestOptions 用于对 Glide 加载图片的配置
     */
    fun showImage(
        context: Context?,
        byteArray: ByteArray?,
        targetView: ImageView,
        options: RequestOptions = requestOptions,
    ) {
        showImageWithAny(context, byteArray, targetView, options)
    }

    /**
     * @param context   上下文
     * @param resId    图片的 resId
     * @param targetView   图片需要显示在那个控件上
     * @param errResId   加载失败时显示的图片
     * @param phResId   加载过程中显示的占位图
     */
    fun showImage(
        context: Context?,
        resId: Int,
        targetView: ImageView,
        errResId: Int = R.drawable.ic_empty,
        phResId: Int = R.drawable.ic_empty,
    ) {
        // A resId of 0 or below is dropped later by showImageWithAny. In that case no request is
        // made, and neither of these drawables is shown.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .format(DecodeFormat.PREFER_RGB_565)
            .error(errResId)
            .placeholder(phResId)
        showImageWithAny(context, resId, targetView, options)
    }


    /**
     * @param context   上下文
     * @param any    图片的 String URL / ByteArray / Bitmap / @DrawableRes Int
     * @param targetView   图片需要显示在那个控件上
     * @param options   RequestOptions 用于对 Glide 加载图片的配置
     */
    private fun showImageWithAny(
        context: Context?,
        any: Any?,
        targetView: ImageView,
        options: RequestOptions = requestOptions,
    ) {
        try {
            context?.let {
                // Only a non-empty String, a non-empty ByteArray, any Bitmap, or a positive Int is
                // loaded. For example, "" or a resId of 0 starts no request, so the view keeps
                // whatever it showed before instead of showing the error drawable.
                if (any != null && (any is String && any.isNotEmpty() || any is ByteArray && any.isNotEmpty() || any is Bitmap || any is Int && any > 0)) {
                    // Glide.with(context) binds the request to that context's lifecycle.
                    // into(targetView) cancels any earlier request still pending on the same view.
                    Glide
                        .with(context)
                        .load(any)
                        .apply(options)
                        .into(targetView)
                }
            }
        } catch (e: Exception) {
            // The caller gets no signal of a failure, such as Glide.with throwing for a destroyed
            // Activity.
            e.printStackTrace()
        }
    }


    /**
     * Receives the outcome of the asynchronous getBitmap: a Bitmap on success, or a bare failure
     * with no reason.
     */
    interface BitmapLoadCallback {
        fun loadFailed()
        fun loadSuccess(bitmap: Bitmap)
    }

    /**
     * 根据图片网络地址获取bitmap的Callback回调
     */
    fun getBitmap(
        context: Context?,
        imageUrl: String?,
        errResId: Int = R.drawable.ic_empty,
        phResId: Int = R.drawable.ic_empty,
        callback: BitmapLoadCallback,
    ) {
        try {
            if (context != null && !imageUrl.isNullOrEmpty()) {
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .error(errResId)
                    .placeholder(phResId)

                // asBitmap comes before load so the result type is Bitmap. CustomTarget with no
                // size requests the original dimensions. The target has no view, so the
                // placeholder and error drawables are never displayed.
                Glide
                    .with(context)
                    .asBitmap()
                    .apply(options)
                    .load(imageUrl)
                    .into(object : CustomTarget<Bitmap>() {

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            callback.loadSuccess(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            callback.loadFailed()
                        }

                        // Nothing happens when Glide clears the request, so the callback is not
                        // told when the delivered Bitmap is released.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } else {
                // A null context or an empty URL fails at once, before any Glide work.
                callback.loadFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures while starting the request are also reported, so the caller still gets a
            // loadFailed.
            callback.loadFailed()
        }
    }

    /**
     * 从URL中直接获取bitmap
     * 注意:调用该函数是同步操作,不能再主线程中调用
     */
    fun getBitmap(context: Context?, imageUrl: String?): Bitmap? {
        // Stays null for a null context, an empty URL, or any error thrown by get(), including
        // load failures and interruption.
        var bitmap: Bitmap? = null
        try {
            if (context != null && !TextUtils.isEmpty(imageUrl)) {
                bitmap =
                    Glide.with(context).asBitmap().load(imageUrl).submit().get()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /** 按drawable的尺寸创建空白bitmap*/
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Only sizes the bitmap from the drawable's intrinsic dimensions; the drawable is not
        // drawn into it. Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones get
        // RGB_565.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        return bitmap
    }

}

/*
 * Base view for one canvas element: it holds the element's position, rotation, lock and layer
 * state in display pixels, converts that state to and from a bean measured in physical
 * millimetres, and renders its own preview. Subclasses supply toBean and the size limits, and call
 * handleToBean, handleFromBean and handleCopy to fill the shared fields. updateReviewImage
 * serializes the review bean to JSON, asks JcImageSdkApi for an image on the calling thread, and
 * shows the result in reviewImage. The same JSON and the resulting PNG are written to fixed files
 * on IO coroutines.
 */
package com.melbebex.print.draw.view.element

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout

import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.element.image.PictureItemView
import com.jingchen.jcimagesdk.ImageParam
import com.jingchen.jcimagesdk.JcImageSdkApi
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.jcsdk_extension_library.JCImageSdkExtension
import com.ixlebex.utiliylibray.util.any2Json

import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.FileWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseItemView(context: Context) : RelativeLayout(context), IBaseItem {

    companion object {
        private const val TAG = "BaseItemView"
    }

    lateinit var itemType: ItemType // 当前item的类型

    /**
     * The JvmName annotations give Java the accessors getItemId and setItemId, so they do not
     * clash with View.getId and setId. The default value is the clock in milliseconds, as a
     * decimal string.
     */
    @get:JvmName("getItemId")
    @set:JvmName("setItemId")
    var id = System.currentTimeMillis().toString()

    /**
     * The element id under the name the menus and the Java side use ([id] clashes with View.getId).
     */
    val id_2: String
        get() = id

    /**
     * These are kept in display pixels, apart from layoutParams, which carries only width and
     * height; bean conversion and copy offsets read these fields.
     */
    var actualLeftMargin = 0 // 记录实际的margin值

    var actualTopMargin = 0 // 记录实际的margin值

    /**
     * rota keeps this value at 0, 90, 180 or 270, but handleFromBean copies whatever the bean
     * holds.
     */
    var rotateSum = 0 // 元素累计旋转的角度

    var isLock = false // 当前元素是否被锁定

    var zIndex = 0 // 层级

    private var lifecycleListener: OnLifecycleListener? = null //生命周期监听器
    fun getLifecycleListener() = lifecycleListener
    fun setLifecycleListener(lifecycleListener: OnLifecycleListener?) {
        this.lifecycleListener = lifecycleListener
    }

    private var customGestureListener: OnCustomGestureListener? = null //自定义手势回调监听器
    fun getCustomGestureListener() = customGestureListener
    fun setCustomGestureListener(customGestureListener: OnCustomGestureListener?) {
        this.customGestureListener = customGestureListener
    }

    var updateSelectStatusListener: OnUpdateSelectStatusListener? = null // 更新选中状态回调监听

    var lockStatusListener: OnLockStatusChangedListener? = null // 更新锁定状态回调监听

    private var isFromBean = false // 当前item是否是由bean转换而来
    fun isFromBean() = isFromBean
    fun setFromBean(fromBean: Boolean) {
        isFromBean = fromBean
    }

    var handleTouchUp = false // 控制元素的touchUp事件处理

    //待子类分别重写
    open var scaleMode = ScaleMode.SCALE_RANDOM // 默认任意缩放

    // 显示预览图片
    protected val reviewImage = ImageView(context).apply {
        // MATRIX with the default identity matrix draws the preview at its own pixel size from the
        // top-left corner, without fitting it to the view.
        scaleType = ImageView.ScaleType.MATRIX
    }

    init {
        // Lets children and the preview draw past this view's bounds.
        clipChildren = false
        clipToPadding = false
    }

    //供子类获取图片的宽高使用
    var bitmapW = 0 // 生成的临时Bitmap的宽度

    /**
     * Both are set only when a preview bitmap is produced; otherwise they keep their earlier
     * values.
     */
    var bitmapH = 0  // 生成的临时Bitmap的高度

    /**
     * Reflection needs a public constructor taking a single Context on the concrete subclass; if
     * there is none, the exception is caught and null is returned. Because the constructor runs
     * again, the copy gets a fresh clock-based id. It is placed 16dp right of and below the
     * source.
     */
    override fun copy(): BaseItemView? {
        return try {
            val copyBaseItemView =
                this::class.java.getConstructor(Context::class.java).newInstance(context)
            copyBaseItemView.layoutParams = LayoutParams(layoutParams.width, layoutParams.height)
            copyBaseItemView.isLock = isLock
            copyBaseItemView.zIndex = zIndex
            copyBaseItemView.rotateSum = rotateSum
            copyBaseItemView.isFromBean = true
            copyBaseItemView.itemType = itemType
            copyBaseItemView.actualLeftMargin = actualLeftMargin + SizeUtils.dp2px(16f)
            copyBaseItemView.actualTopMargin = actualTopMargin + SizeUtils.dp2px(16f)
            return copyBaseItemView
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Does the same field transfer as copy, for subclasses that build the new instance themselves.
     */
    protected fun handleCopy(copyBaseItemView: BaseItemView) {
        copyBaseItemView.layoutParams = RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height)
        copyBaseItemView.isLock = isLock
        copyBaseItemView.zIndex = zIndex
        copyBaseItemView.rotateSum = rotateSum
        copyBaseItemView.isFromBean = true
        copyBaseItemView.itemType = itemType
        copyBaseItemView.actualLeftMargin = actualLeftMargin + SizeUtils.dp2px(16f)
        copyBaseItemView.actualTopMargin = actualTopMargin + SizeUtils.dp2px(16f)
    }

    override fun narrow() {
    }

    override fun amplification() {
    }

    override fun rota() {
        // For example, 270 + 90 = 360 wraps to 0, while 180 steps to 270.
        rotateSum = if (rotateSum + 90 == 360) {
            0
        } else {
            rotateSum + 90
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This fires on every attach, so a view that is re-attached calls onCreate again.
        lifecycleListener?.onCreate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleListener?.onDestroy()
    }

    abstract fun toBean(): BaseItemModuleEx            //子类重写toBean方法，返回子类的自定义bean

    /**
     * Uses the measured width and height, which are 0 before the first layout pass; getReviewBean
     * reads layoutParams instead. Lock is stored as 1 or 0.
     */
    fun handleToBean(bean: BaseItemModuleEx) {
        bean.id = id
        bean.type = itemType.type
        bean.x = MultipleTranslateUtils.getPhysicalMmByDisplayPx(actualLeftMargin)
        bean.y = MultipleTranslateUtils.getPhysicalMmByDisplayPx(actualTopMargin)
        bean.width = MultipleTranslateUtils.getPhysicalMmByDisplayPx(width)
        bean.height = MultipleTranslateUtils.getPhysicalMmByDisplayPx(height)
        bean.rotate = rotateSum
        bean.isLock = if (isLock) 1 else 0
        bean.zIndex = zIndex

    }

    open fun toSaveBean() = toBean() // 保存时使用，子类若有特有字段可重写处理

    abstract fun getItemDisplayMinWidth(): Int            // 子类实现该方法，获取元素最小宽度

    abstract fun getItemDisplayMaxWidth(): Int            // 子类实现该方法，获取元素最大宽度

    abstract fun getItemDisplayMinHeight(): Int           // 子类实现该方法，获取元素最小高度

    abstract fun getItemDisplayMaxHeight(): Int           // 子类实现该方法，获取元素最大高度

    /**
     * The inverse of handleToBean. The margins go only into actualLeftMargin and actualTopMargin
     * and are not applied to the new layoutParams.
     */
    fun handleFromBean(bean: BaseItemModuleEx) {
        id = bean.id
        layoutParams = RelativeLayout.LayoutParams(
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(bean.width),
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(bean.height))
        actualLeftMargin = MultipleTranslateUtils.getDisplayPxByPhysicalMm(bean.x)
        actualTopMargin = MultipleTranslateUtils.getDisplayPxByPhysicalMm(bean.y)
        rotateSum = bean.rotate
        isLock = bean.isLock == 1
        zIndex = bean.zIndex
        isFromBean = true
    }

    /**
     * 调用JcImageSdk生成预览Bitmap，将元素bean转换成的json作为参数传递过去
     */
    open fun updateReviewImage() {
        val start = System.currentTimeMillis()
        Log.i("updateReviewImage", "++++++++++++++++++ updateReviewImage, getReviewBean")
        //准备样张数据
        val reviewBeanJson = any2Json(getReviewBean())
        // This runs without waiting for completion, so consecutive calls can overlap while writing
        // the same file.
        GlobalScope.launch(Dispatchers.IO) {
            writeJson(reviewBeanJson)
        }

        val generateStart = System.currentTimeMillis()
        Log.i("updateReviewImage", "++++++++++++++++++ updateReviewImage, reviewJson = $reviewBeanJson")

        // TEXT, FLOW and TIME pass an extra 8f argument. Any other type gives null, which clears
        // the preview below.
        val result: ImageParam? = when (itemType) {
            ItemType.TEXT -> JcImageSdkApi.generateTextPreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple(), 8f)
            ItemType.BARCODE -> JcImageSdkApi.generateBarcodePreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple())
            ItemType.QR_CODE -> JcImageSdkApi.generateQrCodePreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple())
            ItemType.PICTURE -> {
                // A PICTURE itemType must belong to a PictureItemView, otherwise this cast throws
                // ClassCastException.
                val base64Data = (this@BaseItemView as PictureItemView).bitmapBase64Data
                JcImageSdkApi.generateImagePreviewImage(reviewBeanJson, base64Data, base64Data.size, MultipleTranslateUtils.getDisplayMultiple())
            }
            ItemType.FLOW -> JcImageSdkApi.generateSerialNumberPreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple(), 8f)
            ItemType.TIME -> JcImageSdkApi.generateTimePreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple(), 8f)
            ItemType.LINE -> JcImageSdkApi.generateLinePreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple())
            ItemType.SHAPE -> JcImageSdkApi.generateGraphPreviewImage(reviewBeanJson, MultipleTranslateUtils.getDisplayMultiple())
            else -> null
        }
        Log.i("updateReviewImage", "++++++++++++++++++ updateReviewImage, generateTime = ${System.currentTimeMillis() - generateStart}")

        // 生成临时的bitmap   及写入SD卡内存中  供调试使用
        result?.apply {
            // 缓存Bitmap数据到SD卡内存 调试使用
            JCImageSdkExtension.getImageByImageParam(this)?.let { bitmap ->
                val drawable = BitmapDrawable(resources, bitmap)
                val paint = drawable.paint
                // Turning filtering off stops scaled drawing from blurring the preview's pixel
                // edges.
                paint.isFilterBitmap = false
                bitmapW = bitmap.width
                bitmapH = bitmap.height
                reviewImage.setImageDrawable(drawable)
                GlobalScope.launch(Dispatchers.IO) {
                    val bos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    writeBitmap(bos)
                }
            }
        } ?: run {
            // This runs only when the SDK returned null. If it returned a parameter but no bitmap
            // came from it, apply still yields a non-null value, and the old preview stays.
            reviewImage.setImageBitmap(null)
        }

        Log.i("updateReviewImage", "++++++++++++++++++ updateReviewImage, totalTime = ${System.currentTimeMillis() - start}")
    }

    /**
     * 子类可以重写该方法（不同的元素可能对度量规则有异）
     * 默认以该元素layoutParams的宽高为准
     */
    open fun getReviewBean(): ItemReviewBean {
        val reviewBean = ItemReviewBean()
        val bean = toBean()
        bean.width = MultipleTranslateUtils.getPhysicalMmByDisplayPx(layoutParams.width)
        if (itemType != ItemType.LINE) {
            // A height of 0 or below, including MATCH_PARENT (-1) and WRAP_CONTENT (-2), falls
            // back to 4 mm. LINE keeps whatever height toBean gave it.
            bean.height = if (layoutParams.height > 0) MultipleTranslateUtils.getPhysicalMmByDisplayPx(layoutParams.height) else 4f
        }
        bean.rotate = 0 // 生成预览图时不带旋转
        reviewBean.elements.add(bean)

        return reviewBean
    }

    /**
     * Deletes and recreates the file before writing, so only the latest JSON is kept. On failure
     * the partial file is removed.
     */
    private fun writeJson(json: String) {
        val file = Constant.TEST_JSON_FILE
        var writer: FileWriter? = null

        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()

            if (file.exists()) {
                writer = FileWriter(file, true)
                writer.write(json)
                writer.close()
            }
        } catch (e: Exception) {
            if (file.exists()) {
                file.delete()
            }
            e.printStackTrace()
        } finally {
            writer?.close()
        }
    }

    /**
     * Closes the given stream as well, so the caller must not reuse it. Any earlier file is
     * deleted before the write.
     */
    internal fun writeBitmap(bos: ByteArrayOutputStream) {
        var stream: FileOutputStream? = null
        val file = Constant.TEST_THUMB_FILE
        if (file.exists()) {
            file.delete()
        }
        try {
            stream = FileOutputStream(file)
            bos.writeTo(stream)
        } catch (e: Exception) {
            if (file.exists()) {
                file.delete()
            }
            e.printStackTrace()
        } finally {
            bos.close()
            stream?.close()
        }
    }

    /**
     * onCreate and onDestroy are driven by attaching to and detaching from a window, not by
     * creation or disposal of the object.
     */
    interface OnLifecycleListener {
        fun onCreate()

        fun onDestroy()
    }

    /**
     * Callback for touch events on an element.
     */
    interface OnCustomGestureListener {
        fun onDoubleClick()

        fun onTouchDown()

        fun onTouchUp()
    }

    /**
     * Callback that reports whether an element is selected.
     */
    interface OnUpdateSelectStatusListener {
        fun updateSelectStatus(select: Boolean)
    }

    /**
     * Callback that reports a change to an element's lock state.
     */
    interface OnLockStatusChangedListener {
        fun lockStatusChanged(lock: Boolean)
    }
}

/*
 * Shows one picture as a canvas element and converts it to and from a PictureItemModule. Each
 * companion create overload sets the material fields and then calls loadImage. loadImage takes the
 * picture from a cached file, a stored local file, a blank transparent bitmap when offline, or a
 * Glide download. Every one of these paths sets bitmap and bitmapBase64Data before create or
 * createWithFrame adds reviewImage. materialType 2 keeps the given frame size, while other types
 * size the item from the bitmap's aspect ratio. toBean saves the bitmap to a PNG only when
 * localUrl is empty.
 */
package com.melbebex.print.draw.view.element.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melbebex.print.draw.manager.imageCache.ImageCacheManager
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.PrintLibraryUtils
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ScaleMode
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.appframework_library.utils.PictureUtils
import com.ixlebex.utiliylibray.util.BitmapUtils
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.util.ToastUtils

/**
 * 图片绘制项
 */
class PictureItemView(context: Context) : BaseItemView(context) {

    //原图
    internal lateinit var bitmap: Bitmap

    // 本地缓存图片的路径
    var localUrl = ""

    private var materialId: String = ""
    /**
     * The URL factory sets 1 and the frame factory sets 2. In loadImage, 2 selects
     * createWithFrame. In fromBean, any value other than 1 turns on free drag and SCALE_RANDOM.
     */
    var materialType: Int = 0
        private set

    // 云端图片的URL
    internal var imageUrl = ""

    // 图片处理的类型（默认1）
    private var imageProcessingType = 1

    // 图片处理的参数值（默认127）
    var imageProcessingValue = 127

    // 是否可以自由拖动
    var allowFreeDrag = false

    /**
     * Bytes of bitmap2Base64's result for the current bitmap. Every code path that replaces bitmap
     * recomputes this immediately afterwards.
     */
    lateinit var bitmapBase64Data: ByteArray

    private val imageView: ImageView = ImageView(context)

    /**
     * These defaults hold until a factory or fromBean overrides scaleMode.
     */
    init {
        //绘制项类型
        itemType = ItemType.PICTURE
        scaleMode = ScaleMode.SCALE_FIX
    }

    /**
     * The item is bounded to 3 mm to 200 mm on each side, converted to display pixels.
     */
    override fun getItemDisplayMinWidth(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(3f)
    }

    override fun getItemDisplayMaxWidth(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(200f)
    }

    override fun getItemDisplayMinHeight(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(3f)
    }

    override fun getItemDisplayMaxHeight(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(200f)
    }

    /**
     * 创建图片绘制项的View元素，bitmap必须存在
     */
    fun create() {
        // Only a new item is sized here. An item restored from a bean keeps its existing
        // layoutParams. The short side becomes 10 mm and the long side scales by the ratio: a
        // 400x200 bitmap gives 20 mm by 10 mm.
        if (!isFromBean()) {
            layoutParams = if (bitmap.width > bitmap.height) {
                RelativeLayout.LayoutParams(
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f * (bitmap.width.toFloat() / bitmap.height)),
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f)
                )
            } else {
                RelativeLayout.LayoutParams(
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f),
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f * (bitmap.height.toFloat() / bitmap.width))
                )
            }

        }
        // FIT_XY stretches the picture to fill the item, so the item's layoutParams alone decide
        // the displayed proportions.
        reviewImage.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        reviewImage.scaleType = ImageView.ScaleType.FIT_XY
        updateReviewImage()
        addView(reviewImage)
    }


    /**
     * The frame size is used exactly as given, with no aspect-ratio correction, so the picture
     * stretches to fit it.
     */
    private fun createWithFrame(displayWidth: Int, displayHeight: Int) {
        if (!isFromBean()) {
            layoutParams = RelativeLayout.LayoutParams(displayWidth, displayHeight)
        }
        reviewImage.layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        reviewImage.scaleType = ImageView.ScaleType.FIT_XY
        updateReviewImage()
        addView(reviewImage)
    }

    /**
     * 转换为Bean
     */
    override fun toBean(): BaseItemModuleEx {
        val item = PictureItemModule()
        handleToBean(item)

        item.imageUrl = imageUrl

        // The file name is derived from the view id. The returned path is stored in localUrl, so
        // later calls reuse it instead of writing the PNG again.
        if (localUrl.isEmpty()) {
            val file = PrintLibraryUtils.elementFile(false)
            if (!file.exists()) {
                file.mkdirs()
            }
            val filePic = File(file, "element_img${this.id}.png")
            val imageFile = filePic.absolutePath
            localUrl = PictureUtils.savePicture(bitmap, imageFile, PrintLibraryUtils.elementCompressDir(false))
        }
        item.localUrl = localUrl
        item.materialId = materialId
        item.materialType = materialType
        item.imageProcessingType = imageProcessingType
        // The value is appended to the bean's list. fromBean reads back element 0 and falls back
        // to 127 if the list is empty.
        item.imageProcessingValue.add(imageProcessingValue)

        return item
    }

    /**
     * 拿到要保存的bitmap 大小控制在500k以内
     */
    private fun getSaveBitmap(): Bitmap {
        var bitmapTemp: Bitmap = bitmap
        // compressMatrix is called with 0.9 repeatedly until the size passes this check. Because
        // of integer division, anything up to 500*1024+1023 bytes already passes.
        while (PrintLibraryUtils.getSize(bitmapTemp) / 1024 > 500) {
            bitmapTemp = PrintLibraryUtils.compressMatrix(bitmapTemp, 0.9f)
        }
        return bitmapTemp
    }

    /**
     * 创建时从bean恢复
     */
    private fun fromBean(pictureItemModule: PictureItemModule) {
        handleFromBean(pictureItemModule)

        localUrl = pictureItemModule.localUrl
        imageUrl = pictureItemModule.imageUrl
        imageProcessingType = pictureItemModule.imageProcessingType
        // An empty list restores the default of 127.
        imageProcessingValue = pictureItemModule.imageProcessingValue.getOrNull(0) ?: 127

        materialId = pictureItemModule.materialId
        materialType = pictureItemModule.materialType

        // Only type 1 stays fixed and non-draggable after restore.
        if (materialType != 1) {
            allowFreeDrag = true
            scaleMode = ScaleMode.SCALE_RANDOM
        }

        // The current layoutParams size serves as the frame size and as the size of any blank
        // bitmap.
        loadImage(layoutParams.width, layoutParams.height)
    }

    private fun loadImage(imageWidth: Int, imageHeight: Int) {
        //查找缓存图片
        if (imageUrl.isNotEmpty()) {
            // When a URL exists, the cache manager's path replaces the stored path. Otherwise, a
            // stored path that is not a file is cleared, so loading falls through to the later
            // branches.
            localUrl = ImageCacheManager.getLogoCachePath(imageUrl)
        } else if (!File(localUrl).isFile) {
            localUrl = ""
        }
        if (localUrl.isNotEmpty()) {
            bitmap = BitmapFactory.decodeFile(localUrl)
            bitmapBase64Data = BitmapUtils.bitmap2Base64(bitmap).toByteArray()
            if (materialType != 2) {
                create()
            } else {
                createWithFrame(imageWidth, imageHeight)
            }
            return
        }
        //没有缓存异步获取图片
        if (!NetworkUtils.isConnected()) {
            //没网时创建空白透明位图
            bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            bitmapBase64Data = BitmapUtils.bitmap2Base64(bitmap).toByteArray()
            if (materialType != 2) {
                create()
            } else {
                createWithFrame(imageWidth, imageHeight)
            }
            ToastUtils.showToast("app01139")
            return
        }

        // Glide's disk cache is turned off here; the downloaded bitmap is written through
        // ImageCacheManager below.
        val options: RequestOptions =
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).format(DecodeFormat.PREFER_ARGB_8888)
        Glide.with(this).asBitmap().apply(options).load(imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                bitmap = resource
                bitmapBase64Data = BitmapUtils.bitmap2Base64(bitmap).toByteArray()
                if (materialType != 2) {
                    create()
                } else {
                    createWithFrame(imageWidth, imageHeight)
                }
                // The cache file is written on the IO dispatcher. localUrl is updated on the main
                // thread only after that write returns.
                GlobalScope.launch(Dispatchers.Main) {
                    localUrl = withContext(Dispatchers.IO) {
                        ImageCacheManager.writeLogo(imageUrl, resource)
                    }
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtils.showToast("加载图片失败")
                // On failure, a blank bitmap of the requested size is used, so the element is
                // still created.
                bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
                bitmapBase64Data = BitmapUtils.bitmap2Base64(bitmap).toByteArray()
                if (materialType != 2) {
                    create()
                } else {
                    createWithFrame(imageWidth, imageHeight)
                }
                return
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * The copy gets its own bitmap with the same size and config, filled pixel by pixel through a
     * direct buffer.
     */
    public override fun copy(): BaseItemView {
        val copyItemView = super.copy() as PictureItemView

        // 为将来要创建的图像分配一次性缓冲区
        val buffer: ByteBuffer = ByteBuffer.allocateDirect(bitmap.byteCount)
        // 把位图上的像素复制到缓冲区
        bitmap.copyPixelsToBuffer(buffer)
        // 创建一个空白位图
        copyItemView.bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        // 将缓冲区位置重置到开始
        buffer.position(0)
        // 把刚刚缓冲区数据写进图片空间
        copyItemView.bitmap.copyPixelsFromBuffer(buffer)

        // 修改其他字段
        copyItemView.bitmapBase64Data = BitmapUtils.bitmap2Base64(copyItemView.bitmap).toByteArray()
        copyItemView.materialId = materialId
        copyItemView.materialType = materialType
        // localUrl is not copied. The copy's toBean therefore writes its own PNG named after the
        // copy's id.
        copyItemView.imageUrl = imageUrl
        copyItemView.imageProcessingType = imageProcessingType
        copyItemView.imageProcessingValue = imageProcessingValue
        copyItemView.scaleMode = scaleMode
        copyItemView.allowFreeDrag = allowFreeDrag
        // create sizes the copy from its bitmap unless isFromBean says otherwise.
        copyItemView.create()
        return copyItemView
    }

    companion object {
        /**
         * Creates a fixed, non-draggable type 1 item. 10 mm by 10 mm is the size used for a blank
         * bitmap and is passed to loadImage as the frame.
         */
        fun create(context: Context, id: Int, url: String): PictureItemView {
            val pictureItemView = PictureItemView(context)

            pictureItemView.materialId = id.toString()
            pictureItemView.materialType = 1
            pictureItemView.allowFreeDrag = false
            pictureItemView.imageUrl = url

            pictureItemView.loadImage(
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f),
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f)
            )

            return pictureItemView
        }

        /**
         * Creates a draggable, freely scaled type 2 item whose size is the given display frame.
         */
        fun create(context: Context, id: Int, url: String, displayWidth: Int, displayHeight: Int): PictureItemView {
            val pictureItemView = PictureItemView(context)

            pictureItemView.materialId = id.toString()
            pictureItemView.materialType = 2
            pictureItemView.imageUrl = url
            pictureItemView.allowFreeDrag = true

            pictureItemView.scaleMode = ScaleMode.SCALE_RANDOM

            pictureItemView.loadImage(displayWidth, displayHeight)

            return pictureItemView
        }

        fun create(context: Context, itemModule: PictureItemModule): PictureItemView {
            val pictureItemView = PictureItemView(context)
            pictureItemView.fromBean(itemModule)
            return pictureItemView
        }


        /**
         * Returns before bitmap is set: bitmap, bitmapBase64Data and the child view appear only
         * after the coroutine runs on the main thread. materialType stays 0.
         */
        fun create(context: Context, bitmap: Bitmap): PictureItemView {
            val pictureItemView = PictureItemView(context)
            GlobalScope.launch(Dispatchers.Main) {
                pictureItemView.localUrl = withContext(Dispatchers.IO) {
                    val cacheDir = PrintLibraryUtils.elementFile(false)
                    if (cacheDir.exists().not()) {
                        cacheDir.mkdirs()
                    }
                    val filePic = File(cacheDir, "element_img${pictureItemView.id}.png")
                    val imageFile = filePic.absolutePath
                    PictureUtils.savePicture(bitmap, imageFile, PrintLibraryUtils.elementCompressDir(false))
                }
                // If saving produced no path, the given bitmap is used directly. Otherwise the
                // saved file is decoded back.
                if (pictureItemView.localUrl.isEmpty()) {
                    pictureItemView.bitmap = bitmap
                    pictureItemView.bitmapBase64Data = BitmapUtils.bitmap2Base64(pictureItemView.bitmap).toByteArray()
                } else {
                    pictureItemView.bitmap = BitmapFactory.decodeFile(pictureItemView.localUrl)
                    pictureItemView.bitmapBase64Data = BitmapUtils.bitmap2Base64(pictureItemView.bitmap).toByteArray()
                }
                pictureItemView.create()
            }
            return pictureItemView
        }

    }

}

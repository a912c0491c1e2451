/*
 * Turns label item models, or a whole template, into preview bitmaps through JcImageSdkApi.
 * createBarcode and createQrCode fill a model and hand it to createItem. createItem wraps the
 * model in a JCImageSdkItemModule, serializes it to JSON and picks the SDK preview call by model
 * type. Pictures instead go through createPictureItem, because it also passes the raw image bytes.
 * Every path ends in getImageByImageParam, which turns the SDK's raw RGB or RGBA bytes into an
 * ARGB_8888 Bitmap. The shared baseMultiple is passed to the serial-number, time, text, table and
 * template calls.
 */
package com.ixlebex.jcsdk_extension_library

import android.graphics.Bitmap

import com.jingchen.jcimagesdk.ImageParam
import com.jingchen.jcimagesdk.JcImageSdkApi
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.JCQrCodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.utiliylibray.util.any2Json

import java.util.HashMap

/**
 * 芒果图像sdk实现扩展类
 */
object JCImageSdkExtension {
    /**
     * 基准尺寸，与Sdk一致，不动即可
     */
    var baseMultiple = 8.0f

    /**
     * 生成条形码
     * @param jcBarcodeFormat 条码类型
     * @param content 数据
     * @param barcodeTextInfo 文字描述属性
     * @param width 预览条码最终宽度（单位：像素）
     * @param height 预览条码最终高度（单位：像素）
     * @param displayMultiple 预览最终显示图片的像素倍数
     */
    fun createBarcode(
        jcBarcodeFormat: JCBarcodeFormat,
        content: String,
        barcodeTextInfo: BarcodeTextInfo,
        width: Int,
        height: Int,
        displayMultiple: Float
    ): Bitmap? {
        val barcodeItemModule = BarcodeItemModule()
        barcodeItemModule.type = ItemType.BARCODE.type
        // Sizes are stored in millimetres, converted from the requested pixels with the same
        // displayMultiple that createItem later passes to the SDK.
        barcodeItemModule.width = JcImageSdkApi.pixelToMm(width, displayMultiple)
        barcodeItemModule.height = JcImageSdkApi.pixelToMm(height, displayMultiple)
        barcodeItemModule.value = content
        barcodeItemModule.codeType = jcBarcodeFormat.codeValue
        barcodeItemModule.textPosition = barcodeTextInfo.textPosition
        barcodeItemModule.textHeight = barcodeTextInfo.textHeight
        barcodeItemModule.fontSize = barcodeTextInfo.fontSize
        // No font map is given, so the serialized usedFonts stays empty.
        return createItem(barcodeItemModule, displayMultiple)
    }


    /**
     * 生成二维码
     * @param content 数据
     * @param pixel 预览条码最终宽高（单位：像素）
     * @param jcQrCodeFormat 二维码类型
     * @param displayMultiple 预览最终显示图片的像素倍数
     */
    fun createQrCode(
        content: String,
        pixel: Int,
        displayMultiple: Float,
        jcQrCodeFormat:JCQrCodeFormat = JCQrCodeFormat.QR_CODE,
    ): Bitmap? {
        val qrCodeItemModule = QrCodeItemModule()
        qrCodeItemModule.type = ItemType.QR_CODE.type
        // Width and height both come from the one pixel value, so the code is always square.
        qrCodeItemModule.width = JcImageSdkApi.pixelToMm(pixel, displayMultiple)
        qrCodeItemModule.height = JcImageSdkApi.pixelToMm(pixel, displayMultiple)
        qrCodeItemModule.codeType = jcQrCodeFormat.codeValue
        qrCodeItemModule.value = content
        return createItem(qrCodeItemModule, displayMultiple)
    }


    /**
     * 获取当前对象的预览图像
     * @param itemModule 各item数据模型，支持：
     *  BarcodeItemModule       条形码
     *  QrCodeItemModule        二维码
     *  FlowItemModule          流水号
     *  TimeItemModule          时间
     *  TextItemModule          文本
     *  LineItemModule          线段
     *  RectItemModule          矩形
     * @param displayMultiple 预览最终显示图片的像素倍数
     */
    fun createItem(itemModule: BaseItemModuleEx, displayMultiple: Float, fontMap:HashMap<String, String> = hashMapOf()): Bitmap? {
        // A PictureItemModule throws IllegalArgumentException here, since only createPictureItem
        // supplies the image bytes it needs.
        require(itemModule !is PictureItemModule) { "pictureItemModule should call createPictureItemImage" }
        val imageSdkItemModule = JCImageSdkItemModule()
        imageSdkItemModule.elements.add(itemModule)
        // Each font entry is copied into the wrapper. The default empty map adds none.
        fontMap.forEach { (t, u) ->
            imageSdkItemModule.usedFonts[t] = u
        }
        // The whole wrapper is serialized, so the JSON holds usedFonts and an elements list with
        // this single item.
        val paramJson = imageSdkItemModule.any2Json()
        // The first matching branch wins, so a subclass of a listed type takes the earliest branch
        // it matches. An unlisted type gives null, and so a null bitmap.
        val imageParam = when (itemModule) {
            is FlowItemModule -> JcImageSdkApi.generateSerialNumberPreviewImage(paramJson, displayMultiple, baseMultiple)
            is TimeItemModule -> {
                JcImageSdkApi.generateTimePreviewImage(paramJson, displayMultiple, baseMultiple)
            }
            is TextItemModule -> JcImageSdkApi.generateTextPreviewImage(paramJson, displayMultiple, baseMultiple)
            is BarcodeItemModule -> JcImageSdkApi.generateBarcodePreviewImage(paramJson, displayMultiple)
            is QrCodeItemModule -> JcImageSdkApi.generateQrCodePreviewImage(paramJson, displayMultiple)
            is LineItemModule -> JcImageSdkApi.generateLinePreviewImage(paramJson, displayMultiple)
            is RectItemModule -> JcImageSdkApi.generateGraphPreviewImage(paramJson, displayMultiple)
            is TableItemModule -> JcImageSdkApi.generateTablePreviewImage(paramJson, displayMultiple, baseMultiple)
            else -> null
        }
        return getImageByImageParam(imageParam)
    }


    /**
         * 获取图片预览（解码图像）
         * @param pictureItemModule 图片模型
         * @param data 图片数据
         * @param dataLength 图片长度
         */
    fun createPictureItem(pictureItemModule: PictureItemModule, data: ByteArray, dataLength: Long,displayMultiple: Float):Bitmap? {
        val imageSdkItemModule = JCImageSdkItemModule()
        imageSdkItemModule.elements.add(pictureItemModule)
        // The byte array and its length are passed separately, along with the serialized
        // single-element wrapper.
        val imageParam = JcImageSdkApi.generateImagePreviewImage(imageSdkItemModule.any2Json(), data, dataLength,displayMultiple)
        return getImageByImageParam(imageParam)
    }

    /**
     * 获取标签预览图像
     */
    fun getTemplatePreviewImage(templateModuleLocal: TemplateModuleLocal, displayMultiple: Float): Bitmap? {
        // The template is serialized and handled by the JSON overload.
        return getTemplatePreviewImage(templateModuleLocal.any2Json(), displayMultiple)
    }

    /**
     * 获取标签预览图像
     */
    fun getTemplatePreviewImage(templateJson: String, displayMultiple: Float): Bitmap? {
        val imageParam = JcImageSdkApi.generatePrintPreviewImage(templateJson, displayMultiple, baseMultiple, 0)
        return getImageByImageParam(imageParam)
    }

    /**
     * A null result from the SDK becomes a null bitmap.
     */
    fun getImageByImageParam(imageParam: ImageParam?): Bitmap? {
        return if (imageParam == null) {
            null
        } else {
            return getImageByImageParam(imageParam.width, imageParam.height, imageParam.data, imageParam.channels)
        }
    }

    fun getImageByImageParam(width: Int, height: Int, bytes: ByteArray, channelSize: Int): Bitmap? {
        // Only RGB (3) or RGBA (4) byte layouts are decoded. Any other channel count returns null.
        if (channelSize != 3 && channelSize != 4) {
            return null
        }
        // The pixel count is the byte count divided by channels: 2×2 RGBA is 16 bytes, giving 4
        // pixels. Leftover bytes are dropped. setPixels later needs at least width*height entries.
        val pixels = IntArray(bytes.size / channelSize)
        var offset = 0
        if (channelSize == 4) {
            for (i in pixels.indices) {
                // Masking with 255 undoes sign extension, so byte -1 becomes 255 rather than -1.
                val R = bytes[offset++].toInt() and 255
                val G = bytes[offset++].toInt() and 255
                val B = bytes[offset++].toInt() and 255
                val A = bytes[offset++].toInt() and 255
                // The first byte lands in bits 0–7, which ARGB_8888 reads as blue, and the third
                // in bits 16–23, read as red. Bytes 10,20,30,255 give 0xFF1E140A.
                pixels[i] = R or (G shl 8) or (B shl 16) or (A shl 24)
            }
        } else {
            for (i in pixels.indices) {
                val R = bytes[offset++].toInt() and 255
                val G = bytes[offset++].toInt() and 255
                val B = bytes[offset++].toInt() and 255
                // Three-channel data has no alpha, so each pixel is made fully opaque.
                pixels[i] = R or (G shl 8) or (B shl 16) or (255 shl 24)
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Rows are read with stride width starting at offset 0, filling the whole bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

}

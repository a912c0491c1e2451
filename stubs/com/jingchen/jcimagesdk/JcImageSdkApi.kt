package com.jingchen.jcimagesdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Base64
import com.google.zxing.BarcodeFormat
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for `com.jingchen.jcimagesdk.JcImageSdkApi`, the native image SDK (not served): a plain
 * renderer. It reads the JSON the app writes (a whole template, or `{usedFonts, elements}` for one
 * element), draws the elements onto an Android bitmap with [ElementPainter] and hands back the raster
 * as an [ImageParam]. Sizes in the JSON are millimetres; a multiple is pixels per millimetre.
 */
object JcImageSdkApi {

    private const val CONFIG_FILE_NAME = "language.json"

    /**
     * Folders searched for the font files that `usedFonts` names, in the order they were given.
     */
    private val fontDirs = LinkedHashSet<File>()

    /**
     * Font file used when an element's own font is not found ("default" in language.json).
     */
    private var defaultFontFile = ""

    private val typefaces = HashMap<String, Typeface>()

    /**
     * Sets where the fonts are. Each argument may be a font folder or a file in one (such as the
     * language.json that names the default font); an argument that names neither is skipped.
     * @return false when no argument names a folder or file
     */
    @JvmStatic
    fun initImageProcessingDefault(fontPathKey: String, fontPathValue: String): Boolean {
        var found = false
        for (path in arrayOf(fontPathKey, fontPathValue)) {
            val file = File(path)
            val dir = (if (file.isFile) file.parentFile else file).takeIf { it.isDirectory } ?: continue
            fontDirs.add(dir)
            found = true
            val config = if (file.isFile) file else File(dir, CONFIG_FILE_NAME)
            if (config.isFile && config.name.endsWith(".json")) {
                defaultFontFile = JSONObject(config.readText()).optString("default", defaultFontFile)
            }
        }
        typefaces.clear()
        return found
    }

    @JvmStatic
    fun getDisplayMultiple(templatePhysicalWidth: Float, templateDisplayWidth: Int): Float {
        return templateDisplayWidth / templatePhysicalWidth
    }

    @JvmStatic
    fun mmToPixel(mm: Float, multiple: Float): Int = Math.round(mm * multiple)

    @JvmStatic
    fun pixelToMm(pixel: Int, multiple: Float): Float = pixel / multiple

    /**
     * 0 when [content] can be drawn as barcode [type] (20..28), 4 when it is blank, 1 when it cannot
     * (characters, length or check digit), -1 for an unknown type.
     */
    @JvmStatic
    fun barcodeFormatCheck(type: Int, content: String?): Int = checkCode(ElementPainter.BARCODE_FORMATS[type], content)

    /**
     * As [barcodeFormatCheck], for the 2D codes.
     */
    @JvmStatic
    fun qrcodeFormatCheck(type: Int, content: String?): Int = checkCode(ElementPainter.CODE_2D_FORMATS[type], content)

    private fun checkCode(format: BarcodeFormat?, content: String?): Int {
        return when {
            format == null -> -1
            content.isNullOrBlank() -> 4
            ElementPainter.encode(content, format) == null -> 1
            else -> 0
        }
    }

    /*
     * Element previews: text-like elements are laid out at the base multiple (as the printer would
     * see them) and then scaled to the display multiple.
     */

    @JvmStatic
    fun generateTextPreviewImage(json: String, displayMultiple: Float, baseMultiple: Float) =
        elementPreview(json, displayMultiple, baseMultiple)

    @JvmStatic
    fun generateSerialNumberPreviewImage(json: String, displayMultiple: Float, baseMultiple: Float) =
        elementPreview(json, displayMultiple, baseMultiple)

    @JvmStatic
    fun generateTimePreviewImage(json: String, displayMultiple: Float, baseMultiple: Float) =
        elementPreview(json, displayMultiple, baseMultiple)

    @JvmStatic
    fun generateTablePreviewImage(json: String, displayMultiple: Float, baseMultiple: Float) =
        elementPreview(json, displayMultiple, baseMultiple)

    @JvmStatic
    fun generateBarcodePreviewImage(json: String, displayMultiple: Float) =
        elementPreview(json, displayMultiple, displayMultiple)

    @JvmStatic
    fun generateQrCodePreviewImage(json: String, displayMultiple: Float) =
        elementPreview(json, displayMultiple, displayMultiple)

    @JvmStatic
    fun generateLinePreviewImage(json: String, displayMultiple: Float) =
        elementPreview(json, displayMultiple, displayMultiple)

    @JvmStatic
    fun generateGraphPreviewImage(json: String, displayMultiple: Float) =
        elementPreview(json, displayMultiple, displayMultiple)

    /**
     * Picture preview: [data] holds the encoded image (or its base64 text), [dataLength] bytes of it.
     */
    @JvmStatic
    fun generateImagePreviewImage(json: String, data: ByteArray, dataLength: Long, displayMultiple: Float): ImageParam? {
        val length = dataLength.toInt().coerceIn(0, data.size)
        val picture = BitmapFactory.decodeByteArray(data, 0, length) ?: decodeBase64(String(data, 0, length))
        return elementPreview(json, displayMultiple, displayMultiple, picture)
    }

    @JvmStatic
    fun generateImagePreviewImage(json: String, data: ByteArray, dataLength: Int, displayMultiple: Float) =
        generateImagePreviewImage(json, data, dataLength.toLong(), displayMultiple)

    /**
     * The whole label as the editor shows it: background image and elements on white, turned by
     * [orientation] degrees.
     */
    @JvmStatic
    fun generatePrintPreviewImage(json: String, displayMultiple: Float, baseMultiple: Float, orientation: Int): ImageParam? {
        val root = JSONObject(json)
        val width = root.optDouble("width", 0.0).toFloat()
        val height = root.optDouble("height", 0.0).toFloat()
        val page = drawPage(root, width, height, baseMultiple, 0f, 0f) ?: return null
        val shown = scale(page, mmToPixel(width, displayMultiple), mmToPixel(height, displayMultiple))
        return toBgra(rotate(shown, orientation))
    }

    /**
     * The page to print: the template drawn at `printMultiple` dots per mm on the paper size of
     * `printerImageProcessingInfo`, moved by its offsets (mm), turned by its orientation, its margins
     * (dots: top, left, bottom, right) left white and its `imageCrop` (dots, same order) cut off.
     * One grey byte per dot (see [ImageParam]).
     */
    @JvmStatic
    fun generatePrintData(templateJson: String, processingJson: String): ImageParam? {
        val root = JSONObject(templateJson)
        val info = JSONObject(processingJson).getJSONObject("printerImageProcessingInfo")
        val multiple = info.optDouble("printMultiple", 8.0).toFloat()
        val width = info.optDouble("width", root.optDouble("width", 0.0)).toFloat()
        val height = info.optDouble("height", root.optDouble("height", 0.0)).toFloat()
        val page = drawPage(
            root, width, height, multiple,
            info.optDouble("horizontalOffset", 0.0).toFloat(), info.optDouble("verticalOffset", 0.0).toFloat()
        ) ?: return null
        val turned = rotate(page, info.optInt("orientation", 0))
        val margin = sides(info, "margin")
        val canvas = Canvas(turned)
        val white = Paint().apply { color = Color.WHITE }
        val w = turned.width.toFloat()
        val h = turned.height.toFloat()
        canvas.drawRect(0f, 0f, w, margin[0].toFloat(), white)
        canvas.drawRect(0f, 0f, margin[1].toFloat(), h, white)
        canvas.drawRect(0f, h - margin[2], w, h, white)
        canvas.drawRect(w - margin[3], 0f, w, h, white)
        val crop = sides(info, "imageCrop")
        val cropWidth = turned.width - crop[1] - crop[3]
        val cropHeight = turned.height - crop[0] - crop[2]
        if (cropWidth <= 0 || cropHeight <= 0) return null
        val printed = Bitmap.createBitmap(turned, crop[1], crop[0], cropWidth, cropHeight)
        val pixels = IntArray(cropWidth * cropHeight)
        printed.getPixels(pixels, 0, cropWidth, 0, 0, cropWidth, cropHeight)
        val data = ByteArray(pixels.size)
        for (i in pixels.indices) {
            val p = pixels[i]
            val grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
            data[i] = if (grey < 128) 0 else 255.toByte()
        }
        return ImageParam(cropWidth, cropHeight, 1, data)
    }

    /**
     * The typeface of a text: the file that `usedFonts` names for its font code (or family, or
     * "fontDefault"), else the default font of language.json, searched in the font folders.
     */
    internal fun typeface(usedFonts: JSONObject?, fontCode: String, fontFamily: String): Typeface {
        val names = listOf(
            usedFonts?.optString(fontCode), usedFonts?.optString(fontFamily),
            usedFonts?.optString("fontDefault"), defaultFontFile
        )
        for (name in names) {
            if (name.isNullOrEmpty()) continue
            val file = fontDirs.map { File(it, name) }.firstOrNull { it.isFile } ?: continue
            return typefaces.getOrPut(file.path) {
                try {
                    Typeface.createFromFile(file)
                } catch (e: RuntimeException) {
                    Typeface.DEFAULT
                }
            }
        }
        return Typeface.DEFAULT
    }

    internal fun decodeBase64(text: String): Bitmap? {
        if (text.isEmpty()) return null
        return try {
            val bytes = Base64.decode(text.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun elementPreview(json: String, displayMultiple: Float, baseMultiple: Float, picture: Bitmap? = null): ImageParam? {
        val root = JSONObject(json)
        val element = root.optJSONArray("elements")?.optJSONObject(0) ?: return null
        val width = element.optDouble("width", 0.0).toFloat()
        val height = element.optDouble("height", 0.0).toFloat()
        val w = mmToPixel(width, baseMultiple)
        val h = mmToPixel(height, baseMultiple)
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        ElementPainter(root.optJSONObject("usedFonts"), baseMultiple).draw(Canvas(bitmap), element, picture)
        return toBgra(scale(bitmap, mmToPixel(width, displayMultiple), mmToPixel(height, displayMultiple)))
    }

    private fun drawPage(root: JSONObject, width: Float, height: Float, multiple: Float, offsetX: Float, offsetY: Float): Bitmap? {
        val w = mmToPixel(width, multiple)
        val h = mmToPixel(height, multiple)
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        decodeBase64(root.optString("backgroundImage"))?.let {
            canvas.drawBitmap(it, null, RectF(0f, 0f, w.toFloat(), h.toFloat()), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        canvas.translate(offsetX * multiple, offsetY * multiple)
        val painter = ElementPainter(root.optJSONObject("usedFonts"), multiple)
        val elements = root.optJSONArray("elements")
        val list = (0 until (elements?.length() ?: 0)).mapNotNull { elements!!.optJSONObject(it) }
        list.sortedBy { it.optInt("zIndex") }.forEach { painter.place(canvas, it) }
        return bitmap
    }

    private fun sides(info: JSONObject, key: String): IntArray {
        val array = info.optJSONArray(key)
        return IntArray(4) { Math.round(array?.optDouble(it, 0.0) ?: 0.0).toInt().coerceAtLeast(0) }
    }

    private fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (width <= 0 || height <= 0 || (width == bitmap.width && height == bitmap.height)) return bitmap
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            .copy(Bitmap.Config.ARGB_8888, true)
    }

    private fun toBgra(bitmap: Bitmap): ImageParam {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val data = ByteArray(pixels.size * 4)
        for (i in pixels.indices) {
            val p = pixels[i]
            data[i * 4] = Color.blue(p).toByte()
            data[i * 4 + 1] = Color.green(p).toByte()
            data[i * 4 + 2] = Color.red(p).toByte()
            data[i * 4 + 3] = Color.alpha(p).toByte()
        }
        return ImageParam(bitmap.width, bitmap.height, 4, data)
    }
}

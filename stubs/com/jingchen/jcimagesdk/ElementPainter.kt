package com.jingchen.jcimagesdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import org.json.JSONArray
import org.json.JSONObject

/**
 * Part of the stand-in for the native image SDK `com.jingchen.jcimagesdk` (see [JcImageSdkApi]):
 * draws one element of the label JSON in black, [multiple] pixels per millimetre. Element types
 * are those of the app's `ItemType`; bars and 2D codes come from ZXing.
 */
internal class ElementPainter(private val usedFonts: JSONObject?, private val multiple: Float) {

    companion object {
        /**
         * Barcode types as the printer SDK numbers them (`BarCodeUtil`).
         */
        val BARCODE_FORMATS = mapOf(
            20 to BarcodeFormat.CODE_128, 21 to BarcodeFormat.UPC_A, 22 to BarcodeFormat.UPC_E,
            23 to BarcodeFormat.EAN_8, 24 to BarcodeFormat.EAN_13, 25 to BarcodeFormat.CODE_93,
            26 to BarcodeFormat.CODE_39, 27 to BarcodeFormat.CODABAR, 28 to BarcodeFormat.ITF
        )

        /**
         * 2D code types; a qrcode element of any other type is drawn as a QR code.
         */
        val CODE_2D_FORMATS = mapOf(
            31 to BarcodeFormat.QR_CODE, 32 to BarcodeFormat.PDF_417,
            33 to BarcodeFormat.DATA_MATRIX, 34 to BarcodeFormat.AZTEC
        )

        /**
         * The modules of [content] (one pixel each, no quiet zone), or null when the format refuses it.
         */
        fun encode(content: String, format: BarcodeFormat): BitMatrix? {
            val hints = mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.CHARACTER_SET to "UTF-8")
            return try {
                MultiFormatWriter().encode(content, format, 0, 0, hints)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Draws [element] where the page has it: at its x, y, turned by its rotate about its centre.
     */
    fun place(canvas: Canvas, element: JSONObject) {
        canvas.save()
        canvas.translate(mm(element, "x"), mm(element, "y"))
        canvas.rotate(element.optInt("rotate").toFloat(), mm(element, "width") / 2, mm(element, "height") / 2)
        draw(canvas, element)
        canvas.restore()
    }

    /**
     * Draws [element] in the rectangle from (0, 0) of its width and height. A picture element shows
     * [picture] if given, else its base64 `imageData`.
     */
    fun draw(canvas: Canvas, element: JSONObject, picture: Bitmap? = null) {
        val rect = RectF(0f, 0f, mm(element, "width"), mm(element, "height"))
        when (element.optString("type")) {
            "text", "serial", "date", "multitext" -> drawText(canvas, rect, element, element.optString("value"))
            "barcode" -> drawBarcode(canvas, rect, element)
            "qrcode" -> drawCode2d(canvas, rect, element)
            "line" -> canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), stroke(element))
            "graph" -> drawGraph(canvas, rect, element)
            "table" -> drawTable(canvas, rect, element)
            "image" -> (picture ?: JcImageSdkApi.decodeBase64(element.optString("imageData")))?.let {
                canvas.drawBitmap(it, null, rect, Paint(Paint.FILTER_BITMAP_FLAG))
            }
        }
    }

    private fun mm(json: JSONObject, key: String): Float = (json.optDouble(key, 0.0) * multiple).toFloat()

    /**
     * Text wrapped to the width of [rect], aligned as the element says (0 start, 1 centre, 2 end).
     */
    private fun drawText(canvas: Canvas, rect: RectF, element: JSONObject, text: String) {
        val size = mm(element, "fontSize")
        if (text.isEmpty() || size <= 0f) return
        val style = element.optJSONArray("fontStyle").let { a -> List(a?.length() ?: 0) { a!!.optString(it) } }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = size
            typeface = JcImageSdkApi.typeface(usedFonts, element.optString("fontCode"), element.optString("fontFamily"))
            isFakeBoldText = "bold" in style
            isUnderlineText = "underline" in style
            if ("italic" in style) textSkewX = -0.25f
            letterSpacing = mm(element, "letterSpacing") / size
        }
        val lines = ArrayList<String>()
        for (paragraph in text.split('\n')) {
            var start = 0
            do {
                val count = if (rect.width() > 0) paint.breakText(paragraph, start, paragraph.length, true, rect.width(), null) else 0
                val end = if (paragraph.isEmpty()) 0 else start + count.coerceAtLeast(1)
                lines.add(paragraph.substring(start, end))
                start = end
            } while (start < paragraph.length)
        }
        val lineHeight = paint.fontSpacing + mm(element, "lineSpacing")
        val block = lineHeight * lines.size
        var y = when (element.optInt("textAlignVertical")) {
            1 -> rect.top + (rect.height() - block) / 2
            2 -> rect.bottom - block
            else -> rect.top
        } - paint.fontMetrics.ascent
        for (line in lines) {
            val width = paint.measureText(line)
            val x = when (element.optInt("textAlignHorizonral")) {
                1 -> rect.left + (rect.width() - width) / 2
                2 -> rect.right - width
                else -> rect.left
            }
            canvas.drawText(line, x, y, paint)
            y += lineHeight
        }
    }

    /**
     * Bars with the text below (textPosition 0), above (1) or none (2), in a band textHeight high.
     */
    private fun drawBarcode(canvas: Canvas, rect: RectF, element: JSONObject) {
        val value = element.optString("value")
        val position = element.optInt("textPosition", 2)
        val band = if (position == 0 || position == 1) mm(element, "textHeight").coerceAtMost(rect.height()) else 0f
        val bars = RectF(rect)
        val text = RectF(rect)
        if (position == 1) {
            bars.top += band
            text.bottom = bars.top
        } else {
            bars.bottom -= band
            text.top = bars.bottom
        }
        encode(value, BARCODE_FORMATS[element.optInt("codeType")] ?: BarcodeFormat.CODE_128)?.let { fill(canvas, it, bars) }
        if (band > 0f) {
            drawText(canvas, text, JSONObject(element.toString()).put("textAlignHorizonral", 1).put("textAlignVertical", 1), value)
        }
    }

    /**
     * A QR code or Aztec code is square, centred; PDF417 and Data Matrix fill the rectangle.
     */
    private fun drawCode2d(canvas: Canvas, rect: RectF, element: JSONObject) {
        val format = CODE_2D_FORMATS[element.optInt("codeType")] ?: BarcodeFormat.QR_CODE
        val matrix = encode(element.optString("value"), format) ?: return
        if (format == BarcodeFormat.QR_CODE || format == BarcodeFormat.AZTEC) {
            val side = minOf(rect.width(), rect.height())
            fill(canvas, matrix, RectF(rect.centerX() - side / 2, rect.centerY() - side / 2, rect.centerX() + side / 2, rect.centerY() + side / 2))
        } else {
            fill(canvas, matrix, rect)
        }
    }

    private fun fill(canvas: Canvas, matrix: BitMatrix, area: RectF) {
        val paint = Paint().apply { color = Color.BLACK }
        val cellWidth = area.width() / matrix.width
        val cellHeight = area.height() / matrix.height
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                if (matrix.get(x, y)) {
                    val left = area.left + x * cellWidth
                    val top = area.top + y * cellHeight
                    canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint)
                }
            }
        }
    }

    /**
     * The outline pen: lineWidth mm, solid for lineType 1, else dashed by dashwidth (mm, on/off).
     */
    private fun stroke(element: JSONObject): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.BLACK
            strokeWidth = mm(element, "lineWidth").coerceAtLeast(1f)
            if (element.optInt("lineType", 1) != 1) {
                val dash = element.optJSONArray("dashwidth")
                val on = (dash?.optDouble(0, 0.0) ?: 0.0).toFloat() * multiple
                val off = (dash?.optDouble(1, 0.0) ?: 0.0).toFloat() * multiple
                pathEffect = DashPathEffect(floatArrayOf(on.takeIf { it > 0 } ?: (strokeWidth * 2), off.takeIf { it > 0 } ?: (strokeWidth * 2)), 0f)
            }
        }
    }

    /**
     * graphType 1 circle, 2 oval, 3 rectangle, 4 rectangle with rounded corners (cornerRadius mm).
     */
    private fun drawGraph(canvas: Canvas, rect: RectF, element: JSONObject) {
        val paint = stroke(element)
        val shape = RectF(rect).apply { inset(paint.strokeWidth / 2, paint.strokeWidth / 2) }
        when (element.optInt("graphType", 1)) {
            1 -> canvas.drawCircle(shape.centerX(), shape.centerY(), minOf(shape.width(), shape.height()) / 2, paint)
            2 -> canvas.drawOval(shape, paint)
            4 -> canvas.drawRoundRect(shape, mm(element, "cornerRadius"), mm(element, "cornerRadius"), paint)
            else -> canvas.drawRect(shape, paint)
        }
    }

    /**
     * Grid of rowHeight x columnWidth; cells that share a combineId are drawn as the one combined cell
     * of that id, with its text.
     */
    private fun drawTable(canvas: Canvas, rect: RectF, element: JSONObject) {
        val columns = edges(element.optJSONArray("columnWidth"), rect.left)
        val rows = edges(element.optJSONArray("rowHeight"), rect.top)
        val paint = stroke(element)
        val combined = HashMap<String, RectF>()
        val cells = element.optJSONArray("cells")
        for (i in 0 until (cells?.length() ?: 0)) {
            val cell = cells!!.optJSONObject(i) ?: continue
            val row = cell.optInt("rowIndex")
            val column = cell.optInt("columnIndex")
            if (row + 1 >= rows.size || column + 1 >= columns.size) continue
            val area = RectF(columns[column], rows[row], columns[column + 1], rows[row + 1])
            val combineId = cell.optString("combineId")
            if (combineId.isNotEmpty()) {
                combined.getOrPut(combineId) { RectF(area) }.union(area)
            } else {
                canvas.drawRect(area, paint)
                drawText(canvas, area, cell, cell.optString("value"))
            }
        }
        val combineCells = element.optJSONArray("combineCells")
        for (i in 0 until (combineCells?.length() ?: 0)) {
            val cell = combineCells!!.optJSONObject(i) ?: continue
            val area = combined[cell.optString("id")] ?: continue
            canvas.drawRect(area, paint)
            drawText(canvas, area, cell, cell.optString("value"))
        }
    }

    private fun edges(sizes: JSONArray?, start: Float): FloatArray {
        val edges = FloatArray((sizes?.length() ?: 0) + 1)
        edges[0] = start
        for (i in 1 until edges.size) {
            edges[i] = edges[i - 1] + (sizes!!.optDouble(i - 1, 0.0) * multiple).toFloat()
        }
        return edges
    }
}

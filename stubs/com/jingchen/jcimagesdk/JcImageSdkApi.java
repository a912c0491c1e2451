/*
 * Stand-in for the native image SDK com.jingchen.jcimagesdk.JcImageSdkApi (vendor library with
 * native code, not served). It draws a template's elements plainly with Android's Canvas: text,
 * serial numbers and dates as text, barcodes and QR codes through ZXing, pictures from their base64
 * data, lines, shapes and table grids, at the asked dots per millimetre. Written from its callers.
 */
package com.jingchen.jcimagesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class JcImageSdkApi {

    /**
     * Font paths given by initImageProcessingDefault, by key.
     */
    private static final Map<String, String> FONT_PATHS = new HashMap<>();

    public static boolean initImageProcessingDefault(String key, String value) {
        if (key == null || value == null || value.isEmpty()) {
            return false;
        }
        FONT_PATHS.put(key, value);
        return true;
    }

    public static float pixelToMm(int pixel, float multiple) {
        return pixel / multiple;
    }

    public static int mmToPixel(float mm, float multiple) {
        return Math.round(mm * multiple);
    }

    /**
     * Pixels per millimetre that show a template physicalWidth mm wide in displayWidth pixels.
     */
    public static float getDisplayMultiple(float physicalWidth, int displayWidth) {
        return displayWidth / physicalWidth;
    }

    /**
     * Checks barcode content for the type (20 CODE128, 21 UPC-A, 22 UPC-E, 23 EAN-8, 24 EAN-13,
     * 25 CODE93, 26 CODE39, 27 CODABAR, 28 ITF).
     *
     * @return 0 encodable, 1 not encodable as this type, 4 empty, -1 unknown type
     */
    public static int barcodeFormatCheck(int type, String content) {
        BarcodeFormat format = barcodeFormat(type);
        if (format == null) {
            return -1;
        }
        if (content == null || content.trim().isEmpty()) {
            return 4;
        }
        return encode(content, format, 1, 1) != null ? 0 : 1;
    }

    /**
     * @return 0 encodable as a QR code, 1 too long, 4 empty
     */
    public static int qrcodeFormatCheck(int type, String content) {
        if (content == null || content.isEmpty()) {
            return 4;
        }
        return encode(content, BarcodeFormat.QR_CODE, 1, 1) != null ? 0 : 1;
    }

    /**
     * Renders a template for printing.
     *
     * @param template   template JSON: width and height in mm, elements
     * @param processing {"printerImageProcessingInfo":{width, height, orientation, margin (dots,
     *                   top left bottom right), imageCrop (dots, same order), printMultiple (dots
     *                   per mm), horizontalOffset, verticalOffset (mm)}}
     * @return grey raster, one byte per dot; null for unreadable JSON
     */
    public static ImageParam generatePrintData(String template, String processing) {
        try {
            JSONObject root = new JSONObject(template);
            JSONObject info = new JSONObject(processing).getJSONObject("printerImageProcessingInfo");
            float multiple = (float) info.optDouble("printMultiple", 8);
            float width = (float) info.optDouble("width", root.optDouble("width"));
            float height = (float) info.optDouble("height", root.optDouble("height"));
            Bitmap page = renderTemplate(root, width, height, multiple,
                    (float) info.optDouble("horizontalOffset", 0), (float) info.optDouble("verticalOffset", 0));
            clearBorder(page, info.optJSONArray("margin"));
            int orientation = info.optInt("orientation", 0);
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
            }
            page = crop(page, info.optJSONArray("imageCrop"));
            return toImageParam(page, 1);
        } catch (JSONException e) {
            return null;
        }
    }

    public static ImageParam generatePrintPreviewImage(String template, float displayMultiple, float baseMultiple, int page) {
        try {
            JSONObject root = new JSONObject(template);
            return toImageParam(renderTemplate(root, (float) root.optDouble("width"), (float) root.optDouble("height"), displayMultiple, 0, 0), 4);
        } catch (JSONException e) {
            return null;
        }
    }

    public static ImageParam generateTextPreviewImage(String json, float displayMultiple, float baseMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateSerialNumberPreviewImage(String json, float displayMultiple, float baseMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateTimePreviewImage(String json, float displayMultiple, float baseMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateTablePreviewImage(String json, float displayMultiple, float baseMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateBarcodePreviewImage(String json, float displayMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateQrCodePreviewImage(String json, float displayMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateLinePreviewImage(String json, float displayMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    public static ImageParam generateGraphPreviewImage(String json, float displayMultiple) {
        return renderElement(json, displayMultiple, null);
    }

    /**
     * Renders a picture element from its image bytes (encoded image or base64 text).
     */
    public static ImageParam generateImagePreviewImage(String json, byte[] data, long dataLength, float displayMultiple) {
        return renderElement(json, displayMultiple, decodeImage(data, (int) dataLength));
    }

    /**
     * Draws the first element of {"elements":[...]} alone, at its own size.
     */
    private static ImageParam renderElement(String json, float multiple, Bitmap picture) {
        try {
            JSONArray elements = new JSONObject(json).getJSONArray("elements");
            if (elements.length() == 0) {
                return null;
            }
            JSONObject element = new JSONObject(elements.getJSONObject(0).toString());
            element.put("x", 0).put("y", 0).put("rotate", 0);
            Bitmap bitmap = newPage(element.optDouble("width") * multiple, element.optDouble("height") * multiple);
            drawElement(new Canvas(bitmap), element, multiple, picture);
            return toImageParam(bitmap, 4);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Bitmap renderTemplate(JSONObject root, float width, float height, float multiple, float offsetX, float offsetY) throws JSONException {
        Bitmap page = newPage(width * multiple, height * multiple);
        Canvas canvas = new Canvas(page);
        canvas.translate(offsetX * multiple, offsetY * multiple);
        JSONArray elements = root.optJSONArray("elements");
        for (int i = 0; elements != null && i < elements.length(); i++) {
            drawElement(canvas, elements.getJSONObject(i), multiple, null);
        }
        return page;
    }

    private static void drawElement(Canvas canvas, JSONObject element, float multiple, Bitmap picture) {
        RectF box = new RectF((float) element.optDouble("x", 0) * multiple, (float) element.optDouble("y", 0) * multiple, 0, 0);
        box.right = box.left + (float) element.optDouble("width", 0) * multiple;
        box.bottom = box.top + (float) element.optDouble("height", 0) * multiple;
        if (box.width() <= 0 || box.height() <= 0) {
            return;
        }
        canvas.save();
        canvas.rotate(element.optInt("rotate", 0), box.centerX(), box.centerY());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        String value = element.optString("value", "");
        switch (element.optString("type")) {
            case "text":
            case "serial":
            case "date":
            case "multitext":
                drawText(canvas, value, box, (float) element.optDouble("fontSize", 3) * multiple, element.optInt("textAlignHorizonral", 0), paint);
                break;
            case "barcode":
                drawCode(canvas, value, barcodeFormat(element.optInt("codeType", 20)), box,
                        (float) element.optDouble("fontSize", 0) * multiple, element.optInt("textPosition", 2), paint);
                break;
            case "qrcode":
                drawCode(canvas, value, BarcodeFormat.QR_CODE, box, 0, 2, paint);
                break;
            case "image":
                Bitmap image = picture != null ? picture : decodeImage(element.optString("imageData", "").getBytes(), -1);
                if (image != null) {
                    canvas.drawBitmap(image, null, box, null);
                }
                break;
            case "line":
                stroke(paint, (float) element.optDouble("lineWidth", 0.3) * multiple, element.optInt("lineType", 1));
                canvas.drawLine(box.left, box.centerY(), box.right, box.centerY(), paint);
                break;
            case "graph":
                float lineWidth = (float) element.optDouble("lineWidth", 0.3) * multiple;
                stroke(paint, lineWidth, element.optInt("lineType", 1));
                box.inset(lineWidth / 2, lineWidth / 2);
                if (element.optInt("graphType", 1) == 2) {
                    canvas.drawOval(box, paint);
                } else {
                    float radius = (float) element.optDouble("cornerRadius", 0) * multiple;
                    canvas.drawRoundRect(box, radius, radius, paint);
                }
                break;
            case "table":
                drawTable(canvas, element, box, multiple, paint);
                break;
            default:
                break;
        }
        canvas.restore();
    }

    private static void drawText(Canvas canvas, String text, RectF box, float fontSize, int align, Paint paint) {
        if (text.isEmpty()) {
            return;
        }
        paint.setTextSize(Math.max(fontSize, 1));
        String fontPath = FONT_PATHS.get("fontFamilyPath");
        if (fontPath != null && new File(fontPath).isFile()) {
            paint.setTypeface(Typeface.createFromFile(fontPath));
        }
        canvas.save();
        canvas.clipRect(box);
        float y = box.top - paint.ascent();
        for (String line : text.split("\n")) {
            float lineWidth = paint.measureText(line);
            float x = align == 1 ? box.centerX() - lineWidth / 2 : align == 2 ? box.right - lineWidth : box.left;
            canvas.drawText(line, x, y, paint);
            y += paint.getFontSpacing();
        }
        canvas.restore();
    }

    /**
     * Draws a barcode or QR code; textPosition 0 puts the value below, 1 above, 2 leaves it out.
     */
    private static void drawCode(Canvas canvas, String value, BarcodeFormat format, RectF box, float fontSize, int textPosition, Paint paint) {
        if (format == null || value.isEmpty()) {
            return;
        }
        boolean withText = textPosition != 2 && fontSize > 0 && format != BarcodeFormat.QR_CODE;
        float textHeight = withText ? fontSize * 1.2f : 0;
        RectF bars = new RectF(box.left, box.top + (textPosition == 1 ? textHeight : 0), box.right,
                box.bottom - (textPosition == 0 ? textHeight : 0));
        BitMatrix matrix = encode(value, format, Math.max(1, (int) bars.width()), Math.max(1, (int) bars.height()));
        if (matrix == null) {
            return;
        }
        float cellWidth = bars.width() / matrix.getWidth();
        float cellHeight = bars.height() / matrix.getHeight();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    canvas.drawRect(bars.left + x * cellWidth, bars.top + y * cellHeight,
                            bars.left + (x + 1) * cellWidth, bars.top + (y + 1) * cellHeight, paint);
                }
            }
        }
        if (withText) {
            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = textPosition == 1 ? box.top - paint.ascent() : box.bottom - paint.descent();
            canvas.drawText(value, box.centerX(), baseline, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private static void drawTable(Canvas canvas, JSONObject table, RectF box, float multiple, Paint paint) {
        stroke(paint, (float) table.optDouble("lineWidth", 0.3) * multiple, table.optInt("lineType", 1));
        canvas.drawRect(box, paint);
        JSONArray rows = table.optJSONArray("rowHeight");
        JSONArray columns = table.optJSONArray("columnWidth");
        float y = box.top;
        for (int i = 0; rows != null && i < rows.length() - 1; i++) {
            y += (float) rows.optDouble(i) * multiple;
            canvas.drawLine(box.left, y, box.right, y, paint);
        }
        float x = box.left;
        for (int i = 0; columns != null && i < columns.length() - 1; i++) {
            x += (float) columns.optDouble(i) * multiple;
            canvas.drawLine(x, box.top, x, box.bottom, paint);
        }
        JSONArray cells = table.optJSONArray("cells");
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        for (int i = 0; cells != null && rows != null && columns != null && i < cells.length(); i++) {
            JSONObject cell = cells.optJSONObject(i);
            int row = cell.optInt("rowIndex");
            int column = cell.optInt("columnIndex");
            if (row >= rows.length() || column >= columns.length()) {
                continue;
            }
            float top = box.top;
            for (int r = 0; r < row; r++) {
                top += (float) rows.optDouble(r) * multiple;
            }
            float left = box.left;
            for (int c = 0; c < column; c++) {
                left += (float) columns.optDouble(c) * multiple;
            }
            RectF cellBox = new RectF(left, top, left + (float) columns.optDouble(column) * multiple, top + (float) rows.optDouble(row) * multiple);
            drawText(canvas, cell.optString("value", ""), cellBox, (float) cell.optDouble("fontSize", 3) * multiple,
                    cell.optInt("textAlignHorizonral", 0), textPaint);
        }
    }

    private static void stroke(Paint paint, float width, int lineType) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(width, 1));
        if (lineType == 2) {
            paint.setPathEffect(new DashPathEffect(new float[]{width * 3, width * 2}, 0));
        }
    }

    private static Bitmap newPage(double width, double height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.round(width)), Math.max(1, (int) Math.round(height)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * Whitens the unprintable border: dots top, left, bottom, right.
     */
    private static void clearBorder(Bitmap page, JSONArray margin) {
        if (margin == null || margin.length() != 4) {
            return;
        }
        Canvas canvas = new Canvas(page);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        int w = page.getWidth();
        int h = page.getHeight();
        canvas.drawRect(0, 0, w, (float) margin.optDouble(0), white);
        canvas.drawRect(0, 0, (float) margin.optDouble(1), h, white);
        canvas.drawRect(0, h - (float) margin.optDouble(2), w, h, white);
        canvas.drawRect(w - (float) margin.optDouble(3), 0, w, h, white);
    }

    /**
     * Cuts dots off the edges: top, left, bottom, right.
     */
    private static Bitmap crop(Bitmap page, JSONArray imageCrop) {
        if (imageCrop == null || imageCrop.length() != 4) {
            return page;
        }
        int top = Math.max(0, imageCrop.optInt(0));
        int left = Math.max(0, imageCrop.optInt(1));
        int width = page.getWidth() - left - Math.max(0, imageCrop.optInt(3));
        int height = page.getHeight() - top - Math.max(0, imageCrop.optInt(2));
        if (width <= 0 || height <= 0 || (top == 0 && left == 0 && width == page.getWidth() && height == page.getHeight())) {
            return page;
        }
        return Bitmap.createBitmap(page, left, top, width, height);
    }

    private static ImageParam toImageParam(Bitmap bitmap, int channels) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * channels];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int alpha = Color.alpha(color);
            // Transparent pixels count as paper.
            int r = (Color.red(color) * alpha + 255 * (255 - alpha)) / 255;
            int g = (Color.green(color) * alpha + 255 * (255 - alpha)) / 255;
            int b = (Color.blue(color) * alpha + 255 * (255 - alpha)) / 255;
            if (channels == 1) {
                data[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            } else {
                data[i * 4] = (byte) r;
                data[i * 4 + 1] = (byte) g;
                data[i * 4 + 2] = (byte) b;
                data[i * 4 + 3] = (byte) 255;
            }
        }
        return new ImageParam(width, height, channels, data);
    }

    private static Bitmap decodeImage(byte[] data, int length) {
        if (data == null || data.length == 0) {
            return null;
        }
        int size = length < 0 ? data.length : Math.min(length, data.length);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);
        if (bitmap == null) {
            try {
                byte[] decoded = Base64.decode(new String(data, 0, size), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return bitmap;
    }

    private static BarcodeFormat barcodeFormat(int type) {
        switch (type) {
            case 20:
                return BarcodeFormat.CODE_128;
            case 21:
                return BarcodeFormat.UPC_A;
            case 22:
                return BarcodeFormat.UPC_E;
            case 23:
                return BarcodeFormat.EAN_8;
            case 24:
                return BarcodeFormat.EAN_13;
            case 25:
                return BarcodeFormat.CODE_93;
            case 26:
                return BarcodeFormat.CODE_39;
            case 27:
                return BarcodeFormat.CODABAR;
            case 28:
                return BarcodeFormat.ITF;
            default:
                return null;
        }
    }

    private static BitMatrix encode(String content, BarcodeFormat format, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}

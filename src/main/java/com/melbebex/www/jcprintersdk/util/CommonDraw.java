/*
 * Renders label content onto an Android Canvas in dot units, backed by a single static page
 * bitmap. startPage allocates a white ARGB page and binds the canvas to it. The draw methods paint
 * text, ZXing barcodes and QR codes, bitmaps and shapes, and the rotating ones turn about their
 * own box centre inside save/restore so later calls are unaffected. endPage returns the page
 * rotated by the given angle and clears it. Because the page is one static field, pages are
 * started and ended one at a time; the barcode generators also work standalone and return their
 * own bitmaps.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 画布绘制：startPage在画布上建一页白底位图，各draw方法以点为单位绘制，endPage取出按方向旋转后的页面。
 * 数值参数接受任意数字类型，毫米到点的换算由调用方完成
 */
public class CommonDraw {
    private static final String TAG = "CommonDraw";

    /**
     * Set by startPage and taken and cleared by endPage; calls in between draw into it through the
     * canvas.
     */
    private static Bitmap sPage;

    /**
     * 开始一页
     *
     * @param canvas   画布
     * @param width    宽(点)
     * @param height   高(点)
     * @param rotation 页面方向，endPage时生效
     */
    public static void startPage(Canvas canvas, int width, int height, int rotation) {
        // Invalid input returns without replacing the page, so a page started earlier and not yet
        // ended stays current. Rotation is ignored here and has to be passed again to endPage.
        if (canvas == null || width <= 0 || height <= 0) {
            return;
        }
        sPage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(sPage);
        canvas.drawColor(Color.WHITE);
    }

    /**
     * 结束一页
     *
     * @return 按方向旋转后的页面，没有开始页面时为空白页
     */
    public static Bitmap endPage(int width, int height, int rotation) {
        Bitmap page = sPage;
        // Clearing the field makes the page single-use, so a second endPage without a new
        // startPage gets a blank page.
        sPage = null;
        if (page == null) {
            // Sizes are clamped to at least 1 because createBitmap rejects zero or negative
            // dimensions.
            page = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
        }
        // Multiples of 360, including negative ones, return the page unchanged. For example, 90
        // produces a new bitmap with width and height swapped.
        if (rotation % 360 == 0) {
            return page;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
    }

    public static void drawText(Canvas canvas, String text, Number x, Number y, Number width, Number height, Number marginTop,
                                Number marginLeft, float textSpacing, byte textOrientation, int fontSize, int rotate, boolean bold, String fontPath) {
        Typeface typeface = null;
        // A path that is empty or not an existing file falls back to the default typeface.
        if (!TextUtils.isEmpty(fontPath) && new File(fontPath).isFile()) {
            typeface = Typeface.createFromFile(fontPath);
        }
        drawText(canvas, text, x, y, width, height, marginTop, marginLeft, textSpacing, textOrientation, fontSize, rotate, bold, typeface);
    }

    public static void drawText(Canvas canvas, String text, Number x, Number y, Number width, Number height, Number marginTop,
                                Number marginLeft, float textSpacing, byte textOrientation, int fontSize, int rotate, boolean bold, Typeface typeface) {
        if (canvas == null || TextUtils.isEmpty(text)) {
            return;
        }
        Paint paint = blackPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(bold);
        // Letter spacing is in ems, so 0.1 adds a tenth of the font size between glyphs.
        paint.setLetterSpacing(textSpacing);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        float left = x.floatValue() + marginLeft.floatValue();
        float top = y.floatValue() + marginTop.floatValue();
        canvas.save();
        // Rotation pivots on the centre of the margin-shifted box, and the clip is applied in the
        // rotated frame. Text past the box edge is cut off rather than wrapped.
        canvas.rotate(rotate, left + width.floatValue() / 2, top + height.floatValue() / 2);
        canvas.clipRect(left, top, left + width.floatValue(), top + height.floatValue());
        // Ascent is negative, so the baseline sits at top minus ascent and the tops of the glyphs
        // touch the box top. For example, an ascent of -18 at top 40 puts the baseline at 58.
        canvas.drawText(text, left, top - paint.ascent(), paint);
        canvas.restore();
    }

    public static void drawBarCode(Canvas canvas, String content, int type, Number x, Number y, Number width, Number height,
                                   Number thickness, Number ratio, int gravity, int rotate, int pageWidth, int pageHeight) {
        if (canvas == null) {
            return;
        }
        // The barcode is generated at exactly width by height with no text line, then drawn
        // unscaled at x, y. An unknown type, or content the format rejects, draws nothing.
        Bitmap barcode = generateBarCode(content, type, width.intValue(), height.intValue(), 0, 0, false);
        if (barcode == null) {
            return;
        }
        canvas.save();
        canvas.rotate(rotate, x.floatValue() + width.floatValue() / 2, y.floatValue() + height.floatValue() / 2);
        canvas.drawBitmap(barcode, x.floatValue(), y.floatValue(), null);
        canvas.restore();
    }

    public static void drawQrCode(Canvas canvas, String content, Number x, Number y, Number width, int rotate) {
        if (canvas == null || TextUtils.isEmpty(content) || width.intValue() <= 0) {
            return;
        }
        // Width doubles as height, so the code is a square of side width.
        BitMatrix matrix = encode(content, BarcodeFormat.QR_CODE, width.intValue(), width.intValue());
        if (matrix == null) {
            return;
        }
        canvas.save();
        canvas.rotate(rotate, x.floatValue() + width.floatValue() / 2, y.floatValue() + width.floatValue() / 2);
        canvas.drawBitmap(toBitmap(matrix), x.floatValue(), y.floatValue(), null);
        canvas.restore();
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, Number x, Number y, Number width, Number height, int rotate) {
        if (canvas == null || bitmap == null) {
            return;
        }
        // A null source rect scales the whole bitmap into the destination box, stretching it if
        // the aspect ratios differ.
        RectF dst = new RectF(x.floatValue(), y.floatValue(), x.floatValue() + width.floatValue(), y.floatValue() + height.floatValue());
        canvas.save();
        canvas.rotate(rotate, dst.centerX(), dst.centerY());
        canvas.drawBitmap(bitmap, null, dst, null);
        canvas.restore();
    }

    public static void drawLine(Canvas canvas, Number x1, Number y1, Number x2, Number y2, Number lineWidth, int color) {
        // A dash of 0 selects a solid line.
        drawLine(canvas, x1, y1, x2, y2, lineWidth, 0, 0, color);
    }

    /**
     * 虚线：dash为实线长度，space为间隔，dash为0时画实线
     */
    public static void drawLine(Canvas canvas, Number x1, Number y1, Number x2, Number y2, Number lineWidth, Number dash, Number space, int color) {
        if (canvas == null) {
            return;
        }
        Paint paint = strokePaint(lineWidth, dash, space);
        canvas.drawLine(x1.floatValue(), y1.floatValue(), x2.floatValue(), y2.floatValue(), paint);
    }

    public static void drawRectangle(Canvas canvas, Number x, Number y, Number width, Number height, Number lineWidth, int rotate, int fill) {
        drawRectangle(canvas, x, y, width, height, lineWidth, 0, 0, rotate, fill);
    }

    public static void drawRectangle(Canvas canvas, Number x, Number y, Number width, Number height, Number lineWidth, Number rx, Number ry, int rotate, int fill) {
        if (canvas == null) {
            return;
        }
        RectF rect = rect(x, y, width, height);
        canvas.save();
        canvas.rotate(rotate, rect.centerX(), rect.centerY());
        // With rx and ry at 0 the corners are square. A non-zero fill fills the shape, and the
        // stroke width then has no visible effect.
        canvas.drawRoundRect(rect, rx.floatValue(), ry.floatValue(), shapePaint(lineWidth, fill));
        canvas.restore();
    }

    public static void drawRoundRect(Canvas canvas, Number x, Number y, Number width, Number height, Number rx, Number ry, int rotate, int fill) {
        // Line width is fixed at 1.
        drawRectangle(canvas, x, y, width, height, 1, rx, ry, rotate, fill);
    }

    public static void drawRoundRect(Canvas canvas, Number x, Number y, Number width, Number height, Number rx, Number ry, Number lineWidth,
                                     Number angle, int rotate, int fill) {
        // The extra angle is added to the rotation: rotate 90 with angle 45 turns the box 135
        // degrees.
        drawRectangle(canvas, x, y, width, height, lineWidth, rx, ry, rotate + angle.intValue(), fill);
    }

    public static void drawCircle(Canvas canvas, Number x, Number y, Number radius, Number lineWidth, int fill) {
        if (canvas == null) {
            return;
        }
        // Here x, y is the centre, unlike the arc overload below, where it is the top-left corner
        // of the bounding box.
        canvas.drawCircle(x.floatValue(), y.floatValue(), radius.floatValue(), shapePaint(lineWidth, fill));
    }

    /**
     * 圆弧：以x、y为左上角，从angle起扫过sweep度
     */
    public static void drawCircle(Canvas canvas, Number x, Number y, Number width, Number height, Number angle, Number sweep, int fill) {
        if (canvas == null) {
            return;
        }
        // The arc does not connect to the centre, so a filled arc closes along its chord; stroke
        // width is fixed at 1.
        canvas.drawArc(rect(x, y, width, height), angle.floatValue(), sweep.floatValue(), false, shapePaint(1, fill));
    }

    public static void drawOval(Canvas canvas, Number x, Number y, Number width, Number height, Number lineWidth, int rotate, int fill) {
        drawOval(canvas, x, y, width, height, lineWidth, 0, 0, rotate, fill);
    }

    public static void drawOval(Canvas canvas, Number x, Number y, Number width, Number height, Number lineWidth, Number dash, Number space, int rotate, int fill) {
        if (canvas == null) {
            return;
        }
        RectF rect = rect(x, y, width, height);
        // Dashes apply only to outlines; a filled oval ignores dash and space.
        Paint paint = fill != 0 ? shapePaint(lineWidth, fill) : strokePaint(lineWidth, dash, space);
        canvas.save();
        canvas.rotate(rotate, rect.centerX(), rect.centerY());
        canvas.drawOval(rect, paint);
        canvas.restore();
    }

    /**
     * 生成预览用的条码图片，code为空时用content编码，content显示在条码下方
     *
     * @param type 20-28，见BarCodeUtil
     */
    public static Bitmap generateEmptyBarCode(String code, String content, int type, int width, int height, int widthBarSpacing,
                                              int heightBarSpacing, int textSize) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        String data = TextUtils.isEmpty(code) ? content : code;
        // Margins come off both sides and the text height off the bar height. Width 200 with
        // spacing 10 gives a bar width of 180, and height 100 with spacing 5 and text 20 gives 70.
        // A non-positive result makes the barcode null, and only the caption is drawn.
        int barWidth = width - 2 * widthBarSpacing;
        int barHeight = height - 2 * heightBarSpacing - textSize;
        Bitmap barcode = generateBarCode(data, type, barWidth, barHeight, 0, 0, false);
        Canvas canvas = new Canvas(bitmap);
        if (barcode != null) {
            canvas.drawBitmap(barcode, widthBarSpacing, heightBarSpacing, null);
        }
        if (!TextUtils.isEmpty(content) && textSize > 0) {
            Paint paint = blackPaint();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The caption baseline is lifted by the descent so descenders stay above the bottom
            // margin.
            canvas.drawText(content, width / 2f, height - heightBarSpacing - paint.descent(), paint);
        }
        return bitmap;
    }

    /**
     * 生成条码图片
     *
     * @param content    内容
     * @param type       20-28，见BarCodeUtil
     * @param width      宽(点)
     * @param height     高(点)，含文字
     * @param fontSize   文字大小
     * @param textHeight 文字区域高度
     * @param showText   是否在下方显示内容
     * @return 条码，内容不合该类型时为null
     */
    public static Bitmap generateBarCode(String content, int type, int width, int height, int fontSize, int textHeight, boolean showText) {
        BarcodeFormat format = barcodeFormat(type);
        if (format == null || TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        // The text strip is the larger of the two heights: height 100, textHeight 20 and fontSize
        // 24 reserve 24, leaving 76 for the bars. The bar height is kept at least 1.
        int textArea = showText ? Math.max(textHeight, fontSize) : 0;
        BitMatrix matrix = encode(content, format, width, Math.max(height - textArea, 1));
        if (matrix == null) {
            return null;
        }
        Bitmap bars = toBitmap(matrix);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // The encoded matrix is scaled into the bar area, so a matrix wider than requested still
        // fits the width.
        canvas.drawBitmap(bars, null, new RectF(0, 0, width, height - textArea), null);
        // With showText on but fontSize 0, the strip stays blank.
        if (showText && fontSize > 0) {
            Paint paint = blackPaint();
            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(content, width / 2f, height - paint.descent(), paint);
        }
        return bitmap;
    }

    /**
     * Maps BarCodeUtil type codes to ZXing formats; any other code gives null and no image.
     */
    private static BarcodeFormat barcodeFormat(int type) {
        switch (type) {
            case BarCodeUtil.BARCODE_TYPE_CODE128:
                return BarcodeFormat.CODE_128;
            case BarCodeUtil.BARCODE_TYPE_UPC_A:
                return BarcodeFormat.UPC_A;
            case BarCodeUtil.BARCODE_TYPE_UPC_E:
                return BarcodeFormat.UPC_E;
            case BarCodeUtil.BARCODE_TYPE_EAN8:
                return BarcodeFormat.EAN_8;
            case BarCodeUtil.BARCODE_TYPE_EAN13:
                return BarcodeFormat.EAN_13;
            case BarCodeUtil.BARCODE_TYPE_CODE93:
                return BarcodeFormat.CODE_93;
            case BarCodeUtil.BARCODE_TYPE_CODE39:
                return BarcodeFormat.CODE_39;
            case BarCodeUtil.BARCODE_TYPE_CODE_BAR:
                return BarcodeFormat.CODABAR;
            case BarCodeUtil.BARCODE_TYPE_ITF25:
                return BarcodeFormat.ITF;
            default:
                return null;
        }
    }

    private static BitMatrix encode(String content, BarcodeFormat format, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Zero margin lets the bars span the requested width without a quiet zone. UTF-8 sets the
        // text encoding for formats that use it.
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogFileUtils.w(TAG, "encode " + format + " failed: " + e.getMessage());
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Each matrix cell becomes one pixel in row-major order, black for set cells.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static RectF rect(Number x, Number y, Number width, Number height) {
        return new RectF(x.floatValue(), y.floatValue(), x.floatValue() + width.floatValue(), y.floatValue() + height.floatValue());
    }

    private static Paint blackPaint() {
        // Every paint starts black and anti-aliased; callers only change the style, width and text
        // settings.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        return paint;
    }

    private static Paint strokePaint(Number lineWidth, Number dash, Number space) {
        Paint paint = blackPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth.floatValue());
        if (dash.floatValue() > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{dash.floatValue(), space.floatValue()}, 0));
        }
        return paint;
    }

    private static Paint shapePaint(Number lineWidth, int fill) {
        Paint paint = blackPaint();
        paint.setStyle(fill != 0 ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth.floatValue());
        return paint;
    }
}

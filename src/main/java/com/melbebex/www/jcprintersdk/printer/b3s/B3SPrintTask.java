package com.melbebex.www.jcprintersdk.printer.b3s;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.GenconPrinterTask;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.ixlebex.utiliylibray.util.BitmapUtils;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.CommonDraw;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: B3S print task
 */
public class B3SPrintTask extends GenconPrinterTask {

    private static final String TAG = "B3SPrintTask";

    /**
     * B3S max label width
     */
    private static final int MAX_LABEL_WIDTH = 576;

    private static final int CHECK_FOR_200 = 200;

    /**
     * The distance to cut paper from below when the coil paper is full-page
     */
    private static final double BOTTOM_CUTTING_DISTANCE = 6.0;

    /**
     * The width of the page (unit: point)
     */
    private int mWidth = 0;

    /**
     * The height of the page (unit: point)
     */
    private int mHeight = 0;

    /**
     * Page margins (unit: point)
     */
    int mMarginTop;
    int mMarginBottom;
    int mMarginLeft;
    int mMarginRight;

    /**
     * Label orientation
     */
    private int mOrientation;

    /**
     * Bitmap of the current page
     */
    private Bitmap mPageBitmap;

    private int mPrintCopies;

    /**
     * The size of the print job
     */
    private int mTotalQuantityOfPrints;

    /**
     * The number of remaining copies of the current print job
     */
    private int mCurrentPrintJobQuantity;

    /**
     * Identify the end of the current print job
     */
    private boolean isEndJob;

    /**
     * Label result set
     */
    private List<Bitmap> mPrintBitmaps = new ArrayList<>();

    //****************************** Cancel Job ******************************

    /**
     * Printing the number of the current print job
     */
    private int mStartPrintQuantity;

    /**
     * Cancel job
     * The printing process fails to cancel the print job successfully
     */
    private boolean mPrintingProcessCancelJobSuccess = true;

    /**
     * Allow the print job to be canceled
     */
    private boolean mAllowCancel = true;

    //****************************** Cancel Job ******************************

    /**
     * Singleton
     */
    private static volatile B3SPrintTask sB3SPrintTask;

    /**
     * Get the singleton instance
     *
     * @return print task instance
     */
    public static B3SPrintTask getInstance() {
        // Lazily creates the single shared instance. The second null check, made inside the class
        // lock, stops two threads that both passed the first check from each creating an instance.
        if (sB3SPrintTask == null) {
            synchronized (B3SPrintTask.class) {
                if (sB3SPrintTask == null) {
                    sB3SPrintTask = new B3SPrintTask();
                }
            }
        }
        return sB3SPrintTask;
    }

    /**
     * Construction method
     */
    private B3SPrintTask() {
    }

    /**
     * Start print job
     *
     * @param width        Label width (unit: mm)
     * @param height       Label height (unit: mm)
     * @param orientation  Label orientation (unit: degree)
     * @param marginTop    Label top margin (unit: mm)
     * @param marginLeft   Label left margin (unit: mm)
     * @param marginBottom Label bottom margin (unit: mm)
     * @param marginRight  Label right margin (unit: mm)
     */
    @Override
    public void startJob(double width, double height, int orientation, double marginTop, double marginLeft,
                            double marginBottom, double marginRight) {

        //****************************** Cancel Job ******************************
        isCancelJob = false;
        // Together with isCancelJob above, the shared DataSend flag is reset at the start of every
        // job, so a cancel left from the previous job cannot stop this one. Cancelling is marked
        // as not allowed and not yet succeeded for the new job.
        DataSend.sCancelJob = false;
        mPrintingProcessCancelJobSuccess = false;
        mAllowCancel = false;
        //****************************** Cancel Job ******************************

        mPrintCopies = 0;
        // Copy counters restart for each job. The total defaults to 1 until
        // setTotalQuantityOfPrints replaces it.
        mCurrentPrintJobQuantity = 0;
        mTotalQuantityOfPrints = 1;
        mOrientation = orientation;

        // Margins and page size are stored in points, not mm. startPage, endPage and drawBarCode
        // all use these converted values. For example, a 50 x 30 mm label becomes 400 x 240
        // points.
        mMarginTop = mm2Pix(marginTop);
        mMarginBottom = mm2Pix(marginBottom);
        mMarginLeft = mm2Pix(marginLeft);
        mMarginRight = mm2Pix(marginRight);

        mWidth = mm2Pix(width);
        mHeight = mm2Pix(height);

    }

    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        // This overload only binds the callback and streams and resets state. It drops any
        // printData left from an earlier job and clears isPrintStarted.
        this.printCallback = printCallback;
        printData = null;
        isCancelJob = false;
        DataSend.sCancelJob = false;
        isPrintStarted = false;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    /**
     * Start drawing in the page
     *
     * @param canvasTask   Drawing canvas
     * @param orientation Page orientation
     */
    @Override
    public void startPage(Canvas canvasTask, int orientation) {
        // The canvas is sized from the point dimensions set by the sized startJob, so that call
        // must come first; otherwise both dimensions are still 0.
        CommonDraw.startPage(canvasTask, mWidth, mHeight, orientation);
    }

    /**
     * Finish drawing in the page
     *
     * @param orientation Page orientation
     */
    @Override
    public void endPage(int orientation) {
        // Only the latest page is kept. The list is cleared before the add, so it never holds more
        // than one bitmap.
        mPageBitmap = CommonDraw.endPage(mWidth, mHeight, orientation);
        mPrintBitmaps.clear();
        mPrintBitmaps.add(mPageBitmap);
    }

    /**
     * Submit label print tasks
     *
     * @param inputStream  Input stream
     * @param outputStream Output stream
     */
    @Override
    public void commitJob(boolean endJob, int forwardCount, int reverseCount, String printMode, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
    }

    /**
     * Get preview image
     *
     * @return Picture
     */
    @Override
    public Bitmap getPreview() {
        byte[] dataBytes = getBitmapBase64Bytes(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mPageBitmap, true);
        return BitmapUtils.INSTANCE.base642Bitmap(new String(dataBytes));
    }

    /**
     * Set the total number of printed labels
     *
     * @param totalQuantityOfPrints Total quantity of print jobs
     */
    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
        // There is no range check. startJob resets this value to 1, so it must be called after
        // startJob for the new total to last.
        mTotalQuantityOfPrints = totalQuantityOfPrints;
    }

    /**
     * Get the trimming area of the picture
     *
     * @param cuttingStyle Print crop type
     * @param orientation  Tag orientation
     * @param width        Canvas width
     * @param height       Canvas height
     * @return crop data
     */
    @Override
    protected int[] getImageCropData(int cuttingStyle, int orientation, double width, double height) {
        // The trim is worked out on the page size in points, against the 576-point limit, with the
        // right side as the cutting position.
        int trimLeft = BitmapFileUtils.getTrimming(orientation, mm2Pix(width), mm2Pix(height), BitmapFileUtils.CUTTING_POSITION_RIGHT, getPointLimit());
        // The cut distance must fit along the feed axis. For 90 and 270 degrees that axis is the
        // label width; for any other orientation it is the height. With cutting style 2, a label
        // shorter than 6 mm along that axis fails with 6660 or 6657. Every other style gives 0, so
        // no non-negative size fails.
        double bottomCuttingDistance = getBottomCuttingDistance(cuttingStyle);
        // vertical label
        if (orientation == 90 || orientation == 270) {
            // The width crop value is invalid
            if (width < bottomCuttingDistance) {
                throw new JCPrinter.PrinterException(6660);
            }
        } else {
            // The height crop value is invalid
            if (height < bottomCuttingDistance) {
                throw new JCPrinter.PrinterException(6657);
            }
        }
        // Result layout: the bottom cut in points first (6 mm gives 48, otherwise 0), then two
        // zeros, then the trim from BitmapFileUtils. The sizes passed in here are in mm and are
        // converted here, unlike the stored page size.
        return new int[]{mm2Pix(bottomCuttingDistance), 0, 0, trimLeft};
    }

    /**
     * The calculation value is the distance to cut from below after the paper coil is full.
     *
     * @param cuttingStyle Print crop type
     */
    protected double getBottomCuttingDistance(int cuttingStyle) {
        // Only style 2 adds the 6 mm feed (48 points after mm2Pix). Every other value, including
        // unknown ones, gives no bottom cut.
        if (cuttingStyle == 2) {
            // after printing, it advances by 6 mm to cut the paper
            return BOTTOM_CUTTING_DISTANCE;
        } else {
            return 0;
        }
    }

    /**
     * Draw data (generate datas according to picture bytes)
     *
     * @param orientation    Label orientation
     * @param cuttingType    Print crop type
     * @param printDirection Print direction (0 positive; 1 reverse)
     * @param printQuantity  Number of prints
     * @param bitmap         pageBitmap
     */
    @Deprecated
    private List<List<List<Byte>>> generatePageData(int type, int orientation, int cuttingType, int printDirection, int printQuantity, Bitmap bitmap) {
        throw new RuntimeException("call deprecated function");
    }

    /**
     * Get the maximum number of print points
     */
    @Override
    protected int getPointLimit() {
        // 576 points is 72 mm at 8 points per mm. getImageCropData passes this value as the limit
        // for trimming.
        return MAX_LABEL_WIDTH;
    }

    /**
     * Get printer print multiple
     */
    @Override
    protected int getPrinterMultiple() {
        // Points per millimetre. Every mm2Pix conversion, and so every page size, margin and
        // drawing coordinate, scales with this value. Changing it also changes how many mm the
        // 576-point limit covers.
        return 8;
    }

    /**
     * Draw text
     *
     * @param canvasTask   Drawing canvas
     * @param text         text contents
     * @param x            upper left x-axis coordinate
     * @param y            upper left y-axis coordinate
     * @param width        Text block width
     * @param height       this entry height
     * @param currentX     The starting x-coordinate of the next row after line feed
     * @param spacing      Line spacing
     * @param fontSize     Font height
     * @param textAlign    Center alignment
     * @param angle        Rotation Angle
     * @param letterSpaceing Character spacing
     * @param bold         bold
     * @param typefacePath Font file path
     */
    @Override
    public void drawText(Canvas canvasTask, String text, double x, double y, double width, double height,
                         double currentX, double spacing, float fontSize, byte textAlign, int angle, int letterSpaceing,
                         boolean bold, String typefacePath) {
        // Positions, sizes, the next-line x and line spacing go through mm2Pix. fontSize,
        // alignment, angle, letter spacing and bold are passed through unconverted.
        CommonDraw.drawText(canvasTask, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(currentX), mm2Pix(spacing), fontSize, textAlign, angle, letterSpaceing, bold, typefacePath);
    }

    /**
     * Draw text
     *
     * @param canvasTask   Drawing canvas
     * @param text         text contents
     * @param x            upper left x-axis coordinate
     * @param y            upper left y-axis coordinate
     * @param width        Text block width
     * @param height       this entry height
     * @param currentX     The starting x-coordinate of the next row after line feed
     * @param spacing      Line spacing
     * @param fontSize     Font height
     * @param textAlign    Center alignment
     * @param angle        Rotation Angle
     * @param letterSpacing Character spacing
     * @param bold         bold
     * @param typeface     custom font
     */
    @Override
    public void drawText(Canvas canvasTask, String text, double x, double y, double width, double height,
                         double currentX, double spacing, float fontSize, byte textAlign, int angle, int letterSpacing,
                         boolean bold, Typeface typeface) {
        // Same conversions as the overload that takes a font path; only the source of the typeface
        // differs.
        CommonDraw.drawText(canvasTask, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(currentX), mm2Pix(spacing), fontSize, textAlign, angle, letterSpacing, bold, typeface);
    }

    /**
     * Draw barcode
     *
     * @param canvasTask   Drawing canvas
     * @param content      Barcode corresponding data
     * @param type         Barcode format
     * @param x            Barcode upper left x axis coordinate
     * @param y            Upper left y-axis coordinate
     * @param width        Barcode width
     * @param height       Bar height
     * @param underHeight  The distance between the bottom of the barcode and the top of the text
     * @param barcodeWidth Single barcode width
     * @param angle        Rotation Angle
     * @param textPosition The text at the position of the next/top of the barcode
     */
    @Override
    public void drawBarCode(Canvas canvasTask, String content, int type, double x, double y, double width,
                            double height, double underHeight, double barcodeWidth, int angle, int textPosition) {
        // Unlike the other drawing calls, this one also receives the page size in points.
        CommonDraw.drawBarCode(canvasTask, content, type, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(underHeight), mm2Pix(barcodeWidth), angle, textPosition, mWidth, mHeight);
    }

    /**
     * Draw qr code
     *
     * @param canvasTask Drawing canvas
     * @param content    QRCode data
     * @param x          QRCode upper left x-axis coordinate value
     * @param y          QRCode upper left y axis coordinate value
     * @param width      QRCode width
     * @param angle      Rotation Angle
     */
    @Override
    public void drawQrCode(Canvas canvasTask, String content, double x, double y, double width, int angle) {
        CommonDraw.drawQrCode(canvasTask, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), angle);
    }

    /**
     * Draw bitmap
     *
     * @param canvasTask   Drawing canvas
     * @param bitmap       BitmapData
     * @param x            Bitmap upper left x coordinate
     * @param y            Bitmap upper left y coordinate
     * @param bitmapWidth  Picture width
     * @param bitmapHeight Picture height
     * @param angle        Rotation Angle
     */
    @Override
    public void drawBitmap(Canvas canvasTask, Bitmap bitmap, double x, double y, double bitmapWidth, double bitmapHeight, int angle) {
        CommonDraw.drawBitmap(canvasTask, bitmap, mm2Pix(x), mm2Pix(y), mm2Pix(bitmapWidth), mm2Pix(bitmapHeight), angle);
    }

    /**
     * Draw line
     *
     * @param canvasTask    Drawing canvas
     * @param x1            Starting point x coordinate value
     * @param y1            Starting point y coordinate value
     * @param x2            The end point x coordinate value
     * @param y2            Ending point y coordinate value
     * @param strokeWidth   Stroke width
     * @param paintingStyle Draw style 0 outer contour; 1 filling; 2 both inline and filling
     */
    @Override
    public void drawLine(Canvas canvasTask, double x1, double y1, double x2, double y2, double strokeWidth, int paintingStyle) {
        // Stroke width is converted like the coordinates. For example, a 0.2 mm stroke is 1.6
        // points and rounds up to 2.
        CommonDraw.drawLine(canvasTask, mm2Pix(x1), mm2Pix(y1), mm2Pix(x2), mm2Pix(y2), mm2Pix(strokeWidth), paintingStyle);
    }

    /**
     * Draw line
     *
     * @param canvasTask    Drawing canvas
     * @param x1            Starting point x coordinate value
     * @param y1            Starting point y coordinate value
     * @param x2            The x-coordinate value of the reference point
     * @param y2            Reference point y-coordinate value
     * @param x3            End point x coordinate value
     * @param y3            End point y coordinate Note: y is negative
     * @param strokeWidth   Stroke width
     * @param paintingStyle Draw style 0 outer contour; 1 filling; 2 both inner and filling
     */
    @Override
    public void drawLine(Canvas canvasTask, double x1, double y1, double x2, double y2, double x3, double y3, double strokeWidth, int paintingStyle) {
        CommonDraw.drawLine(canvasTask, mm2Pix(x1), mm2Pix(y1), mm2Pix(x2), mm2Pix(y2), mm2Pix(x3), mm2Pix(y3), mm2Pix(strokeWidth), paintingStyle);
    }

    /**
     * Draw rectangle
     *
     * @param canvasTask    Drawing canvas
     * @param x             Starting point x coordinate value
     * @param y             Starting point y-coordinate value
     * @param width         Width
     * @param height        Height
     * @param strokeWidth   Stroke width
     * @param paintingStyle Draw style 0 outer contour; 1 filling; 2 both inline and filling
     */
    @Override
    public void drawRectangle(Canvas canvasTask, double x, double y, double width, double height, double strokeWidth, int paintingStyle, int color) {
        CommonDraw.drawRectangle(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(strokeWidth), paintingStyle, color);
    }

    /**
     * Draw rectangle
     *
     * @param canvasTask    Drawing canvas
     * @param x             upper left corner x coordinate value
     * @param y             Upper left corner y coordinate value
     * @param width         Width
     * @param height        Height
     * @param curveX        Arc width
     * @param curveY        Arc height
     * @param strokeWidth   Stroke width
     * @param paintingStyle Draw style 0 outer contour; 1 filling; 2 inside outer contour and inside filling
     */
    @Override
    public void drawRectangle(Canvas canvasTask, double x, double y, double width, double height, double curveX,
                             double curveY, double strokeWidth, int paintingStyle, int color) {
        CommonDraw.drawRectangle(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(curveX), mm2Pix(curveY), mm2Pix(strokeWidth), paintingStyle, color);
    }

    /**
     * Fillet rectangle
     *
     * @param canvasTask    Drawing canvas
     * @param x             Starting point x coordinate value
     * @param y             Starting point y coordinate value
     * @param width         Width
     * @param height        Height
     * @param radius        Corner radius
     * @param strokeWidth   Stroke width
     * @param paintingStyle 0 outer contour; 1 Filling; 2 inside outer contour and inside filling
     */
    @Override
    public void drawRoundRect(Canvas canvasTask, double x, double y, double width, double height, double radius, double strokeWidth, int paintingStyle, int color) {
        CommonDraw.drawRoundRect(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(radius), mm2Pix(strokeWidth), paintingStyle, color);
    }

    /**
     * Fillet rectangle
     *
     * @param canvasTask    Drawing canvas
     * @param x             upper left corner x coordinate value
     * @param y             Upper left corner y coordinate value
     * @param width         Width
     * @param height        Height
     * @param rx            The horizontal diameter of the arc at the four corners
     * @param ry            The vertical diameter of the arc at the four corners
     * @param strokeWidth   Stroke width
     * @param dotSpace      Dot spacing
     * @param paintingStyle Drawing style 0 outer contour; 1 filling; 2 both inside and outside contours
     */
    @Override
    public void drawRoundRect(Canvas canvasTask, double x, double y, double width, double height, double rx, double ry, double strokeWidth, double dotSpace, int paintingStyle, int color) {
        CommonDraw.drawRoundRect(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(rx), mm2Pix(ry), mm2Pix(strokeWidth), mm2Pix(dotSpace), paintingStyle, color);
    }

    /**
     * Draw rounds
     *
     * @param canvasTask    Drawing canvas
     * @param x             x coordinate value of the center of the circle
     * @param y             center y coordinate value
     * @param width         Width
     * @param height        Height
     * @param paintingStyle 0 outer contour; 1 Filling; 2 inside outer contour and inside filling
     */
    @Override
    public void drawCircle(Canvas canvasTask, double x, double y, double width, double height, int paintingStyle) {
        CommonDraw.drawCircle(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), paintingStyle);
    }

    /**
     * Draw rounds
     *
     * @param canvasTask    Drawing canvas
     * @param x             x coordinate value of the center of the circle
     * @param y             center y coordinate value
     * @param radiusX       radius 1
     * @param radiusY       radius 2
     * @param strokeWidth   Stroke width
     * @param paintingStyle 0 outer contour; 1 Filling; 2 inside outer contour and inside filling
     */
    @Override
    public void drawCircle(Canvas canvasTask, double x, double y, double radiusX, double radiusY, double strokeWidth, double dotSpace, int paintingStyle) {
        // Radii, stroke width and dot spacing are all converted to points; paintingStyle is passed
        // unchanged.
        CommonDraw.drawCircle(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(radiusX), mm2Pix(radiusY), mm2Pix(strokeWidth), mm2Pix(dotSpace), paintingStyle);
    }

    /**
     * Draw ellipse
     *
     * @param canvasTask    Drawing canvas
     * @param x             Ellipse center x coordinate value
     * @param y             center y coordinate value
     * @param width         Width
     * @param height        Height
     * @param strokeWidth   Stroke width
     * @param paintingStyle 0 outer contour; 1 Filling; 2 inside outer contour and inside filling
     */
    @Override
    public void drawOval(Canvas canvasTask, double x, double y, double width, double height, double strokeWidth, int paintingStyle, int color) {
        CommonDraw.drawOval(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(strokeWidth), paintingStyle, color);
    }

    /**
     * Draw ellipse
     *
     * @param canvasTask    Drawing canvas
     * @param x             Ellipse center x coordinate value
     * @param y             center y coordinate value
     * @param xRadius       x axis radius
     * @param yRadius       y axis radius
     * @param rotation      The rotation angle is the angular direction defined by the specified point in the positive direction of the X axis and the coordinate origin.
     * @param strokeWidth   Stroke width
     * @param paintingStyle 0 outer contour; 1 Filling; 2 inside outer contour and inside filling
     */
    @Override
    public void drawOval(Canvas canvasTask, double x, double y, double xRadius, double yRadius, double rotation, double strokeWidth, double dotSpace, int paintingStyle, int color) {
        CommonDraw.drawOval(canvasTask, mm2Pix(x), mm2Pix(y), mm2Pix(xRadius), mm2Pix(yRadius), mm2Pix(rotation), mm2Pix(strokeWidth), mm2Pix(dotSpace), paintingStyle, color);
    }

    /**
     * Converts millimetres to printer points at getPrinterMultiple() points per mm (8 here),
     * rounding any fraction up. For example, 12.3 mm gives 98.4 and becomes 99, while 2.5 mm gives
     * exactly 20. A leftover below 1e-10 counts as no fraction, so a value that lands on a whole
     * number except for a tiny residue does not gain an extra point.
     */
    @Override
    public int mm2Pix(double mm) {
        double x = mm * getPrinterMultiple();
        // any fractional part rounds up to the next point
        if ((x - Math.floor(x)) >= 0.0000000001) {
            return (int) x + 1;
        } else {
            return (int) x;
        }
    }

    /**
     * Get the trimmed bitmap data
     *
     * @param orientation  Tag orientation
     * @param marginTop    Top margin
     * @param marginLeft   Left margin
     * @param marginBottom Bottom margin
     * @param marginRight  Right margin
     * @param bitmap       Page bitmap
     */
    private byte[] getTrimmingData(int orientation, int marginTop, int marginLeft, int marginBottom, int marginRight, Bitmap bitmap) {
        return getBitmapBase64Bytes(orientation, marginTop, marginLeft, marginBottom, marginRight, bitmap, false);
    }

    /**
     * Calculate the number of pixel lines to trim
     *
     * @param orientation Tag orientation
     * @return number of pixel lines beyond the maximum label width
     */
    private int getTrimming(int orientation) {
        int trimming = 0;
        if (orientation == 90 || orientation == 270) {
            if (mHeight > MAX_LABEL_WIDTH) {
                trimming = mHeight - MAX_LABEL_WIDTH;
            }
        } else {
            if (mWidth > MAX_LABEL_WIDTH) {
                trimming = mWidth - MAX_LABEL_WIDTH;
            }
        }

        return trimming;
    }

    private byte[] getBitmapBase64Bytes(int orientation, int marginTop, int marginLeft, int marginBottom, int marginRight, Bitmap bitmap, boolean preview) {
        return null;
    }
}

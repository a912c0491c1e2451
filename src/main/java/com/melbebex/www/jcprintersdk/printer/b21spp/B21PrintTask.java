/*
 * Builds B21 label pages and turns them into printer data. startJob must run first: it resets the
 * cancel flags and copy counters, then converts the label size and margins from millimetres to
 * dots at 8 dots per mm. After that, startPage prepares a canvas, the draw methods convert each
 * millimetre value with mm2Pix and pass it to CommonDraw, and endPage keeps the finished page as
 * the single entry in mPrintBitmaps. One shared instance comes from getInstance, so its job state
 * is shared by every caller. sendData writes prepared rows to the stream one at a time.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.GenconPrinterTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * B21Spp打印任务(生成打印数据、打印)
 *
 */
public class B21PrintTask extends GenconPrinterTask {

    /**
     * Log tag for this class's warnings and for the per-row hex dumps in sendData.
     */
    private static final String TAG = "B21PrintTask";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile B21PrintTask sB21PrintTask;

    /**
     * In millimetres; getBottomCuttingDistance returns it and mm2Pix turns it into 8 dots.
     */
    private final double BOTTOM_CUTTING_DISTANCE = 1;

    //标签最长宽度
    protected static final int MAX_LABEL_WIDTH = 384;
    private static final int CHECK_FOR_200 = 200;

    /**
     * The methods shown never read or write these two fields.
     */
    private boolean isEndJob;
    private CommitJobThread mCommitJobThread;
    /**
     * 本次打印开始的时候是第几张标签
     */
    private int mStartPrintQuantity;
    /**
     * 打印总数量
     */
    private int mTotalQuantityOfPrints;
    /**
     * The four margins are in dots and are set only by startJob.
     */
    int mMarginLeft;
    int mMarginTop;
    int mMarginRight;
    int mMarginBottom;
    /**
     * 此次打印多少张标签
     */
    private int mPrintCopies;
    /**
     * 当前标签打印的进度
     */
    private int mCurrentPrintJobQuantity;
    /**
     * 打印切割方向
     */
    private int mOrientation;

    /**
     * 用于打印所有bitmap
     */
    private List<Bitmap> mPrintBitmaps = new ArrayList<>();
    /**
     * The last page rendered by endPage, also held as the only element of mPrintBitmaps.
     */
    private Bitmap mPageBitmap;
    /**
     * Both flags start true and are set to false by startJob.
     */
    private boolean mPrintingProcessCancelJobSuccess = true;
    private boolean mAllowCancel = true;

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static B21PrintTask getInstance() {
        if (sB21PrintTask == null)
            synchronized (B21PrintTask.class) {
                if (sB21PrintTask == null)
                    sB21PrintTask = new B21PrintTask();
            }
        return sB21PrintTask;
    }

    /**
     * Protected so subclasses can extend it, but getInstance only ever builds a plain
     * B21PrintTask.
     */
    protected B21PrintTask() {

    }

    /**
     * 每次打印前初始化数据，start_job
     */
    @Override
    public void startJob(double labelWidth, double labelHeight, int orientation, double marginTop, double marginLeft, double marginBottom, double marginRight) {
        // Clears any earlier cancel request so the new job is not stopped at once.
        DataSend.sCancelJob = false;
        mPrintingProcessCancelJobSuccess = false;
        mAllowCancel = false;
        mPrintCopies = 0;
        mCurrentPrintJobQuantity = 0;
        // Defaults to one print, so call setTotalQuantityOfPrints after startJob or this line
        // resets the value.
        mTotalQuantityOfPrints = 1;
        mMarginTop = mm2Pix(marginTop);
        mMarginBottom = mm2Pix(marginBottom);
        mMarginLeft = mm2Pix(marginLeft);
        mMarginRight = mm2Pix(marginRight);
        mOrientation = orientation;
        // For example, a 50 x 30 mm label gives pageWidth 400 and pageHeight 240 dots, which
        // startPage, endPage, drawBarCode and calculateCrop then read.
        pageWidth = mm2Pix(labelWidth);
        pageHeight = mm2Pix(labelHeight);
    }

    /**
     * api提供的打印标签开始方法
     */
    @Override
    public void startPage(Canvas canvas, int rotation) {
        // The canvas is sized from the dot page size, so startJob must already have run.
        CommonDraw.startPage(canvas, pageWidth, pageHeight, rotation);
    }

    /**
     * api提供的打印标签结束方法
     */
    @Override
    public void endPage(int rotation) {
        // Pass the same rotation given to startPage so the bitmap matches the canvas it was drawn
        // on.
        mPageBitmap = CommonDraw.endPage(pageWidth, pageHeight, rotation);
        // Clearing first means the list always holds only the newest page, never pages from
        // earlier calls.
        mPrintBitmaps.clear();
        mPrintBitmaps.add(mPageBitmap);
    }

    @Override
    public void setTotalQuantityOfPrints(int TotalQuantityOfPrints) {
        mTotalQuantityOfPrints = TotalQuantityOfPrints;
    }

    @Override
    protected int getPrinterMultiple() {
        // Returns 8, the same factor mm2Pix uses.
        return 8;
    }

    /**
     * 打印任务结束
     *
     * @param isRfid
     * @param useBreak
     * @param printSpeed
     * @param printDensity
     * @param outputStream
     * @param inputStream
     * @param callback
     */
    @Deprecated
    @Override
    public void commitJob(boolean isRfid, int useBreak, int printSpeed, String printDensity, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Only logs a warning: nothing is written to the stream and the callback is not called.
        LogFileUtils.w(TAG, "call deprecated function:commitJob");
    }

    /**
     * 获取图片裁剪数据
     *
     * @param paperType
     * @param orientation
     * @return 下标0为第一张标签切割开始的x，下标1为第一张标签切割开始的y，下标2为最后一张标签切割结束的x，下标3为最后一张标签切割结束的y
     */
    @Override
    protected int[] getImageCropData(int paperType, int orientation, double widthMm, double heightMm) {
        // The label size in millimetres is converted to dots first; for example, a 60 mm width
        // becomes 480 dots before the trimming for the right-hand cutting position is worked out.
        int crop = BitmapFileUtils.getTrimming(orientation, mm2Pix(widthMm), mm2Pix(heightMm), BitmapFileUtils.CUTTING_POSITION_RIGHT, getPointLimit());
        // The result is {start x, start y, end x, end y} in dots. End x is the bottom cutting
        // distance (8 dots for paper type 2, otherwise 0). End y is the trimming from the right
        // edge, worked out with the 384-dot point limit. The widthMm and heightMm
        // parameters are millimetres, unlike the dot fields pageWidth and pageHeight.
        return new int[]{0, 0, mm2Pix(getBottomCuttingDistance(paperType)), crop};
    }

    /**
     * 此方法弃用
     *
     * @param index
     * @param isRfid
     * @param useBreak
     * @param printDensity
     * @param printSpeed
     * @param pageBitmap
     * @return
     */
    @Deprecated
    public List<List<List<Byte>>> generatePageData(int index, int isRfid, int useBreak, int printDensity, int printSpeed, Bitmap pageBitmap) {
        // Always throws, so no caller can get page data from this method.
        throw new RuntimeException("call deprecated function");
    }

    /**
     * Each inner list is one row: its boxed bytes are copied into an array, logged as hex, then
     * written. A null element would throw a NullPointerException while unboxing, and an
     * IOException from write goes to the caller.
     */
    protected void sendData(List<List<Byte>> data, OutputStream outputStream) throws IOException {
        try {
            int rowCount = data.size();
            for (int i = 0; i < rowCount; i++) {
                byte[] sendData = new byte[data.get(i).size()];
                for (int j = 0; j < sendData.length; j++)
                    sendData[j] = data.get(i).get(j);
                LogFileUtils.d(TAG, "line " + i + ":" + ByteUtil.toHexLog(sendData));
                outputStream.write(sendData);
                // Waits 1 ms between rows instead of writing them all at once.
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the caller can see it; the rows not yet written are
            // dropped and the method returns normally.
            Thread.currentThread().interrupt();
        }
    }

    private class CommitJobThread implements Runnable {

        @Override
        public void run() {
        }
    }

    @Override
    public void drawText(Canvas canvas, String content, double left, double top, double width, double height, double marginRight, double marginTop, float scale, byte align, int fontSize, int rotation, boolean isBold, String fontPath) {
        // Every position and size is converted from millimetres to dots here, while scale,
        // alignment, font size, rotation and boldness pass through unchanged.
        CommonDraw.drawText(canvas, content, mm2Pix(left), mm2Pix(top), mm2Pix(width), mm2Pix(height), mm2Pix(marginRight), mm2Pix(marginTop), scale, align, fontSize, rotation, isBold, fontPath);
    }

    @Override
    public void drawText(Canvas canvas, String content, double left, double top, double width, double height, double marginRight, double marginTop, float scale, byte align, int fontSize, int rotation, boolean isBold, Typeface typeface) {
        CommonDraw.drawText(canvas, content, mm2Pix(left), mm2Pix(top), mm2Pix(width), mm2Pix(height), mm2Pix(marginRight), mm2Pix(marginTop), scale, align, fontSize, rotation, isBold, typeface);
    }

    @Override
    public void drawBarCode(Canvas canvas, String content, int isAlignCode, double left, double top, double width, double height, double marginRight, double marginTop, int rotation, int isTipCode) {
        // Unlike the other draw methods, this one also passes the page size in dots, so it relies
        // on startJob having set pageWidth and pageHeight.
        CommonDraw.drawBarCode(canvas, content, isAlignCode, mm2Pix(left), mm2Pix(top), mm2Pix(width), mm2Pix(height), mm2Pix(marginRight), mm2Pix(marginTop), rotation, isTipCode, pageWidth, pageHeight);
    }

    @Override
    public void drawQrCode(Canvas canvas, String content, double left, double top, double width, int rotation) {
        CommonDraw.drawQrCode(canvas, content, mm2Pix(left), mm2Pix(top), mm2Pix(width), rotation);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double left, double top, double width, double height, int rotation) {
        CommonDraw.drawBitmap(canvas, bitmap, mm2Pix(left), mm2Pix(top), mm2Pix(width), mm2Pix(height), rotation);
    }

    @Override
    public void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double lineWidth, int lineColor) {
        CommonDraw.drawLine(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(endX), mm2Pix(endY), mm2Pix(lineWidth), lineColor);
    }

    @Override
    public void drawLine(Canvas canvas, double startX, double startY, double controlX, double controlY, double stopX, double stopY, double lineWidth, int lineColor) {
        CommonDraw.drawLine(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(controlX), mm2Pix(controlY), mm2Pix(stopX), mm2Pix(stopY), mm2Pix(lineWidth), lineColor);
    }

    @Override
    public void drawRectangle(Canvas canvas, double startX, double startY, double stopX, double stopY, double lineWidth, int lineColor, int isFill) {
        CommonDraw.drawRectangle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(stopX), mm2Pix(stopY), mm2Pix(lineWidth), lineColor, isFill);
    }

    @Override
    public void drawRectangle(Canvas canvas, double startX, double startY, double stopX, double stopY, double lineWidth, double controlX, double controlY, int lineColor, int isFill) {
        CommonDraw.drawRectangle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(stopX), mm2Pix(stopY), mm2Pix(lineWidth), mm2Pix(controlX), mm2Pix(controlY), lineColor, isFill);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double startX, double startY, double controlX, double controlY, double arcX, double arcY, int roundRectColor, int isFill) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(controlX), mm2Pix(controlY), mm2Pix(arcX), mm2Pix(arcY), roundRectColor, isFill);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double startX, double startY, double controlX, double controlY, double arcX, double arcY, double lineWidth, double oblateness, int roundRectColor, int isFill) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(controlX), mm2Pix(controlY), mm2Pix(arcX), mm2Pix(arcY), mm2Pix(lineWidth), mm2Pix(oblateness), roundRectColor, isFill);
    }

    @Override
    public void drawCircle(Canvas canvas, double startX, double startY, double radiusX, double radiusY, int circleColor) {
        CommonDraw.drawCircle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radiusX), mm2Pix(radiusY), circleColor);
    }

    @Override
    public void drawCircle(Canvas canvas, double startX, double startY, double radiusX, double radiusY, double lineWidth, double oblateness, int circleColor) {
        CommonDraw.drawCircle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radiusX), mm2Pix(radiusY), mm2Pix(lineWidth), mm2Pix(oblateness), circleColor);
    }

    @Override
    public void drawOval(Canvas canvas, double startX, double startY, double radiusX, double radiusY, double lineWidth, int ovalColor, int isFill) {
        CommonDraw.drawOval(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radiusX), mm2Pix(radiusY), mm2Pix(lineWidth), ovalColor, isFill);
    }

    @Override
    public void drawOval(Canvas canvas, double startX, double startY, double radiusX, double radiusY, double lineWidth, double forceX, double forceY, int ovalColor, int isFill) {
        CommonDraw.drawOval(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radiusX), mm2Pix(radiusY), mm2Pix(lineWidth), mm2Pix(forceX), mm2Pix(forceY), ovalColor, isFill);
    }

    /**
     * mm转像素
     *
     * @param mm
     * @return
     */
    @Override
    public int mm2Pix(double mm) {
        double value = mm * 8.0;
        // Any fraction of a dot above 1e-10 rounds up, and smaller leftovers count as
        // floating-point noise. For example, 50 mm gives 400.0 and so 400, 50.01 mm gives 400.08
        // and so 401, and 0.1 mm gives 0.8 and so 1.
        return value - Math.floor(value) >= 0.0000000001 ? (int) value + 1 : (int) value;
    }

    /**
     * 计算裁剪宽度
     */
    private int calculateCrop(int rotation) {
        // The crop is how far the page side across the print head goes past 384 dots. For example,
        // a width of 480 at rotation 0 gives 96, and at rotation 90 a height of 240 gives 0.
        int crop;
        if (rotation == 90 || rotation == 270) {
            crop = Math.max(0, pageHeight - MAX_LABEL_WIDTH);
        } else {
            crop = Math.max(0, pageWidth - MAX_LABEL_WIDTH);
        }
        return crop;
    }

    /**
     * Subclasses can override this to change the 384-dot limit that getImageCropData passes on for
     * trimming.
     */
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }

    /**
     * 获取底部切割距离
     *
     * @param paperType
     * @return
     */
    protected double getBottomCuttingDistance(int paperType) {
        double distance;
        // Only paper type 2 leaves a bottom cutting distance of 1 mm (8 dots after mm2Pix). Every
        // other value gives 0.
        if (paperType == 2) {
            distance = BOTTOM_CUTTING_DISTANCE;
        } else {
            distance = 0;
        }
        return distance;
    }

    @Override
    public Bitmap getPreview() {
        // Always null, so callers must not expect a preview bitmap from this printer.
        return null;
    }
}

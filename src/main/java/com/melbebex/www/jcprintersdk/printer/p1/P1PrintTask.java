/*
 * Drives a printer through a singleton that converts millimetre layout values to printer dots at
 * 12 per mm, draws page content through CommonDraw and sends a rasterised page over the given
 * streams. A job starts with a startJob overload that resets counters and margins. startPrint then
 * queues ordered steps in stepQueue (print start, total count, page header and data, progress
 * wait) and runs them on the calling thread until the queue is empty. waitProgress reads progress
 * frames and can queue more waits until the printer reports that the page's copies are done.
 * cancelJob and the drain loop coordinate through stepLock, isDrainingSteps and mCancelLatch, so a
 * cancel either runs at once or runs next on the draining thread.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.BitmapUtil;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.IxlebexFrame;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrintTask;
import com.ixlebex.utiliylibray.util.BitmapUtils;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【P1】打印任务
 */
public class P1PrintTask extends B32PrintTask {

    private static final String TAG = "P1PrintTask";

    /**
     * Number of rows between handshake checks in sendPrintData; each check subtracts this from the
     * rows still left.
     */
    private static final int CHECK_FOR_200 = 200;
    /**
     * Dot limit that getPointLimit returns and that is passed to BitmapFileUtils.getTrimming;
     * calculateCrop centres against the same 672 value.
     */
    private static final int MAX_LABEL_WIDTH = 672;
    /**
     * Minimum top margin in millimetres; startJob raises smaller values to it, and mm2Pix turns it
     * into 36 dots.
     */
    private static final int MIN_MARGIN_TOP = 3;

    /**
     * Page size in dots, set by startJob through mm2Pix and read by startPage, endPage,
     * drawBarCode and the page-data code.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Bitmap of the last ended page; endPage also makes it the sole entry of mPrintBitmaps, which
     * generateAndSendPageData reads by page index.
     */
    private Bitmap mPageBitmap;
    private List<Bitmap> mPrintBitmaps = new ArrayList<>();


    private boolean isEndJob = true;
    private boolean mPrintingProcessCancelJobSuccess = true;
    private boolean mAllowCancel = true;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile P1PrintTask sP1PrintTask;
    /**
     * Total copy count that sendPrintTimes sends; startJob(double...) defaults it to 1 and
     * startPrint refuses zero or less.
     */
    private int mTotalQuantityOfPrints;
    /**
     * These counters form the progress value that generateAndSendPageData reports:
     * mStartPrintQuantity plus mPrintCopies minus mCurrentPrintJobQuantity. startJob(double...)
     * zeros the last two but leaves mStartPrintQuantity as it is.
     */
    private int mPrintCopies;
    private int mCurrentPrintJobQuantity;
    private int mStartPrintQuantity;
    private int mOrientation;
    private P1PrintTask.CommitJobThread mCommitJobThread;
    /**
     * Leading and trailing blank rows found by startPrint, and the data height left between them;
     * sendMarginTop, sendPageSize, sendPrintData and waitProgress all read these, so startPrint
     * must set them before its steps run.
     */
    private int dataBlankMarginTop;
    private int dataBlankMarginEnd;
    private int dataHeight;
    /**
     * Set by cancelJob and cleared by both startJob overloads; generateAndSendPageData stops its
     * copy loop once it sees it set, and sendPrintData passes it into each data check.
     */
    private boolean isCancelJob;
    /**
     * Latch of a cancel caller that waits for its queued step; it is set under stepLock only while
     * a drain runs, and released either by that step or by the finally block of startPrint.
     */
    private volatile CountDownLatch mCancelLatch;
    // Set while endJob drains stepQueue; guarded by stepLock together with mCancelLatch.
    private volatile boolean isDrainingSteps;
    private final Object stepLock = new Object();

    /**
     * Margins in dots set by startJob(double...), with the top margin at least 36; getPreview
     * passes them to getTrimmingData.
     */
    int mMarginTop;
    int mMarginBottom;
    int mMarginLeft;
    int mMarginRight;

    /**
     * Current page number and the count of progress reports for that page; waitProgress uses both
     * to decide when a page's copies are done, and startJob(callback, ...) resets them to 1 and 0.
     */
    int printerPage = 1;
    int pageQuantity = 0;

    private P1PrintTask() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static P1PrintTask getInstance() {
        if (sP1PrintTask == null) {
            synchronized (P1PrintTask.class) {
                if (sP1PrintTask == null) {
                    sP1PrintTask = new P1PrintTask();
                }
            }
        }

        return sP1PrintTask;
    }


    /**
     * Resets the cancel flags and counters for a new job and stores the layout in dots. Example: a
     * width of 50 mm gives 600 dots, and a top margin of 2 mm is raised to 3 mm, so mMarginTop
     * becomes 36.
     */
    @Override
    public void startJob(double width, double height, int orientation, double m_top, double m_left, double m_bottom, double m_right) {
        isCancelJob = false;
        DataSend.sCancelJob = false;
        mPrintingProcessCancelJobSuccess = false;
        mAllowCancel = false;
        mPrintCopies = 0;
        mCurrentPrintJobQuantity = 0;
        mTotalQuantityOfPrints = 1;
        mOrientation = orientation;
        mMarginTop = mm2Pix(m_top < MIN_MARGIN_TOP ? MIN_MARGIN_TOP : m_top);
        mMarginBottom = mm2Pix(m_bottom);
        mMarginLeft = mm2Pix(m_left);
        mMarginRight = mm2Pix(m_right);
        mWidth = mm2Pix(width);
        mHeight = mm2Pix(height);

    }


    /**
     * Prepares the canvas at the page size in dots stored by startJob(double...).
     */
    @Override
    public void startPage(Canvas canvas, int orientation) {
        CommonDraw.startPage(canvas, mWidth, mHeight, orientation);
    }

    /**
     * Renders the page into a bitmap and replaces the whole of mPrintBitmaps with it, so the list
     * only ever holds the latest ended page.
     */
    @Override
    public void endPage(int orientation) {
        mPageBitmap = CommonDraw.endPage(mWidth, mHeight, orientation);
        mPrintBitmaps.clear();
        mPrintBitmaps.add(mPageBitmap);
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
        mTotalQuantityOfPrints = totalQuantityOfPrints;
    }

    /**
     * Besides the base setup, this resets the waitProgress counters and empties stepQueue, so no
     * step left from an earlier job runs.
     */
    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        super.startJob(printCallback, inputStream, outputStream);
        isCancelJob = false;
        printerPage = 1;
        pageQuantity = 0;
        stepQueue.clear();

    }

    /**
     * Kept to satisfy the override; it only logs a warning and sends nothing.
     */
    @Deprecated
    @Override
    public void commitJob(boolean isPrintFirstPage, int quantity, int mDensity,
                          String token, OutputStream outputStream, InputStream inputStream,
                          PrintCallback printCallBack) {
        LogFileUtils.w(TAG, "call deprecated function:commitJob");
    }


    /**
     * Validates the optional margin array, given in millimetres, and rewrites it in dots. It needs
     * exactly four non-negative values. Entries 0 and 2 together must be less than the rectangle
     * height, and entries 1 and 3 less than its width, with width and height swapped at 90 or 270
     * degrees. Each failure throws PrinterException 5376. Without a margin key, four margins of 18
     * dots (1.5 mm) are added.
     */
    @Override
    protected void setMargin(int orientation, JSONObject commitJobData, double cutterWidth, double cutterHeight) throws JSONException {
        if (commitJobData.has("margin")) {
            JSONArray jsonArray = commitJobData.getJSONArray("margin");
            if (jsonArray.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }

            // Trimming is the dot count that BitmapFileUtils reports for cutting both sides
            // against the 672-dot limit; a positive value changes how entries 1 and 3 are
            // converted.
            int trimming = BitmapFileUtils.getTrimming(orientation, mm2Pix(cutterWidth), mm2Pix(cutterHeight), BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
            double rectWidth = cutterWidth;
            double rectHeight = cutterHeight;
            if (orientation == 90 || orientation == 270) {
                rectWidth = cutterHeight;
                rectHeight = cutterWidth;
            }
            if (rectHeight <= jsonArray.getDouble(0) + jsonArray.getDouble(2)
                    || rectWidth <= jsonArray.getDouble(1) + jsonArray.getDouble(3)) {
                throw new JCPrinter.PrinterException(5376);
            }
            // getInt truncates each entry before conversion, so 2.7 mm is read as 2 mm (24 dots).
            // Entries 0 and 2 get at least 1.5 mm. Entries 1 and 3 must exceed the trimming by
            // more than 18 dots, or they are set to trimming + 18. Example: trimming 24 with entry
            // 1 at 2 mm gives 24 - 24 = 0, which is not above 18, so it becomes 42; at 5 mm, 60 -
            // 24 = 36, so 60 stays.
            if (trimming > 0) {
                jsonArray.put(0, mm2Pix(Double.max(jsonArray.getInt(0), 1.5)));
                if (mm2Pix(jsonArray.getInt(1)) - trimming <= mm2Pix(1.5)) {
                    jsonArray.put(1, mm2Pix(1.5) + trimming);
                } else {
                    jsonArray.put(1, mm2Pix(jsonArray.getInt(1)));
                }
                jsonArray.put(2, mm2Pix(Double.max(jsonArray.getInt(2), 1.5)));
                if (mm2Pix(jsonArray.getInt(3)) - trimming <= mm2Pix(1.5)) {
                    jsonArray.put(3, trimming + mm2Pix(1.5));
                } else {
                    jsonArray.put(3, mm2Pix(jsonArray.getInt(3)));
                }
            } else {
                // Without trimming, each entry is floored at 1.5 mm and keeps its fraction: 0.5 mm
                // becomes 18 dots, and 2.7 mm becomes 33 (32.4 rounded up).
                for (int i = 0; i < jsonArray.length(); i++) {
                    double margin = jsonArray.getDouble(i);
                    if (margin < 1.5) {
                        margin = 1.5;
                    }
                    jsonArray.put(i, mm2Pix(margin));
                }
            }
        } else {
            JSONArray jsonArray = new JSONArray();
            int margin = mm2Pix(1.5);
            jsonArray.put(margin)
                    .put(margin)
                    .put(margin)
                    .put(margin);
            commitJobData.put("margin", jsonArray);
        }
    }

    /**
     * Crops the same trimming from both sides, so the result is {0, t, 0, t}; a negative trimming
     * is read as 0.
     */
    @Override
    protected int[] getImageCropData(int paperType, int orientation, double width, double height) {
        int trimming = BitmapFileUtils.getTrimming(orientation, mm2Pix(width), mm2Pix(height), BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        if (trimming <= 0) {
            trimming = 0;
        }

        return new int[]{0, trimming, 0, trimming};
    }

    @Override
    protected int getPointLimit() {
        return MAX_LABEL_WIDTH;
    }

    private void commitJobSync(boolean isPrintFirstPage, int quantity, int mDensityLevel, int mMarginTop, int mMarginLeft, int mMarginBottom, int mMarginRight, OutputStream outputStream, InputStream inputStream, PrintCallback printCallBack) {
    }

    /**
     * For each page, trims the bitmap, drops all-zero 84-byte rows from the end and then from the
     * start, packs the rest and sends it quantity times. Example: 100 rows with 10 blank at the
     * end and 5 at the start leave 85 rows, and the packer gets the height minus 15. A page with
     * no rows left is replaced by 60 blank rows and no head offset.
     */
    private void generateAndSendPageData(int quantity, int orientation, int mMarginTop, int mMarginLeft, int mMarginBottom, int mMarginRight, OutputStream outputStream, InputStream inputStream, PrintCallback printCallBack, int pageCount) {
        for (int page = 0; page < pageCount; page++) {
            byte[] trimmingData = getTrimmingData(orientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mPrintBitmaps.get(page));
            int height = mHeight;
            // Rotated pages use the width as their row count.
            if (90 == orientation || 270 == orientation) {
                height = mWidth;
            }
            // Rows are 84 bytes wide (84 × 8 = 672, the dot limit), and the same width divides
            // dataBytes back into rows further down.
            int blankLine = getTailBlankLine(trimmingData, 84);
            if (blankLine > 0) {
                byte[] buffer = new byte[trimmingData.length - blankLine * 84];
                System.arraycopy(trimmingData, 0, buffer, 0, buffer.length);
                trimmingData = buffer;
            }

            int blank = getHeadBlankLine(trimmingData, 84);
            if (blank > 0) {
                byte[] buffer = new byte[trimmingData.length - blank * 84];
                System.arraycopy(trimmingData, blank * 84, buffer, 0, buffer.length);
                trimmingData = buffer;
            }

            List<List<List<Byte>>> packetData = new ArrayList<>();
            int dataBytes;
            if (trimmingData.length == 0) {
                dataBytes = 84 * 60;
                List<List<Byte>> lines = new ArrayList<>();
                lines.add(BitmapUtil.generateBlankLineData(60, (byte) 0x00, (byte) 0x00));
                packetData.add(lines);
                blank = 0;
            } else {
                dataBytes = trimmingData.length;
                packetData = BitmapUtil.getPacketData(trimmingData, 84, height - blank - blankLine, 0, false, false);
            }

            //是否打印成功标识
            boolean isPrintSuccess = false;
            boolean isStopped = false;

            //发送打印张数
            for (int i = 0; i < quantity; i++) {
                isPrintSuccess = sentPageData(dataBytes / 84, blank, packetData, outputStream, inputStream, printCallBack);

                if (printCallBack != null) {
                    mStartPrintQuantity++;
                    printCallBack.onPrintProgress(mStartPrintQuantity + (mPrintCopies - mCurrentPrintJobQuantity));
                    printCallBack.onRibbonUsed(pix2mm(dataBytes / 84));
                }
                if (isCancelJob || !isPrintSuccess) {
                    isStopped = true;
                    break;
                }
            }
            // Cancelling is allowed again once the copy loop ends, early or not; a stopped run
            // returns without reporting the page complete and without trying later pages.
            mAllowCancel = true;
            mPrintingProcessCancelJobSuccess = true;
            if (isStopped) {
                return;
            }

            if (isPrintSuccess) {
                if (printCallBack != null) {
                    printCallBack.onPrintPageCompleted();
                    //重置异常回调标识
                    DataCheck.sAllowReportException = true;
                }
            }
        }
    }

    /**
     * 统计数据末尾全为0的行数
     */
    public static int getTailBlankLine(byte[] data, int lineBytes) {
        // Walks whole rows back from the end and stops at the first row with a non-zero byte. Rows
        // are aligned to the end, so a remainder shorter than lineBytes at the start is never
        // examined. Empty data gives 0, all-zero data gives length / lineBytes, and lineBytes must
        // be positive.
        int length = data.length;
        int lineCount = length / lineBytes;
        byte[] line = new byte[lineBytes];
        int blankLines = 0;
        for (int i = 1; i <= lineCount; i++) {
            System.arraycopy(data, length - i * lineBytes, line, 0, lineBytes);
            for (int j = 0; j < lineBytes; j++) {
                if (line[j] != 0) {
                    return blankLines;
                }
            }
            blankLines++;
        }
        return blankLines;
    }

    /**
     * 统计数据开头全为0的行数
     */
    public static int getHeadBlankLine(byte[] data, int lineBytes) {
        // Walks whole rows from the start and stops at the first row with a non-zero byte; any
        // remainder shorter than lineBytes at the end is never examined. Empty data gives 0, and
        // lineBytes must be positive.
        int lineCount = data.length / lineBytes;
        byte[] line = new byte[lineBytes];
        int blankLines = 0;
        for (int i = 0; i < lineCount; i++) {
            System.arraycopy(data, i * lineBytes, line, 0, lineBytes);
            for (int j = 0; j < lineBytes; j++) {
                if (line[j] != 0) {
                    return blankLines;
                }
            }
            blankLines++;
        }
        return blankLines;
    }

    /**
     * 若最后一行为空行数据，则移除该行并按其记录的行数修正高度
     */
    private int getHeight(List<List<List<Byte>>> packetData, int height) {
        // Needs non-empty packet and line lists. If the last line starts with
        // Constant.EMPTY_ROW_DATA_HEADER, the given height is ignored: the result is mHeight minus
        // the unsigned byte at index 6, and that line is removed from packetData in place.
        // Example: mHeight 600 and byte 0x28 give 560. Otherwise the height passes through
        // unchanged.
        List<List<Byte>> lastPacket = packetData.get(packetData.size() - 1);
        List<Byte> lastLine = lastPacket.get(lastPacket.size() - 1);
        boolean isEmptyRow = true;
        for (int i = 0; i < Constant.EMPTY_ROW_DATA_HEADER.length; i++) {
            if (Constant.EMPTY_ROW_DATA_HEADER[i] != lastLine.get(i).byteValue()) {
                isEmptyRow = false;
            }
        }
        if (isEmptyRow) {
            height = mHeight - ByteUtil.byte2int(lastLine.get(6).byteValue());
            lastPacket.remove(lastPacket.size() - 1);
        }
        return height;
    }

    private boolean sentPageData(int sliceHeight, int blank, List<List<List<Byte>>> packetsData, OutputStream outputStream, InputStream inputStream, PrintCallback printCallBack) {
        return false;
    }


    /**
     * Sends a cancel and returns whether the printer accepted it. On success it clears pending
     * steps, waits for the last progress report, ends the job and resets printedQuantity. It
     * blocks until that work is done, either here or on the thread draining stepQueue.
     */
    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallBack) {

        DataSend.sCancelJob = true;
        printData = null;
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        CountDownLatch countDownLatch = new CountDownLatch(1);

        // isCancelJob is raised before the hand-off, so a running copy loop and the data checks in
        // sendPrintData already see the cancel.
        isCancelJob = true;
        // With no thread draining the queue, the cancel runs directly on the calling thread.
        // While one drains it, even inside its last step, the cancel is queued for that thread.
        boolean runHere;
        // The check and the latch hand-off share stepLock with the finally block of startPrint, so
        // a cancel cannot be queued after the drain has already taken its latch.
        synchronized (stepLock) {
            runHere = !isDrainingSteps;
            if (!runHere) {
                mCancelLatch = countDownLatch;
            }
        }
        if (runHere) {
            LogFileUtils.d(TAG, "empty queue, cancelPrint begin");
            boolean cancelPrintSuccess = cancelPrint();
            if (cancelPrintSuccess) {
                //清空队列
                stepQueue.clear();
                isCancelJob = true;

                LogFileUtils.d(TAG, "cancelPrint wait progress begin");
                try {
                    //打印中取消，等待取消结果
                    waitProgress(false);
                } catch (JCPrinter.PrinterException ignored) {
                }
                LogFileUtils.d(TAG, "cancelPrint wait progress begin");

                LogFileUtils.d(TAG, "cancelPrint endjob begin");
                endJob(outputStream, inputStream, printCallBack);
                LogFileUtils.d(TAG, "cancelPrint endjob end");

                printedQuantity = 0;
                atomicBoolean.set(true);

            } else {
                atomicBoolean.set(false);
            }
            LogFileUtils.d(TAG, "empty queue, cancelPrint end");

        } else {
            // addFirst puts the cancel ahead of the remaining steps, so it runs as soon as the
            // current step returns.
            stepQueue.addFirst(new Runnable() {
                @Override
                public void run() {
                    // This step releases its caller itself, after setting the result.
                    mCancelLatch = null;
                    LogFileUtils.d(TAG, "not empty queue, cancelPrint");
                    boolean cancelPrintSuccess = cancelPrint();
                    if (cancelPrintSuccess) {
                        //清空队列
                        stepQueue.clear();
                        isCancelJob = true;
                        LogFileUtils.d(TAG, "cancelPrint wait progress begin");
                        try {
                            //打印中取消，等待取消结果
                            waitProgress(false);
                        } catch (JCPrinter.PrinterException ignored) {
                        }
                        LogFileUtils.d(TAG, "cancelPrint wait progress end");

                        LogFileUtils.d(TAG, "cancelPrint endjob begin");
                        endJob(outputStream, inputStream, printCallBack);
                        LogFileUtils.d(TAG, "cancelPrint endjob end");

                        printedQuantity = 0;
                        atomicBoolean.set(true);

                    } else {
                        atomicBoolean.set(false);
                    }
                    // Released only after atomicBoolean holds the result, so the waiting caller
                    // reads the final value.
                    countDownLatch.countDown();

                    LogFileUtils.d(TAG, "not empty queue, cancelPrint end");
                }
            });
            // If the drain ends with this step dropped, the finally block of startPrint releases
            // the latch and false is returned. If the waiting thread is interrupted, it restores
            // the flag and returns whatever atomicBoolean holds.
            try {
                countDownLatch.await();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }

        }
        LogFileUtils.d(TAG, "empty queue, cancelPrint return");
        return atomicBoolean.get();
    }

    /**
     * True only when the cancel instruction returns 0; any exception is printed and counts as
     * failure.
     */
    @Override
    protected boolean cancelPrint() {
        boolean cancelPrintResult = false;
        try {
            //是否取消打印
            int returnValue = DataSend.cancelPrintInstructionSend(outputStream, inputStream);
            if (returnValue == 0) {
                cancelPrintResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cancelPrintResult;
    }

    /**
     * The queue is cleared whatever the end-job check returns, so no step queued behind the job
     * end runs; a non-zero result then throws 5640.
     */
    @Override
    protected void sendEndJob() {
        int result = DataCheck.checkEndJob(20, outputStream, inputStream, printCallback);
        stepQueue.clear();
        if (result != 0) {
            throw new JCPrinter.PrinterException(5640);
        }
    }



    /**
     * Returns true only when the end-job check passed, and only then sets the heartbeat flag and
     * resets printedQuantity. A failure goes to handleException and gives false, leaving both
     * unchanged.
     */
    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallBack) {
        try {
            sendEndJob();
            //禁止发送心跳
            HeartBeatConstant.getInstance().setBeat(true);
            printedQuantity = 0;
            return true;
        } catch (JCPrinter.PrinterException e) {
            handleException(e);
            return false;
        }
    }

    /**
     * Each draw method converts its millimetre arguments to dots with mm2Pix and delegates to
     * CommonDraw; colours, alignment, font data, levels and counts pass through unchanged.
     */
    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height, double pt, double pb, float fontSize, byte westOrientation, int fontColor, int align, boolean wordWrap, String fontPath) {
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(pt), mm2Pix(pb), fontSize, westOrientation, fontColor, align, wordWrap, fontPath);
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height, double pt, double pb, float fontSize, byte westOrientation, int fontColor, int align, boolean wordWrap, Typeface typeface) {

        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(pt), mm2Pix(pb), fontSize, westOrientation, fontColor, align, wordWrap, typeface);
    }

    /**
     * Barcode drawing also receives the page size in dots, mWidth and mHeight.
     */
    @Override
    public void drawBarCode(Canvas canvas, String content, int barcodeType, double x, double y, double width, double height, double pt, double pb, int quantity, int align) {
        CommonDraw.drawBarCode(canvas, content, barcodeType, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(pt), mm2Pix(pb), quantity, align, mWidth, mHeight);
    }

    @Override
    public void drawQrCode(Canvas canvas, String content, double x, double y, double width, int level) {
        CommonDraw.drawQrCode(canvas, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), level);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double dstLeft, double dstTop, double dstRight, double dstButton, int threshold) {
        CommonDraw.drawBitmap(canvas, bitmap, mm2Pix(dstLeft), mm2Pix(dstTop), mm2Pix(dstRight), mm2Pix(dstButton), threshold);
    }

    @Override
    public void drawLine(Canvas canvas, double left, double top, double right, double bottom, double width, int color) {
        CommonDraw.drawLine(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(width), color);
    }

    @Override
    public void drawLine(Canvas canvas, double left, double top, double mid, double right, double bottom, double button, double width, int color) {
        CommonDraw.drawLine(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(mid), mm2Pix(right), mm2Pix(bottom), mm2Pix(button), mm2Pix(width), color);
    }

    @Override
    public void drawRectangle(Canvas canvas, double left, double top, double right, double bottom, double width, int color, int innerColor) {
        CommonDraw.drawRectangle(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(width), color, innerColor);
    }

    @Override
    public void drawRectangle(Canvas canvas, double left, double top, double right, double bottom, double width, double rx, double ry, int color, int innerColor) {
        CommonDraw.drawRectangle(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(width), mm2Pix(rx), mm2Pix(ry), color, innerColor);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double left, double top, double right, double bottom, double rx, double width, int color, int innerColor) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(rx), mm2Pix(width), color, innerColor);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double left, double top, double right, double bottom, double rx, double ry, double width, double height, int color, int innerColor) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(rx), mm2Pix(ry), mm2Pix(width), mm2Pix(height), color, innerColor);
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double radius, double width, int color) {
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(radius), mm2Pix(width), color);
    }

    @Override
    public void drawCircle(Canvas canvas, double cx, double cy, double radius, double rx, double ry, double width, int color) {
        CommonDraw.drawCircle(canvas, mm2Pix(cx), mm2Pix(cy), mm2Pix(radius), mm2Pix(rx), mm2Pix(ry), mm2Pix(width), color);
    }

    @Override
    public void drawOval(Canvas canvas, double left, double top, double right, double bottom, double width, int color, int fillColor) {
        CommonDraw.drawOval(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(width), color, fillColor);
    }

    @Override
    public void drawOval(Canvas canvas, double left, double top, double right, double bottom, double width, double rx, double ry, int color, int fillColor) {
        CommonDraw.drawOval(canvas, mm2Pix(left), mm2Pix(top), mm2Pix(right), mm2Pix(bottom), mm2Pix(width), mm2Pix(rx), mm2Pix(ry), color, fillColor);
    }

    /**
     * Multiplies by 12 dots per mm and, for positive values, rounds up any fraction of at least
     * 1e-10, treating smaller floating-point noise as whole. Examples: 1.5 mm gives exactly 18,
     * 2.05 mm gives 24.6 and so 25, and 0.1 mm gives about 1.2 and so 2.
     */
    @Override
    public int mm2Pix(double mm) {
        double dots = mm * getPrinterMultiple();
        int rounded = (int) dots;
        if (dots - Math.floor(dots) >= 1.0E-10) {
            rounded = rounded + 1;
        }
        return rounded;
    }

    @Override
    protected int getPrinterMultiple() {
        return 12;
    }

    /**
     * Divides by 12 and rounds up to two decimals: 36 dots give 3.0 mm, and 25 dots give 2.0833…
     * and so 2.09 mm.
     */
    public double pix2mm(double pix) {
        BigDecimal bigDecimal = new BigDecimal(pix / 12.0);
        return bigDecimal.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
    }

    /**
     * Gets trimmed data with the preview flag, turns the bytes into a String with the platform
     * default charset and passes it to BitmapUtils.base642Bitmap. It uses the margins and
     * orientation stored by startJob(double...) and the bitmap from the last endPage.
     */
    @Override
    public Bitmap getPreview() {
        byte[] trimmingData = getTrimmingData(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mPageBitmap, true);

        return BitmapUtils.INSTANCE.base642Bitmap(new String(trimmingData));
    }

    private byte[] getTrimmingData(int orientation, int mMarginTop, int mMarginLeft, int mMarginBottom, int mMarginRight, Bitmap bitmap) {
        return getTrimmingData(orientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, bitmap, false);
    }

    private byte[] getTrimmingData(int orientation, int mMarginTop, int mMarginLeft, int mMarginBottom, int mMarginRight, Bitmap bitmap, boolean isPreview) {
        return null;
    }

    /**
     * Returns half the difference between the page width (the height at 90 or 270 degrees) and 672
     * dots. Example: a width of 720 gives 24, and a narrower 600 gives -36.
     */
    private int calculateCrop(int orientation) {
        if (orientation != 90 && orientation != 270) {
            if (mWidth != 672) {
                return (mWidth - 672) / 2;
            }
        } else {
            if (mHeight != 672) {
                return (mHeight - 672) / 2;
            }
        }

        return 0;
    }

    /**
     * Measures blank rows at the start and end of printData, in rows of pageWidth, then sends only
     * the rows between them, with the head count as the top margin, and drains stepQueue on this
     * thread. Example: pageHeight 400 with 20 blank rows at the top and 30 at the end gives
     * dataHeight 350. An all-blank page is replaced by 36 blank rows with a top margin of 18.
     */
    @Override
    protected void startPrint() {
        PageData pd;
        dataBlankMarginTop = BitmapUtil.getHeadBlankLine(printData, pageWidth);
        dataBlankMarginEnd = BitmapUtil.getTailBlankLine(printData, pageWidth);
        dataHeight = pageHeight - dataBlankMarginTop - dataBlankMarginEnd;
        if (pageHeight == dataBlankMarginEnd) {
            List<List<List<Byte>>> packetPrintData = new ArrayList<>();
            dataHeight = 36;
            List<List<Byte>> lines = new ArrayList<>();
            lines.add(BitmapUtil.generateBlankLineData(dataHeight, (byte) 0x00, (byte) 0x00));
            packetPrintData.add(lines);
            pd = BitmapUtil.getPageData(packetPrintData);
            dataBlankMarginTop = 18;
        } else {
            pd = generatePrintData(printData, pageWidth, pageHeight, true, true);
        }

        // Counts larger than the page, or nothing left to print, are refused before any step is
        // queued, as is a total copy count of zero or less below.
        if (dataBlankMarginTop > pageHeight || dataBlankMarginEnd > pageHeight || dataHeight <= 0) {
            throw new JCPrinter.PrinterException(6657);
        }

        if (mTotalQuantityOfPrints <= 0) {
            throw new JCPrinter.PrinterException(24737);
        }

        try {
            // Raised inside try so that the finally block always lowers it; from here on,
            // cancelJob queues its work instead of running it.
            isDrainingSteps = true;
            // 所有的step如果出现异常会回调失败信息
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPrintStart();
                }
            });

            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPrintTimes(mTotalQuantityOfPrints);
                }
            });

            final PageData capturedPageData = pd;

            // The page step sends, in order, the page start, the top margin in rows, a size of
            // dataHeight by pageWidth, the copies per page, the data and the page end.
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPageStart();
                    sendMarginTop(dataBlankMarginTop);
                    sendPageSize();
                    sendPageTimes(quantity);
                    sendPrintData(capturedPageData);
                    sendPageEnd();
                }
            });
            // The last step waits with checking on, so waitProgress can append further waits that
            // the loop below then runs.
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    waitProgress(true);
                }
            });

            // 消费队列
            while (!stepQueue.isEmpty()) {
                // The loop re-checks the queue after each step, so steps added during the drain,
                // by waitProgress or by a cancel's addFirst, are run too.
                stepQueue.poll().run();
            }

        } catch (JCPrinter.PrinterException e) {
            // A failed step is reported through handleException, the remaining steps are dropped
            // and the job is ended; the heartbeat flag is set here as well, so it is set even when
            // endJob fails.
            e.printStackTrace();
            handleException(e);
            stepQueue.clear();
            endJob(outputStream, inputStream, printCallback);
            HeartBeatConstant.getInstance().setBeat(true);
        } finally {
            // A cancel step dropped from the queue without running must still release its caller.
            CountDownLatch cancelLatch;
            // The flag is lowered and any waiting latch is taken under stepLock, so a cancel
            // arriving after this sees no drain and runs on its own thread.
            synchronized (stepLock) {
                isDrainingSteps = false;
                cancelLatch = mCancelLatch;
                mCancelLatch = null;
            }
            if (cancelLatch != null) {
                cancelLatch.countDown();
            }
        }
    }


    @Override
    protected void sendPrintStart() {
        // isPrintStarted is set only by sendPrintTimes once the total count is accepted; after
        // that, both this step and sendPrintTimes are skipped.
        if (isPrintStarted) {
            return;
        }
        int ret = DataSend.printStartInstructionSend(outputStream, inputStream);
        if (ret != 0) {
            throw new JCPrinter.PrinterException(2306);
        }
    }

    @Override
    protected void sendPrintTimes(int mTotalQuantityOfPrints) {
        if (isPrintStarted) {
            return;
        }

        // A non-zero reply becomes the exception code itself.
        int ret = DataSend.printPageNumberInstructionSend(mTotalQuantityOfPrints, outputStream, inputStream, printCallback);
        if (ret != 0) {
            throw new JCPrinter.PrinterException(ret);
        }
        isPrintStarted = true;
    }

    @Override
    protected void sendPageSize() {
        // The size uses the trimmed height dataHeight, not pageHeight.
        int ret = DataSend.sendPageSize(dataHeight, pageWidth, outputStream, inputStream, printCallback);
        if (ret != 0) {
            throw new JCPrinter.PrinterException(ret);
        }
    }

    protected void sendPageTimes(int quantity) {
        int ret = DataSend.printTimesInstructionSend(quantity, outputStream, inputStream, printCallback);
        if (ret != 0) {
            throw new JCPrinter.PrinterException(ret);
        }
    }

    protected void sendMarginTop(int dataBlankMarginTop) {
        int ret = DataSend.printMarginTopInstructionSend(dataBlankMarginTop, outputStream, inputStream, printCallback);
        if (ret != 0) {
            throw new JCPrinter.PrinterException(ret);
        }
    }

    @Override
    protected void queryPrinterIdle() {
    }


    @Override
    protected void waitPrintQuantityResponse(InputStream inputStream, OutputStream outputStream, int tryCount, int availableSize) throws IOException {
        // Returns at once when availableSize is already above zero. Otherwise it polls available()
        // every 40 ms until bytes arrive. After 300 empty polls, about 12 seconds, it sends a
        // cancel and throws 5644, which the InterruptedException catch does not stop.
        while (availableSize == 0) {
            //获取缓存可用数据数量

            availableSize = inputStream.available();
            LogFileUtils.i("P1PrintTask", "SDK-功能测试-等待页码次数" + tryCount);
            tryCount++;
            try {
                if (tryCount > 300) {
                    cancelPrint();
                    //如果等待次数大于阈值，抛错
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(40L);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }


    @Override
    protected void sendPrintData(PageData printData) {
        // Sends every line of every block. After each block it runs a numbered check while at
        // least 200 rows of dataHeight remain. Example: dataHeight 450 gives checks 1 and 2 after
        // the first two blocks (450, then 250 left) and none later, with 50 left. A failed check
        // throws 0x0603.
        int checkIndex = 1;
        int remain = dataHeight;
        for (PageData.BlockData blockData : printData.blocks) {
            for (PageData.LineData lineData : blockData.lines) {
                sendLineData(lineData);
            }
            if (remain >= CHECK_FOR_200) {
                boolean result = DataCheck.printCheckData200(outputStream, inputStream, 10, checkIndex++, isCancelJob);
                remain -= CHECK_FOR_200;
                if (!result) {
                    throw new JCPrinter.PrinterException(0x0603);
                }
            }
        }
    }

    /**
     * Each call counts one report in pageQuantity, and quantity must be non-zero. The page is done
     * when quantityIndex exceeds printerPage × quantity + pageQuantity, or when quantityIndex /
     * quantity equals printerPage. Example with quantity 3 on page 1: reports 1 and 2 give remain
     * -3 and index/3 = 0, so another wait is queued. Report 3 gives 3/3 = 1, so printedQuantity
     * grows by 3, completion is reported and printerPage becomes 2. With needCheckEndJob false,
     * nothing is queued.
     */
    @Override
    protected void waitProgress(boolean needCheckEndJob) {
        PrintProgress result = waitPrintProgress(inputStream, outputStream);
        pageQuantity++;
        if (result != null) {
            Log.i("P1PrintTask", "SDK功能测试: 打印机上传页数" + result.quantityIndex + "--总份数:" + quantity);
            callbackProgress(result.quantityIndex);
            callonRibbonUsed(pix2mm(dataHeight));

            int remain = result.quantityIndex - (printerPage * quantity + pageQuantity);
            if (remain <= 0 && result.quantityIndex / quantity != printerPage) {
                if (needCheckEndJob) {
                    stepQueue.add(new Runnable() {
                        @Override
                        public void run() {
                            waitProgress(true);
                        }
                    });
                }
            } else {
                Log.i("P1PrintTask", "打印完成waitProgressResponse: 打印机上传页数："
                        + result.quantityIndex +
                        "--单页份数:" + quantity);
                Log.i("P1PrintTask", "SDK—P1S打印页数: " + printerPage + "---打印份数:" + pageQuantity);
                printedQuantity += quantity;
                pageQuantity = 0;

                LogFileUtils.d(TAG,"callbackComplete()");
                callbackComplete();
                printerPage++;
            }
        } else if (needCheckEndJob) {
            // A report without a progress frame leaves the page open, so the main flow waits again.
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    waitProgress(true);
                }
            });
        }
    }

    /**
     * Waits for bytes, reads all that are available and checks them against the eight
     * abnormal-response patterns from DataGenerator. A match flags Constant.isExceptionExitPrint,
     * clears stepQueue and throws code i << 8; pattern 3, for example, gives 768. Otherwise it
     * returns the parsed progress, or null when no progress frame is present. Read errors become
     * 5632.
     */
    @Override
    protected PrintProgress waitPrintProgress(InputStream inputStream, OutputStream outputStream) {
        try {
            waitPrintQuantityResponse(inputStream, outputStream, 0, 0);

            byte[] data = new byte[inputStream.available()];

            DataSend.readData(inputStream, data);

            for (int i = 1; i <= 8;
                 i++) {
                byte[] exceptionData = DataGenerator.generateAbnormalResponse(i);

                //如果接收到的数据中包含异常数据，抛异常
                if (DataCheck.isContainData(data, exceptionData)) {
                    Constant.isExceptionExitPrint = true;
                    stepQueue.clear();
                    throw new JCPrinter.PrinterException(i << 8);
                }
            }

            PrintProgress printProgress = getPrintProgress(data);
            if (printProgress != null) {
                LogFileUtils.d(TAG,"P1S打印进度: " +printProgress.toString());
                return printProgress;
            }
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
        return null;
    }

    /**
     * Splits the data into frames and returns the first frame with command 0xE0 and 2 or 14
     * content bytes. The first two bytes form an unsigned big-endian count, so {0x01, 0x2C} gives
     * 300; with 14 bytes, the other 12 are kept as extra data. Null means no frame matched.
     */
    private PrintProgress getPrintProgress(byte[] data) {
        LogFileUtils.d(TAG, "SDK-功能测试-解析页码数据-数据为:" + ByteUtil.toHexLog(data));
        List<IxlebexFrame> frames = Arrays.asList(IxlebexFrame.fetchFrames(data));
        for (IxlebexFrame frame : frames) {
            if (frame.commandWord == (byte) 0xe0) {
                if (frame.content.length == 2) {
                    return new PrintProgress((ByteUtil.byte2int(frame.content[0])
                            << 8) + ByteUtil.byte2int(frame.content[1]), new byte[0]);
                }else if(frame.content.length == 14){
                    return new PrintProgress((ByteUtil.byte2int(frame.content[0])
                            << 8) + ByteUtil.byte2int(frame.content[1]), Arrays.copyOfRange(frame.content, 2, frame.content.length));
                }
            }
        }
        return null;
    }

    /**
     * Holds the arguments of a commit so that run can hand them to commitJobSync on this thread;
     * note that the constructor takes the margins in the order top, left, bottom, right.
     */
    class CommitJobThread extends Thread {

        boolean mIsPrintFirstPage;
        int mQuantity;
        int mDensityLevel;
        OutputStream mOutputStream;
        InputStream mInputStream;
        PrintCallback mPrintCallBack;
        int mMarginTop;
        int mMarginBottom;
        int mMarginLeft;
        int mMarginRight;

        CommitJobThread(boolean isPrintFirstPage, int quantity, int densityLevel, int mMarginTop, int mMarginLeft, int mMarginBottom, int mMarginRight, OutputStream outputStream, InputStream inputStream, PrintCallback printCallBack) {
            super();
            this.mIsPrintFirstPage = isPrintFirstPage;
            this.mQuantity = quantity;
            this.mDensityLevel = densityLevel;
            this.mOutputStream = outputStream;
            this.mInputStream = inputStream;
            this.mPrintCallBack = printCallBack;
            this.mMarginTop = mMarginTop;
            this.mMarginBottom = mMarginBottom;
            this.mMarginLeft = mMarginLeft;
            this.mMarginRight = mMarginRight;
        }

        @Override
        public void run() {
            super.run();
            commitJobSync(mIsPrintFirstPage, mQuantity, mDensityLevel, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mOutputStream, mInputStream, mPrintCallBack);
        }
    }
}

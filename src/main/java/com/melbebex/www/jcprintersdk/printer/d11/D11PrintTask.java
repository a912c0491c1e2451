/*
 * Renders a label page into a bitmap and drives a print job for one printer model over a pair of
 * streams, step by step. Drawing calls convert millimetre coordinates to printer dots with mm2Pix
 * before passing them to CommonDraw, and endPage turns the canvas into the page bitmap. startPrint
 * queues a start-and-clear step, a page-data step and one progress-wait step per copy, then drains
 * that queue on the calling thread. cancelJob shares the queue: it runs its cancel step directly
 * when nothing is draining, or pushes it to the head of the queue and blocks until the printing
 * thread has run it. startJob must be called first, since it resets the cancel flags, the printed
 * count and the queue.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.GenconPrinterTask;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class D11PrintTask extends GenconPrinterTask {

    private static final String TAG = "D11PrintTask";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile D11PrintTask sInstance;

    private Bitmap mPageBitmap;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * endPage clears this list before adding, so it holds at most the most recent page bitmap.
     */
    private List<Bitmap> mPrintBitmaps = new ArrayList<>();

    /**
     * Running total of copies the printer reported at the end of the last completed page;
     * waitProgress subtracts it from the printer's total to find this job's copies.
     */
    private int printedCount = 0;
    //打印指令集合
    private LinkedBlockingDeque<Runnable> printStepQueue = new LinkedBlockingDeque<>();
    /**
     * Held by cancelJob for its whole run and briefly by startPrint before draining, so a print
     * cannot start draining while a cancel is being decided or awaited.
     */
    Object cancelJobLock = new Object();
    // Guards taking steps from the queue together with isDrainingSteps.
    private final Object stepLock = new Object();
    private volatile boolean isDrainingSteps = false;
    // The cancel step handed to the draining thread; guarded by stepLock.
    private Runnable queuedCancelStep;

    protected D11PrintTask() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static D11PrintTask getInstance() {
        if (null == sInstance) {
            synchronized (D11PrintTask.class) {
                if (null == sInstance) {
                    sInstance = new D11PrintTask();
                }
            }
        }
        return sInstance;
    }

    /**
     * Page size is fixed here in dots; startPage, endPage and drawBarCode all use mWidth and
     * mHeight, so this must run before drawing.
     */
    @Override
    public synchronized void startJob(double width, double height, int momentumConcentration, double leftMargin, double topMargin, double rightMargin, double bottomMargin) {

        isPrintStarted = false;
        isCancelJob = false;
        DataSend.sCancelJob = false;
        printedCount = 0;

        mWidth = mm2Pix(width);
        mHeight = mm2Pix(height);

    }

    @Override
    public void startPage(Canvas canvas, int orientation) {
        CommonDraw.startPage(canvas, mWidth, mHeight, orientation);
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {

    }

    @Override
    public void endPage(int orientation) {
        // The canvas drawn since startPage becomes the single page bitmap to print.
        mPageBitmap = CommonDraw.endPage(mWidth, mHeight, orientation);
        mPrintBitmaps.clear();
        mPrintBitmaps.add(mPageBitmap);
    }

    /**
     * Resets per-job state and clears any steps left in the queue, including ones left when a
     * cancelled job's startPrint returned before draining.
     */
    @Override
    public synchronized void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        LogFileUtils.d(TAG, "startJob");
        this.printCallback = printCallback;
        printData = null;
        isCancelJob = false;
        DataSend.sCancelJob = false;
        isPrintStarted = false;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        printedCount = 0;
        printStepQueue.clear();
    }

    @Override
    public void commitJob(boolean spliceEnable, int quantity, int splicePageNum, String printArea, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
    }

    /**
     * Trims the same width from both sides; getTrimming works from the page size in dots and the
     * 96-dot limit returned by getPointLimit.
     */
    @Override
    protected int[] getImageCropData(int paperType, int orientation, double width, double height) {
        int cropWidth = BitmapFileUtils.getTrimming(orientation, mm2Pix(width), mm2Pix(height),
                BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());
        int[] cropDate = new int[4];
        // With a trim of, say, 4 dots the result is {0, 4, 0, 4}; a trim of zero or less gives all
        // zeros, so nothing is cut.
        if (cropWidth > 0) {
            cropDate[0] = 0;
            cropDate[1] = cropWidth;
            cropDate[2] = 0;
            cropDate[3] = cropWidth;
        } else {
            cropDate[0] = 0;
            cropDate[1] = 0;
            cropDate[2] = 0;
            cropDate[3] = 0;
        }
        return cropDate;
    }

    /**
     * Every length and position is converted with mm2Pix; font size, alignment and rotation pass
     * through unchanged.
     */
    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double w, double h, double relativeX, double relativeY, float fontSize, byte align, int rotate, int textStyle, boolean strokeEnable, String fontName) {
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(w), mm2Pix(h),
                mm2Pix(relativeX), mm2Pix(relativeY), fontSize, align, rotate, textStyle, strokeEnable, fontName);
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double w, double h, double relativeX, double relativeY, float fontSize, byte align, int rotate, int textStyle, boolean strokeEnable, Typeface typeface) {
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(w), mm2Pix(h),
                mm2Pix(relativeX), mm2Pix(relativeY), fontSize, align, rotate, textStyle, strokeEnable, typeface);
    }

    /**
     * Unlike the other shapes, barcodes also receive the page size in dots.
     */
    @Override
    public void drawBarCode(Canvas canvas, String code, int type, double x, double y, double w, double h,
                            double relativeX, double relativeY, int rotate, int colorType) {
        CommonDraw.drawBarCode(canvas, code, type, mm2Pix(x), mm2Pix(y), mm2Pix(w), mm2Pix(h),
                mm2Pix(relativeX), mm2Pix(relativeY), rotate, colorType, mWidth, mHeight);
    }

    @Override
    public void drawQrCode(Canvas canvas, String code, double x, double y, double r, int colorType) {
        CommonDraw.drawQrCode(canvas, code, mm2Pix(x), mm2Pix(y), mm2Pix(r), colorType);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double w, double h, int rotate) {
        CommonDraw.drawBitmap(canvas, bitmap, mm2Pix(x), mm2Pix(y), mm2Pix(w), mm2Pix(h), rotate);
    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, int colorType) {
        CommonDraw.drawLine(canvas, mm2Pix(x1), mm2Pix(y1), mm2Pix(x2), mm2Pix(y2), mm2Pix(strokeWidth), colorType);
    }

    @Override
    public void drawLine(Canvas canvas, double x, double y, double width, double height, double strokeWidth, double relativeX, double relativeY, int rotate) {
        CommonDraw.drawLine(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(strokeWidth), mm2Pix(relativeX), mm2Pix(relativeY), rotate);
    }

    @Override
    public void drawRectangle(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, int colorType, int fillColorType) {
        CommonDraw.drawRectangle(canvas, mm2Pix(x1), mm2Pix(y1), mm2Pix(x2), mm2Pix(y2), mm2Pix(strokeWidth), colorType, fillColorType);
    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height, double strokeWidth, double fillLineSpace, double fillLineHeight, int colorType, int fillColorType) {
        CommonDraw.drawRectangle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(strokeWidth), mm2Pix(fillLineSpace), mm2Pix(fillLineHeight), colorType, fillColorType);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, double radius, int colorType, int fillColorType) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(x1), mm2Pix(y1), mm2Pix(x2), mm2Pix(y2), mm2Pix(strokeWidth), mm2Pix(radius), colorType, fillColorType);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double strokeWidth, double radius, double fillLineSpace, double fillLineHeight, int colorType, int fillColorType) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(strokeWidth), mm2Pix(radius), mm2Pix(fillLineSpace), mm2Pix(fillLineHeight), colorType, fillColorType);
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double r, double strokeWidth, int colorType) {
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(r), mm2Pix(strokeWidth), colorType);
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double a, double b, double strokeWidth, double fillLineSpace, int colorType) {
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(a), mm2Pix(b), mm2Pix(strokeWidth), mm2Pix(fillLineSpace), colorType);
    }

    @Override
    public void drawOval(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, int colorType, int fillColorType) {
        CommonDraw.drawOval(canvas, mm2Pix(x1), mm2Pix(y1), mm2Pix(x2), mm2Pix(y2), mm2Pix(strokeWidth), colorType, fillColorType);
    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double width, double height, double strokeWidth, double fillLineSpace, double fillLineHeight, int colorType, int fillColorType) {
        CommonDraw.drawOval(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(strokeWidth), mm2Pix(fillLineSpace), mm2Pix(fillLineHeight), colorType, fillColorType);
    }

    @Override
    protected int getPointLimit() {
        return 96;
    }

    @Override
    protected int getPrinterMultiple() {
        return 8;
    }

    /**
     * Converts millimetres to dots at 8 dots per mm, rounding any fractional part up so an element
     * never shrinks: 10 mm gives 80, while 10.1 mm gives 80.8 and so 81.
     */
    @Override
    public int mm2Pix(double mm) {
        double value = mm * 8.0;
        // The tiny tolerance treats products that land just above a whole number as exact, so
        // floating-point noise does not add a dot.
        if (value - Math.floor(value) < 0.0000000001d) {
            return (int) value;
        }
        return (int) value + 1;
    }

    /**
     * Scans a raw response for print-count frames and returns the count from the last valid one,
     * or -1 if there is none.
     */
    private int checkPrintQuantity(byte[] tempBytes) {
        LogFileUtils.d(TAG, "SDK-功能测试-解析页码数据-数据为:" + ByteUtil.toHexLog(tempBytes));
        int quantity = -1;
        int length = tempBytes.length;
        for (int i = 0; i < length; i++) {
            if (tempBytes[i] != 85) {
                continue;
            }
            // A frame is 9 bytes: 0x55 0x55, type 0xE0, length 2, count high and low bytes, an XOR
            // checksum of type, length and both count bytes, and 0xAA 0xAA; a start byte with
            // fewer than 9 bytes left ends the scan.
            if (i + 9 > length) {
                break;
            }
            // 包头0x55 0x55，类型0xE0，长度2，校验位，包尾0xAA 0xAA
            if (tempBytes[i + 1] != 85 || tempBytes[i + 2] != -32 || tempBytes[i + 3] != 2
                    || tempBytes[i + 6] != (tempBytes[i + 2] ^ tempBytes[i + 3] ^ tempBytes[i + 4] ^ tempBytes[i + 5])
                    || tempBytes[i + 7] != -86 || tempBytes[i + 8] != -86) {
                continue;
            }
            // The count is big-endian, so high 0x01 and low 0x02 give 258; the loop does not stop
            // here, so a later valid frame overwrites this value.
            int high = ByteUtil.byte2int(tempBytes[i + 4]);
            int low = ByteUtil.byte2int(tempBytes[i + 5]);
            quantity = high * 256 + low;
        }
        LogFileUtils.d(TAG, "SDK-功能测试-解析页码数据-解析完成页码为:" + quantity);
        return quantity;

    }

    /**
     * The queued steps run in order on the caller's thread; a PrinterException from any step stops
     * the drain and goes to the catch block.
     */
    @Override
    protected void startPrint() {

        printStepQueue.add(new Runnable() {//开始打印并清除打印缓存
            @Override
            public void run() {
                HeartBeatConstant.getInstance().setBeat(false);
                if (printData == null) {
                    throw new JCPrinter.PrinterException(1541);
                }
                LogFileUtils.d(TAG, "isPrintStarted " + isPrintStarted);
                if (!isPrintStarted) {
                    sendPrintStart();
                }
                sendPrintClear();
            }
        });

        printStepQueue.add(new Runnable() {//发送页面数据
            @Override
            public void run() {
                LogFileUtils.d(TAG, "sendPageStart begin");
                sendPageStart();
                LogFileUtils.d(TAG, "sendPageStart end");
                sendPageSize();
                sendPrintTimes(quantity);
                PageData pageData = generatePrintData(printData, pageWidth, pageHeight, false, true);
                sendPrintData(pageData);
                sendPageEnd();
            }
        });

        // One wait step per copy, since the printer reports progress separately as copies are
        // printed.
        for (int k = 0; k < quantity; k++) {//等待每页打印完成指令
            printStepQueue.add(new Runnable() {
                @Override
                public void run() {
                    waitProgress();
                }
            });
        }

        try {
            // A job already cancelled leaves its queued steps unrun; isDrainingSteps is set under
            // the same lock cancelJob uses, so a later cancel sees the drain and queues instead of
            // running on its own thread.
            synchronized (cancelJobLock) {
                if (isCancelJob) {
                    return;
                }
                isDrainingSteps = true;
            }
            Runnable step;
            while (true) {
                // Polling and clearing the flag happen together under stepLock, so cancelJob
                // either sees draining and queues its step before the poll, or sees it finished
                // and runs its step itself; a step is never left unrun in the queue.
                synchronized (stepLock) {
                    step = printStepQueue.poll();
                    if (step == null) {
                        isDrainingSteps = false;
                        break;
                    }
                }
                // Steps run outside stepLock so cancelJob can push its step to the head of the
                // queue while a long wait step is running.
                step.run();
            }
        } catch (JCPrinter.PrinterException e) {
            // On any printer error the remaining steps, except a queued cancel step, are dropped,
            // the job is ended and the heartbeat paused by the first step is turned back on. The
            // error is only reported if the job was not cancelled.
            synchronized (stepLock) {
                printStepQueue.retainAll(Collections.singleton(queuedCancelStep));
            }
            endJob(outputStream, inputStream, printCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            Runnable leftStep;
            synchronized (stepLock) {
                isDrainingSteps = false;
                leftStep = printStepQueue.poll();
            }
            // A cancel step kept in the queue is run here, because cancelJob is blocked on its
            // latch until that step counts it down.
            if (leftStep != null) {
                leftStep.run();
            }
            if (!isCancelJob) {
                handleException(e);
            }
        }
    }

    /**
     * Returns true only when the cancel step found isCancelJob set, normally because the printer
     * answered the cancel instruction with 0.
     */
    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        synchronized (cancelJobLock) {
            /*
            默认取消未成功
             */
            AtomicBoolean cancelPrintReceive = new AtomicBoolean();

            /*
            为了保证打印任务取消之前不接受其他打印任务，在需要取消打印任务时，将取消打印的runnable插入到队列头部
             */

            CountDownLatch latch = new CountDownLatch(1);
            Runnable cancelStep = new Runnable() {
                @Override
                public void run() {
                    LogFileUtils.d(TAG, "cancelJob begin");

                    // Only a 0 reply marks the job cancelled; clearing the queue makes the
                    // draining loop in startPrint find it empty on its next poll and stop.
                    int cancelReceive = DataSend.cancelPrintInstructionSend(outputStream, inputStream);
                    if (cancelReceive == 0) {
                        isCancelJob = true;
                        printStepQueue.clear();
                        endJob(outputStream, inputStream, printCallback);
                        printStepQueue.clear();
                    }
                    // Reports the field, so a job cancelled by an earlier call still returns true
                    // even if this instruction got another reply.
                    cancelPrintReceive.set(isCancelJob);
                    latch.countDown();
                    LogFileUtils.d(TAG, "cancelJob end");
                }
            };
            // If no print is draining the queue, the cancel step runs here on the caller's
            // thread. Otherwise the printing thread runs it and this thread waits on the latch.
            boolean runHere;
            // Checked under stepLock so the choice matches what the draining loop will do next.
            synchronized (stepLock) {
                runHere = !isDrainingSteps;
                if (!runHere) {
                    queuedCancelStep = cancelStep;
                    printStepQueue.addFirst(cancelStep);
                }
            }
            if (runHere) {
                cancelStep.run();
            } else {
                try {
                    // If interrupted, the wait is dropped and the current, possibly false, result
                    // is returned while the cancel step may still be queued.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogFileUtils.d(TAG, "cancelJob return");
            return cancelPrintReceive.get();
        }
    }

    /**
     * 等待打印页码变更
     */
    private void waitProgress() {
        // An interrupted thread skips reading, so no progress or completion is reported for this
        // step.
        if (Thread.currentThread().isInterrupted()) return;
        int allPrintedCount = waitPrintQuantity();
        LogFileUtils.d(TAG, "waitPrintQuantity:" + allPrintedCount);
        callbackProgress(allPrintedCount);
        // With printedCount 10 and quantity 3, the page is complete once the printer reports 13;
        // printedCount then becomes 13 for the next page.
        if ((allPrintedCount - printedCount) == quantity) {
            LogFileUtils.d(TAG, "SDK功能测试-已打印完当前页");
            printedCount = allPrintedCount;
            callbackComplete();
        }
    }

    /*
    等待打印页码数量
     */
    private int waitPrintQuantity() {
        // Reads up to 10 responses, returning the first positive count; a reply matching one of
        // the 8 abnormal patterns throws code i << 8, and running out of reads, an interrupted
        // wait or an IOException throws 5632.
        byte[] tempBytes;

        LogFileUtils.d(TAG, "SDK-功能测试-DEMO-开始打印");

        Integer printProgress;
        int timeout = 0;
        // 最多读取10次
        while (true) {
            printProgress = null;
            try {
                if (waitPrintQuantityResponse() != 0) {

                    tempBytes = new byte[inputStream.available()];

                    DataSend.readData(inputStream, tempBytes);
                    for (int i = 1; i <= 8; i++) {
                        // check abnormal response data
                        if (DataCheck.isContainData(tempBytes, DataGenerator.generateAbnormalResponse(i))) {
                            // Set before throwing so other parts of the SDK can tell the print
                            // ended on a printer fault.
                            Constant.isExceptionExitPrint = true;
                            throw new JCPrinter.PrinterException(i << 8);
                        }
                    }

                    // check normal response data
                    printProgress = checkPrintQuantity(tempBytes);

                    // A count of 0 is treated the same as no count frame and triggers another
                    // read.
                    if (printProgress > 0) {
                        return printProgress;
                    }
                } else {
                    break;
                }
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }
            // The counter advances only after a read that held no positive count, giving at most
            // 10 reads.
            if (++timeout >= 10) break;

        }

        throw new JCPrinter.PrinterException(5632);
    }

    /**
     * Check the return of print quantity instruction
     *
     * @return If it is 0, print quantity is not returned; if it is the number of characters, print quantity is returned
     * @throws IOException
     */
    private int waitPrintQuantityResponse() throws IOException {
        // Polls available() every 50 ms; after 100 empty sleeps, about 5 seconds, the 101st empty
        // check throws 5644.
        int resultReceive = 0;
        int pollCount = 0;

        while (resultReceive == 0) {
            resultReceive = inputStream.available();
            if (resultReceive > 0) {
                break;
            }
            pollCount++;
            if (pollCount > 100) {
                LogFileUtils.d(TAG, "TIMEOUT_WAIT_PRINT_QUANTITY");
                throw new JCPrinter.PrinterException(5644);
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and 0 is returned, which waitPrintQuantity treats
                // as no response and turns into error 5632.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return resultReceive;
    }

    /**
     * The allow-clear instruction is sent only when the version parses to 3 or above; older
     * versions get 0 without any exchange, and a null or non-numeric version makes parseDouble
     * throw.
     */
    protected int getAllowPrintClearReceiveValue(String hardwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        if (Double.parseDouble(hardwareVersion) >= 3) {
            return (DataSend.allowPrintClearInstructionSend(outputStream, inputStream, printCallback));
        } else {
            return 0;
        }
    }

    /**
     * The reply value is ignored; this runs in the first queued step, right after the print-start
     * instruction.
     */
    protected void sendPrintClear() {
        getAllowPrintClearReceiveValue(this.hardwareVersion, outputStream, inputStream, printCallback);
    }
}

/*
 * Turns JSON label image data into a raster page and streams it to a printer over the given
 * streams, reporting results to a PrintCallback on the main thread. commitJob parses and checks
 * the printerImageProcessingInfo object, rewrites its margins, adds the subclass crop data and
 * multiple, and asks JcImageSdkApi for the page bitmap before calling startPrint on the caller's
 * thread. startPrint holds printLock, sends the print start once, then for each copy sends page
 * start, page size, line data in blocks and page end, and posts progress after each page.
 * cancelJob sets the cancel flags, which are static and so shared by every instance, then waits on
 * printLock before sending the end job. Every failure is a PrinterException code routed through
 * handleException, and the drawing and page methods are empty.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenconPrinterTask implements PrintTask {
    private static final String TAG = "GenconPrinterTask";

    /**
     * 每个块发送的行数
     */
    protected static final int BLOCK_LINE_COUNT = 200;

    /**
     * 支持的最大宽度
     */
    protected static final int MAX_LABEL_WIDTH = 576;
    /**
     * 打印基础数据
     */
    protected OutputStream outputStream;
    protected InputStream inputStream;
    protected PrintCallback printCallback;

    /**
     * 打印数据相关
     */
    protected boolean isPrintStarted = false;
    protected int pageWidth = 0;
    protected int pageHeight = 0;
    protected int quantity = 0;
    /**
     * Only setTotalQuantityOfPrints writes this here.
     */
    protected volatile int totalQuantityOfPrints;  //多页打印总打印数量
    /**
     * Static, so a cancel on one instance stops every instance. It is set by cancelJob, cleared by
     * startJob, and read between pages in startPrint.
     */
    protected static volatile boolean isCancelJob;  //取消打印任务标识
    /**
     * Static. Reset to 0 only when endJob sends its end-job command successfully.
     */
    protected static int printedQuantity;
    /**
     * Callbacks are posted to the main looper, so PrintCallback methods run on the UI thread and
     * never on the sending thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected int paperType = -1;

    /**
     * 获取最大支持宽度
     * @return 最大支持宽度
     */
    protected abstract int getPointLimit();

    /**
     * Written into the JSON as printMultiple before the image SDK is called.
     */
    protected abstract int getPrinterMultiple();

    /**
     * 获取裁剪信息
     */
    protected abstract int[] getImageCropData(int paperType, int orientation, double width, double height) ;

    @Override
    public void endPage(int orientation) {
    }

    @Override
    public void startPage(Canvas canvas, int orientation) {

    }

    @Override
    public void commitJob(boolean isPageSet, int pageDPI, int numberOfCopies, String jobName, OutputStream outputStream,
                          InputStream inputStream, PrintCallback printCallback) {

    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double w, double h, double angle, double
            strokeWidth, float fontSize, byte alignment, int color, int style, boolean wordWrap, Typeface typefaceObject) {

    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double w, double h, double angle, double
            strokeWidth, float fontSize, byte alignment, int color, int style, boolean wordWrap, String fontName) {

    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int alpha) {

    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, int
            strokeColor) {

    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, double onLength,
                         double offLength, int strokeColor) {

    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double w, double h, double strokeWidth, int
            strokeColor, int fillColor) {

    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double w, double h, double strokeWidth, double onLength,
                              double offLength, int strokeColor, int fillColor) {

    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double w, double h, double radius, double
            strokeWidth, int strokeColor, int fillColor) {

    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double w, double h, double rx, double ry, double
            angle, double strokeWidth, int strokeColor, int fillColor) {

    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double diameter, double strokeWidth, int color) {

    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double diameter, double strokeWidth, double onLength,
                           double offLength, int color) {

    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double w, double h, double strokeWidth, int strokeColor,
                         int fillColor) {

    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double w, double h, double strokeWidth, double startAngle,
                         double sweepAngle, int strokeColor, int fillColor) {

    }

    @Override
    public void drawBarCode(Canvas canvas, String data, int symbology, double x, double y, double w, double h, double
            angle, double strokeWidth, int strokeColor, int fillColor) {
    }

    @Override
    public void drawQrCode(Canvas canvas, String data, double x, double y, double w, int fillColor) {

    }

    @Override
    public Bitmap getPreview() {
        // No preview is produced; callers always get null.
        return null;
    }

    /**
     * 开始打印任务
     *
     * @param outputStream  输出流
     * @param inputStream   输入流
     * @param printCallback 回调
     */
    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        this.printCallback = printCallback;
        // Clearing printData and both cancel flags lets a new job run after an earlier cancel.
        // Otherwise startPrint would return before its first page.
        printData = null;

        GenconPrinterTask.isCancelJob = false;
        DataSend.sCancelJob = false;
        isPrintStarted = false;  // 复位打印开始标志
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    @Override
    public void startJob(double width, double height, int pageDPI, double marginLeft, double marginTop, double marginRight,
                         double marginBottom) {
    }

    @Override
    public void commitJob(String templateData, String imageData, String hardwareVersion, int paperType, OutputStream
            outputStream,
                          InputStream inputStream) {
        // These stream assignments replace any streams passed to startJob.
        this.outputStream = outputStream;
        this.inputStream = inputStream;
        this.hardwareVersion = hardwareVersion;

        // The heartbeat is switched off for the job, and startPrint turns it back on only when it
        // fails.
        HeartBeatConstant.getInstance().setBeat(false);

        JSONObject rootJsonObject;
        try {
            rootJsonObject = new JSONObject(imageData);
            JSONObject printerImageProcessingInfo = rootJsonObject.getJSONObject("printerImageProcessingInfo");

            this.quantity = printerImageProcessingInfo.getInt("printQuantity"); // 获取打印数量信息
            this.paperType = paperType;
            //描述纸张大小信息
            double w = printerImageProcessingInfo.getDouble("width");
            double h = printerImageProcessingInfo.getDouble("height");
            // Width and height must both be positive (code 6659), and quantity must be at least 1
            // (code 6661).
            if (w <= 0 || h <= 0 ) {
                throw new JCPrinter.PrinterException(6659);
            }
            if (this.quantity <= 0) {
                throw new JCPrinter.PrinterException(6661);
            }

            //是否包含旋转角度，根据情况设定宽高
            int orientation = 0;
            if (printerImageProcessingInfo.has("orientation")) {
                orientation = printerImageProcessingInfo.getInt("orientation");
            }
            // Only right angles are accepted; any other value gives code 6658.
            if (orientation != 0 && orientation != 90 && orientation != 180 && orientation != 270) {
                throw new JCPrinter.PrinterException(6658);
            }
            // setMargin edits printerImageProcessingInfo in place. Because it is the same object
            // nested in rootJsonObject, the rewritten margins reach the image SDK through
            // rootJsonObject.toString().
            setMargin(orientation, printerImageProcessingInfo, w, h);

            int[] imageCrop = getImageCropData(paperType, orientation, w, h);
            printerImageProcessingInfo.put("imageCrop", new JSONArray(imageCrop));
            printerImageProcessingInfo.put("printMultiple", getPrinterMultiple());
        } catch (JSONException e) {
            // A JSON parse or lookup failure is turned into code 1540 and reported through
            // handleException, and the job stops there.
            try {
                throw new JCPrinter.PrinterException(1540);
            } catch (JCPrinter.PrinterException pe) {
                pe.printStackTrace();
                handleException(pe);
                return;
            }
        } catch (JCPrinter.PrinterException pe) {
            handleException(pe);
            return;
        }

        try {
            //引擎回图处理
            ImageParam imageParam = null;
            try {
                // The SDK gets the template plus the image JSON after the margin, crop and
                // multiple changes above.
                imageParam = JcImageSdkApi.generatePrintData(templateData, rootJsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                throw new JCPrinter.PrinterException(6144);
            }

            if (imageParam != null && imageParam.data!=null) {
                this.pageWidth = imageParam.width;
                this.pageHeight = imageParam.height;
                this.printData = imageParam.data;
            } else {
                throw new JCPrinter.PrinterException(6144);
            }
            // A page wider than the subclass limit gets the same code (6144) as a failed
            // generation.
            if (pageWidth > getPointLimit()) {
                throw new JCPrinter.PrinterException(6144);
            }
            if (pageWidth <= 0 || pageHeight <= 0) {
                throw new JCPrinter.PrinterException(24736);
            }
            if (printData == null) {
                throw new JCPrinter.PrinterException(1538);
            }
            // Runs synchronously, so commitJob returns only after all copies are sent, the job is
            // cancelled or an error is handled.
            startPrint();
        } catch (JCPrinter.PrinterException pe) {
            pe.printStackTrace();
            handleException(pe);
        }
    }

    /**
     * 设置边距
     *
     * @param imageData 图像数据
     */
    protected void setMargin(int rotateFlag, JSONObject imageData, double width, double height) throws JSONException {
        // margin must hold exactly four non-negative values. Indices 0 and 2 are checked against
        // the height and indices 1 and 3 against the width, so each pair must leave some room.
        // Example: width 50, height 30, orientation 90 swaps them to h=50 and w=30, and margin
        // [5,10,5,10] passes because 10<50 and 20<30.
        if (imageData.has("margin")) {
            JSONArray margin = imageData.getJSONArray("margin");
            if (margin.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            for (int i = 0; i < margin.length(); i++) {
                if (margin.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }
            double h, w;
            // For 90 and 270 the label is turned, so the width and height are swapped before the
            // margin check.
            if (rotateFlag == 90 || rotateFlag == 270) {
                h = width;
                w = height;
            } else {
                h = height;
                w = width;
            }
            //判断边距
            if (h <= margin.getDouble(0) + margin.getDouble(2) || w <= margin.getDouble(1) + margin.getDouble(3)) {
                throw new JCPrinter.PrinterException(5376);
            }
            for (int i = 0; i < margin.length(); i++) {
                // Each value is replaced by mm2Pix of itself after the check, so the check runs on
                // the values as given.
                margin.put(i, mm2Pix(margin.getDouble(i)));
            }
        } else {
            // With no margin key, four zeros are added, and these are not passed through mm2Pix.
            JSONArray margin = new JSONArray();
            margin.put(0).put(0).put(0).put(0);
            imageData.put("margin", margin);
        }
    }

    protected void sendPrintStart() {
        // isPrintStarted is set only after the printer accepts the command, so a failed start is
        // sent again on the next call.
        if (isPrintStarted) {
            return;
        }
        if (DataSend.printStartInstructionSend(outputStream, inputStream) != 0) {
            throw new JCPrinter.PrinterException(2306);
        }
        isPrintStarted = true;
    }

    protected void sendPageStart() {
        // A non-zero reply gives code 5637.
        if (DataSend.printPageStartInstructionSend(outputStream, inputStream, printCallback) != 0) {
            throw new JCPrinter.PrinterException(5637);
        }
    }

    protected void sendPageSize() {
        // Example: a page 600 wide is reported as 576, while the height is sent unchanged.
        int pw = Math.min(MAX_LABEL_WIDTH, pageWidth);
        if (DataSend.sendPageSize(pageHeight, pw, outputStream, inputStream, printCallback) != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    protected boolean isInCancelJob() {
        // Logs on every call, and startPrint calls this twice per copy.
        LogFileUtils.d(TAG, "isInCancelJob " + isCancelJob);
        return isCancelJob;
    }

    /**
     * Held while the cancel flag is set and for each page's whole send sequence, so a cancel waits
     * for the current page to finish rather than landing mid-page.
     */
    protected final Object cancelLock = new Object();
    protected AtomicBoolean cancelJobResult = new AtomicBoolean();

    /**
     * 取消任务
     */
    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // startPrint reads this flag outside cancelLock, so it is seen at the next check between
        // pages.
        synchronized (cancelLock) {
            isCancelJob = true;
        }
        DataSend.sCancelJob = true;
        cancelJobResult.set(false);
        // Blocks until any running startPrint returns, which happens after the page in progress.
        // Only then is the end job sent; the result is endJob's result.
        synchronized (printLock) {
            cancelJobResult.set(endJob(outputStream, inputStream, printCallback));
            return cancelJobResult.get();
        }
    }

    /**
     * 结束任务
     */
    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // Returns false when the end-job check fails. During a cancel, handleException only logs
        // that failure because the cancel flag suppresses the callback.
        boolean endPrint = true;
        try {
            sendEndJob();
            printedQuantity = 0;
        } catch (JCPrinter.PrinterException e) {
            endPrint = false;
            handleException(e);
        }
        return endPrint;
    }

    /**
     * Nothing is posted when there is no callback or a cancel is in progress. Otherwise onError
     * gets the code shifted right by 8: 6144 gives 24, and 5637 gives 22.
     */
    protected void handleException(JCPrinter.PrinterException e) {
        LogFileUtils.logError(e.errorCode);
        LogFileUtils.d("JCPrinterSDK", e.errorCode + "\n" + "call是否为null" + (printCallback != null) + "是否退出打印：" + isInCancelJob());
        if (printCallback != null && !isInCancelJob()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    printCallback.onError(e.errorCode >> 8);
                }
            });
        }
        LogFileUtils.logError(e.errorCode);
    }

    protected void queryPrinterIdle() {
        // Throws code 2306 when the printer does not report itself free.
        if (!DataSend.getPrinterQueryIsFree(outputStream, inputStream)) {
            throw new JCPrinter.PrinterException(2306);
        }
    }

    /**
     * Held for the whole of startPrint, and by cancelJob around endJob, so ending a job never
     * overlaps page sending.
     */
    protected final Object printLock = new Object();

    /**
     * 开始打印
     */
    protected void startPrint() {
        synchronized (printLock) {
            LogFileUtils.e(TAG, "startPrint synchronized begin");
            try {
                HeartBeatConstant.getInstance().setBeat(false);
                // Checked again because startPrint is protected and can be reached without
                // commitJob.
                if (printData == null) {
                    throw new JCPrinter.PrinterException(1541);
                }
                // The print start is sent under cancelLock, so a cancel cannot set its flag
                // halfway through the start.
                if (!isPrintStarted) {
                    synchronized (cancelLock) {
                        sendPrintStart();
                    }
                }

                // The page is built once, with blackPrint false and compression on, and the same
                // PageData is sent for every copy.
                PageData pageData = generatePrintData(printData, pageWidth, pageHeight, false, true);
                for (int i = 0; i < quantity; i++) {
                    // This check skips the next page if a cancel arrived between pages.
                    if (isInCancelJob()) {  //取消打印检测
                        return;
                    }
                    synchronized (cancelLock) {
                        sendPageStart();
                        sendPageSize();
                        sendPrintData(pageData);
                        sendPageEnd();
                        callbackProgress(i + 1);
                    }
                    // If the cancel came during the last page, that page is complete and
                    // completion is still posted. Example: with quantity 3, a cancel during the
                    // third page (i=2) posts completion, but one during the second does not.
                    if (isInCancelJob()) {
                        if (i == quantity - 1) {
                            callbackComplete();
                        }
                        return;
                    }
                }
                // On success no end job is sent here; endJob runs in this method only on failure.
                callbackComplete();
            } catch (JCPrinter.PrinterException e) {
                // The error is reported first, then the end job is sent and the heartbeat is
                // restored. If endJob also fails, its own code is reported too.
                handleException(e);
                endJob(outputStream, inputStream, printCallback);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }
    }

    protected void callbackComplete() {
        // Posts to the main thread without checking printCallback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                printCallback.onPrintPageCompleted();
            }
        });
    }

    protected void callbackProgress(final int i) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                printCallback.onPrintProgress(i);
            }
        });
    }

    /**
     * Forwards the ribbon length to the callback on the main thread.
     */
    protected void callonRibbonUsed(final double Centimeter) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                printCallback.onRibbonUsed(Centimeter);
            }
        });
    }


    protected void sendPageEnd() {
        // A non-zero result gives code 5638.
        if (DataCheck.checkEndPage(15, outputStream, inputStream, printCallback) != 0) {
            throw new JCPrinter.PrinterException(5638);
        }
    }

    protected void sendEndJob() {
        // A non-zero result gives code 5640.
        if (DataCheck.checkEndJob(15, outputStream, inputStream, printCallback) != 0) {
            throw new JCPrinter.PrinterException(5640);
        }
    }

    protected void sendPrintData(PageData pageData) {
        // blockHeight starts at the full page height, and checkDatCount numbers the checks from 1
        // on each page. Example: height 450 over three blocks gives a check after block 1 (450
        // left), a check after block 2 (250 left), and none after block 3 (50 left).
        int blockHeight = pageHeight;
        int checkDatCount = 1;
        for (PageData.BlockData blockData : pageData.blocks) {
            for (PageData.LineData lineData : blockData.lines) {
                sendLineData(lineData);
            }
            if (blockHeight >= BLOCK_LINE_COUNT) {
                // The current cancel flag is passed with the check. A false result gives code
                // 1539.
                boolean checkDataResult = DataCheck.printCheckData200(outputStream, inputStream, 50, checkDatCount++, isCancelJob);
                blockHeight = blockHeight - BLOCK_LINE_COUNT;
                if (!checkDataResult) {
                    throw new JCPrinter.PrinterException(1539);
                }
            }
        }
    }

    /**
     * 创建打印数据，筛选数据 以及 对数据压缩
     *
     * @param data 原始数据
     * @param pw   宽度
     * @param ph   高度
     * @return 处理后数据
     */
    protected PageData generatePrintData(byte[] data, int pw, int ph, boolean blackPrint, boolean needCompression) {
        // Delegates to BitmapUtil with the subclass point limit.
        return BitmapUtil.generatePageData(data, pw, ph, getPointLimit(), blackPrint, needCompression);
    }

    protected void sendLineData(PageData.LineData lineData) {
        // The line bytes are written as they are, and an IOException becomes code 5632.
        try {
            DataSend.writeData(outputStream, lineData.data);
            // 每行发送后忙等约1毫秒
            long sentAt = System.currentTimeMillis();
            while (System.currentTimeMillis() - sentAt <= 1) ;
        } catch (IOException e) {
            LogFileUtils.w(TAG, "exception in LineData " + e.getMessage());
            throw new JCPrinter.PrinterException(5632);
        }
    }

    protected void sendPrintTimes(int quantity) {
        int result = DataSend.printTimesInstructionSend(quantity, outputStream, inputStream, printCallback);
        // Unlike the other send helpers, the non-zero result itself becomes the error code.
        if (result != 0) {
            throw new JCPrinter.PrinterException(result);
        }
    }

    /**
     * Set by commitJob from the image SDK result and cleared by startJob.
     */
    protected byte[] printData;      //打印数据
    protected String hardwareVersion; //硬件版本
    protected byte[] rfid;

    @Override
    public void setTotalQuantityOfPrints(int quantityOfPrints) {
        // Only stores the value; nothing in this class reads it.
        totalQuantityOfPrints = quantityOfPrints;
    }

    protected boolean cancelPrint() {
        return false;
    }
}

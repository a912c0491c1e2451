/*
 * Abstract base for print tasks that turn print JSON into crop and margin settings. Most of the
 * PrintTask drawing and job hooks do nothing here, and subclasses supply only the print multiple
 * and crop data. startJob stores the callback, resets printIndex and clears the shared cancel
 * flag. cancelJob sets that flag, so startJob must run again before the task can be reused.
 * getJsonMarginCuttingProcessing parses the job JSON, checks the margin and converts it to pixels
 * through setMargin and mm2Pix, then adds imageCrop and printMultiple. Progress and page callbacks
 * are posted to the main thread.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdPartyPrintTask implements PrintTask {
    /**
     * 用于取消等待的锁对象
     */
    protected final Object cancelLock = new Object();
    /**
     * 任务是否取消
     */
    protected AtomicBoolean isCancelJob = new AtomicBoolean(false);
    /**
     * 打印份数
     */
    protected int quantity = 0;
    /**
     * 打印到的位置
     */
    protected int printIndex = 0;
    /**
     * 打印回调
     */
    protected PrintCallback printCallback;
    /**
     * 主线程
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Supplied by each subclass; getJsonMarginCuttingProcessing stores this value under
     * printMultiple in the processed print JSON.
     */
    protected abstract int getMultiple();

    /**
     * Returns the crop values for this orientation and size, in the JSON's own width and height
     * units; each element is copied in order into the imageCrop array.
     */
    protected abstract int[] getImageCropData(int orientation, int width, int height);

    /**
     * Posted to the main looper so the callback runs on the UI thread; printCallback must already
     * be set by startJob, because the Runnable reads it without a null check.
     */
    protected void callbackPageComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                printCallback.onPrintPageCompleted();
            }
        });
    }

    /**
     * Reports a one-based count, so an index of 0 is reported as 1 and 2 as 3; the parameter is
     * final so the anonymous Runnable can capture it.
     */
    protected void callbackProgress(final int i) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                printCallback.onPrintProgress(i + 1);
            }
        });
    }

    /**
     * Parses the whole job JSON and caches printerImageProcessingInfo.printQuantity in quantity
     * for the no-argument getter; throws JSONException if either key is missing or the text is not
     * a JSON object.
     */
    protected int getQuantity(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        JSONObject printerImageProcessingInfo = json.getJSONObject("printerImageProcessingInfo");
        quantity = printerImageProcessingInfo.getInt("printQuantity");
        return quantity;
    }

    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        // startJob must run before any other job step so the callback helpers have a target and a
        // task cancelled earlier can print again; the streams are ignored here.
        this.printCallback = printCallback;
        printIndex = 0;
        isCancelJob.set(false);
    }

    @Override
    public void startJob(double density, double outerRadio, int jobCopy, double margin, double gapLength, double cutSpeed, double printSpeed) {
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantity) {
    }

    @Override
    public void startPage(Canvas canvas, int orientation) {
    }

    @Override
    public void endPage(int orientation) {
    }

    @Override
    public void commitJob(boolean finishJob, int density, int labelType, String heartBeatHost, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // Only sets the shared cancel flag and rewinds printIndex; the streams and callback are
        // not touched, and the result is always true.
        isCancelJob.set(true);
        printIndex = 0;
        return true;
    }

    @Override
    public void drawText(Canvas canvas, String text, double doubleFontSize, double textWidth, double textHeight, double fontSpace, double lineSpace, double leftValue, float fontRotate, byte lineAlignment, int backgroundColor, int textColor, boolean isPenetration, String typeface) {
    }

    @Override
    public void drawText(Canvas canvas, String text, double doubleFontSize, double textWidth, double textHeight, double fontSpace, double lineSpace, double leftValue, float fontRotate, byte lineAlignment, int backgroundColor, int textColor, boolean isPenetration, Typeface typeface) {
    }

    @Override
    public void drawBarCode(Canvas canvas, String data, int type, double value, double position, double translateX, double translateY, double rotate, double labelHeight, int printDirection, int backgroundColor) {
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double transparency, double coordinateX, double coordinateY, double zoomRation, int backgroundColor) {
    }

    @Override
    public void drawLine(Canvas canvas, double x, double y, double width, double height, double bold, double rotate, double angle, int color) {
    }

    @Override
    public void drawLine(Canvas canvas, double x, double y, double width, double height, double rotate, int color) {
    }

    @Override
    public void drawQrCode(Canvas canvas, String data, double value, double zoom, double rotate, int color) {
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double width, double height, double bold, double rotate, int color) {
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double width, double height, int color) {

    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height, double bold, double rotate, double angle, int forgoundColor, int color) {
    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height, double rotate, int forgoundColor, int color) {

    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double width, double height, double bold, double rotate, double angle, int forgoundColor, int color) {
    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double width, double height, double rotate, int forgoundColor, int color) {

    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double bold, double radius, double rotate, double angle, int foregroundColor, int backgroudColor) {
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double bold, double rotate, int foregroundColor, int backgroudColor) {

    }

    /**
     * Both strings must be non-empty and must each parse as a JSON object, so a JSON array or
     * malformed text gives false; field contents are not checked.
     */
    protected boolean verificationData(String dataJson, String settingJson) {
        //数据是否为空
        if (TextUtils.isEmpty(dataJson) || TextUtils.isEmpty(settingJson)) {
            return false;
        }
        //数据format是否正确
        try {
            new JSONObject(dataJson);
            new JSONObject(settingJson);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
    /**
     * mm转化为像素pix
     * 0.125 => 1
     *
     * @param mm 毫米值
     * @return 像素值
     */
    @Override
    public int mm2Pix(double mm) {
        // Scale is eight pixels per millimetre, so 0.125 mm gives 1.0 and 1 mm gives 8.
        double v = mm * 8.0;
        // Any fractional part of at least 1e-10 rounds up, so 0.2 mm gives 1.6 and then 2; a
        // smaller leftover from floating-point error counts as a whole number.
        return (v - Math.floor(v) >= 1e-10) ? (int) v + 1 : (int) v;
    }

    /**
     * Returns the value cached by the last getQuantity(String) call, or 0 before any such call.
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Unlike the posting helpers, this calls onError on the current thread and does nothing when
     * no callback has been set.
     */
    protected void handleException(int status) {
        if (printCallback != null) {
            printCallback.onError(status);
        }
    }

    /**
     * Validates the margin array in millimetres against the label size and then converts it to
     * pixels; the passed object is modified and returned.
     */
    protected JSONObject setMargin(int orientation, JSONObject printerImageProcessingInfo, int width, int height) throws JSONException {
        // With no margin key, a zero margin is added and returned without conversion, since zero
        // is the same in millimetres and pixels.
        if (!printerImageProcessingInfo.has("margin")) {
            JSONArray marginJsonArray = new JSONArray();
            marginJsonArray.put(0).put(0).put(0).put(0);
            printerImageProcessingInfo.put("margin", marginJsonArray);
            return printerImageProcessingInfo;
        }
        JSONArray marginJsonArray = printerImageProcessingInfo.getJSONArray("margin");
        // Exactly four values are required and none may be negative; a wrong count or a negative
        // value fails with the same error code.
        if (marginJsonArray.length() != 4) {
            throw new JCPrinter.PrinterException(5376);
        }
        for (int i = 0; i < marginJsonArray.length(); i++) {
            if (marginJsonArray.getDouble(i) < 0) {
                throw new JCPrinter.PrinterException(5376);
            }
        }
        double realWidth = width;
        double realHeight = height;
        // Width and height are swapped unless orientation is 90 or 270; with width 50, height 30
        // and orientation 0, realWidth becomes 30 and realHeight 50.
        if (orientation != 90 && orientation != 270) {
            realWidth = height;
            realHeight = width;
        }
        // Elements 0 and 2 together must be less than realWidth, and elements 1 and 3 together
        // less than realHeight; a margin of [2, 3, 2, 3] passes against 30 by 50 because 4 < 30
        // and 6 < 50.
        if (realWidth <= (marginJsonArray.getDouble(0) + marginJsonArray.getDouble(2)) || realHeight <= (marginJsonArray.getDouble(1) + marginJsonArray.getDouble(3))) {
            throw new JCPrinter.PrinterException(5376);
        }
        // Values are overwritten in place with pixels, so that example margin becomes [16, 24, 16,
        // 24].
        for (int i = 0; i < marginJsonArray.length(); i++) {
            marginJsonArray.put(i, mm2Pix(marginJsonArray.getDouble(i)));
        }
        return printerImageProcessingInfo;
    }

    protected JSONObject getJsonMarginCuttingProcessing(String type, String printData) {
        JSONObject jCuttingData = null;
        try {
            jCuttingData = new JSONObject(printData);
            JSONObject printerImageProcessingInfo = jCuttingData.getJSONObject("printerImageProcessingInfo");
            int width = printerImageProcessingInfo.getInt("width");
            int height = printerImageProcessingInfo.getInt("height");
            int orientation = 0;
            // Orientation defaults to 0 when the key is absent, and setMargin then swaps width and
            // height.
            if (printerImageProcessingInfo.has("orientation")) {
                orientation = printerImageProcessingInfo.getInt("orientation");
            }

            // The margin is checked before any crop data is requested, so an invalid margin stops
            // processing first.
            printerImageProcessingInfo = setMargin(orientation, printerImageProcessingInfo, width, height);
            //裁切加工
            int[] imageCropData = getImageCropData(orientation, width, height);
            JSONArray imageCropJsonArray = new JSONArray();
            for (int i = 0; i < imageCropData.length; i++) {
                imageCropJsonArray.put(imageCropData[i]);
            }
            printerImageProcessingInfo.put("imageCrop", imageCropJsonArray);
            printerImageProcessingInfo.put("printMultiple", getMultiple());
            return jCuttingData;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JCPrinter.PrinterException(1540);
        } catch (JCPrinter.PrinterException e) {
            // Margin errors go to the callback with the code shifted right by eight bits, so 5376
            // is reported as 21, and null is returned instead of an exception.
            printCallback.onError(e.errorCode >> 8);
            return null;
        }
    }
}

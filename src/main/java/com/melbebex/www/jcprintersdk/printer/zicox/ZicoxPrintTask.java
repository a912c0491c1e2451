/*
 * Prints a rendered label image on a Bluetooth label printer. commitJob validates the inputs, gets
 * crop data from the base class, renders one bitmap and draws it once per copy. setLabelType must
 * run before commitJob for a non-default paper code, because every draw call passes the stored
 * code and getImageCropData reads it for the bottom trim. commitJob and cancelJob share jobRunning
 * under cancelLock, so a cancel can wait for the copy loop to end.
 */
package com.melbebex.www.jcprintersdk.printer.zicox;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.ThirdPartyPrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import zpSDK.zpSDK.zpBluetoothPrinter;

/**
 * 自芯打印任务
 */
public class ZicoxPrintTask extends ThirdPartyPrintTask {

    /**
     * Device that every copy is drawn to; it is set only in the constructor.
     */
    private zpBluetoothPrinter printer;
    /**
     * Device paper code passed to each drawBitmap call; it starts at 1 and changes only through
     * setLabelType.
     */
    private int labelType = 1;
    /**
     * Whether commitJob is sending copies; guarded by cancelLock.
     */
    private boolean jobRunning = false;

    //    漂移距离
    private final double BOTTOM_CUTTING_DISTANCE = 5.0;
    /**
     * getPointLimit multiplies this by getMultiple, giving 74 × 8 = 592 as the trimming limit.
     */
    private static final int MAX_PRINTER_HEAD_WIDTH = 74;


    public ZicoxPrintTask(zpBluetoothPrinter printer) {
        this.printer = printer;
    }


    @Override
    public void commitJob(String templateData, String imageData, String hardwareVersion, int paperType, OutputStream os, InputStream is) {

        if (!verificationData(templateData, imageData)) {
            handleException(1540 >> 8);
            return;
        }

//        获取相关数据
        JSONObject cropData = getJsonMarginCuttingProcessing(templateData, imageData);
        // Returns without any callback; jobRunning is still false, so cancelJob does not wait.
        if (cropData == null)
            return;

        // Set before rendering, so a cancelJob that arrives during genBitmap also waits.
        synchronized (cancelLock) {
            jobRunning = true;
        }
        try {
//            转成bitmap
            Bitmap bitmap = BitmapFileUtils.genBitmap(templateData, cropData.toString());
            if (bitmap != null) {
                // The copy count is taken from imageData.
                int quantity = getQuantity(imageData);
                for (int i = 0; i < quantity; ++i) {
                    // Each copy reuses the same bitmap and draws it at the origin at its full
                    // size.
                    printer.drawBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, labelType);
                    // The progress index is zero-based: three copies report 0, 1 and 2.
                    callbackProgress(i);
                    // Pauses 4 ms per bitmap row before the next copy, so a 320-row bitmap waits
                    // 1280 ms.
                    SystemClock.sleep(bitmap.getHeight() * 4);
                }
                // Still reached when quantity is zero or negative, because the loop then draws
                // nothing.
                callbackPageComplete();
            } else {
                printCallback.onError(1538 >> 8);
            }
        } catch (JSONException e) {
            printCallback.onError(1540 >> 8);
        } finally {
            // Runs on every exit from the try, so a waiting cancelJob wakes whether the job
            // succeeded or failed.
            synchronized (cancelLock) {
                jobRunning = false;
                cancelLock.notifyAll();
            }
        }
    }


    @Override
    public int mm2Pix(double mm) {
        double pix = mm * 8.0;
        // Rounds up any fraction of at least 1e-10 and truncates otherwise. 2.1 mm gives 16.8,
        // returned as 17, while 3 mm gives exactly 24. The tolerance stops tiny floating-point
        // excess from adding a dot.
        return (int) ((pix - Math.floor(pix) >= 1.0E-10) ? (int) pix + 1 : pix);
    }


    /**
     * Maps caller codes 1 to 4 onto device codes 1, 5, 0 and 4 and returns 0. Any other input
     * returns -3 and keeps the previous code.
     */
    public int setLabelType(int labelType) {
        switch (labelType) {
            case 1:
                /* 间隙纸 */
                this.labelType = 1;
                break;
            case 2:
                /* 黑标纸 */
                this.labelType = 5;
                break;
            case 3:
                /* 连续纸 */
                this.labelType = 0;
                break;
            case 4:
                /* 定孔纸 */
                this.labelType = 4;
                break;
            default:
                return -3;
        }
        return 0;
    }


    @Override
    public boolean cancelJob(OutputStream os, InputStream is, PrintCallback printCallback) {
        super.cancelJob(os, is, printCallback);
        synchronized (cancelLock) {
            try {
                if (jobRunning) {
                    // wait releases cancelLock so commitJob's finally block can clear jobRunning
                    // and notify; after 20 seconds it returns anyway.
                    cancelLock.wait(20000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Returns true whether the job finished, the wait timed out or the thread was interrupted.
        return true;
    }


    protected int getPointLimit() {
        return getMultiple() * MAX_PRINTER_HEAD_WIDTH;
    }


    /**
     * Only device code 5, which setLabelType stores for input 2, gets a 5.0 trim, and mm2Pix turns
     * that into 40.
     */
    protected double getBottomCuttingDistance(int labelType) {
        switch (labelType) {
            case 5:
                return BOTTOM_CUTTING_DISTANCE;
        }
        return 0;
    }

    @Override
    protected int getMultiple() {
        return 8;
    }

    @Override
    public Bitmap getPreview() {
        // No preview is rendered for this printer, so callers always get null.
        return null;
    }


    @Override
    protected int[] getImageCropData(int orientation, int width, int height) {
        int distance = BitmapFileUtils.getTrimming(orientation, mm2Pix(width), mm2Pix(height), BitmapFileUtils.CUTTING_POSITION_RIGHT, getPointLimit());
        // The bottom trim for the stored label code goes in the first slot. The right-side
        // trimming distance, computed in dots against the 592 limit, goes last.
        return new int[]{mm2Pix(getBottomCuttingDistance(labelType)), 0, 0, distance};
    }

    @Override
    public boolean endJob(OutputStream os, InputStream is, PrintCallback printCallback) {
        // Nothing is sent at job end; the streams and callback go unused.
        return true;
    }
}

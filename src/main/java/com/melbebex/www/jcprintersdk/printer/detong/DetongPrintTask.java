/*
 * Prints a rendered label through an LPAPI instance. commitJob validates the template and image
 * data, renders them to a bitmap, sizes it in millimetres using the dots-per-mm multiple, and
 * submits the first copy. Each further copy is submitted from onPrintSuccess, which must be called
 * after every finished page, until the requested quantity is reached. handleException maps LPAPI
 * error names to SDK codes, and only the high byte of each code reaches the callback, posted on
 * the main handler. The bitmap, sizes and cancel flags are shared between these calls and
 * cancelJob/endJob. allowCancel signals the page boundary that cancelJob waits for.
 */
package com.melbebex.www.jcprintersdk.printer.detong;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dothantech.lpapi.LPAPI;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.ThirdPartyPrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.UnitConversionUtil;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DetongPrintTask extends ThirdPartyPrintTask {
    private static final String TAG = "DetongPrintTask";

    /**
     * Holds LPAPI gap values, not SDK label types. The default of 2 matches SDK type 1 under
     * setLabelType.
     */
    private int labelType = 2;
    private int printDensity = 0;

    private LPAPI lpapi;
    private Bitmap bitmap;
    private int widthMM;
    private int heightMM;
    /**
     * Dots per millimetre. It drives both pixel/mm conversions and the width limit in
     * getPointLimit.
     */
    private int multiple = 8;
    private Object lock = new Object();
    /**
     * This is volatile because cancelJob polls it while onPrintSuccess sets it. It is true only
     * between a page finishing and the next copy being submitted.
     */
    private volatile boolean allowCancel;


    public DetongPrintTask(LPAPI lpapi) {
        this.lpapi = lpapi;
    }

    @Override
    public void startJob(PrintCallback printcallback, InputStream inputStream, OutputStream outputStream) {
        super.startJob(printcallback, inputStream, outputStream);
        allowCancel = false;
        isCancelJob.set(false);
    }


    @Override
    public void commitJob(String templateData, String imageData, String hardwareVersion, int paperType, OutputStream outputStream, InputStream inputStream) {
        allowCancel = false;
        // printIndex counts finished copies for this job, so it restarts at zero.
        printIndex = 0;
        if (!verificationData(templateData, imageData)) {
            // Error codes carry their meaning in the high byte. 1540 reaches the callback as 1540
            // >> 8 = 6.
            handleErrorCode(1540);
            return;
        }
        JSONObject object = getJsonMarginCuttingProcessing(templateData, imageData);
        if (object == null) {
            // A null result returns here without this method reporting any error.
            return;
        }
        bitmap = BitmapFileUtils.genBitmap(templateData, object.toString());
        if (bitmap == null) {
            handleErrorCode(1538);
            return;
        }
        // The int cast drops any fractional millimetre of the rendered size.
        widthMM = (int) UnitConversionUtil.pix2mm(bitmap.getWidth(), getMultiple());
        heightMM = (int) UnitConversionUtil.pix2mm(bitmap.getHeight(), getMultiple());

        if (widthMM < 0 || heightMM < 0) {
            handleErrorCode(1540);
            return;
        }
        try {
            // A cancel that arrives while rendering is still going stops the job here, before
            // anything reaches LPAPI.
            if (isCancelJob.get()) {
                return;
            }
            LogFileUtils.e(TAG, "SDK-功能测试-进入打印机打印-取消状态：" + isCancelJob);
            // This reads the copy count that onPrintSuccess compares against. Only the first copy
            // is submitted below. A JSONException anywhere in this block is reported as 1540.
            getQuantity(imageData);
            lpapi.startJob(widthMM, heightMM, 0);
            lpapi.drawBitmap(bitmap, 0, 0, widthMM, heightMM);
            lpapi.commitJobWithParam(getPrintQuantityParam(labelType, printDensity));
        } catch (JSONException e) {
            handleErrorCode(1540);
        }
    }

    /**
     * A negative label type or density is left out of the bundle entirely rather than sent.
     */
    private Bundle getPrintQuantityParam(int labelType, int printDensity) {
        Bundle bundle = new Bundle();
        if (labelType >= 0) {
            bundle.putInt("GAP_TYPE", labelType);
        }
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        return bundle;
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        super.cancelJob(outputStream, inputStream, printCallback);
        lpapi.cancel();
        bitmap = null;
        widthMM = 0;
        heightMM = 0;
        // The flag is set before waiting so that a late onPrintSuccess stops instead of submitting
        // the next copy.
        isCancelJob.set(true);
        // 最多等待约1秒，直到当前页打印完成
        for (int i = 0; i < 100; i++) {
            if (allowCancel) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
        return false;
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        lpapi.endJob();
        bitmap = null;
        widthMM = 0;
        heightMM = 0;
        // As in cancelJob, this stops any pending onPrintSuccess from starting another copy.
        isCancelJob.set(true);
        return true;
    }

    @Override
    protected int getMultiple() {
        return multiple;
    }

    protected int getPointLimit() {
        // The device width scaled by the multiple. It is used as the trim limit in
        // getImageCropData.
        return lpapi.getPrinterInfo().deviceWidth * multiple;
    }

    @Override
    public int mm2Pix(double mm) {
        double v = mm * getMultiple();
        // This rounds up unless the fractional part is below 1e-10, so float noise does not add a
        // dot. For example, 10.1 mm × 8 = 80.8 gives 81, while 10 mm gives exactly 80.
        return (v - Math.floor(v) >= 0.0000000001) ? (int) v + 1 : (int) v;
    }

    @Override
    protected int[] getImageCropData(int orientation, int width, int height) {
        int[] ints = new int[4];
        ints[0] = 0;
        // Only index 1 gets a value: a right-side trim computed against getPointLimit. The other
        // three entries stay 0.
        ints[1] = BitmapFileUtils.getTrimming(orientation, mm2Pix(width), mm2Pix(height), BitmapFileUtils.CUTTING_POSITION_RIGHT, getPointLimit());
        ints[2] = 0;
        ints[3] = 0;
        return ints;
    }

    public void onPrintSuccess() {
        // This is set first so that a cancelJob waiting on the flag can return even when no
        // callback is registered.
        allowCancel = true;
        if (printCallback == null) {
            return;
        }
        // Progress reports the index before incrementing. With a quantity of 3, progress 0, 1 and
        // 2 are sent, and after the third page printIndex is 3 and the page-complete callback
        // fires.
        callbackProgress(printIndex++);
        if (printIndex == getQuantity()) {
            callbackPageComplete();
        } else {
            if (isCancelJob.get()) {
                return;
            }
            // The flag is cleared again because another copy is about to be submitted.
            allowCancel = false;
            // The field is copied locally so that cancelJob nulling it concurrently cannot break
            // the drawBitmap call below.
            Bitmap bitmap = this.bitmap;
            if (bitmap == null) {
                handleErrorCode(1538);
                return;
            }
            widthMM = (int) UnitConversionUtil.pix2mm(bitmap.getWidth(), getMultiple());
            heightMM = (int) UnitConversionUtil.pix2mm(bitmap.getHeight(), getMultiple());

            if (widthMM < 0 || heightMM < 0) {
                handleErrorCode(1540);
                return;
            }
            lpapi.startJob(widthMM, heightMM, 0);
            lpapi.drawBitmap(bitmap, 0, 0, widthMM, heightMM);
            lpapi.commitJobWithParam(getPrintQuantityParam(labelType, printDensity));
        }
    }

    /**
     * 将JCSDK的标签类型转换为LPAPI的间隙类型：
     * JCSDK：1 -> LPAPI：2
     * JCSDK：2 -> LPAPI：3
     * JCSDK：3 -> LPAPI：0
     *
     * @param labelType 标签类型
     */
    public int setLabelType(int labelType) {
        switch (labelType) {
            case 1:
                this.labelType = 2;
                break;
            case 2:
                this.labelType = 3;
                break;
            case 3:
                this.labelType = 0;
                break;
            // An unknown type returns -3 and leaves the current gap value unchanged.
            default:
                return -3;
        }
        return 0;
    }

    /**
     * 设置打印机浓度
     *
     * @param printerDensity 打印机浓度
     */
    public int setPrinterDensity(int printerDensity) {
        // This shifts the value down by one and clamps it to 0..14. For example, 1 gives 0, 3
        // gives 2, 20 gives 14 and 0 gives 0.
        printDensity = Math.max(Math.min(printerDensity - 1, 14), 0);
        return 0;
    }

    /**
     * 设置每毫米的点数
     */
    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void handleException(Object errorInfo) {
        if (printCallback == null) {
            return;
        }
        String errorInfoStr = errorInfo.toString();
        LogFileUtils.d(TAG, "on errorInfo " + errorInfoStr);
        switch (errorInfoStr) {
            case "IsPrinting":
                //忙
                handleErrorCode(2307);
                break;
            case "IsRotating":
                //忙
                handleErrorCode(2305);
                break;
            case "VolTooLow":
                //电压太低
                handleErrorCode(770);
                break;
            case "VolTooHigh":
                //电压太高
                handleErrorCode(1026);
                break;
            case "TphNotFound":
                //打印头未安装
                handleErrorCode(2562);
                break;
            case "TphTooHot":
                //打印头过热
                handleErrorCode(1794);
                break;
            case "TphTooCold":
                //打印头过冷
                handleErrorCode(2818);
                break;
            case "TphOpened":
                //打印头打开
                handleErrorCode(3074);
                break;
            case "CoverOpened":
                //机盖打开
                handleErrorCode(256);
                break;
            case "No_Paper":
                //无纸
                handleErrorCode(514);
                break;
            case "No_Ribbon":
                //无碳带
                handleErrorCode(3330);
                break;
            case "Unmatched_Ribbon":
                //碳带不匹配
                handleErrorCode(3584);
                break;
            case "Usedup_Ribbon":
                //碳带用尽
                handleErrorCode(3842);
                break;
            case "Usedup_Ribbon2":
                //碳带用尽
                handleErrorCode(3842);
                break;
            case "Cancelled":
                //取消
                LogFileUtils.e(TAG, "SDK-功能测试-进入取消打印过程-取消状态：" + isCancelJob);
                // 1280 (callback value 5) is reported only if the cancel did not come from
                // cancelJob or endJob, which set isCancelJob beforehand.
                lpapi.cancel();
                if (!isCancelJob.get()) {
                    handleErrorCode(1280);
                }
                isCancelJob.set(false);
                break;
            case "Timeout":
                //超时
                handleErrorCode(5632);
                break;
            case "Other":
                handleErrorCode(65280);
                break;
            default:
                handleErrorCode(65280);
                break;
        }
        // The cancel flag is cleared after every handled error, whichever case matched.
        isCancelJob.set(false);
    }

    private void handleErrorCode(final int errorCode) {
        LogFileUtils.logError(errorCode);
        if (printCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the high byte is delivered. For example, 3842 becomes 15, 770 becomes 3
                    // and 65280 becomes 255.
                    printCallback.onError(errorCode >> 8);
                }
            });
        }
    }
}

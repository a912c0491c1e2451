/*
 * Exposes the printer SDK to apps through one lazily created shared instance that owns a single
 * JCPrinter. Nearly every call is forwarded to that JCPrinter, and its result is returned
 * unchanged. The Callback given to getInstance receives connection and status events, and each
 * later getInstance call passes its callback on to the printer. Two static helpers, log switching
 * and barcode drawing, need no instance and no connected printer. Connection, settings, queries,
 * print jobs and firmware upgrade all share the one JCPrinter, so its state carries across calls
 * from any part of the app.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 打印机SDK的对外接口，单例，各方法转给同一个JCPrinter
 */
public class JCAPI {

    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to a half-constructed JCAPI.
     */
    private static volatile JCAPI sInstance;

    /**
     * Final and created once in the constructor, so every forwarding method talks to the same
     * printer and connection state.
     */
    private final JCPrinter mPrinter;

    private JCAPI(Callback callback) {
        mPrinter = new JCPrinter(callback);
    }

    /**
     * 获取实例。首次传入的回调用于连接和状态事件；之后传入非空回调会替换它，传入null保持原回调
     */
    public static JCAPI getInstance(Callback callback) {
        // The unsynchronized first check keeps later calls lock-free. The second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (JCAPI.class) {
                if (sInstance == null) {
                    sInstance = new JCAPI(callback);
                    // Returning here skips setCallBack, since the callback was just handed to the
                    // JCPrinter constructor.
                    return sInstance;
                }
            }
        }
        // Reached by every call after the first, and also by a thread that lost the creation race.
        // The callback, null included, is forwarded as given.
        sInstance.mPrinter.setCallBack(callback);
        return sInstance;
    }

    /**
     * 调试日志开关
     */
    public static void setLog(boolean isLog) {
        // Static, so logging can be switched on or off before getInstance is ever called.
        LogFileUtils.setLogEnabled(isLog);
    }

    /**
     * 生成条码图片
     *
     * @param text        内容
     * @param type        条码类型20-28
     * @param width       宽(像素)
     * @param height      高(像素)
     * @param fontSize    文字大小
     * @param textHeight  文字区域高度
     * @param textContent 非0时在下方显示内容
     * @return 条码，内容不合该类型时为空白图片
     */
    public static Bitmap createBarCode(String text, int type, int width, int height, int fontSize, int textHeight, int textContent) {
        // Any nonzero textContent turns on the text under the bars, so 1 and -1 both mean true.
        Bitmap barcode = CommonDraw.generateBarCode(text, type, width, height, fontSize, textHeight, textContent != 0);
        // When drawing fails, the caller still gets a bitmap. Clamping to at least 1 pixel keeps
        // Bitmap.createBitmap from throwing on a zero or negative size, so width 0 and height 40
        // yield a blank 1x40 image.
        return barcode != null ? barcode : Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    public boolean init(Application application) {
        return mPrinter.init(application);
    }

    public boolean initImageProcessingDefault(String fontPathKey, String fontPathValue) {
        return mPrinter.initImageProcessingDefault(fontPathKey, fontPathValue);
    }

    /**
     * 连接打印机
     *
     * @param context     WiFi连接时需要
     * @param address     蓝牙地址或IP
     * @param connectType 0蓝牙，1WiFi
     * @return 0成功，-1失败，-3打印机忙碌
     */
    public int openPrinterByAddress(Application context, String address, int connectType) {
        // The connectType value and the status code are passed through without translation.
        return mPrinter.openPrinterByAddress(context, address, connectType);
    }

    /**
     * @return 0已连接
     */
    public int isConnection() {
        return mPrinter.isConnection();
    }

    public void close() {
        mPrinter.close();
    }

    public ArrayList<PrinterDevice> searchDeviceInLan(Application context) {
        return mPrinter.searchDeviceInLan(context);
    }

    public int setBluetoothDistributionNetwork(String ssid, String password) {
        return mPrinter.setBluetoothDistributionNetwork(ssid, password);
    }

    public int setPrinterDensity(int density) {
        return mPrinter.setPrinterDensity(density);
    }

    public int setLabelType(int labelType) {
        return mPrinter.setLabelType(labelType);
    }

    public int setPrinterSpeed(int speed) {
        return mPrinter.setPrinterSpeed(speed);
    }

    public int setPrinterAutoShutdownTime(int shutDownTime) {
        return mPrinter.setPrinterAutoShutdownTime(shutDownTime);
    }

    public int setPositioningCalibration(int value) {
        return mPrinter.setPositioningCalibration(value);
    }

    public void setTotalQuantityOfPrints(int value) {
        mPrinter.setTotalQuantityOfPrints(value);
    }

    /**
     * Both startJob overloads go to the matching JCPrinter overloads. JCAPI itself enforces no
     * call order among startJob, startPage, commitJob, endPage and endJob.
     */
    @Deprecated
    public void startJob(double width, double height, int orientation, double marginTop, double marginLeft, double marginBottom, double marginRight) {
        mPrinter.startJob(width, height, orientation, marginTop, marginLeft, marginBottom, marginRight);
    }

    /**
     * 开始打印任务
     *
     * @param printDensity 打印浓度
     * @param paperType    纸张类型
     * @param reserved     未使用
     * @param callback     打印回调
     */
    public void startJob(int printDensity, int paperType, int reserved, PrintCallback callback) {
        mPrinter.startJob(printDensity, paperType, reserved, callback);
    }

    public void startPage() {
        mPrinter.startPage();
    }

    public void endPage() {
        mPrinter.endPage();
    }

    /**
     * 提交一页
     *
     * @param templateJson   模板数据
     * @param processingJson 打印参数{"printerImageProcessingInfo":{...}}
     */
    public void commitJob(String templateJson, String processingJson) {
        mPrinter.commitJob(templateJson, processingJson);
    }

    public boolean endJob() {
        return mPrinter.endJob();
    }

    public boolean cancelJob() {
        return mPrinter.cancelJob();
    }

    public String getPrinterSn() {
        return mPrinter.getPrinterSn();
    }

    public int getAutoShutDownTime() {
        return mPrinter.getAutoShutDownTime();
    }

    public String getPrinterHardWareVersion() {
        return mPrinter.getPrinterHardWareVersion();
    }

    public String getPrinterSoftWareVersion() {
        return mPrinter.getPrinterSoftWareVersion();
    }

    public String getPrinterBluetoothAddress() {
        return mPrinter.getPrinterBluetoothAddress();
    }

    public int getPrinterDensity() {
        return mPrinter.getPrinterDensity();
    }

    public int getPrinterSpeed() {
        return mPrinter.getPrinterSpeed();
    }

    public int getLabelType() {
        return mPrinter.getLabelType();
    }

    /**
     * 每毫米点数
     */
    public float getMultiple() {
        return mPrinter.getMultiple();
    }

    public boolean isHasRFIDBlindZone() {
        return mPrinter.isHasRFIDBlindZone();
    }

    public int getPrinterType() {
        return mPrinter.getPrinterType();
    }

    public int getPrinterElectricity() {
        return mPrinter.getPrinterElectricity();
    }

    public int checkBarcodeContent(String content, int type) {
        return mPrinter.checkBarcodeContent(content, type);
    }

    public HashMap getPrinterRfidParameter() {
        return mPrinter.getPrinterRfidParameter();
    }

    public HashMap getPrinterRfidSuccessTimes() {
        return mPrinter.getPrinterRfidSuccessTimes();
    }

    public HashMap<String, Object> getPrintingHistory() {
        return mPrinter.getPrintingHistory();
    }

    /**
     * 固件升级
     *
     * @param version  目标版本
     * @param filePath 固件路径(.bin)
     * @param crc      固件CRC
     * @param callback 升级回调
     */
    public void setUpdateFirmwareRequest(String version, String filePath, String crc, UpDateDeviceSoftWareCallback callback) {
        // The upgrade callback is supplied per call and is separate from the Callback held since
        // getInstance.
        mPrinter.setUpdateFirmwareRequest(version, filePath, crc, callback);
    }

    public void cancelFirmwareRequest() {
        mPrinter.cancelFirmwareRequest();
    }
}

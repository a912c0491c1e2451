/*
 * Accepts label type and density for a printer family by checking the range and storing the value
 * in the shared print-task singleton, which TSCPrinterInfoGetter reads back. Neither setter writes
 * to the streams. Every other setting returns -3. Both upgrade entry points report abnormal code 2
 * straight away on the caller's thread.
 */
package com.melbebex.www.jcprintersdk.printer.tsc;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * TSC指令集打印机的设置。纸张类型和浓度随每个打印作业以TSC指令下发，这里只记到打印任务中；
 * 其他设置该类打印机不支持，返回-3
 */
public class TSCPrinterInfoSetter implements PrinterInfoSetter {

    /**
     * 1间隙纸，2黑标纸，3连续纸
     */
    @Override
    public int setLabelType(int labelType, String softwareVersion, OutputStream os, InputStream is, Callback callback) {
        // An out-of-range value returns -3 and leaves the stored type unchanged: 4 is refused,
        // while 2 is stored and returns 0.
        if (labelType < 1 || labelType > 3) {
            return -3;
        }
        TSCPrintTask.Companion.get().setLabelType(labelType);
        return 0;
    }

    /**
     * 浓度1-15
     */
    @Override
    public int setPrinterDensity(String hardwareVersion, int density, OutputStream os, InputStream is, Callback callback) {
        // The same rule applies: 0 or 16 returns -3, while 8 is stored and returns 0.
        if (density < 1 || density > 15) {
            return -3;
        }
        TSCPrintTask.Companion.get().setDensity(density);
        return 0;
    }

    @Override
    public int setPrinterAutoShutDownTime(int autoShutDownTime, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterSpeed(int rate, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public void setUpdateFirmwareRequest(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback) {
        // Reported synchronously, before this method returns, since no thread is started.
        callback.onUpdateAbnormal(2);
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // No upgrade is ever started on this model.
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setPrintMode(int rfidMode, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setPositioningCalibration(int position, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public void setMainControlPanelUpgrade(String version, String hardwareVersion, String softwareVersion, byte[] firmware, String checkValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback) {
        callback.onUpdateAbnormal(2);
    }

    @Override
    public void cancelMainControlPanelUpgrade() {
        // No main control upgrade is ever started on this model.
    }

    @Override
    public int setPrinterReset(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }
}

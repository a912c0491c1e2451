/*
 * Declares the queries a printer driver answers over the connection's output and input streams.
 * Each query reports through a Callback and also returns the value: versions, serial and address
 * as text, levels and modes as int codes, and RFID and history data as key-value maps. Each of the
 * three boolean methods takes no arguments, so callers can check support before asking for
 * history, RFID success counts or RFID writing.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 获取打印机信息的接口
 */
public interface PrinterInfoGetter {

    PrinterInfo getPrinterInformation(OutputStream os, InputStream is, final Callback callback);

    boolean isSupportGetPrinterHistory();

    boolean isSupportGetPrinterSuccessRfid();

    String getPrinterSoftWareVersion(OutputStream os, InputStream is, final Callback callback);

    String getPrinterHardWareVersion(OutputStream os, InputStream is, final Callback callback);

    int getPrinterElectricity(OutputStream os, InputStream is, final Callback callback);

    String getPrinterSn(OutputStream os, InputStream is, final Callback callback);

    String getPrinterBluetoothAddress(OutputStream os, InputStream is, final Callback callback);

    int getLabelType(OutputStream os, InputStream is, final Callback callback);

    int getPrinterDensity(OutputStream os, InputStream is, final Callback callback);

    int getAutoShutDownTime(OutputStream os, InputStream is, final Callback callback);

    int getPrinterSpeed(OutputStream os, InputStream is, final Callback callback);

    /**
     * This is the only query that also takes the hardware version string.
     */
    HashMap<String,Object> getPrinterRfidParameter(OutputStream os, InputStream is, final Callback callback, String hardwareVersion);

    HashMap<String,Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, final Callback callback);

    int getPrinterLanguage(OutputStream os, InputStream is, final Callback callback);

    int getPrintMode(OutputStream os, InputStream is, final Callback callback);

    int getPrinterNetworkState(OutputStream os, InputStream is, final Callback callback);

    HashMap<String,Object> getPrintingHistory(OutputStream os, InputStream is, final Callback callback);

    boolean isPrinterSupportWriteRfid();
}

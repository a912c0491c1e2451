/*
 * Answers the info-getter interface for a printer family whose only live query is a status check.
 * Label type and density come back from the shared print-task singleton, where
 * TSCPrinterInfoSetter stores them. The status query stands in for the battery level. The other
 * queries return fixed values: -3 or "-3" for unsupported, empty strings and -3 in the RFID maps,
 * and 1 for print mode. None of the fixed answers touch the streams.
 */
package com.melbebex.www.jcprintersdk.printer.tsc;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * TSC指令集打印机的信息获取。该类打印机只应答状态查询，其余查询不支持，返回-3
 */
public class TSCPrinterInfoGetter implements PrinterInfoGetter {

    @Override
    public PrinterInfo getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
        // A fresh info object carries only the -3 support flag; its other fields keep their
        // defaults.
        PrinterInfo info = new PrinterInfo();
        info.setIsSupportGetPrinterInfo(-3);
        return info;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return false;
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
        return "-3";
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
        return "-3";
    }

    /**
     * 无电量信息，能应答状态查询即按满电返回4，否则-1
     */
    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is, Callback callback) {
        // A reply to the status query is reported as level 4 and no reply as -1. The value says
        // whether the printer answered, not how charged it is.
        return DataSendWithCommand.getPrinterState(os, is) ? 4 : -1;
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        return "-3";
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        return "-3";
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        // Returns whatever TSCPrinterInfoSetter last stored in the singleton; nothing is read from
        // the printer.
        return TSCPrintTask.Companion.get().getLabelType();
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback callback) {
        // Density works the same way: the stored value, not one queried from the printer.
        return TSCPrintTask.Companion.get().getDensity();
    }

    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String hardwareVersion) {
        // Seven fixed keys: the three text fields are empty strings and the four numeric ones are
        // -3. A caller reading any of these keys gets a value rather than null.
        HashMap<String, Object> map = new HashMap<>(7);
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        map.put("RfidAllPaperMetres", -3);
        map.put("RfidUsedPaperMetres", -3);
        map.put("RfidConsumablesType", -3);
        map.put("RfidDefaultState", -3);
        return map;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("RfidDefaultState", -3);
        map.put("RfidReadTotalNumber", -3);
        map.put("RfidReadSuccessNumber", -3);
        return map;
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
        // A fixed 1, with no printer query.
        return 1;
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
        // A -3 status with an empty list, meaning no history records.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("rfidHistoryMetresStatusCode", -3);
        map.put("rfidHistoryMetres", new java.util.ArrayList<>());
        return map;
    }

    @Override
    public boolean isPrinterSupportWriteRfid() {
        return false;
    }
}

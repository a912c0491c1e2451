/*
 * Keeps the basic attributes read from a connected printer: software and hardware version strings,
 * a status code for the info query, RFID support flags and print-head figures. Version strings
 * start as the unknown marker and can be read as numbers through a lenient parser. refreshData
 * returns every field to its starting value, and setData copies every field from another instance,
 * so both must be updated for any field added later.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * 打印机基础属性。版本号"-1"未知，"-2"忙碌，"-3"不支持
 */
public class PrinterInfo {
    /**
     * Also the value restored by refreshData, so a reset instance reports its versions as unknown.
     */
    private static final String DEFAULT_VERSION = "-1";

    private String printerSoftwareVersion = DEFAULT_VERSION;
    private String printerHardwareVersion = DEFAULT_VERSION;
    /**
     * 0已解析，-1解析失败，-2忙碌，-3不支持
     */
    private int isSupportGetPrinterInfo = -1;
    private boolean supportRfid;
    private boolean printerSupportWriteRfid;
    private int printerHeadWidth;
    private int printingAccuracy;
    private int printHeadAlignment;

    /**
     * 恢复默认值
     */
    public void refreshData() {
        printerSoftwareVersion = DEFAULT_VERSION;
        printerHardwareVersion = DEFAULT_VERSION;
        // Matches the field initializers, so a reset object holds the same values as a fresh one.
        isSupportGetPrinterInfo = -1;
        supportRfid = false;
        printerSupportWriteRfid = false;
        printerHeadWidth = 0;
        printingAccuracy = 0;
        printHeadAlignment = 0;
    }

    /**
     * 复制另一份打印机信息
     */
    public void setData(PrinterInfo printerInfo) {
        // Copies field by field instead of sharing a reference, so later changes to the source do
        // not reach this instance.
        printerSoftwareVersion = printerInfo.printerSoftwareVersion;
        printerHardwareVersion = printerInfo.printerHardwareVersion;
        isSupportGetPrinterInfo = printerInfo.isSupportGetPrinterInfo;
        supportRfid = printerInfo.supportRfid;
        printerSupportWriteRfid = printerInfo.printerSupportWriteRfid;
        printerHeadWidth = printerInfo.printerHeadWidth;
        printingAccuracy = printerInfo.printingAccuracy;
        printHeadAlignment = printerInfo.printHeadAlignment;
    }

    public String getPrinterSoftwareVersion() {
        return printerSoftwareVersion;
    }

    public void setPrinterSoftwareVersion(String printerSoftwareVersion) {
        this.printerSoftwareVersion = printerSoftwareVersion;
    }

    public String getPrinterHardwareVersion() {
        return printerHardwareVersion;
    }

    public void setPrinterHardwareVersion(String printerHardwareVersion) {
        this.printerHardwareVersion = printerHardwareVersion;
    }

    /**
     * 软件版本的数值，无法解析时为-1
     */
    public double getPrinterSoftwareVersionNumber() {
        return toNumber(printerSoftwareVersion);
    }

    /**
     * 硬件版本的数值，无法解析时为-1
     */
    public double getPrinterHardwareVersionNumber() {
        return toNumber(printerHardwareVersion);
    }

    /**
     * Marker strings parse as numbers too: "-2" gives -2.0 and "-3" gives -3.0, and " 2.15 " gives
     * 2.15 after trim. A null version, or text such as "V2.15", falls back to -1, the same value
     * as the unknown marker.
     */
    private static double toNumber(String version) {
        try {
            return Double.parseDouble(version.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    public int getIsSupportGetPrinterInfo() {
        return isSupportGetPrinterInfo;
    }

    public void setIsSupportGetPrinterInfo(int isSupportGetPrinterInfo) {
        this.isSupportGetPrinterInfo = isSupportGetPrinterInfo;
    }

    public boolean isSupportRfid() {
        return supportRfid;
    }

    public void setSupportRfid(boolean supportRfid) {
        this.supportRfid = supportRfid;
    }

    public boolean isPrinterSupportWriteRfid() {
        return printerSupportWriteRfid;
    }

    public void setPrinterSupportrWriteRfid(boolean printerSupportWriteRfid) {
        this.printerSupportWriteRfid = printerSupportWriteRfid;
    }

    public int getPrinterHeadWidth() {
        return printerHeadWidth;
    }

    public void setPrinterHeadWidth(int printerHeadWidth) {
        this.printerHeadWidth = printerHeadWidth;
    }

    public int getPrintingAccuracy() {
        return printingAccuracy;
    }

    public void setPrintingAccuracy(int printingAccuracy) {
        this.printingAccuracy = printingAccuracy;
    }

    public int getPrintHeadAlignment() {
        return printHeadAlignment;
    }

    public void setPrintHeadAlignment(int printHeadAlignment) {
        this.printHeadAlignment = printHeadAlignment;
    }
}

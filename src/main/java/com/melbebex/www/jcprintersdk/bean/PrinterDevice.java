/*
 * Holds the name, IP and address of one printer found by a LAN search. Values are set only in the
 * constructor and read through getters; there are no setters.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * 局域网中搜索到的打印机
 */
public class PrinterDevice {
    private String deviceName;
    private String deviceIp;
    private String deviceAddress;

    public PrinterDevice(String deviceName, String deviceIp, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceIp = deviceIp;
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }
}

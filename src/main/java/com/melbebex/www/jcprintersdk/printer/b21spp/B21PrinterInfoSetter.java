/*
 * Overrides three D11 setter operations for B21 printers, passing each to DataSend with false as
 * the last argument and returning DataSend's result code. Bluetooth network setup is gated on the
 * firmware version in JCPrinter.sPrinterInfo, so it relies on that info already holding the
 * connected printer's version.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * B21系列打印机参数设置。设置指令与固件升级同D11，另外固件1.27起支持通过蓝牙配网
 */
public class B21PrinterInfoSetter extends D11PrinterInfoSetter {

    @Override
    public int setLabelType(int labelType, String softwareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // softwareVersion is not consulted; every label type goes through the same DataSend call.
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterDensity(String hardwareVersion, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // hardwareVersion is ignored in the same way; only density is sent.
        return DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream, callback, false);
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Compared as a number: version 1.27 or later sends the SSID and password, while 1.26
        // returns -3 without writing anything to the stream.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.27) {
            return DataSend.printerSetterWifiNameAndWifiPasswordSend(outputStream, inputStream, ssid, password, callback, false);
        }
        return -3;
    }
}

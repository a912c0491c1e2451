/*
 * Pairs the B21-C2B print task and info getter with the general B21 setter, and keeps the
 * connection type fixed at construction, readable through getConnectType. Getter and setter are
 * created once per factory and returned on every call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C2W(772)机型工厂，蓝牙与WiFi，可通过蓝牙配网
 */
public class B21C2WFactory extends AbstractFactory {
    /**
     * 连接方式，0蓝牙，1WiFi
     */
    private final int mConnectType;

    private final PrinterInfoGetter mGetter = new B21C2BPrinterInfoGetter();
    /**
     * Using B21PrinterInfoSetter means Bluetooth network setup for this model goes through its
     * firmware version check.
     */
    private final PrinterInfoSetter mSetter = new B21PrinterInfoSetter();

    public B21C2WFactory(int connectType) {
        // Stored as passed, with no check that it is 0 or 1.
        this.mConnectType = connectType;
    }

    public int getConnectType() {
        return mConnectType;
    }

    @Override
    public PrintTask getPrintTask() {
        return B21C2BPrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return mGetter;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return mSetter;
    }
}

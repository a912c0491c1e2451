/*
 * Supplies the general B21 print task, info getter and info setter, and keeps the connection type
 * fixed at construction for getConnectType. The getter and setter are created once per factory and
 * returned as the same objects on every call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-L2W(770)机型工厂，蓝牙与WiFi
 */
public class B21L2WFactory extends AbstractFactory {
    /**
     * 连接方式，0蓝牙，1WiFi
     */
    private final int mConnectType;

    private final PrinterInfoGetter mGetter = new B21PrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new B21PrinterInfoSetter();

    public B21L2WFactory(int connectType) {
        // Stored as passed, with no check that it is 0 or 1.
        this.mConnectType = connectType;
    }

    public int getConnectType() {
        return mConnectType;
    }

    @Override
    public PrintTask getPrintTask() {
        return B21PrintTask.getInstance();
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

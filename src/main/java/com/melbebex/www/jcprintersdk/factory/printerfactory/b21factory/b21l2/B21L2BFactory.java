/*
 * Gives code working through AbstractFactory the general B21 print task and setter together with
 * the B21-L2B info getter. The getter and setter are built once and returned on each call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b.B21L2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-L2B(768、769)机型工厂，仅蓝牙
 */
public class B21L2BFactory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B21L2BPrinterInfoGetter();
    /**
     * The setter is the general B21 one; only the getter comes from the L2B package.
     */
    private final PrinterInfoSetter mSetter = new B21PrinterInfoSetter();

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

/*
 * Gives code working through AbstractFactory the B21-C2B print task, info getter and info setter.
 * The getter and setter are built once with the factory and returned as the same objects on every
 * call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C2B(771)机型工厂，仅蓝牙
 */
public class B21C2BFactory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B21C2BPrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new B21C2BPrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        // This model uses B21C2BPrintTask, whereas the C3 and L2 factories use B21PrintTask.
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

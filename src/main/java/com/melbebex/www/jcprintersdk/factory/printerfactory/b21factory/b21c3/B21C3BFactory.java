/*
 * Supplies the B21-C3B info getter and info setter with the general B21 print task to code that
 * works through AbstractFactory. The getter and setter are created with the factory and returned
 * unchanged on each call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c3b.B21C3BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c3b.B21C3BPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C3B(773)机型工厂，仅蓝牙
 */
public class B21C3BFactory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B21C3BPrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new B21C3BPrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        // The print task is the general B21PrintTask; only the getter and setter are C3B classes.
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

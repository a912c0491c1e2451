/*
 * Hands out the B16 model's print task, info getter and info setter through the AbstractFactory
 * methods. The getter and setter are built once with the factory, and the same two objects are
 * returned on every call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrintTask;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B16(1792)机型工厂
 */
public class B16Factory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B16PrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new B16PrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        // The task is not held by the factory; each call asks B16PrintTask.getInstance() for it.
        return B16PrintTask.getInstance();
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

/*
 * Supplies the B32 model's print task, info getter and info setter to code that works through
 * AbstractFactory. The getter and setter are created with the factory, and each accessor returns
 * the same object every time.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrintTask;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B32(2049)机型工厂
 */
public class B32Factory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B32PrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new B32PrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        // Not stored here; the task comes from B32PrintTask.getInstance() on each call.
        return B32PrintTask.getInstance();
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

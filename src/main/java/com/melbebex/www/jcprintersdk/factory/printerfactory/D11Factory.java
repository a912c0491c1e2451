/*
 * Gives code working through AbstractFactory the D11 print task, info getter and info setter. The
 * getter and setter live as long as the factory, and the same objects are returned on each call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * D11(512、1536)机型工厂
 */
public class D11Factory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new D11PrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new D11PrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        // Each call fetches the task from D11PrintTask.getInstance() rather than keeping a field.
        return D11PrintTask.getInstance();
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

package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * P1(1025)机型工厂，信息获取与设置同B32
 */
public class P1Factory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B32PrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new B32PrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        return P1PrintTask.getInstance();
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

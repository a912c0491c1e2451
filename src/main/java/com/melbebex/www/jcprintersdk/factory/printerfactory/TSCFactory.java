package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrintTask;
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * TSC指令集打印机(RF-BHS，类型255)工厂
 */
public class TSCFactory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new TSCPrinterInfoGetter();
    private final PrinterInfoSetter mSetter = new TSCPrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        return TSCPrintTask.Companion.get();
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

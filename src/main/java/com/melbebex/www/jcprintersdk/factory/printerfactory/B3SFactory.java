/*
 * Supplies the B3S print task and info getter together with a B21 setter to code that works
 * through AbstractFactory. Getter and setter are created once per factory and returned unchanged
 * on each call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrintTask;
import com.melbebex.www.jcprintersdk.printer.b3s.B3sPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B3S(256)机型工厂，设置指令与B21相同
 */
public class B3SFactory extends AbstractFactory {

    private final PrinterInfoGetter mGetter = new B3sPrinterInfoGetter();
    /**
     * A B21PrinterInfoSetter, not a B3S class, handles every setting for this model.
     */
    private final PrinterInfoSetter mSetter = new B21PrinterInfoSetter();

    @Override
    public PrintTask getPrintTask() {
        return B3SPrintTask.getInstance();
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

/*
 * Wraps one zpSDK zpBluetoothPrinter shared by the print task and openPrinterBySPP, so the task
 * prints over whatever connection openPrinterBySPP opened. There is no info getter or setter; both
 * accessors return null.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.zicox.ZicoxPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import zpSDK.zpSDK.zpBluetoothPrinter;

/**
 * 芝柯打印机工厂：打印走zpSDK。参数查询与设置由JCPrinter直接经zpSDK完成，没有信息获取与设置类
 */
public class ZicoxFactory extends AbstractFactory {

    private final zpBluetoothPrinter mPrinter = new zpBluetoothPrinter(null);
    /**
     * Field initializers run in declaration order, so mPrinter is already built when passed here;
     * swapping these two lines would pass null.
     */
    private final ZicoxPrintTask mPrintTask = new ZicoxPrintTask(mPrinter);

    /**
     * 通过蓝牙串口打开打印机
     *
     * @param address 蓝牙地址
     * @return 是否打开
     */
    public boolean openPrinterBySPP(String address) {
        return mPrinter.openPrinterSync(address);
    }

    @Override
    public PrintTask getPrintTask() {
        return mPrintTask;
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return null;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return null;
    }
}

/*
 * Groups the three per-model strategies (print task, info getter and info setter), so callers get
 * all model-specific behavior from one factory object.
 */
package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * 机型工厂：提供该机型的打印任务、信息获取与设置
 */
public abstract class AbstractFactory {

    public abstract PrintTask getPrintTask();

    public abstract PrinterInfoGetter getPrinterGetter();

    public abstract PrinterInfoSetter getPrinterSetter();
}

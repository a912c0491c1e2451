/*
 * Builds one LPAPI whose callback routes printer events: a Connected state goes to the SDK
 * callback's onPrinterIsFree(1), a Disconnected state to onDisConnect, and print success or
 * failure to the DetongPrintTask built on the same LPAPI. Constant.DT_PRINTER_CLOSE_TYPE is shared
 * state; when it is 1 the next Disconnected event is not reported. getPrinterGetter and
 * getPrinterSetter return null, so callers must check before use.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.detong.DetongPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * 德佟打印机工厂：打印走LPAPI，连接状态和打印结果由LPAPI回调转给SDK回调与打印任务。
 * 德佟打印机的参数查询与设置由JCPrinter直接经LPAPI完成，没有信息获取与设置类
 */
public class DetongFactory extends AbstractFactory {

    private final LPAPI mLpapi;
    private final DetongPrintTask mPrintTask;

    public DetongFactory(final Callback callback) {
        // mPrintTask is assigned only after LPAPI is built, since DetongPrintTask needs the LPAPI;
        // the print callbacks read the field when they fire, not when they are created.
        mLpapi = new LPAPI(new LPAPI.Callback() {
            @Override
            public void onStateChange(IDzPrinter.PrinterState state) {
                // A close requested by the SDK is not reported as a disconnect.
                if (state == IDzPrinter.PrinterState.Disconnected) {
                    if (Constant.DT_PRINTER_CLOSE_TYPE != 1) {
                        callback.onDisConnect();
                    }
                    // Reset on every disconnect, so a flag of 1 suppresses only the one event that
                    // follows it.
                    Constant.DT_PRINTER_CLOSE_TYPE = 0;
                } else if (state == IDzPrinter.PrinterState.Connected) {
                    callback.onPrinterIsFree(1);
                }
            }

            @Override
            public void onPrintSuccess() {
                mPrintTask.onPrintSuccess();
            }

            @Override
            public void onPrintFailed(Object reason) {
                mPrintTask.handleException(reason);
            }
        });
        mPrintTask = new DetongPrintTask(mLpapi);
    }

    public LPAPI getLpapi() {
        return mLpapi;
    }

    @Override
    public PrintTask getPrintTask() {
        return mPrintTask;
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // No getter exists for this brand; callers receive null.
        return null;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return null;
    }
}

package com.melbebex.www.jcprintersdk.printer.b21spp.b21c3b;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 相关设备 B21C3B 设备获取类
 * </pre>
 */
public class B21C3BPrinterInfoGetter extends B21PrinterInfoGetter {

    /**
     * 获取打印机网络状态
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 不支持该功能，固定返回 -3
     */
    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This is the only change from the B21 getter. Everything else is inherited, and here no
        // command is sent.
        return -3;
    }
}

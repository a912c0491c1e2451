package com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 相关设备 B21L2B 设备获取类
 * </pre>
 */
public class B21L2BPrinterInfoGetter extends B21PrinterInfoGetter {

    /**
     * 获取打印机蓝牙服务地址
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 不支持该功能，固定返回 "-3"
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The "not supported" marker is the string "-3", not an int, so callers must compare it as
        // text.
        return "-3";
    }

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
        // No command is sent. -3 matches the "not supported" value of the other models.
        return -3;
    }
}

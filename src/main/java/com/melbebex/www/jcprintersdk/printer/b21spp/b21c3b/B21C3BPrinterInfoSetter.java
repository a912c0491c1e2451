package com.melbebex.www.jcprintersdk.printer.b21spp.b21c3b;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 相关设备 B21C3B 设备设置类
 * </pre>
 */
public class B21C3BPrinterInfoSetter extends B21PrinterInfoSetter {

    /**
     * 通过蓝牙连接打印机进行配网
     *
     * @param wifiInfo     wifi 信息
     * @param password     wifi 密码
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     通讯异常回调
     * @return 不支持配网功能，固定返回 -3
     */
    @Override
    public int setBluetoothDistributionNetwork(String wifiInfo, String password, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This returns -3 without using the streams. All other settings use the inherited B21
        // behaviour.
        return -3;
    }
}

/*
 * Sends the WiFi-addressed connect and printer-type instructions through the shared retry and
 * timeout helpers in DataSend, each reading into a fresh 20-byte buffer. IO failures never escape
 * as IOException. Connecting turns them into a PrinterException, the connection check returns -1,
 * and the type query returns the receive buffer as it stood.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * WiFi连接下的连接、类型查询指令发送
 */
public class DataSendWiFi {

    /**
     * 发送连接指令并读取一帧应答
     */
    public static byte[] getConnectData(OutputStream outputStream, InputStream inputStream) throws JCPrinter.PrinterException {
        try {
            return DataSend.repeatRequestAndTimeoutProcessing(outputStream, inputStream, new byte[20],
                    InstructionSetWiFi.getInstance().connect());
        } catch (IOException e) {
            // Code 5632 is passed on as is, so callers handle a single exception type for this
            // exchange.
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * 连接检测
     *
     * @return 0已连接，-2忙碌，-1断开或无应答
     */
    public static int printerConnectInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean userDefined) {
        try {
            return DataSend.repeatRequestAndTimeoutWithRefuseProcessingForConnect(outputStream, inputStream, new byte[20],
                    InstructionSetWiFi.getInstance().connect(), Constant.CONNECTED, Constant.DISCONNECT,
                    Constant.PRINTER_IS_BUSY, callback, userDefined);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * 查询打印机类型
     */
    public static byte[] printerTypeGetterInstructionSend(OutputStream outputStream, InputStream inputStream, byte[] header,
                                                          int checkBit, Callback callback, boolean userDefined) {
        byte[] receivedData = new byte[20];
        try {
            return DataSend.repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData,
                    InstructionSetWiFi.getInstance().getPrinterType(), header, callback, userDefined);
        } catch (IOException e) {
            // The result is never null, even when nothing was read; it may be the untouched,
            // all-zero 20-byte buffer.
            return receivedData;
        }
    }
}

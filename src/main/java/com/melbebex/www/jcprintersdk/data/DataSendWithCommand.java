/*
 * Checks TSC-command printers by writing a three-byte status query and polling for a single status
 * byte. A reply of any value counts as the printer answering.
 */
package com.melbebex.www.jcprintersdk.data;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TSC指令集打印机的指令收发
 */
public class DataSendWithCommand {
    private static final String TAG = "DataSendWithCommand";
    /**
     * 状态查询 ESC ! ?，打印机应答一个状态字节
     */
    public static final byte[] STATUS_QUERY = {0x1B, 0x21, 0x3F};
    private static final int TIME_OUT = 50;

    /**
     * 查询打印机状态
     *
     * @return 状态字节，无应答时为-1
     */
    public static int queryStatus(OutputStream outputStream, InputStream inputStream) {
        try {
            // Drains stale bytes first, so a byte left over from an earlier reply is not taken as
            // this query's status.
            while (inputStream.available() > 0) {
                inputStream.read(new byte[inputStream.available()]);
            }
            outputStream.write(STATUS_QUERY);
            // Polls 50 times with 10 ms sleeps, so it waits roughly half a second before giving up
            // with -1.
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    return inputStream.read() & 0xFF;
                }
                SystemClock.sleep(10);
            }
        } catch (IOException e) {
            LogFileUtils.e(TAG, "status query failed: " + e.getMessage());
        }
        return -1;
    }

    /**
     * 打印机是否应答状态查询
     */
    public static boolean getPrinterState(OutputStream outputStream, InputStream inputStream) {
        return queryStatus(outputStream, inputStream) >= 0;
    }
}

/*
 * Singleton print task that reuses the D11 job flow but sends no clear command and paces its line
 * writes. Each line command is written to the output stream, and then the calling thread sleeps
 * for a time read from a byte in that command. The byte at index 2 decides which byte holds the
 * time.
 */
package com.melbebex.www.jcprintersdk.printer.b16;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;

/**
 * B16PrintTask
 *
 */
public class B16PrintTask extends D11PrintTask {
    private final static String TAG = "B16PrintTask";
    private static final byte CMD_BLANK_MODE = (byte) 0x84;
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile B16PrintTask sB16printTask;

    /**
     * 单例获取实例
     *
     */
    public static B16PrintTask getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (sB16printTask == null) {
            synchronized (B16PrintTask.class) {
                if (sB16printTask == null) {
                    sB16printTask = new B16PrintTask();
                }
            }
        }
        return sB16printTask;
    }

    @Override
    protected void sendPrintClear() {
        //不发送清除指令
    }

    @Override
    protected void sendLineData(PageData.LineData lineData) {
        try {
            // Writes one line command and then blocks the calling thread for the time from
            // getSleepTime before this method returns.
            DataSend.writeData(outputStream, lineData.data);
            // 根据指令参数调配睡眠时间
            SystemClock.sleep(getSleepTime(lineData));
        } catch (IOException e) {
            LogFileUtils.w(TAG, "exception in LineData " + e.getMessage());
            // I/O failures are logged and rethrown as a PrinterException, which ends this send.
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * 获取睡眠时间
     *
     * @param lineData 行数据
     * @return 睡眠毫秒数
     */
    private long getSleepTime(PageData.LineData lineData) {
        //指令设置的睡眠时间
        long setSleepTime;
        // 返回的睡眠时间
        long sleepMil;
        // Blank-line commands carry the time at byte 6 and other commands at byte 9; a command
        // shorter than the chosen index throws an index exception.
        if (lineData.data[2] == CMD_BLANK_MODE) {
            // 空白行模式,收纸时长(0-255)
            setSleepTime = ByteUtil.byte2int(lineData.data[6]);
        } else {
            // 实际行模式，收纸时长(0-255)
            setSleepTime = ByteUtil.byte2int(lineData.data[9]);
        }
        // Values other than 1 are halved with integer division and increased by one, so 10 gives
        // 6, 255 gives 128 and 0 gives 1; a value of 1 stays 1.
        if (setSleepTime != 1) {
            // 睡眠减半
            sleepMil = setSleepTime / 2 + 1;
        } else {
            sleepMil = setSleepTime;
        }
        return sleepMil;
    }
}

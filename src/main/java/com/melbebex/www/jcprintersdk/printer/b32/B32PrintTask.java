/*
 * Runs a label print job as a queue of steps that one thread drains in order. startPrint queues
 * the protocol steps: print start, page start, optional RFID write, page size, copy count, image
 * data, page end and progress polling. It then runs them until the queue is empty. Progress
 * polling queues itself again until the printer reports the requested quantity. cancelJob puts its
 * step on the same queue, so the cancel is sent between two steps and not in the middle of one. A
 * failing step throws PrinterException, which clears the queue and ends the job.
 */
package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.IxlebexFrame;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * b32打印控制
 */
public class B32PrintTask extends B21PrintTask {
    /**
     * Upper bound returned by getPointLimit.
     */
    private static final String TAG = "B32PrintTask";
    private static final int MAX_PAGE_WIDTH = 864;
    protected static final int RFID_RETRY_TIMES = 3;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile B32PrintTask sB32PrintTask;
    /**
     * Shared by startPrint, which drains it, and by cancelJob and waitProgress, which add to it.
     */
    protected LinkedBlockingDeque<Runnable> stepQueue = new LinkedBlockingDeque<>();


    protected B32PrintTask() {

    }

    public static B32PrintTask getInstance() {
        if (sB32PrintTask == null) {
            synchronized (B32PrintTask.class) {
                if (sB32PrintTask == null) {
                    sB32PrintTask = new B32PrintTask();
                }
            }
        }
        return sB32PrintTask;
    }

    /**
     * 发送打印宽度
     */
    private boolean sendPageWidth(final int pageWidth, final InputStream inputStream, final OutputStream outputStream, final PrintCallback printCallback) {
        boolean isSendSuccess = false;
        int iResult = DataSend.printPageWidthInstructionSend(pageWidth, outputStream, inputStream, printCallback);
        if (iResult == 0) {
            isSendSuccess = true;
        } else if (iResult == -1) {
            printCallback.onError(16);
        } else {
            isSendSuccess = false;
        }
        return isSendSuccess;
    }

    @Override
    public void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        super.startJob(printCallback, inputStream, outputStream);
        // Steps left from an earlier job, such as a cancel that came too late to run, are dropped.
        stepQueue.clear();
    }

    @Override
    public boolean cancelJob(final OutputStream mOutputStream, final InputStream mInputStream, final PrintCallback printCallback) {
        // The flag and the cleared data take effect at once, before the queued cancel step runs.
        DataSend.sCancelJob = true;
        printData = null;
        final AtomicBoolean cancelResult = new AtomicBoolean();
        final CountDownLatch latch = new CountDownLatch(1);
        // Runs on the thread draining stepQueue in startPrint. On success it drops all pending
        // steps and leaves one progress wait that does not queue itself again.
        Runnable cancelRunn = new Runnable() {
            @Override
            public void run() {
                LogFileUtils.d(TAG, "queue:" + Thread.currentThread().getName());

                if (cancelPrint()) {

                    stepQueue.clear();
                    stepQueue.add(new Runnable() {
                        @Override
                        public void run() {
                            waitProgress(false);
                        }
                    });
                    cancelResult.set(true);
                } else {
                    cancelResult.set(false);
                }
                LogFileUtils.d(TAG, "queue countdown");

                latch.countDown();
            }
        };
        stepQueue.add(cancelRunn);

        try {
            LogFileUtils.d(TAG, "SDK-功能测试-B32调用cancelJob:" + Thread.currentThread().getName());
            //有限等待
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }

        return cancelResult.get();

    }

    @Override
    protected boolean cancelPrint() {
        boolean bResult = false;
        boolean firstResult = false;
        try {
            // The cancel instruction is sent twice. The result is that of the second send, or of
            // the first send if the second throws.
            firstResult = DataSend.cancelPrintInstructionSend(outputStream, inputStream) == 0;
            if (DataSend.cancelPrintInstructionSend(outputStream, inputStream) == 0) {
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bResult = firstResult;
        }
        // Turns the heartbeat back on after it was paused in startPrint.
        HeartBeatConstant.getInstance().setBeat(true);
        return bResult;
    }

    @Override
    protected void startPrint() {
        try {
            // The heartbeat stays off while the printer is busy with the job.
            HeartBeatConstant.getInstance().setBeat(false);


            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPrintStart();
                }
            });
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPageStart();
                }
            });

            // Skipped when no RFID bytes are set.
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    if (rfid != null && rfid.length > 0) {
                        sendWriteRFID(rfid);
                    }
                }
            });

            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPageSize();
                }
            });
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPrintTimes(quantity);
                }
            });


            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    // Reads the task's printData field when the step runs, so a cancel that nulls
                    // it before this point affects the data that is built.
                    PageData printData = generatePrintData(B32PrintTask.this.printData, pageWidth, pageHeight, false, false);
                    sendPrintData(printData);
                }
            });


            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendPageEnd();
                }
            });

            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    waitProgress(true);
                }
            });

            // New steps can be added while this loop runs, by waitProgress or by a cancel, and the
            // loop keeps going until none are left.
            while (!stepQueue.isEmpty()) {
                stepQueue.poll().run();
            }
            callbackComplete();
        } catch (JCPrinter.PrinterException e) {
            // Drops the steps not yet run, so none of them runs after the job has ended.
            stepQueue.clear();
            e.printStackTrace();
            handleException(e);
            endJob(outputStream, inputStream, printCallback);

            HeartBeatConstant.getInstance().setBeat(true);
            return;

        }

    }


    @Override
    protected void sendData(List<List<Byte>> frame, OutputStream outputStream) throws IOException {
        try {
            int packageCount = frame.size();

            for (int i = 0; i < packageCount; i++) {
                int length = frame.get(i).size();
                byte[] bytesPkg = new byte[length];
                for (int j = 0; j < length; j++) {
                    bytesPkg[j] = frame.get(i).get(j);
                }

                LogFileUtils.d(TAG, "sendData " + ByteUtil.toHexLog(bytesPkg));

                outputStream.write(bytesPkg);
                if (bytesPkg[2] == Constant.EMPTY_ROW_DATA_HEADER[2]) {
                    Thread.sleep(bytesPkg[6] >> 1);
                } else {
                    Thread.sleep(bytesPkg[9]);// 发一次包休眠n毫秒
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送标签宽度、标签高度
     */
    @Override
    protected void sendPageSize() {
        int iResult = DataSend.sendPageSize(pageHeight, pageWidth, outputStream, inputStream, printCallback);
        // Any nonzero result aborts the job, with that result as the error code.
        if (iResult != 0) {
            throw new JCPrinter.PrinterException(iResult);
        }
    }

    /**
     * Reads progress up to three times while nothing can be parsed. It stops at the first parsed
     * value and reports it. When that value equals quantity the job is done. Otherwise, if
     * printProgress is true, it queues another call so that polling goes on. With 2 copies and a
     * reading of 1, it queues again. A later reading of 2 returns.
     */
    protected void waitProgress(final boolean printProgress) {
        int retryTimes = 0;
        while (retryTimes < 3) {
            final PrintProgress progress = waitPrintProgress(inputStream, outputStream);
            if (progress == null) {
                retryTimes++;
            } else {
                callbackProgress(progress.quantityIndex);
                if (progress.quantityIndex == quantity) {//等于当前预设
                    return;
                }
                break;
            }
        }

        // 未打印完成时继续排队等待进度
        if (printProgress) {
            stepQueue.add(new Runnable() {
                @Override
                public void run() {
                    waitProgress(printProgress);
                }
            });
        }

    }

    /**
     * 获取打印进度
     */
    protected PrintProgress waitPrintProgress(InputStream inputStream, OutputStream outputStream) {
        // Blocks until bytes are available, then reads all of them into one buffer.
        try {
            waitPrintQuantityResponse(inputStream, outputStream, 0, 0);
            byte[] countBuff = new byte[inputStream.available()];

            DataSend.readData(inputStream, countBuff);

            // Abnormal responses 1 to 8 each map to error code i << 8. For example, response 3
            // gives 768.
            for (int i = 1; i <= 8; i++) {
                if (DataCheck.isContainData(countBuff, DataGenerator.generateAbnormalResponse(i))) {
                    Constant.isExceptionExitPrint = true;
                    throw new JCPrinter.PrinterException(i << 8);
                }
            }

            PrintProgress progress = getPrintProgress(countBuff);
            if (progress != null) {
                LogFileUtils.d(TAG, "B32打印进度: " + progress.toString());
                return progress;
            } else {
                return null;
            }
        } catch (IOException e) {
            // A read failure is turned into printer error 5632.
            throw new JCPrinter.PrinterException(5632);
        }
    }

    @Override
    protected int getPointLimit() {
        return MAX_PAGE_WIDTH;
    }

    @Override
    protected int getPrinterMultiple() {
        return 12;
    }

    protected void waitPrintQuantityResponse(InputStream inputStream, OutputStream outputStream, int time, int len) throws IOException {
        // Checks every 10 ms and gives up after 500 empty checks, about five seconds, with error
        // 5644.
        while (len == 0) {
            len = inputStream.available();
            time++;
            try {
                if (time > 500) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * 写RFID
     */
    private void sendWriteRFID(final byte[] bRFID) {
        try {
            int iResult = DataSend.sendWriteRFID(bRFID, outputStream, inputStream, printCallback);
            // Only -3 aborts the job, with 5120. Any other failure is logged and printing goes on.
            if (iResult == -3) {
                throw new JCPrinter.PrinterException(5120);
            } else if (iResult == 0) {

            } else {
                LogFileUtils.d(TAG, "write RFID fail");
            }
        } catch (IOException e) {
            LogFileUtils.d(TAG, "write RFID fail");
        }
    }

    /**
     * Returns the first frame with command 0xe0 whose content is 2 or 14 bytes long. The quantity
     * is big-endian in the first two bytes: 0x01, 0x02 gives 258. A 14-byte content also carries
     * 12 RFID bytes at offsets 2 to 13. Returns null when no frame matches.
     */
    private PrintProgress getPrintProgress(byte[] getQuantityByte) {
        LogFileUtils.d(TAG, "SDK-功能测试-解析页码数据-数据为:" + ByteUtil.toHexLog(getQuantityByte));
        List<IxlebexFrame> countFrames = Arrays.asList(IxlebexFrame.fetchFrames(getQuantityByte));
        for (IxlebexFrame frame : countFrames) {
            if (frame.commandWord == (byte) 0xe0) { //打印业务数据
                if (frame.content.length == 2) {
                    byte quantityHByte = frame.content[0];
                    byte quantityLByte = frame.content[1];
                    return new PrintProgress((ByteUtil.byte2int(quantityHByte) << 8) + ByteUtil.byte2int(quantityLByte), new byte[]{});
                } else if (frame.content.length == 14) {
                    byte quantityHByte = frame.content[0];
                    byte quantityLByte = frame.content[1];
                    return new PrintProgress((ByteUtil.byte2int(quantityHByte) << 8) + ByteUtil.byte2int(quantityLByte), Arrays.copyOfRange(frame.content, 2, 14));
                }
            }
        }
        return null;
    }

    /**
     * One progress reading: the count of finished copies and the RFID text that came with it.
     */
    public static class PrintProgress {
        public int quantityIndex = 0;
        public String rfid = "";

        public PrintProgress(int quantityIndex, byte[] rfid) {
            this.quantityIndex = quantityIndex;
            this.rfid = ByteUtil.convertRFIDBytesToString(rfid);
        }

        @Override
        public String toString() {
            // Joins the two without a separator, so index 3 with RFID "AB" prints as "3AB".
            return quantityIndex + rfid;
        }
    }
}

/*
 * Runs on its own thread while isConnection is true, sending mRequest once a second and handing
 * non-blank replies to DataCheck.parsePrinterAdvancedData, which reports status through the
 * callback. Each exchange happens inside the HeartBeatConstant monitor and only while its flag is
 * on; rounds skipped because beating is paused count as answered. Three unanswered rounds in a row
 * clear isConnection and fire onHeartDisConnect. setConnectionStatus(true) must be called before
 * run starts, or the loop exits at once.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;

/**
 * 心跳：每秒发送一次状态查询，解析盒盖、纸张、电量、RFID等状态；连续3次无应答视为断开
 */
public class HeartbeatThread implements Runnable {
    private static final String TAG = "HeartbeatThread";
    /**
     * 心跳间隔
     */
    private static final long BEAT_INTERVAL = 1000;
    /**
     * 连续无应答次数达到后判定断开
     */
    private static final int MAX_LOST_COUNT = 3;

    private final AbstractDeviceAttributes mDeviceAttributes;
    private final Callback mCallback;
    private final byte[] mRequest;
    private final int mPrinterType;
    private final int mConnectType;
    /**
     * Volatile, so a change made by setConnectionStatus from another thread is seen by the loop.
     */
    private volatile boolean isConnection;

    public HeartbeatThread(AbstractDeviceAttributes deviceAttributes, Callback callback, byte[] request, int printerType, int connectType) {
        this.mDeviceAttributes = deviceAttributes;
        this.mCallback = callback;
        this.mRequest = request;
        this.mPrinterType = printerType;
        this.mConnectType = connectType;
    }

    public void setConnectionStatus(boolean connectionStatus) {
        isConnection = connectionStatus;
    }

    public boolean isConnection() {
        return isConnection;
    }

    @Override
    public void run() {
        int lostCount = 0;
        // Allocated once and handed to every beat, instead of a new array each second.
        byte[] receivedData = new byte[40];
        while (isConnection) {
            boolean answered = true;
            HeartBeatConstant beatConstant = HeartBeatConstant.getInstance();
            // The exchange holds the switch, so a command waiting to pause the heartbeat starts
            // only after this reply has been read.
            synchronized (beatConstant) {
                // isConnection is checked again after the monitor is taken, since it may have been
                // cleared while this thread waited for it.
                if (isConnection && beatConstant.isBeat()) {
                    answered = beat(receivedData);
                }
            }
            if (answered) {
                lostCount = 0;
            } else if (++lostCount >= MAX_LOST_COUNT) {
                LogFileUtils.e(TAG, "heartbeat lost, connect type " + mConnectType);
                // Cleared before the callback, so isConnection() already returns false while
                // onHeartDisConnect runs.
                isConnection = false;
                mCallback.onHeartDisConnect();
                return;
            }
            try {
                Thread.sleep(BEAT_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without calling onHeartDisConnect and leaves
                // isConnection as it was.
                return;
            }
        }
    }

    /**
     * 发送一次心跳
     *
     * @return 是否收到应答
     */
    private boolean beat(byte[] receivedData) {
        try {
            if (mPrinterType == 255) {
                // The command-mode printer has no status frame; its state query is the beat.
                return DataSendWithCommand.getPrinterState(mDeviceAttributes.getOutputStream(), mDeviceAttributes.getInputStream());
            }
            byte[] reply = DataSend.repeatRequestAndTimeoutProcessingForHeart(mDeviceAttributes.getOutputStream(),
                    mDeviceAttributes.getInputStream(), receivedData, mRequest);
            LogFileUtils.d(TAG, "heartbeat reply " + ByteUtil.toHexLog(reply));
            // A reply of zero length, or with every byte zero, counts as no answer and is not
            // parsed.
            if (isEmpty(reply)) {
                return false;
            }
            DataCheck.parsePrinterAdvancedData(mPrinterType, 0, reply, mCallback);
            return true;
        } catch (IOException | NullPointerException e) {
            LogFileUtils.e(TAG, "heartbeat failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true for a zero-length array as well as for one of all zeros; a null array throws
     * NullPointerException.
     */
    private static boolean isEmpty(byte[] data) {
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }
}

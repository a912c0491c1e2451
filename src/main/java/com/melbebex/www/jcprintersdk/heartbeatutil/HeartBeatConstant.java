/*
 * Holds one process-wide flag in a singleton; setBeat locks the instance, which is the monitor
 * HeartbeatThread holds during an exchange, so turning beating off waits for any exchange in
 * progress.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

/**
 * 心跳开关。指令收发前暂停心跳，收发完成后恢复；暂停时会等正在进行的一次心跳收发结束，
 * 使心跳与指令不会同时占用连接
 */
public class HeartBeatConstant {

    private static final HeartBeatConstant INSTANCE = new HeartBeatConstant();

    private volatile boolean isBeat = false;

    private HeartBeatConstant() {
    }

    public static HeartBeatConstant getInstance() {
        return INSTANCE;
    }

    public synchronized void setBeat(boolean beat) {
        isBeat = beat;
    }

    public boolean isBeat() {
        return isBeat;
    }
}

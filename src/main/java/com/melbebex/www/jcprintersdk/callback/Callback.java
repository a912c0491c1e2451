package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印机连接与状态回调
 */
public interface Callback {

    /**
     * 连接成功
     *
     * @param address     打印机地址(蓝牙MAC或IP)
     * @param connectType 连接类型，0蓝牙，1WiFi
     */
    void onConnectSuccess(String address, int connectType);

    /**
     * 断开连接
     */
    void onDisConnect();

    /**
     * 心跳无应答，连接已断开
     */
    void onHeartDisConnect();

    /**
     * 盒盖状态：0打开，1关闭
     */
    void onCoverStatus(int coverStatus);

    /**
     * 纸张状态
     */
    void onPaperStatus(int paperStatus);

    /**
     * 打印机空闲状态
     */
    void onPrinterIsFree(int isFree);

    /**
     * RFID读取状态
     */
    void onRfidReadStatus(int rfidReadStatus);

    /**
     * 电量变化
     */
    void onElectricityChange(int powerLevel);

    /**
     * 打印机处于固件故障中
     */
    void onFirmErrors();
}

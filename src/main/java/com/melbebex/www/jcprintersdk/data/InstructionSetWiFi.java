/*
 * Provides the WiFi instruction set as one shared instance whose only state is the last byte of
 * the connected printer's IP. setIpEnd must run after the TCP connection exists and before
 * addressed instructions are built. Otherwise the frames carry the previous value, or 0.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes;

/**
 * WiFi连接下的指令集。局域网中的打印机可能同时被多台设备看到，连接、类型查询、状态查询和心跳
 * 在原指令的数据后加上打印机IP的末段，打印机只应答发给自己的指令；应答与蓝牙相同
 */
public class InstructionSetWiFi {

    private static final InstructionSetWiFi INSTANCE = new InstructionSetWiFi();

    /**
     * Volatile so a value set on the connecting thread is seen by threads that build instructions
     * later.
     */
    private volatile int mIpEnd = 0;

    private InstructionSetWiFi() {
    }

    public static InstructionSetWiFi getInstance() {
        return INSTANCE;
    }

    /**
     * 记录当前连接的打印机IP末段，在TCP连接建立后调用
     */
    public void setIpEnd() {
        String ip = WiFiDeviceAttributes.getLastIp();
        int index = ip.lastIndexOf('.');
        try {
            mIpEnd = Integer.parseInt(ip.substring(index + 1)) & 0xFF;
        } catch (NumberFormatException e) {
            mIpEnd = 0;
        }
    }

    public byte[] connect() {
        return addressed(Constant.CONNECT);
    }

    public byte[] connected() {
        return Constant.CONNECTED;
    }

    public byte[] getPrinterType() {
        return addressed(DataGenerator.generateGetPrinterInfoType(8));
    }

    public byte[] getPrinterTypeSuccessHead() {
        return Constant.GET_PRINTER_TYPE_SUCCESS_HEAD;
    }

    public byte[] getPrinterFreeResultSuccess() {
        return Constant.PRINTER_FREE_RESULT_SUCCESS;
    }

    public byte[] getPrinterAdvancedParameters() {
        return addressed(Constant.GET_PRINTER_ADVANCED_PARAMETERS);
    }

    /**
     * 在一字节数据的指令后加上IP末段
     */
    private byte[] addressed(byte[] instruction) {
        // Takes the command from index 2 and the single data byte from index 4 of the original
        // frame, then rebuilds the frame with the IP byte appended.
        return Constant.frame(instruction[2], instruction[4], mIpEnd);
    }
}

/*
 * Holds the byte frames and frame heads that the printer SDK sends and compares against, plus a
 * few mutable static fields. Whole frames are built once, by frame, when the class loads. Replies
 * whose data varies are kept as three-byte heads, the two sync bytes and the command word, to be
 * matched as a prefix. The mutable fields are static, so every reader in the process sees the last
 * value written by any caller.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 通讯协议常量。每条指令为一帧：0x55 0x55，命令字，数据长度，数据，校验(命令字^长度^各数据字节)，0xAA 0xAA。
 * 打印机对设置类指令的应答命令字为请求命令字加0x10，数据1为成功，0为拒绝；查询类指令统一用0x40发出，
 * 应答命令字为0x40加查询项(见DataGenerator.generateGetPrinterInfoType)。
 */
public class Constant {

    /*-------------------- 心跳状态缓存，仅在状态变化时回调 --------------------*/
    public static int lastPowerLevel = -1;
    /**
     * Like lastPowerLevel, these caches start at -1 and keep their value until reassigned.
     */
    public static int lastClosingState = -1;
    public static int lastFreeOrBusy = -1;
    public static int lastRfidReadState = -1;
    public static int lastPaperState = -1;

    /**
     * 打印中收到异常应答后置为true
     */
    public static boolean isExceptionExitPrint = false;

    /**
     * 德佟打印机关闭方式，1表示由SDK主动关闭
     */
    public static int DT_PRINTER_CLOSE_TYPE = 0;

    /*-------------------- 心跳应答的整帧长度 --------------------*/
    public static final int HEART_BEAT_DATA_LENGTH_17 = 17;
    /**
     * Like the 17 above, these count the whole frame, so the data part is seven bytes shorter: a
     * 20-byte frame carries 13 data bytes.
     */
    public static final int HEART_BEAT_DATA_LENGTH_20 = 20;
    public static final int HEART_BEAT_DATA_LENGTH_26 = 26;
    public static final int HEART_BEAT_DATA_LENGTH_27 = 27;

    /**
     * 查询应答的命令字：浓度、速度、纸张类型、语言、自动关机时间、打印机类型、电量
     */
    public static final byte[] GET_PARAMETER_COMMAND_WORD = {0x41, 0x42, 0x43, 0x46, 0x47, 0x48, 0x4A};

    /*-------------------- 连接 --------------------*/
    public static final byte[] CONNECT = frame(0xC1, 0x01);
    /**
     * CONNECT is answered on the command word one above it, the same pattern as the print flow
     * below.
     */
    public static final byte[] CONNECTED = frame(0xC2, 0x01);
    public static final byte[] DISCONNECT = frame(0xC2, 0x00);
    public static final byte[] FIRM_ERRORS = frame(0xC2, 0x03);

    /*-------------------- 通用应答 --------------------*/
    public static final byte[] PRINTER_FREE = frame(0xB3, 0x01);
    /**
     * 打印机状态应答的帧头，忙碌与空闲应答都以它开头
     */
    public static final byte[] PRINTER_FREE_RESULT_SUCCESS = {0x55, 0x55, (byte) 0xB4};
    /**
     * PRINTER_FREE_RESULT_SUCCESS is the first three bytes of both of these frames, so only the
     * full frames tell free and busy apart.
     */
    public static final byte[] PRINTER_IS_FREE = frame(0xB4, 0x00);
    public static final byte[] PRINTER_IS_BUSY = frame(0xB4, 0x01);
    public static final byte[] PRINTER_NOT_SUPPORTED = frame(0xEE, 0x01);

    /*-------------------- 打印流程 --------------------*/
    public static final byte[] START_PRINT = frame(0x01, 0x01);
    /**
     * In the print flow the reply uses the command word one above the request, with data 1 to
     * allow and 0 to refuse. For example, 0x01 is answered by 0x02, 0x03 by 0x04, 0xE3 by 0xE4,
     * 0xF3 by 0xF4 and 0xDA by 0xDB.
     */
    public static final byte[] ALLOW_START_PRINT = frame(0x02, 0x01);
    public static final byte[] REFUSE_START_PRINT = frame(0x02, 0x00);
    public static final byte[] START_PAGE_PRINT = frame(0x03, 0x01);
    public static final byte[] ALLOW_PAGE_PRINT = frame(0x04, 0x01);
    public static final byte[] REFUSE_PAGE_PRINT = frame(0x04, 0x00);
    public static final byte[] RECEIVED_PAGE_NUMBER = frame(0x06, 0x01);
    public static final byte[] RECEIVED_PAGE_HEIGHT = frame(0x14, 0x01);
    public static final byte[] RECEIVED_PRINT_QUANTITY = frame(0x16, 0x01);
    public static final byte[] RECEIVED_PAGE_WIDTH = frame(0x18, 0x01);
    public static final byte[] RECEIVED_MARGIN_TOP_HEIGHT = frame(0x1F, 0x01);
    /**
     * ALLOW_PRINT_CLEAR and its success frame are 0x10 apart, the step the class comment gives for
     * setting replies.
     */
    public static final byte[] ALLOW_PRINT_CLEAR = frame(0x20, 0x01);
    public static final byte[] ALLOW_PRINT_CLEAR_SUCCESS = frame(0x30, 0x01);
    public static final byte[] END_PAGE_PRINT = frame(0xE3, 0x01);
    public static final byte[] ALLOW_END_PAGE_PRINT = frame(0xE4, 0x01);
    public static final byte[] REFUSE_END_PAGE_PRINT = frame(0xE4, 0x00);
    public static final byte[] END_PRINT = frame(0xF3, 0x01);
    public static final byte[] ALLOW_END_PRINT = frame(0xF4, 0x01);
    public static final byte[] REFUSE_END_PRINT = frame(0xF4, 0x00);
    public static final byte[] CANCEL_PRINT_JOB = frame(0xDA, 0x01);
    public static final byte[] ALLOW_CANCEL_PRINT_JOB = frame(0xDB, 0x01);
    public static final byte[] REFUSE_CANCEL_PRINT_JOB = frame(0xDB, 0x00);
    /**
     * 空白行数据包的帧头，第6字节为空白行数
     */
    public static final byte[] EMPTY_ROW_DATA_HEADER = {0x55, 0x55, (byte) 0x84};

    /*-------------------- 设置应答 --------------------*/
    public static final byte[] SET_PRINT_DENSITY_SUCCESS = frame(0x31, 0x01);
    /**
     * Each success and refuse pair differs only in the data byte, and the check byte changes with
     * it. frame(0x31, 0x01) ends in 0x31 ^ 1 ^ 1 = 0x31, while frame(0x31, 0x00) ends in 0x31 ^ 1
     * ^ 0 = 0x30.
     */
    public static final byte[] SET_PRINT_DENSITY_REFUSE = frame(0x31, 0x00);
    public static final byte[] SET_PRINT_SPEED_SUCCESS = frame(0x32, 0x01);
    public static final byte[] SET_PRINT_SPEED_REFUSE = frame(0x32, 0x00);
    public static final byte[] SET_LABEL_TYPE_SUCCESS = frame(0x33, 0x01);
    public static final byte[] SET_LABEL_TYPE_REFUSE = frame(0x33, 0x00);
    public static final byte[] SET_LANGUAGE_TYPE_SUCCESS = frame(0x36, 0x01);
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_SUCCESS = frame(0x37, 0x01);
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_REFUSE = frame(0x37, 0x00);
    /**
     * SET_PRINTER_RESET and the SET_PRINT_MODE frames are requests, and their replies use 0x38 and
     * 0x39, 0x10 higher.
     */
    public static final byte[] SET_PRINTER_RESET = frame(0x28, 0x01);
    public static final byte[] SET_RESET_SUCCESS = frame(0x38, 0x01);
    public static final byte[] SET_RESET_REFUSE = frame(0x38, 0x00);
    public static final byte[] SET_PRINT_MODE_THERMAL = frame(0x29, 0x01);
    public static final byte[] SET_PRINT_MODE_HEAT_TRANSFER = frame(0x29, 0x02);
    public static final byte[] SET_PRINT_MODE_ACCEPT = frame(0x39, 0x01);
    public static final byte[] SET_PRINT_MODE_REJECT = frame(0x39, 0x00);
    public static final byte[] CALIBRATION_SUCCESS = frame(0x8F, 0x01);
    public static final byte[] CALIBRATION_FAIL = frame(0x8F, 0x00);

    /*-------------------- 查询应答帧头 --------------------*/
    public static final byte[] GET_PRINTER_DENSITY_SUCCESS_HEAD = {0x55, 0x55, 0x41};
    /**
     * Query reply heads run from 0x41 upward; GET_PARAMETER_COMMAND_WORD repeats the command bytes
     * of seven of them.
     */
    public static final byte[] GET_PRINTER_SPEED_SUCCESS_HEAD = {0x55, 0x55, 0x42};
    public static final byte[] GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD = {0x55, 0x55, 0x43};
    public static final byte[] GET_PRINTER_LANGUAGE_SUCCESS_HEAD = {0x55, 0x55, 0x46};
    public static final byte[] GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD = {0x55, 0x55, 0x47};
    public static final byte[] GET_PRINTER_TYPE_SUCCESS_HEAD = {0x55, 0x55, 0x48};
    public static final byte[] GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD = {0x55, 0x55, 0x49};
    public static final byte[] GET_PRINTER_ELECTRICITY_SUCCESS_HEAD = {0x55, 0x55, 0x4A};
    public static final byte[] GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD = {0x55, 0x55, 0x4B};
    public static final byte[] GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD = {0x55, 0x55, 0x4C};
    public static final byte[] GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD = {0x55, 0x55, 0x4D};

    /*-------------------- 综合信息、心跳、RFID、网络、历史 --------------------*/
    public static final byte[] GET_PRINTER_INFORMATION = frame(0xA5, 0x01);
    /**
     * Values above 0x7F need the (byte) cast in a Java array literal and are stored as negative
     * bytes, so 0xA6 is held as -90.
     */
    public static final byte[] GET_PRINTER_INFORMATION_SUCCESS_HEAD = {0x55, 0x55, (byte) 0xA6};
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS = frame(0xDC, 0x01);
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS_SUCCESS_HEAD = {0x55, 0x55, (byte) 0xDD};
    public static final byte[] QUERY_RFID_PARAMETER = frame(0x1A, 0x01);
    public static final byte[] QUERY_RFID_SUCCESS_HEAD = {0x55, 0x55, 0x1B};
    /**
     * 没有可读的RFID标签
     */
    public static final byte[] ILLEGAL_RFID_PARAMETER = frame(0x1B, 0x00);
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES = frame(0x1C, 0x01);
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES_HEADER = {0x55, 0x55, 0x1D};
    public static final byte[] WRITE_RFID_SUCCESS = frame(0x71, 0x01);
    public static final byte[] WRITE_RFID_REFUSE = frame(0x71, 0x00);
    public static final byte[] GET_PRINTER_WIFI_IP = frame(0x9C, 0x01);
    public static final byte[] GET_PRINTER_WIFI_IP_RETURN_HEADER = {0x55, 0x55, (byte) 0x9D};
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_HEADER = {0x55, 0x55, (byte) 0x9E};
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS = frame(0x9F, 0x01);
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_FAIL = frame(0x9F, 0x00);
    public static final byte[] GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER = {0x55, 0x55, 0x62};
    /**
     * 历史记录已全部发送
     */
    public static final byte[] GET_HISTORY_PRINTING_RETURN_PASS_HEADER = frame(0x64, 0x01);

    /*-------------------- 固件升级中CRC交互的步骤 --------------------*/
    public static final byte REQUEST_CRC = 0x01;
    /**
     * Like REQUEST_CRC, these are single step values from 1 to 4, not frames.
     */
    public static final byte UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC = 0x02;
    public static final byte UPDATE_DATA_SEND_COMPLETE_FAIL_CRC = 0x03;
    public static final byte CONFIRM_RECEIVE_DATA_SUCCESS_CRC = 0x04;

    /**
     * 生成一帧数据
     *
     * @param command 命令字
     * @param data    数据
     * @return 帧
     */
    public static byte[] frame(int command, int... data) {
        // A frame is data.length + 7 bytes: two 0x55 sync bytes, the command, the length, the
        // data, the check byte and two 0xAA end bytes.
        byte[] frame = new byte[data.length + 7];
        frame[0] = 0x55;
        frame[1] = 0x55;
        frame[2] = (byte) command;
        // Only the low 8 bits of the length are stored, and each data value is cast to byte in the
        // same way, so anything above 0xFF keeps only its low byte.
        frame[3] = (byte) data.length;
        // The check XORs the command, the length and every data byte. frame(0x01, 0x01) gives 55
        // 55 01 01 01 01 AA AA, since 0x01 ^ 1 ^ 0x01 = 0x01. With no data the frame is 7 bytes
        // long and the check is the command XOR 0.
        byte check = (byte) (command ^ data.length);
        for (int i = 0; i < data.length; i++) {
            frame[4 + i] = (byte) data[i];
            check ^= (byte) data[i];
        }
        frame[4 + data.length] = check;
        frame[5 + data.length] = (byte) 0xAA;
        frame[6 + data.length] = (byte) 0xAA;
        return frame;
    }
}

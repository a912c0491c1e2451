/*
 * Builds the parameterized instruction frames exchanged with the printer: info queries, print
 * quantity, 200-line checks, abnormal replies and the firmware upgrade handshake. Each frame is
 * made by passing a command byte and its data values to Constant.frame, with multi-byte numbers
 * split high byte first. Firmware upgrade uses a request frame carrying the target version, CRC
 * exchange frames, and 200-byte data blocks chosen by the block count in the printer's request. A
 * final end block carries the CRC32 of the whole file.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 生成带参数的指令帧
 */
public class DataGenerator {

    /**
     * 查询指令的命令字，应答命令字为0x40加查询项
     */
    private static final int GET_PRINTER_INFO = 0x40;
    /**
     * 打印份数
     */
    private static final int PRINT_QUANTITY = 0x15;
    /**
     * 200行校验：打印机确认、打印机要求重发、主机重发请求
     */
    private static final int[] CHECK_DATA_200 = {0xD3, 0xD4, 0xD5};
    /**
     * 打印中的异常应答，数据为异常类型1-8
     */
    private static final int ABNORMAL_RESPONSE = 0xE1;
    /**
     * 固件升级请求与应答，主控升级各用一套
     */
    private static final int UPDATE_FIRMWARE = 0xF0;
    private static final int UPDATE_FIRMWARE_CHECK = 0xF1;
    private static final int UPDATE_MAIN_CONTROL = 0xF6;
    private static final int UPDATE_MAIN_CONTROL_CHECK = 0xF7;
    /**
     * 升级CRC交互与CRC下发
     */
    private static final int CYCLIC_REDUNDANCY_CHECK = 0xF2;
    private static final int CYCLIC_REDUNDANCY_CHECK_SEND = 0xF5;
    /**
     * 固件数据块
     */
    private static final int FIRMWARE_BLOCK = 0x9B;
    /**
     * 每个固件数据块的字节数
     */
    public static final int FIRMWARE_BLOCK_SIZE = 200;

    /**
     * 生成查询指令
     *
     * @param type 1浓度，2速度，3纸张类型，6语言，7自动关机时间，8打印机类型，9软件版本，10电量，11序列号，12硬件版本，13蓝牙地址，14打印模式
     * @return 指令
     */
    public static byte[] generateGetPrinterInfoType(int type) {
        return Constant.frame(GET_PRINTER_INFO, type);
    }

    /**
     * 生成打印份数指令，份数高位在前
     */
    public static byte[] generateSendPrintQuantity(int quantity) {
        // For example, 300 copies becomes 1 and 44, since 1*256+44 = 300.
        return Constant.frame(PRINT_QUANTITY, quantity / 256, quantity % 256);
    }

    /**
     * 生成200行校验数据
     *
     * @param blockNumber 块序号，从1开始
     * @param type        0打印机确认，1打印机要求重发，2主机重发请求
     */
    public static byte[] generateCheckData200(int blockNumber, int type) {
        // type indexes CHECK_DATA_200 directly, so only 0 to 2 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        return Constant.frame(CHECK_DATA_200[type], blockNumber / 256, blockNumber % 256);
    }

    /**
     * 生成打印机的异常应答
     *
     * @param type 1盒盖打开，2缺纸，3电量低，4电池异常，5手动停止，6数据错误，7过热，8走纸异常
     */
    public static byte[] generateAbnormalResponse(int type) {
        return Constant.frame(ABNORMAL_RESPONSE, type);
    }

    /**
     * 生成固件升级请求，版本号"2.15"发送为2、15两个字节
     *
     * @param isMainControl 是否为主控升级
     * @param version       目标版本
     * @return 指令，版本号无法解析时为null
     */
    public static byte[] generateUpdateFirmwareInstruction(boolean isMainControl, String version) {
        int hundredths;
        try {
            // Rounding guards against binary fractions: "2.3" times 100 is 229.99999999999997 as a
            // double, which a plain cast would cut to 229. Rounded, it becomes 230 and is sent as
            // 2 and 30. "2.5" and "2.50" therefore send the same bytes.
            hundredths = (int) Math.round(Double.parseDouble(version.trim()) * 100);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        // The major part must fit in one byte, so "256.0" returns null, as does any negative
        // version.
        if (hundredths < 0 || hundredths / 100 > 255) {
            return null;
        }
        return Constant.frame(isMainControl ? UPDATE_MAIN_CONTROL : UPDATE_FIRMWARE, hundredths / 100, hundredths % 100);
    }

    /**
     * 生成打印机对升级请求的应答
     *
     * @param state 0接受，1拒绝
     */
    public static byte[] generateUpdateFirmwareInstructionCheck(int state, boolean isMainControl) {
        return Constant.frame(isMainControl ? UPDATE_MAIN_CONTROL_CHECK : UPDATE_FIRMWARE_CHECK, state);
    }

    /**
     * 计算固件文件的CRC32，8位大写十六进制
     */
    public static String generateCyclicRedundancyCheckValue(byte[] file) {
        CRC32 crc32 = new CRC32();
        crc32.update(file);
        // Zero padding keeps the string at eight characters, so a CRC of 0x1A2B becomes
        // "00001A2B". Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%08X", crc32.getValue());
    }

    /**
     * 生成升级中CRC交互的指令，step见Constant.REQUEST_CRC等
     */
    public static byte[] generateCyclicRedundancyCheck(byte step) {
        return Constant.frame(CYCLIC_REDUNDANCY_CHECK, step);
    }

    /**
     * 生成下发固件CRC的指令
     *
     * @param checkValue 十六进制CRC
     */
    public static byte[] generateCyclicRedundancyCheckSendInstruction(String checkValue) {
        // Non-hex text throws NumberFormatException to the caller. For "00001A2B", the four data
        // bytes sent are 0x00, 0x00, 0x1A and 0x2B.
        long crc = Long.parseLong(checkValue.trim(), 16);
        return Constant.frame(CYCLIC_REDUNDANCY_CHECK_SEND, (int) (crc >> 24) & 0xFF, (int) (crc >> 16) & 0xFF,
                (int) (crc >> 8) & 0xFF, (int) crc & 0xFF);
    }

    /**
     * 计算打印机固件块请求(0x9A帧)中第2到第6字节的CRC32，高位在前
     */
    public static byte[] generateCyclicRedundancyCheckInstruction(byte[] content) {
        CRC32 crc32 = new CRC32();
        crc32.update(content);
        long crc = crc32.getValue();
        return new byte[]{(byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc};
    }

    /**
     * 按打印机请求生成固件数据块：块序号(2字节)，结束标志，数据，数据的CRC32(4字节)
     *
     * @param printerReply 打印机的0x9A请求，第3、4字节为已收到的块数
     * @param isLast       1表示数据已发完，发送结束块，数据部分为整个文件的CRC32
     * @param file         固件
     * @param fileLength   固件长度
     */
    public static List<Byte> generateSendInstructionWithCrc(byte[] printerReply, int isLast, byte[] file, int fileLength) {
        // The printer reports how many blocks it already holds, and that count is also the
        // zero-based index of the next block to send.
        int blockNumber = (printerReply[3] & 0xFF) * 256 + (printerReply[4] & 0xFF);
        byte[] block;
        if (isLast == 1) {
            block = new byte[0];
        } else {
            // For example, 5 received blocks and a 1100-byte file give start 1000 and end 1100, a
            // 100-byte final data block. A start past the end of the file yields an empty block
            // instead of an exception.
            int start = blockNumber * FIRMWARE_BLOCK_SIZE;
            int end = Math.min(start + FIRMWARE_BLOCK_SIZE, fileLength);
            block = new byte[Math.max(end - start, 0)];
            System.arraycopy(file, start, block, 0, block.length);
        }
        CRC32 crc32 = new CRC32();
        // The end block carries the CRC of the whole file, while each data block carries the CRC
        // of only its own bytes.
        if (isLast == 1) {
            crc32.update(file, 0, fileLength);
        } else {
            crc32.update(block);
        }
        long crc = crc32.getValue();
        int[] content = new int[3 + block.length + 4];
        content[0] = blockNumber / 256;
        content[1] = blockNumber % 256;
        content[2] = isLast;
        for (int i = 0; i < block.length; i++) {
            content[3 + i] = block[i];
        }
        content[3 + block.length] = (int) (crc >> 24) & 0xFF;
        content[4 + block.length] = (int) (crc >> 16) & 0xFF;
        content[5 + block.length] = (int) (crc >> 8) & 0xFF;
        content[6 + block.length] = (int) crc & 0xFF;
        byte[] frame = Constant.frame(FIRMWARE_BLOCK, content);
        List<Byte> data = new ArrayList<>(frame.length);
        for (byte b : frame) {
            data.add(b);
        }
        return data;
    }
}

/*
 * Small helpers that treat bytes as unsigned values and format them as uppercase hex for protocol
 * checks and logs.
 */
package com.melbebex.www.jcprintersdk.util;

/**
 * 字节转换工具
 */
public class ByteUtil {

    /**
     * 无符号字节转int，0xFF为255
     */
    public static int byte2int(byte b) {
        // For example, 0x9A gives 154 rather than -102.
        return b & 0xFF;
    }

    /**
     * 两位大写十六进制，不足补0
     */
    public static String toHex(byte b) {
        // Masking first passes an int from 0 to 255 to the formatter, so the output is always
        // exactly two digits.
        return String.format("%02X", b & 0xFF);
    }

    /**
     * 连续的十六进制串，如{0x0A,0xFF}为"0AFF"
     */
    public static String toHex(byte[] bytes) {
        // Null and empty arrays both give an empty string.
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    /**
     * 日志用的十六进制串，字节间以空格分隔
     */
    public static String toHexLog(byte[] bytes) {
        if (bytes == null) {
            // Null gives the text null; for example, {0x55, 0x9A} gives "55 9A".
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(toHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * RFID数据转十六进制串，空数据为""
     */
    public static String convertRFIDBytesToString(byte[] rfid) {
        return toHex(rfid);
    }
}

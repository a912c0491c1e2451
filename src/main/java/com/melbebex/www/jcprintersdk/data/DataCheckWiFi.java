/*
 * Forwards each WiFi reply check unchanged to DataCheck, so WiFi and Bluetooth replies share one
 * parser and any change there applies to both.
 */
package com.melbebex.www.jcprintersdk.data;

/**
 * WiFi应答校验，应答格式与蓝牙相同
 */
public class DataCheckWiFi {

    public static byte[] parseContainHeadData(byte[] srcBytes, byte[] head) {
        return DataCheck.parseContainHeadData(srcBytes, head);
    }

    public static boolean isContainData(byte[] source, byte[] dataToCheck) {
        return DataCheck.isContainData(source, dataToCheck);
    }

    public static boolean isContainDataHead(byte[] source, byte[] head, int length) {
        return DataCheck.isContainDataHead(source, head, length);
    }
}

package com.melbebex.www.jcprintersdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取固件文件
 */
public class FirmwareFileParsingUtil {
    private static final String TAG = "FirmwareFileParsing";

    /**
     * 读取固件的全部字节
     *
     * @param path 固件路径
     * @return 固件数据，文件不存在、为空或读取失败时为null
     */
    public static byte[] FileParsing(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    return null;
                }
                offset += read;
            }
            return data;
        } catch (IOException e) {
            LogFileUtils.e(TAG, "read firmware failed: " + e.getMessage());
            return null;
        }
    }
}

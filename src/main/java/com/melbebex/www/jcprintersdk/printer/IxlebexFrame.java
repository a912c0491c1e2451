/*
 * Scans a byte buffer for frames laid out as 0x55 0x55, a command byte, a length byte, the
 * content, an XOR check byte, then two -0x56 (0xAA) bytes, and returns each frame whose check
 * matches. The check is the XOR of the command, length and content bytes. Example: command 01,
 * length 02 and content 10 20 give check 0x33. Null input returns an empty array. The scan moves
 * one byte at a time even after a match, and lengths above 127 read as negative bytes and are
 * skipped.
 */
package com.melbebex.www.jcprintersdk.printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IxlebexFrame {
    public byte   commandWord;
    public byte[] content;

    /**
     * 构造器
     * @param commandWord 命令字段
     * @param content 内容字节
     */
    public IxlebexFrame(byte commandWord, byte[] content) {
        this.content = new byte[0];
        this.commandWord = commandWord;
        this.content = content;

    }

    /**
     * 从字节数据中解析出所有校验通过的帧
     * @param data 数据
     * @return 解析出的帧
     */
    public static IxlebexFrame[] fetchFrames(byte[] data) {
        if (null == data) {
            return new IxlebexFrame[0];
        }
        List<IxlebexFrame> frames = new ArrayList<>();
        // The smallest frame, with one content byte, is 8 bytes long, which sets the last start
        // index.
        for (int i = 0; i <= data.length - 8; i++) {
            if (data[i] != 0x55 || data[i + 1] != 0x55) {
                continue;
            }
            int contentLength = data[i + 3];
            if (contentLength <= 0) {
                continue;
            }
            if (i + 6 + contentLength >= data.length) {
                continue;
            }
            if (data[i + 5 + contentLength] != -0x56 || data[i + 6 + contentLength] != -0x56) {
                continue;
            }
            byte commandWord = data[i + 2];
            byte clearCheck = (byte) (commandWord ^ contentLength);
            for (int j = 0; j < contentLength; j++) {
                clearCheck ^= data[i + 4 + j];
            }
            if (clearCheck != data[i + 4 + contentLength]) {
                continue;
            }
            byte[] content = Arrays.copyOfRange(data, i + 4, i + 4 + contentLength);
            frames.add(new IxlebexFrame(commandWord, content));
        }
        return frames.toArray(new IxlebexFrame[0]);
    }
}

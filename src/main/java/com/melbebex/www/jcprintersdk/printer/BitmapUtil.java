/*
 * Turns a page of grayscale pixels into the printer's row packets. generatePageData packs each
 * pixel into one bit per dot; getPacketData cuts the rows into blocks of up to 200 and encodes
 * each run of rows as one blank-row or dot-row packet; getPageData numbers those packets in order
 * into a PageData. Row numbers inside packets count from the first row sent, so with blackPrint
 * the first non-blank row becomes row 0.
 */
package com.melbebex.www.jcprintersdk.printer;

import com.melbebex.www.jcprintersdk.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把图像库生成的灰度数据(每点一字节，小于128为黑点)转为行数据包。
 * 空白行包：55 55 84 03 行号高 行号低 空白行数 校验 AA AA；
 * 点阵行包：55 55 85 长度 行号高 行号低 黑点数(3字节) 重复行数 点阵数据 校验 AA AA，点阵每字节8点、高位在左。
 * 每块200行，块之间打印机做200行校验
 */
public class BitmapUtil {

    private static final int ROW_DATA_COMMAND = 0x85;
    /**
     * 每块行数
     */
    private static final int BLOCK_LINE_COUNT = 200;
    /**
     * 一个数据包最多表示的行数
     */
    private static final int MAX_REPEAT = 255;

    /**
     * 生成一页的行数据
     *
     * @param data       灰度数据
     * @param width      宽度(点)
     * @param height     高度(点)
     * @param pointLimit 打印头宽度(点)，超出部分不发送
     * @param blackPrint 是否只发送首尾空白行之间的部分
     * @param compress   是否压缩(合并相同的行，去掉行尾的空白字节)
     */
    public static PageData generatePageData(byte[] data, int width, int height, int pointLimit, boolean blackPrint, boolean compress) {
        // Columns past pointLimit are dropped, while data is still indexed with the full width so
        // each source row keeps its stride: width 400 with pointLimit 384 packs 384 dots into 48
        // bytes per row.
        int rowWidth = Math.min(width, pointLimit);
        // Rounds up to whole bytes: 100 dots need (100 + 7) / 8 = 13 bytes, with the last 4 bits
        // of byte 13 left 0, meaning white.
        int lineBytes = (rowWidth + 7) / 8;
        byte[] packed = new byte[lineBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < rowWidth; x++) {
                if (isBlack(data[y * width + x])) {
                    // Bit 7 is the leftmost dot: x = 10 sets 0x80 >> 2 = 0x20 in byte 1 of the
                    // row.
                    packed[y * lineBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return getPageData(getPacketData(packed, lineBytes, height, 0, blackPrint, compress));
    }

    /**
     * 把按行排列的点阵数据分块打包
     *
     * @param data       点阵数据，每行lineBytes字节
     * @param lineBytes  每行字节数
     * @param height     行数
     * @param start      起始行
     * @param blackPrint 是否跳过首尾的空白行
     * @param compress   是否压缩
     * @return 块-数据包-字节
     */
    public static List<List<List<Byte>>> getPacketData(byte[] data, int lineBytes, int height, int start, boolean blackPrint, boolean compress) {
        // end is exclusive; the trimming below moves start up and end down past all-zero rows, and
        // an all-blank page leaves start equal to end, so no blocks are produced.
        int end = start + height;
        if (blackPrint) {
            while (start < end && isBlankRow(data, lineBytes, start)) {
                start++;
            }
            while (end > start && isBlankRow(data, lineBytes, end - 1)) {
                end--;
            }
        }
        List<List<List<Byte>>> blocks = new ArrayList<>();
        // Blocks begin at the trimmed start: with start 5 and end 455 they cover rows 5-204,
        // 205-404 and 405-454.
        for (int blockStart = start; blockStart < end; blockStart += BLOCK_LINE_COUNT) {
            int blockEnd = Math.min(blockStart + BLOCK_LINE_COUNT, end);
            List<List<Byte>> lines = new ArrayList<>();
            int row = blockStart;
            while (row < blockEnd) {
                int count = 1;
                // Relative to the trimmed start and sent as high and low bytes: row 300 goes out
                // as 0x01, 0x2C.
                int rowNumber = row - start;
                if (isBlankRow(data, lineBytes, row)) {
                    // Blank runs are merged whether or not compress is set, but never across a
                    // block end and never past 255 rows, the most one count byte can hold.
                    while (row + count < blockEnd && count < MAX_REPEAT && isBlankRow(data, lineBytes, row + count)) {
                        count++;
                    }
                    lines.add(generateBlankLineData(count, (byte) (rowNumber >> 8), (byte) rowNumber));
                } else {
                    if (compress) {
                        // Only identical non-blank rows are merged, again capped at 255 and
                        // stopped at the block end; without compress each dot row gets its own
                        // packet with a repeat of 1.
                        while (row + count < blockEnd && count < MAX_REPEAT && isSameRow(data, lineBytes, row, row + count)) {
                            count++;
                        }
                    }
                    lines.add(generateRowData(data, lineBytes, row, rowNumber, count, compress));
                }
                // Skips every row the packet covered; count is at least 1, so the loop always
                // advances.
                row += count;
            }
            blocks.add(lines);
        }
        return blocks;
    }

    /**
     * 数据包转为PageData
     */
    public static PageData getPageData(List<List<List<Byte>>> packetData) {
        PageData pageData = new PageData();
        pageData.blocks = new PageData.BlockData[packetData.size()];
        int lineNumber = 0;
        for (int i = 0; i < packetData.size(); i++) {
            List<List<Byte>> lines = packetData.get(i);
            PageData.BlockData blockData = new PageData.BlockData();
            blockData.lines = new PageData.LineData[lines.size()];
            for (int j = 0; j < lines.size(); j++) {
                PageData.LineData lineData = new PageData.LineData();
                // Numbers packets across the whole page, not printer rows: a first block of 3
                // packets gets 0, 1 and 2, and the next block continues at 3.
                lineData.lineNumber = lineNumber++;
                lineData.data = toArray(lines.get(j));
                blockData.lines[j] = lineData;
            }
            pageData.blocks[i] = blockData;
        }
        return pageData;
    }

    /**
     * 生成空白行数据包
     *
     * @param count 空白行数
     * @param high  行号高字节
     * @param low   行号低字节
     */
    public static List<Byte> generateBlankLineData(int count, byte high, byte low) {
        // Builds the packet through Constant.frame with index 2 of EMPTY_ROW_DATA_HEADER as the
        // command byte, followed by the two row number bytes and the run length.
        return toList(Constant.frame(Constant.EMPTY_ROW_DATA_HEADER[2], high, low, count));
    }

    /**
     * 开头的空白行数
     *
     * @param data  灰度数据
     * @param width 每行点数
     */
    public static int getHeadBlankLine(byte[] data, int width) {
        // Gray bytes left over after the last whole row are ignored by the integer division; a
        // page that is white throughout returns the full row count.
        int rows = data.length / width;
        int blank = 0;
        while (blank < rows && isWhiteRow(data, width, blank)) {
            blank++;
        }
        return blank;
    }

    /**
     * 末尾的空白行数
     *
     * @param data  灰度数据
     * @param width 每行点数
     */
    public static int getTailBlankLine(byte[] data, int width) {
        int rows = data.length / width;
        int blank = 0;
        // Scans upward from the last whole row: with 10 rows where only row 6 has black, rows 9, 8
        // and 7 are white, so it returns 3.
        while (blank < rows && isWhiteRow(data, width, rows - 1 - blank)) {
            blank++;
        }
        return blank;
    }

    private static List<Byte> generateRowData(byte[] data, int lineBytes, int row, int rowNumber, int repeat, boolean compress) {
        int length = lineBytes;
        if (compress) {
            // Trailing zero bytes are dropped only when compressing; a row whose last nonzero byte
            // is byte 4 of 48 sends 5 bytes. Rows reaching here are never all zero, so length
            // stays above 0.
            while (length > 0 && data[row * lineBytes + length - 1] == 0) {
                length--;
            }
        }
        int dots = 0;
        // Six bytes come before the dot data: row number (2), dot count (3) and repeat count (1).
        int[] content = new int[6 + length];
        content[0] = (rowNumber >> 8) & 0xFF;
        content[1] = rowNumber & 0xFF;
        for (int i = 0; i < length; i++) {
            int b = data[row * lineBytes + i] & 0xFF;
            // Counts set bits in the bytes sent, which equals the whole row's dots since dropped
            // bytes are zero; bytes 0xF0 and 0x01 give 4 + 1 = 5. The count is for one row, not
            // multiplied by the repeat.
            dots += Integer.bitCount(b);
            content[6 + i] = b;
        }
        // 24-bit big-endian count: 1000 dots go out as 0x00, 0x03, 0xE8.
        content[2] = (dots >> 16) & 0xFF;
        content[3] = (dots >> 8) & 0xFF;
        content[4] = dots & 0xFF;
        content[5] = repeat;
        return toList(Constant.frame(ROW_DATA_COMMAND, content));
    }

    private static boolean isBlack(byte gray) {
        // Gray is read unsigned: byte 0x7F (127) is black, while 0x80 (128) and above are white.
        return (gray & 0xFF) < 128;
    }

    private static boolean isWhiteRow(byte[] gray, int width, int row) {
        for (int x = 0; x < width; x++) {
            if (isBlack(gray[row * width + x])) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBlankRow(byte[] data, int lineBytes, int row) {
        for (int i = 0; i < lineBytes; i++) {
            if (data[row * lineBytes + i] != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSameRow(byte[] data, int lineBytes, int row1, int row2) {
        // Compares whole rows, trailing zero bytes included.
        return Arrays.equals(Arrays.copyOfRange(data, row1 * lineBytes, (row1 + 1) * lineBytes),
                Arrays.copyOfRange(data, row2 * lineBytes, (row2 + 1) * lineBytes));
    }

    private static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    private static byte[] toArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }
}

/*
 * Holds one page as blocks of line byte arrays; GenconPrinterTask sends them in block order.
 */
package com.melbebex.www.jcprintersdk.printer;

public class PageData {
    public BlockData[] blocks;

    public static class BlockData {
        public LineData[] lines;
    }

    public static class LineData {
        public int lineNumber = 0;
        public byte[] data;
    }
}

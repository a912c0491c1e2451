/*
 * Supplies the B21C2B print task as one lazily created shared instance and overrides two steps of
 * the inherited B21 print flow. sendPageSize caps the page width at the B21 label limit before
 * sending it, and getImageCropData turns a label size in millimetres into crop margins in dots,
 * with equal side trimming and a bottom cutting distance.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

public class B21C2BPrintTask extends B21PrintTask {

    /**
     * volatile makes other threads see a fully constructed instance once the reference is
     * non-null, which the double-checked locking in getInstance relies on.
     */
    private static volatile B21C2BPrintTask sB21C2BPrintTask;

    /**
     * 获取 B21C2BPrintTask 单例对象
     *
     * @return B21C2BPrintTask 单例
     */
    public static B21PrintTask getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (sB21C2BPrintTask == null) {
            synchronized (B21C2BPrintTask.class) {
                if (sB21C2BPrintTask == null) {
                    sB21C2BPrintTask = new B21C2BPrintTask();
                }
            }
        }
        return sB21C2BPrintTask;
    }

    @Override
    protected void sendPageSize() {
        // 页面宽度最多 384 点
        int valueWidth = Math.min(B21PrintTask.MAX_LABEL_WIDTH, pageWidth);
        // Height goes before width in this call, and 0 is the only result treated as success.
        int result = DataSend.sendPageSize(pageHeight, valueWidth, outputStream, inputStream, printCallback);
        if (result != 0) {
            // Any non-zero result aborts the print by throwing instead of returning a code.
            throw new JCPrinter.PrinterException(5642);
        }
    }

    @Override
    protected int[] getImageCropData(int paperType, int orientation, double width, double height) {

        int widthDots = mm2Pix(width);
        int heightDots = mm2Pix(height);

        // Trims both sides, and uses the model's point limit for the given page size.
        int trimming = BitmapFileUtils.getTrimming(orientation, widthDots, heightDots, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPointLimit());

        // A positive trimming value, say 8, gives {0, 8, bottom, 8}; zero or a negative value
        // falls to the else branch and yields {0, 0, bottom, 0}.
        if (trimming > 0) {
            return new int[]{0, trimming, mm2Pix(getBottomCuttingDistance(paperType)), trimming};
        } else {
            return new int[]{0, 0, mm2Pix(getBottomCuttingDistance(paperType)), 0};
        }
    }
}

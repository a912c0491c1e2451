/*
 * Converts print data rendered by JcImageSdkApi from a template and JSON parameters into a gray
 * ARGB Bitmap, and computes how much of an image wider than a printer's maximum label width must
 * be trimmed. The cutting-position constants select the trimming mode in getTrimming, and the
 * per-model constants hold maximum label widths.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

public class BitmapFileUtils {
    private static final String TAG = "BitmapFileUtils";

    /* 裁剪位置 */
    public static int CUTTING_POSITION_LEFT = 1;     //裁剪左侧
    public static int CUTTING_POSITION_RIGHT = 2;    //裁剪右侧
    public static int CUTTING_POSITION_BOTH_SIDES = 3; //两边同时裁剪

    /* 各机型标签最大宽度 */
    public static int MAX_LABEL_WIDTH_B3 = 74;       //B3标签最大值
    public static int MAX_LABEL_WIDTH_B3S = 72;       //B3S标签最大值
    public static int MAX_LABEL_WIDTH_P1 = 56;       //P1标签最大值
    public static int MAX_LABEL_WIDTH_D11 = 12;       //D11标签最大值
    public static int MAX_LABEL_WIDTH_B21 = 48;       //B21标签最大值
    public static int MAX_LABEL_WIDTH_B11_B50 = 48;       //B11/B50标签最大值

    /**
     * 将JCImageSdkApi生成的打印数据转换为灰度Bitmap
     *
     * @param templateJson    模版
     * @param jsonParam 需要输出的Json数据
     * @return 生成的Bitmap，数据不合法时返回null
     */
    public static Bitmap genBitmap(String templateJson, String jsonParam) {
        ImageParam imageParam = JcImageSdkApi.generatePrintData(templateJson, jsonParam);
        if (imageParam != null && imageParam.data != null && imageParam.channels > 0 && imageParam.width > 0 && imageParam.height > 0) {
            // Pixel count is the byte length divided by the channel count, e.g. 300 bytes with 3
            // channels give 100 pixels; only the first byte of each pixel is read, and it is used
            // for red, green and blue alike, so the other channels are discarded.
            int[] intArray = new int[imageParam.data.length / imageParam.channels];
            for (int i = 0; i < intArray.length; ++i) {
                //取每个像素的第一个通道作为灰度值
                int color = ByteUtil.byte2int(imageParam.data[i * imageParam.channels]);
                intArray[i] = Color.rgb(color, color, color);
            }
            return Bitmap.createBitmap(intArray, imageParam.width, imageParam.height, Bitmap.Config.ARGB_8888);
        } else {
            LogFileUtils.w(TAG, "图像库生成打印数据不合法");
            return null;
        }
    }

    /**
     * 计算需要裁剪的长度
     *
     * @param rotate          旋转角度
     * @param width           图像宽度
     * @param height          图像高度
     * @param cuttingPosition 裁剪位置
     * @param maxWidth        允许的最大宽度
     * @return 裁剪长度
     */
    public static int getTrimming(int rotate, int width, int height, int cuttingPosition, int maxWidth) {
        int trimming;
        // Rotations of 90 and 270 use the height in place of the width. Trimming both sides gives
        // half the excess per side with integer division, e.g. width 81 and maxWidth 74 give 3,
        // and this value is not clamped at zero.
        if (cuttingPosition == CUTTING_POSITION_BOTH_SIDES) {
            //两边同时裁剪，每侧裁剪一半
            if (rotate != 90 && rotate != 270) {
                trimming = (width - maxWidth) / 2;
            } else {
                trimming = (height - maxWidth) / 2;
            }
        } else {
            // One side takes the full excess, e.g. width 80 and maxWidth 74 give 6, or 0 when the
            // measured side is within maxWidth.
            if (rotate != 90 && rotate != 270) {
                if (width > maxWidth) {
                    return width - maxWidth;
                }
            } else if (height > maxWidth) {
                return height - maxWidth;
            }
            trimming = 0;
        }
        return trimming;
    }

    private static Bitmap getBitmap(Bitmap srcBitmap, int resolution, String type) {
        return null;
    }

    public static Bitmap getTrimmingData(int resolution, int width, int height, Bitmap bitmap, int cuttingSize, int cuttingPosition, int trimWidth, int trimHeight, int startX, int startY, int internalCut) {
        return null;
    }

    public static Bitmap processingPictures(Bitmap bitmap, int cuttingSize, int cuttingPosition, int resolution, int paddedMarginTop, int labelWidth) {
        return null;
    }
}

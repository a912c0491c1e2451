package com.melbebex.www.jcprintersdk.util;

/**
 * 毫米与打印点的换算
 */
public class UnitConversionUtil {

    /**
     * 毫米转点
     *
     * @param mm       毫米
     * @param multiple 每毫米点数
     */
    public static double mm2pix(double mm, int multiple) {
        return mm * multiple;
    }

    /**
     * 点转毫米
     *
     * @param pix      点数
     * @param multiple 每毫米点数
     */
    public static double pix2mm(double pix, int multiple) {
        return pix / multiple;
    }
}

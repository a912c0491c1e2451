/*
 * Exposes the width of the area that left-right swiping can control.
 */
package com.melbebex.print.draw.rv;

public interface ExtensionRV {
    /***
     * 左右滑动的可控制的区域宽度
     */
    float getActionWidth();
}

/*
 * Static limits that JCScrollGestureListener clamps its accumulated scroll offsets against; left
 * and top are maxima.
 */
package com.melbebex.print.draw.view.canvas.gesture;

/**
 * 绘制区域上下左右边界点
 */
public class JCBoundsRF {

    public static float boundsLeft = 780;
    public static float boundsRight = -480;
    public static float boundsTop = 780;
    public static float boundsBottom = -300;

}

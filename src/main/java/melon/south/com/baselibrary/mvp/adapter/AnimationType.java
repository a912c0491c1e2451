/*
 * Names five entry animations: fade in, scale, and slide from bottom, left or right.
 */
package melon.south.com.baselibrary.mvp.adapter;

public enum AnimationType {
    /**
     * 渐现
     */
    ALPHA,
    /**
     * 缩放
     */
    SCALE,
    /**
     * 从下划入
     */
    SLIDE_FROM_BOTTOM,
    /**
     * 从左滑入
     */
    SLIDE_FROM_LEFT,
    /**
     * 从右划入
     */
    SLIDE_FROM_RIGHT
}

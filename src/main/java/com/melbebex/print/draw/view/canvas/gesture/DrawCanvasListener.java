package com.melbebex.print.draw.view.canvas.gesture;

/**
 * Move callbacks receive the negated, scale-adjusted scroll step, so the sign matches the
 * direction the content moves.
 */
public interface DrawCanvasListener {

    /**
     * 画布整体移动回调
     *
     * @param distanceX 画布移动距离X
     * @param distanceY 画布移动距离Y
     */
    void onDrawCanvasMove(int distanceX, int distanceY);

    /**
     * 画布缩放回调
     *
     * @param focusX   放大原点X
     * @param focusY   放大原点Y
     * @param scaleNum 缩放倍速
     */
    void onDrawCanvasScale(float focusX, float focusY, float scaleNum);

    /**
     * 单击回调
     */
    void onSingleTapConfirmed();

    // 元素开始移动
    void onItemMoveStart();

    // 元素结束移动
    void onItemMoveEnd();

}

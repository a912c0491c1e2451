/*
 * Declares the stroke settings, line type and width in millimetres, that line-style elements
 * expose for editing.
 */
package com.melbebex.print.draw.view.element.shape;

/**
 * 线条属性：线型与线宽
 */
public interface ILineItem {

    /**
     * 线型：1为实线，其余为虚线（菜单设置为2）
     */
    int getLineType();

    void setLineType(int lineType);

    /**
     * 线宽，单位mm（菜单范围0.2~3.0）
     */
    float getLineWidth();

    void setLineWidth(float lineWidth);
}

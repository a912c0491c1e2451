/*
 * Declares the editing actions an item supports: rotating, copying into a new, possibly null,
 * BaseItemView, enlarging and shrinking.
 */
package com.melbebex.print.draw.view.element

interface IBaseItem {
    /**
     * 旋转
     */
    fun rota()

    /**
     * 拷贝
     */
    fun copy(): BaseItemView?

    /**
     * 放大
     */
    fun amplification()

    /**
     * 缩小
     */
    fun narrow()
}

/*
 * Moves and aligns the canvas's currently selected ItemDecorView elements according to a
 * LocationMenuHandler.MoveType. adjustSelectItemViewLocation picks one private routine for the
 * chosen type. Each routine reads drawCanvas.selectItemDecorViewList and shifts each view's
 * left/right or top/bottom edges with its size kept. Afterwards the entry point copies each view's
 * new left and top into its RelativeLayout margins, so the change lasts. The reference for a
 * single selection is the drawView's edge or centre, offset by drawViewContainer; for several
 * selected elements it comes from the selection itself.
 */
package com.melbebex.print.draw.view.canvas

import android.widget.RelativeLayout
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler.MoveType

/**
 * 通用封装布局处理类
 */
class AdjustLocationHandler(private val drawCanvas: DrawCanvas) {

    /**
     * Always returns true, whatever the move type or selection size. An empty selection makes
     * every routine and the margin loop do nothing.
     */
    fun adjustSelectItemViewLocation(moveType: LocationMenuHandler.MoveType): Boolean {
        when (moveType) {
            MoveType.ALIGN_LEFT -> adjustAlignLeft()
            MoveType.CENTER_HORIZONTAL -> adjustCenterHorizontal()
            MoveType.ALIGN_RIGHT -> adjustAlignRight()
            MoveType.UNIFORM_HORIZONTAL -> adjustUniformHorizontal()
            MoveType.ALIGN_TOP -> adjustAlignTop()
            MoveType.CENTER_VERTICAL -> adjustCenterVertical()
            MoveType.ALIGN_BOTTOM -> adjustAlignBottom()
            MoveType.UNIFORM_VERTICAL -> adjustUniformVertical()
            MoveType.MOVE_LEFT -> moveLeft()
            MoveType.MOVE_TOP -> moveTop()
            MoveType.MOVE_RIGHT -> moveRight()
            MoveType.MOVE_BOTTOM -> moveBottom()
        }

        // 调整完以后才会修改元素最新布局
        drawCanvas.selectItemDecorViewList.forEach {
            // setLeft/setTop only move the view until the next layout pass, which places it again
            // from its layout params. Writing the new left/top into the margins makes the adjusted
            // position stick. Right and bottom margins are forced to 0.
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(it.left, it.top, 0, 0)
        }
        return true
    }

    // 左对齐
    private fun adjustAlignLeft() {
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        // With zero or one selected element the target is the drawView's left edge in the
        // coordinates of the view's parent.
        var itemViewLocationFlag = drawCanvas.drawViewContainer.left + drawCanvas.drawView.left
        // 选中多个元素时，以最左边的元素为基准对齐
        if (itemDecorViewList.size > 1) {
            itemViewLocationFlag = itemDecorViewList.first().itemViewDisplayLeft.toInt()
            itemDecorViewList.forEach {
                if (it.itemViewDisplayLeft.toInt() < itemViewLocationFlag)
                    itemViewLocationFlag = it.itemViewDisplayLeft.toInt()
            }
        }
        // 开始修正
        itemDecorViewList.forEach {
            val width = it.width
            // Shifts the decor view by the gap between the target and its displayed left. Example:
            // target 40, displayed left 55, left 50 → difference -15, new left 35. The width is
            // read before setLeft because setLeft alone would change the width.
            val differenceValue = itemViewLocationFlag - it.itemViewDisplayLeft.toInt()
            it.setLeft(it.left + differenceValue)
            it.setRight(it.left + width)
        }
    }

    // 水平居中
    private fun adjustCenterHorizontal() {
        var itemViewLocationFlag =
            drawCanvas.drawViewContainer.left + drawCanvas.drawView.left + (drawCanvas.drawView.width * .5).toInt()

        // 多个元素取中值
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        if (itemDecorViewList.size > 1) {
            var minLeft = itemDecorViewList.first().left
            var maxRight = itemDecorViewList.first().right
            itemDecorViewList.forEach {
                if (it.left < minLeft) minLeft = it.left
                if (it.right > maxRight) maxRight = it.right
            }
            // The multi-selection centre is taken from the decor views' outer edges. Example:
            // minLeft 10, maxRight 110 → target 60.
            itemViewLocationFlag = minLeft + ((maxRight - minLeft) * .5).toInt()
        }

        // 开始修正
        itemDecorViewList.forEach {
            // Each element is centred by its inner itemView rather than its outer bounds. Example:
            // left 30, itemView.left 5, itemView width 40 → centre 55; with target 60 the view
            // moves right by 5.
            val differenceValue =
                itemViewLocationFlag - (it.left + it.itemView.left + (it.itemView.width * .5).toInt())
            val width = it.width
            it.setLeft(it.left + differenceValue)
            it.setRight(it.left + width)
        }
    }

    // 右对齐
    private fun adjustAlignRight() {
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        var itemViewLocationFlag = drawCanvas.drawViewContainer.left + drawCanvas.drawView.right
        // 选中多个元素时，以最右边的元素为基准对齐
        if (itemDecorViewList.size > 1) {
            itemViewLocationFlag = itemDecorViewList.first().itemViewDisplayRight.toInt()
            itemDecorViewList.forEach {
                if (it.itemViewDisplayRight.toInt() > itemViewLocationFlag)
                    itemViewLocationFlag = it.itemViewDisplayRight.toInt()
            }
        }
        // 开始修正
        itemDecorViewList.forEach {
            val width = it.width
            // Unlike left alignment, the right edge is moved first and the left edge is derived
            // from it, so the width is still kept.
            val differenceValue = itemViewLocationFlag - it.itemViewDisplayRight.toInt()
            it.setRight(it.right + differenceValue)
            it.setLeft(it.right - width)
        }
    }

    // 水平平均分布
    private fun adjustUniformHorizontal() {
        // 平均分布需要3个元素以上
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        // With fewer than three elements there is no inner element to place, so nothing moves.
        if (itemDecorViewList.size < 3) return

        var leftMost = itemDecorViewList.first()
        var rightMost = itemDecorViewList.first()
        itemDecorViewList.forEach {
            // The endpoints are chosen by displayed edges, but the spacing below is measured
            // between their itemView centres. The endpoint elements themselves never move.
            if (it.itemViewDisplayLeft < leftMost.itemViewDisplayLeft) leftMost = it
            if (it.itemViewDisplayRight > rightMost.itemViewDisplayRight) rightMost = it
        }
        // 开始计算平均距离
        // 待排序列表
        val fixedList = java.util.ArrayList<ItemDecorView>()
        itemDecorViewList.forEach {
            // The endpoint elements are skipped; the rest are put in fixedList in ascending
            // displayed-left order by insertion sort. An element with an equal key goes after the
            // ones already there, because the loop breaks only on a strictly greater value.
            if (it == leftMost || it == rightMost) return@forEach
            var insertIndex = 0
            for (i in fixedList) {
                if (i.itemViewDisplayLeft > it.itemViewDisplayLeft) {
                    // 找到比当前节点更大的元素，即为插入位置
                    break
                }
                insertIndex++
            }
            // 当前节点数据可以放在的位置
            fixedList.add(insertIndex, it)
        }

        val startPointFlag =
            leftMost.left + leftMost.itemView.left + (leftMost.itemView.width * .5).toInt()
        val endPointFlag =
            rightMost.left + rightMost.itemView.left + (rightMost.itemView.width * .5).toInt()
        // Integer division truncates, so any remainder ends up in the last gap. Example: start
        // centre 0, end centre 301, four elements → space 100. The inner centres go to 100 and
        // 200, and the last gap is 101.
        val space = (endPointFlag - startPointFlag) / (itemDecorViewList.size - 1)
        fixedList.forEachIndexed { index, itemDecorView ->
            val centerFixedValue =
                itemDecorView.left + itemDecorView.itemView.left + (itemDecorView.itemView.width * .5).toInt()
            // The element at sorted position index gets its centre moved to start + space × (index
            // + 1).
            val differenceValue = startPointFlag + space * (index + 1) - centerFixedValue
            // 开始保存值
            val width = itemDecorView.width
            itemDecorView.setLeft(itemDecorView.left + differenceValue)
            itemDecorView.setRight(itemDecorView.left + width)
        }
    }

    // 上对齐
    private fun adjustAlignTop() {
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        var itemViewLocationFlag = drawCanvas.drawViewContainer.top + drawCanvas.drawView.top
        // 选中多个元素时，以最上边的元素为基准对齐
        if (itemDecorViewList.size > 1) {
            // For several elements the topmost displayed top is the target; otherwise it is the
            // drawView's top edge offset by the container.
            itemViewLocationFlag = itemDecorViewList.first().itemViewDisplayTop.toInt()
            itemDecorViewList.forEach {
                if (it.itemViewDisplayTop.toInt() < itemViewLocationFlag)
                    itemViewLocationFlag = it.itemViewDisplayTop.toInt()
            }
        }
        // 开始修正
        itemDecorViewList.forEach {
            val height = it.height
            val differenceValue = itemViewLocationFlag - it.itemViewDisplayTop.toInt()
            // Same shift as left alignment on the vertical axis. The height is captured first so
            // that setTop does not change it.
            it.setTop(it.top + differenceValue)
            it.setBottom(it.top + height)
        }
    }

    // 垂直居中
    private fun adjustCenterVertical() {
        var itemViewLocationFlag =
            drawCanvas.drawViewContainer.top + drawCanvas.drawView.top + (drawCanvas.drawView.height * .5).toInt()

        // 多个元素取中值
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        if (itemDecorViewList.size > 1) {
            var minTop = itemDecorViewList.first().top
            var maxBottom = itemDecorViewList.first().bottom
            itemDecorViewList.forEach {
                if (it.top < minTop) minTop = it.top
                if (it.bottom > maxBottom) maxBottom = it.bottom
            }
            // Vertical centre of the selection's outer bounds. Example: minTop 20, maxBottom 120 →
            // target 70.
            itemViewLocationFlag = minTop + ((maxBottom - minTop) * .5).toInt()
        }

        // 开始修正
        itemDecorViewList.forEach {
            // Each element is centred by its itemView. Example: top 50, itemView.top 4, itemView
            // height 30 → centre 69; with target 70 it moves down by 1.
            val differenceValue =
                itemViewLocationFlag - (it.top + it.itemView.top + (it.itemView.height * .5).toInt())
            val height = it.height
            it.setTop(it.top + differenceValue)
            it.setBottom(it.top + height)
        }
    }

    // 下对齐
    private fun adjustAlignBottom() {
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        var itemViewLocationFlag = drawCanvas.drawViewContainer.top + drawCanvas.drawView.bottom
        // 选中多个元素时，以最下边的元素为基准对齐
        if (itemDecorViewList.size > 1) {
            itemViewLocationFlag = itemDecorViewList.first().itemViewDisplayBottom.toInt()
            itemDecorViewList.forEach {
                if (it.itemViewDisplayBottom.toInt() > itemViewLocationFlag)
                    itemViewLocationFlag = it.itemViewDisplayBottom.toInt()
            }
        }
        // 开始修正
        itemDecorViewList.forEach {
            val height = it.height
            val differenceValue = itemViewLocationFlag - it.itemViewDisplayBottom.toInt()
            // Bottom is moved first and top is derived from it, keeping the height.
            it.setBottom(it.bottom + differenceValue)
            it.setTop(it.bottom - height)
        }
    }

    // 垂直平均分布
    private fun adjustUniformVertical() {
        val itemDecorViewList = drawCanvas.selectItemDecorViewList
        // 平均分布需要3个元素以上
        if (itemDecorViewList.size < 3) return

        var topMost = itemDecorViewList.first()
        var bottomMost = itemDecorViewList.first()
        itemDecorViewList.forEach {
            if (it.itemViewDisplayTop < topMost.itemViewDisplayTop) topMost = it
            if (it.itemViewDisplayBottom > bottomMost.itemViewDisplayBottom) bottomMost = it
        }
        // 开始计算平均距离
        // 待排序列表
        val fixedList = java.util.ArrayList<ItemDecorView>()
        itemDecorViewList.forEach {
            // The topmost and bottommost elements stay fixed. The others are sorted by displayed
            // top, and an element with an equal key goes after the earlier ones.
            if (it == topMost || it == bottomMost) return@forEach
            var insertIndex = 0
            for (i in fixedList) {
                if (i.itemViewDisplayTop > it.itemViewDisplayTop) {
                    // 找到比当前节点更大的元素，即为插入位置
                    break
                }
                insertIndex++
            }
            // 当前节点数据可以放在的位置
            fixedList.add(insertIndex, it)
        }

        val startPointFlag =
            topMost.top + topMost.itemView.top + (topMost.itemView.height * .5).toInt()
        val endPointFlag =
            bottomMost.top + bottomMost.itemView.top + (bottomMost.itemView.height * .5).toInt()
        // Truncating division, as in the horizontal case. Example: centres 10 and 310 with four
        // elements → space 100, so the inner centres go to 110 and 210.
        val space = (endPointFlag - startPointFlag) / (itemDecorViewList.size - 1)
        fixedList.forEachIndexed { index, itemDecorView ->
            val centerFixedValue =
                itemDecorView.top + itemDecorView.itemView.top + (itemDecorView.itemView.height * .5).toInt()
            val differenceValue = startPointFlag + space * (index + 1) - centerFixedValue
            // 开始保存值
            val height = itemDecorView.height
            itemDecorView.setTop(itemDecorView.top + differenceValue)
            itemDecorView.setBottom(itemDecorView.top + height)
        }
    }

    // 左移
    private fun moveLeft(): Boolean {
        // The loop runs over a copy of the selection, so changes to the selection list during the
        // loop do not affect which views are moved.
        val list = java.util.ArrayList<ItemDecorView>()
        drawCanvas.selectItemDecorViewList.forEach {
            list.add(it)
        }

        for (itemDecorView in list) {
            val left = itemDecorView.left
            val right = itemDecorView.right
            // Each step is a fixed 5 pixels. Both edges are read before either is written, so the
            // width stays the same.
            itemDecorView.left = left - 5
            itemDecorView.right = right - 5
        }
        return true
    }

    // 上移
    private fun moveTop(): Boolean {
        val list = java.util.ArrayList<ItemDecorView>()
        drawCanvas.selectItemDecorViewList.forEach {
            list.add(it)
        }

        for (v in list) {
            val top = v.top
            val bottom = v.bottom
            // Top and bottom both move up by 5 pixels. Nothing here keeps the element inside the
            // canvas.
            v.top = top - 5
            v.bottom = bottom - 5
        }
        return true
    }

    // 右移
    private fun moveRight(): Boolean {
        val width = drawCanvas.drawViewContainer.width
        val selectItemDecorViewList = drawCanvas.selectItemDecorViewList

        val list = java.util.ArrayList<ItemDecorView>()
        selectItemDecorViewList.forEach {
            list.add(it)
        }

        for (itemDecorView in list) {
            val left = itemDecorView.left
            val right = itemDecorView.right
            // Moves each element 5 pixels to the right on a copied list. As with moveLeft, the old
            // edges are captured first.
            itemDecorView.left = left + 5
            itemDecorView.right = right + 5
        }
        return true
    }

    // 下移
    private fun moveBottom(): Boolean {
        val height = drawCanvas.drawViewContainer.height
        val selectItemDecorViewList = drawCanvas.selectItemDecorViewList

        val list = java.util.ArrayList<ItemDecorView>()
        selectItemDecorViewList.forEach {
            list.add(it)
        }

        for (itemDecorView in list) {
            val top = itemDecorView.top
            val bottom = itemDecorView.bottom
            // Moves each element down by 5 pixels. The margins are updated afterwards by
            // adjustSelectItemViewLocation.
            itemDecorView.top = top + 5
            itemDecorView.bottom = bottom + 5
        }
        return true
    }
}

/*
 * Builds the bottom-bar panels for a rectangle element: a shape picker, and a stroke panel with
 * solid and dotted buttons and a width seek bar. fillMenuBar appends the two items, and
 * updateMenuBar must run after it because it binds each panel's views, by index, to the current
 * RectItemView. Each user change writes the new value into the item and redraws its preview
 * through updateReviewImage. When the item sits in an ItemDecorView, the old and new values are
 * also passed to DrawItemActionManager to be recorded.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.shape.ILineItem
import com.melbebex.print.draw.view.element.shape.rect.RectItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.ixlebex.appframework_library.expand.setDisallowQuickClickListener
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.TextHookUtil

class RectMenuBar : BaseMenuBar() {

    /**
     * The order of these two items sets the indices updateMenuBar reads. The parameter is never
     * inspected, so both items are added for any argument, including null.
     */
    override fun fillMenuBar(itemView: BaseItemView?) {
        itemView.let {
            menuBarItems.add(MenuBarItem.SHAPE)
            menuBarItems.add(MenuBarItem.SHAPE_STROKE)
        }
    }

    /**
     * A null element or one that is not a RectItemView is ignored, and no views are rebound.
     */
    override fun updateMenuBar(itemView: BaseItemView?) {
        val rectItemView = itemView as? RectItemView
        rectItemView?.let {
            // Indices 0 and 1 must line up with the shape and stroke items. fillMenuBar appends
            // them in that order, so reordering there must be mirrored here.
            updateShapeMenuView(menuBarItems[0].contentView, rectItemView)
            updateLineMenuView(menuBarItems[1].contentView, rectItemView)
        }
    }

    private fun updateShapeMenuView(contentView: View, rectItemView: RectItemView) {

        /**
         * 底部操作栏-选择形状布局中的 圆角按钮
         */
        val shapeRoundRectangleBtn = contentView.getView<View>(R.id.shapeRoundRectangle).apply {
                // Each tag is the graphType value that the shared click listener writes back, so
                // the tags must match the numbers compared in refreshGraphTypeSelector.
                tag = 4
            }

        /**
         * 底部操作栏-选择形状布局中的 矩形按钮
         */
        val shapeRectangleBtn = contentView.getView<View>(R.id.shapeRectangle).apply {
            tag = 3
        }

        /**
         * 底部操作栏-选择形状布局中的 椭圆按钮
         */
        val shapeOvalBtn = contentView.getView<View>(R.id.shapeOval).apply {
            tag = 2
        }

        /**
         * 底部操作栏-选择形状布局中的 圆按钮
         */
        val shapeRoundBtn = contentView.getView<View>(R.id.shapeRound).apply {
            tag = 1
        }

        /**
         * 刷新 图形 选择器
         */
        val refreshGraphTypeSelector: () -> Unit = {
            shapeRoundRectangleBtn.isSelected = (rectItemView.graphType == 4)
            shapeRectangleBtn.isSelected = (rectItemView.graphType == 3)
            shapeOvalBtn.isSelected = (rectItemView.graphType == 2)
            shapeRoundBtn.isSelected = (rectItemView.graphType == 1)
        }

        // This selects at most the one button whose number equals graphType. A graphType outside
        // 1..4 leaves all four buttons unselected.
        refreshGraphTypeSelector.invoke()

        /**
         * 形状点击事件
         */
        val shapeClickListener = View.OnClickListener {
            // Tapping the shape that is already selected does nothing, so no redraw or record is
            // made for an unchanged type.
            if (!it.isSelected) {
                val previousType = rectItemView.graphType
                rectItemView.graphType = it.tag as Int
                rectItemView.updateReviewImage()
                refreshGraphTypeSelector.invoke()

                rectItemView.parent.let { parent ->
                    if (parent is ItemDecorView) {
                        // When the parent is not an ItemDecorView, the new type is still applied
                        // but nothing is recorded.
                        DrawItemActionManager.recordChangeShapeGraphType(arrayListOf(parent), previousType, rectItemView.graphType)
                    }
                }

            }
        }

        // set click listener
        shapeRoundRectangleBtn.setOnClickListener(shapeClickListener)
        shapeRectangleBtn.setOnClickListener(shapeClickListener)
        shapeOvalBtn.setOnClickListener(shapeClickListener)
        shapeRoundBtn.setOnClickListener(shapeClickListener)
    }

    /**
     * The handlers below cast the item back to RectItemView, so the argument must be one.
     */
    private fun updateLineMenuView(contentView: View, iLineItem: ILineItem) {
        /**
         * 底部操作栏-线属性布局中的 实线按钮
         */
        val lineShapeStrokeSolidLineBtn = contentView.getView<View>(R.id.shapeStrokeSolidLine)

        /**
         * 底部操作栏-线属性布局中的 虚线按钮
         */
        val lineShapeStrokeDottedLineBtn = contentView.getView<View>(R.id.shapeStrokeDottedLine)

        /**
         * 底部操作栏-线属性布局中的 宽度text
         */
        val lineThicknessTitleText = contentView.getView<LanguageTextView>(R.id.lineThicknessTitle)

        /**
         * 底部操作栏-线属性布局中的 宽度选择器
         */
        val lineThicknessSeekBar = contentView.getView<AppCompatSeekBar>(R.id.lineThicknessSeekBar)

        /**
         * 底部操作栏-线属性布局中的 宽度显示
         */
        val currentLineThicknessText = contentView.getView<TextView>(R.id.currentLineThickness)

        // A lineType of 1 selects solid; any other value shows dotted.
        if (iLineItem.lineType == 1) {
            lineShapeStrokeSolidLineBtn.isSelected = true
            lineShapeStrokeDottedLineBtn.isSelected = false
        } else {
            lineShapeStrokeDottedLineBtn.isSelected = true
            lineShapeStrokeSolidLineBtn.isSelected = false
        }

        // The title width follows TextHookUtil's isChina flag: 24 dp when it is set, 48 dp
        // otherwise.
        if (TextHookUtil.instance.isChina) {
            lineThicknessTitleText.layoutParams.width = SizeUtils.dp2px(24f)
        } else {
            lineThicknessTitleText.layoutParams.width = SizeUtils.dp2px(48f)
        }

        lineThicknessSeekBar.max = 28
        // 根据当前线宽设置进度显示
        var seekBarValue = Math.round((iLineItem.lineWidth - 0.2) / 0.1).toInt()
        // This reverses the onProgressChanged mapping and clamps the result to 0..28. A width of
        // 1.5 gives round(13.0) = 13, a width of 0.1 gives -1 and then 0, and a width of 4.0 gives
        // 38 and then 28. The label still shows the unclamped width.
        if (seekBarValue < 0) {
            seekBarValue = 0
        }

        lineThicknessSeekBar.progress = if (seekBarValue <= 28) {
            seekBarValue
        } else {
            28
        }
        currentLineThicknessText.text = "%.1f".format(iLineItem.lineWidth)

        // The solid and dotted handlers mirror each other: a tap on the selected button is
        // ignored, and otherwise lineType becomes 1 or 2 and the old type is recorded.
        lineShapeStrokeSolidLineBtn.setOnClickListener {
            if (!lineShapeStrokeSolidLineBtn.isSelected) {
                val previousLineType = iLineItem.lineType
                lineShapeStrokeSolidLineBtn.isSelected = true
                lineShapeStrokeDottedLineBtn.isSelected = false
                iLineItem.lineType = 1
                (iLineItem as RectItemView).updateReviewImage()

                iLineItem.parent.let { parent ->
                    if (parent is ItemDecorView) {
                        DrawItemActionManager.recordChangeShapeLineType(arrayListOf(parent), previousLineType, iLineItem.lineType)
                    }
                }

            }
        }

        lineShapeStrokeDottedLineBtn.setOnClickListener {
            if (!lineShapeStrokeDottedLineBtn.isSelected) {
                val previousLineType = iLineItem.lineType
                lineShapeStrokeDottedLineBtn.isSelected = true
                lineShapeStrokeSolidLineBtn.isSelected = false
                iLineItem.lineType = 2
                (iLineItem as RectItemView).updateReviewImage()

                iLineItem.parent.let { parent ->
                    if (parent is ItemDecorView) {
                        DrawItemActionManager.recordChangeShapeLineType(arrayListOf(parent), previousLineType, iLineItem.lineType)
                    }
                }

            }
        }

        // Holds the width from the start of each drag. It starts from the item's width so it has a
        // value before the first drag.
        var beforeLineWidth = iLineItem.lineWidth
        lineThicknessSeekBar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change the width. For example, progress 13 gives 0.1 × 13 + 0.2
                // = 1.5, and the range 0..28 spans 0.2 to 3.0.
                if (fromUser) {
                    iLineItem.lineWidth = 0.1f * progress + 0.2f
                    currentLineThicknessText.text = "%.1f".format(iLineItem.lineWidth)
                    (iLineItem as RectItemView).updateReviewImage()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                beforeLineWidth = iLineItem.lineWidth
            }

            // Makes one record per drag. 100 ms after release, it compares the width the item
            // holds at that moment with the width captured at touch start. It records only if the
            // two differ and the parent is then an ItemDecorView.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val rectItemView =  iLineItem as RectItemView
                rectItemView.postDelayed({
                    val parent = rectItemView.parent
                    if (parent is ItemDecorView) {
                        val afterLineWidth = rectItemView.lineWidth
                        // 线宽未变化时不记录
                        if (beforeLineWidth != afterLineWidth) {
                            DrawItemActionManager.recordChangeShapeLineWidth(arrayListOf(parent), beforeLineWidth, afterLineWidth)
                        }
                    }
                }, 100)
            }
        })

    }

}

/*
 * Lets the user edit a line item's type and thickness. updateMenuBar binds the single line panel
 * to a LineItemView. The solid and dotted buttons set type 1 or 2. A seek bar maps its progress to
 * widths from 0.2 to 3.0. Each change redraws the item's preview and is recorded with
 * DrawItemActionManager as a before and after pair, but only when the item sits inside an
 * ItemDecorView.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import kotlin.math.roundToInt

import androidx.appcompat.widget.AppCompatSeekBar

import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.shape.ILineItem
import com.melbebex.print.draw.view.element.shape.line.LineItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.ixlebex.appframework_library.expand.setDisallowQuickClickListener

class LineMenuBar : BaseMenuBar() {

    override fun fillMenuBar(itemView: BaseItemView?) {
        menuBarItems.add(MenuBarItem.LINE)
    }

    /**
     * Does nothing unless the item is a LineItemView; the panel at index 0 is the only one
     * fillMenuBar adds.
     */
    override fun updateMenuBar(itemView: BaseItemView?) {
        (itemView as? LineItemView)?.run {
            val lineMenuView = menuBarItems[0].contentView
            updateLineMenuView(lineMenuView, this)
        }
    }

    /**
     * 更新线MenuBar视图数据
     */
    private fun updateLineMenuView(contentView: View, iLineItem: ILineItem) = with(contentView) {
        val shapeStrokeSolidLine = getView<View>(R.id.shapeStrokeSolidLine) //实线
        val shapeStrokeDottedLine = getView<View>(R.id.shapeStrokeDottedLine) //虚线
        val lineThicknessTitle = getView<LanguageTextView>(R.id.lineThicknessTitle)//粗细Title
        val lineThicknessSeekBar = getView<AppCompatSeekBar>(R.id.lineThicknessSeekBar)//线粗细SeekBar
        val currentLineThickness = getView<TextView>(R.id.currentLineThickness)

        // Any type other than 1 is shown as dotted.
        if (iLineItem.getLineType() == 1) {
            shapeStrokeSolidLine.isSelected = true
            shapeStrokeDottedLine.isSelected = false
        } else {
            shapeStrokeDottedLine.isSelected = true
            shapeStrokeSolidLine.isSelected = false
        }
        // The title width depends on the language setting: 24dp for China, 48dp otherwise.
        if (TextHookUtil.instance.isChina) {
            lineThicknessTitle.layoutParams.width = SizeUtils.dp2px(24f)
        } else {
            lineThicknessTitle.layoutParams.width = SizeUtils.dp2px(48f)
        }
        // Holds the width from before a drag so that the recorded change covers the whole drag,
        // not just its last step.
        var beforeLineWidth: Float
        val maxSeekBarProgress = 28
        lineThicknessSeekBar.max = maxSeekBarProgress
        beforeLineWidth = iLineItem.getLineWidth()
        // progress = (width − 0.2) / 0.1, rounded, so 28 steps cover 0.2 to 3.0. For example,
        // 1.2 gives 10.
        var lineSeekBarProgress = ((iLineItem.getLineWidth() - 0.2) / 0.1).roundToInt()
        // The result is clamped to 0..28, so 0.1 shows as 0 and 4.0 shows as 28. The label below
        // still shows the real width.
        if (lineSeekBarProgress < 0) lineSeekBarProgress = 0
        lineThicknessSeekBar.progress = if (lineSeekBarProgress <= maxSeekBarProgress) lineSeekBarProgress else maxSeekBarProgress
        currentLineThickness.text = String.format("%.1f", iLineItem.getLineWidth())
        //实线点击
        shapeStrokeSolidLine.setOnClickListener {
            // Tapping the button that is already selected records nothing.
            if (!shapeStrokeSolidLine.isSelected) {
                val beforeLineType = iLineItem.getLineType()
                shapeStrokeSolidLine.isSelected = true
                shapeStrokeDottedLine.isSelected = false
                iLineItem.setLineType(1)
                (iLineItem as LineItemView).updateReviewImage()
                (iLineItem.parent as? ItemDecorView)?.let { itemParent ->
                    DrawItemActionManager.recordChangeLineLineType(arrayListOf(itemParent), beforeLineType, iLineItem.getLineType())
                } ?: return@setOnClickListener
            }
        }
        //虚线点击
        shapeStrokeDottedLine.setOnClickListener {
            // This mirrors the solid case with type 2. The type is changed and the preview redrawn
            // even when no ItemDecorView parent exists; only the record is skipped.
            if (!shapeStrokeDottedLine.isSelected) {
                val beforeLineType = iLineItem.getLineType()
                shapeStrokeDottedLine.isSelected = true
                shapeStrokeSolidLine.isSelected = false
                iLineItem.setLineType(2)
                (iLineItem as LineItemView).updateReviewImage()
                (iLineItem.parent as? ItemDecorView)?.let { itemParent ->
                    DrawItemActionManager.recordChangeLineLineType(arrayListOf(itemParent), beforeLineType, iLineItem.getLineType())
                } ?: return@setOnClickListener
            }
        }
        //粗细
        lineThicknessSeekBar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            // Only user drags write the width, so setting progress in code does not change the
            // item.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Width is 0.2 plus 0.1 per step; progress 10 gives 1.2, matching the forward
                    // mapping above.
                    iLineItem.setLineWidth(0.2f + progress * 0.1f)
                    currentLineThickness.text = String.format("%.1f", iLineItem.getLineWidth())
                    (iLineItem as LineItemView).updateReviewImage()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                beforeLineWidth = iLineItem.getLineWidth()
            }

            // The record is written 100 ms after release.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                (iLineItem as LineItemView).postDelayed({
                    (iLineItem.parent as? ItemDecorView)?.let { itemParent ->
                        val currentLineWidth = iLineItem.getLineWidth()
                        // The record is skipped when the exact float width is unchanged, so a drag
                        // that ends where it began adds nothing.
                        if (beforeLineWidth != currentLineWidth)
                            DrawItemActionManager.recordChangeLineLineWidth(arrayListOf(itemParent), beforeLineWidth, currentLineWidth)
                    }
                }, 100)
            }
        })
    }
}

/*
 * A SeekBar whose progress selects an index into a list of float values; the selected value is
 * drawn in small grey text above the thumb. setValues fills the list and sets max and progress,
 * and each onDraw looks up the value for the current progress.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.melbebex.print.draw.util.SizeUtils

/**
 * 带数值指示的SeekBar：进度是[values]的下标，滑块上方显示该下标对应的数值
 */
class IndicatorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private val values = ArrayList<Float>()

    private val indicatorPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = SizeUtils.dp2px(context, 10f).toFloat()
    }

    /**
     * 设置可选数值和当前位置：max为数值个数减一
     */
    fun setValues(values: List<Float>, position: Int) {
        this.values.clear()
        this.values.addAll(values)
        // E.g. five values give max 4; SeekBar keeps progress within 0..max, so a position out of
        // range is clamped.
        max = if (values.isEmpty()) 0 else values.size - 1
        progress = position
        invalidate()
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while the list is empty or has no entry at the current progress.
        val value = values.getOrNull(progress) ?: return
        val thumbBounds = thumb?.bounds ?: return
        // The thumb is drawn shifted by the padding less its offset, as SeekBar does.
        val x = paddingLeft - thumbOffset + thumbBounds.exactCenterX()
        val y = thumbBounds.top + paddingTop - indicatorPaint.descent()
        // The baseline is kept at least one text size below the top so the label stays inside the
        // view; the value is shown with one decimal.
        canvas.drawText(String.format("%.1f", value), x, y.coerceAtLeast(indicatorPaint.textSize), indicatorPaint)
    }
}

/*
 * Draws a filled circle with one letter in it, centred across the view, at the y given to setText.
 * The circle's diameter is the view's width, and an empty text draws nothing.
 */
package com.ixlebex.auth2.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 侧边栏字母提示: a bubble with the touched letter, beside the letter's height in the side bar.
 */
class Auth2QuickSideBarTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mText = ""
    private var mCenterY = 0f
    private val mBubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1E88E5") }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 24 * resources.displayMetrics.scaledDensity
    }

    fun setText(text: String, position: Int, y: Float) {
        mText = text
        mCenterY = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mText.isEmpty()) {
            return
        }
        val radius = width / 2f
        // Keeps the whole circle inside the view. If the view is shorter than its width, the upper
        // bound is raised to radius and the circle sits at the top.
        val cy = mCenterY.coerceIn(radius, (height - radius).coerceAtLeast(radius))
        canvas.drawCircle(width / 2f, cy, radius, mBubblePaint)
        canvas.drawText(mText, width / 2f, cy + mTextPaint.textSize / 3, mTextPaint)
    }
}

/*
 * Draws its letters evenly down its height and turns touches into letter events for an
 * Auth2OnQuickSideBarTouchListener. A down or move over a new letter sets the chosen index, which
 * is drawn in another colour. Lifting the finger or a canceled gesture resets the index to -1.
 */
package com.ixlebex.auth2.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ixlebex.auth2.library.Auth2OnQuickSideBarTouchListener

/**
 * 字母侧边栏: the letters one under the other; touching or sliding over one reports it.
 */
class Auth2QuickSideBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mListener: Auth2OnQuickSideBarTouchListener? = null
    /**
     * The default letters are A to Z followed by #, 27 in all; setLetters replaces them.
     */
    private var mLetters: List<String> = ('A'..'Z').map { it.toString() } + "#"
    private var mChoose = -1
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setOnQuickSideBarTouchListener(listener: Auth2OnQuickSideBarTouchListener) {
        mListener = listener
    }

    fun setLetters(letters: List<String>) {
        mLetters = letters
        invalidate()
    }

    private fun itemHeight(): Float = if (mLetters.isEmpty()) 0f else height.toFloat() / mLetters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = itemHeight()
        for ((i, letter) in mLetters.withIndex()) {
            mPaint.color = if (i == mChoose) Color.parseColor("#1E88E5") else Color.parseColor("#666666")
            canvas.drawText(letter, width / 2f, itemHeight * i + itemHeight / 2 + mPaint.textSize / 3, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val itemHeight = itemHeight()
        if (itemHeight <= 0f) {
            return false
        }
        // Example: with 27 letters on a 540 px bar each row is 20 px, so y 65 gives index 3, the
        // letter D. A y past the last row gives an index outside the list, which the check below
        // ignores.
        val index = (event.y / itemHeight).toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != mChoose && index >= 0 && index < mLetters.size) {
                    mChoose = index
                    mListener?.onLetterChanged(mLetters[index], index, itemHeight * index + itemHeight / 2)
                    invalidate()
                }
                // Sent on every down and move, even when the letter did not change.
                mListener?.onLetterTouching(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mChoose = -1
                mListener?.onLetterTouching(false)
                invalidate()
            }
        }
        return true
    }
}

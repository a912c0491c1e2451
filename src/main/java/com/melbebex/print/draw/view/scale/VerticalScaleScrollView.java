/*
 * Draws and scrolls a vertical ruler on top of BaseScaleView. initVar sizes it, and onMeasure
 * derives the visible range and the middle value. onDrawScale draws ticks along Y with rotated
 * numbers, and onDrawPointer turns the scroller's final Y into a scale value for the scroll
 * listener. updateScaleMargin and reInitZero scroll the zero tick into place and publish the
 * drawing bounds in the static fields of JCBoundsRF.
 */
package com.melbebex.print.draw.view.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.melbebex.print.draw.util.SizeUtils;
import com.melbebex.print.draw.view.canvas.gesture.JCBoundsRF;

/**
 * 竖向刻度尺：HorizontalScaleScrollView转90度，刻度沿Y轴，数值竖排。
 */
public class VerticalScaleScrollView extends BaseScaleView {

    public VerticalScaleScrollView(Context context) {
        super(context);
    }

    public VerticalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initVar() {
        // 外部框：宽为刻度线长度的5倍，高为刻度间距乘以刻度数
        mRectWidth = mScaleHeight * 5;
        // One margin per unit between mMin and mMax: mMin -100, mMax 500 and a 10 px margin give a
        // 6000 px tall ruler.
        mRectHeight = (int) (mScaleMargin * (mMax - mMin));
        mScaleMaxHeight = mScaleHeight * 2;
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(mRectWidth, mRectHeight);
        setLayoutParams(mlp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is capped at five small tick lengths.
        int w = View.MeasureSpec.makeMeasureSpec(mRectWidth, View.MeasureSpec.AT_MOST);
        super.onMeasure(w, heightMeasureSpec);
        mScaleScrollViewRange = getMeasuredHeight();
        // The value at the middle of the view: a 1000 px height with a 10 px margin and mMin -100
        // gives 1000 / 10 / 2 - 100 = -50.
        mTempScale = (int) (mScaleScrollViewRange / mScaleMargin / 2 + mMin);
        mMidCountScale = (int) (mScaleScrollViewRange / mScaleMargin / 2 + mMin);
    }

    private float drawCanvasHeight = 0;

    @Override
    protected void onDrawLine(Canvas canvas, Paint paint) {
        // The spine runs from 800 px above the top to 1.6 times the ruler height, past both ends
        // of the ticks.
        canvas.drawLine(2, -800, 2, mRectHeight * 1.6f, paint);
    }

    @Override
    protected void onDrawScale(Canvas canvas, Paint paint) {
        int cutScale = mMin;
        // The numbers are written along the ruler, so the Y scale that follows the canvas zoom is
        // cancelled with the text scale, as the horizontal ruler does for X.
        float scaleY = getScaleY() + 10;
        paint.setTextSize(SizeUtils.dp2px(getContext(), scaleY));
        paint.setTextScaleX(1 / getScaleY());
        // Reset on every draw, because the loop below adds one margin per tick.
        drawCanvasHeight = 0;
        for (int i = 0; i <= (mMax - mMin); i++) {
            drawCanvasHeight = drawCanvasHeight + mScaleMargin;
            // The sum is raised before the test, so tick i counts as (i + 1) margins. With a 10 px
            // margin and a display height of 100, ticks 0 to 9 are drawn and the rest are skipped.
            if (drawCanvasHeight > mDisplayHeight) {
                continue;
            }
            // Every 10th tick is long and may carry a number, every 5th is two thirds of the long
            // length, and the rest use the short mScaleHeight.
            if (i % 10 == 0) {
                canvas.drawLine(0, i * mScaleMargin, mScaleMaxHeight, i * mScaleMargin, paint);
                // At margins below mScaleMarginMin only every 20th tick is numbered, but cutScale
                // still grows on every 10th, so the numbers stay right: with mMin -100, tick 0
                // shows "-100" and tick 20 shows "-80".
                if (mScaleMargin >= mScaleMarginMin || i % 20 == 0) {
                    drawVerticalText(canvas, String.valueOf(cutScale), mRectWidth - 20 + getScaleY(), mScaleMargin * i, paint);
                }
                cutScale += 10;
            } else if (i % 5 == 0) {
                canvas.drawLine(0, i * mScaleMargin, (int) (mScaleMaxHeight / 1.5), i * mScaleMargin, paint);
            } else {
                canvas.drawLine(0, i * mScaleMargin, mScaleHeight, i * mScaleMargin, paint);
            }
        }
    }

    /**
     * Text turned 90° counter-clockwise, centred on the tick.
     */
    private void drawVerticalText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.save();
        canvas.rotate(-90, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    @Override
    protected void onDrawPointer(Canvas canvas, Paint paint) {
        int temp = (int) (mScaleScrollViewRange / mScaleMargin / 2);
        // Uses the scroller's final Y, so during a fling the reported value is where the fling
        // will stop. For example, 50 half-view ticks, mMin -100 and a final Y of 200 at 10 px give
        // 50 - 100 + 20 = -30.
        mCountScale = temp + mMin + (int) Math.rint((double) mScroller.getFinalY() / mScaleMargin);
        if (mScrollListener != null) {
            mScrollListener.onScaleScroll(mCountScale);
        }
    }

    @Override
    public void scrollToScale(int scale) {
        // Values outside mMin to mMax are ignored; for -30 with the numbers above the distance is
        // (-30 + 100 - 50) * 10 = 200.
        if (scale >= mMin && scale <= mMax) {
            int temp = (int) (mScaleScrollViewRange / mScaleMargin / 2);
            smoothScrollBy(0, (int) ((scale - mMin - temp) * mScaleMargin));
        }
    }

    @Override
    public void updateScaleMargin(float scaleMargin, float displayWidth, float displayHeight, int dxx, int dyy) {
        // super runs first, so getDy uses the new margin.
        super.updateScaleMargin(scaleMargin, displayWidth, displayHeight, dxx, dyy);
        // The zero tick lands on the top of the drawing area, below the ruler's own thickness.
        int dy = getDy();
        smoothScrollBy(0, dy);
        setBounds(dy);
    }

    @Override
    public void reInitZero() {
        int dy = getDy();
        smoothScrollBy(0, dy);
        setBounds(dy);
    }

    private int getDy() {
        // For mMin -100, a 10 px margin, an mRectWidth of 50 and an mDyy of 30 this gives 1000 -
        // 50 - 30 = 920.
        int dy = (int) (Math.abs(mMin) * mScaleMargin) - mRectWidth - mDyy;
        Log.d(TAG, "getDy = " + dy);
        return dy;
    }

    private void setBounds(int dy) {
        // These bounds are static, so every reader of JCBoundsRF sees them. The top adds a quarter
        // of the screen height to dy, and the bottom is the part of the ruler below dy, negated.
        JCBoundsRF.boundsTop = dy + SizeUtils.getScreenSize(getContext()).y / 4.0f;
        JCBoundsRF.boundsBottom = -(mRectHeight - dy);
        Log.d(TAG, "setBounds  boundsTop= " + JCBoundsRF.boundsTop + " ,boundsBottom = " + JCBoundsRF.boundsBottom);
    }
}

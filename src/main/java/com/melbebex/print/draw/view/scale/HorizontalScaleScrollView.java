/*
 * Horizontal ruler built on BaseScaleView. initVar sizes it to one spacing per value between mMin
 * and mMax, onMeasure caps the height and derives the value under the middle, and each draw paints
 * a baseline plus ticks labelled every ten values. updateScaleMargin and reInitZero jump to a
 * start offset computed from mMin, the rect height and mDxx, then write matching scroll limits
 * into JCBoundsRF's static fields.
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

public class HorizontalScaleScrollView extends BaseScaleView {

    public HorizontalScaleScrollView(Context context) {
        super(context);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initVar() {
        // 外部框为刻度间距值比最大减去最小差的倍数:
        mRectWidth = (int) (mScaleMargin * (mMax - mMin));
        // Every height derives from the small tick: the view is five small ticks tall, long ticks
        // are two, and half ticks are 2 / 1.5 ≈ 1.33.
        mRectHeight = mScaleHeight * 5;
        mScaleMaxHeight = mScaleHeight * 2;
        // 本控件要设置宽高，这里是以外框矩形限制
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(mRectWidth, mRectHeight);
        setLayoutParams(mlp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is at most mRectHeight, and the measured width becomes the scroll range. For
        // example, width 1080 at spacing 20 gives 1080 / 20 / 2 = 27, so the middle value is 27
        // with mMin 0.
        int h = View.MeasureSpec.makeMeasureSpec(mRectHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, h);
        // 获取测量的宽度
        mScaleScrollViewRange = getMeasuredWidth();
        // 中间位置的指针值
        mTempScale = (int) (mScaleScrollViewRange / mScaleMargin / 2 + mMin);

        mMidCountScale = (int) (mScaleScrollViewRange / mScaleMargin / 2 + mMin);
    }

    private float drawCanvasWidth = 0;

    @Override
    protected void onDrawLine(Canvas canvas, Paint paint) {
        canvas.drawLine(-800, 2, mRectWidth * 1.6f, 2, paint);
    }

    @Override
    protected void onDrawScale(Canvas canvas, Paint paint) {
        // 初始cutScale为最小刻度
        int cutScale = mMin;
        // Text size follows the view's horizontal scale (scale + 10 dp), and setTextScaleX divides
        // by that scale so labels keep their width when the view is stretched.
        float scaleX = getScaleX() + 10;
        paint.setTextSize(SizeUtils.dp2px(getContext(), scaleX));
        paint.setTextScaleX(1 / getScaleX());
        // 已绘制的刻度宽度，超出显示宽度的刻度不再绘制
        drawCanvasWidth = 0;
        for (int i = 0; i <= (mMax - mMin); i++) {
            // The width is added before the check, so tick i is drawn only while (i + 1) × spacing
            // ≤ mDisplayWidth. Spacing 20 and width 1120 draw i from 0 to 55, and the loop still
            // runs to the end.
            drawCanvasWidth = drawCanvasWidth + mScaleMargin;
            if (drawCanvasWidth > mDisplayWidth) {
                continue;
            }
            if (i % 10 == 0) {
                canvas.drawLine(i * mScaleMargin, 0, i * mScaleMargin, mScaleMaxHeight, paint);
                if (mScaleMargin < mScaleMarginMin) {
                    if (i % 20 == 0) {
                        canvas.drawText(String.valueOf(cutScale), mScaleMargin * i, mRectHeight - 20 + getScaleX(), paint);
                    }
                } else {
                    canvas.drawText(String.valueOf(cutScale), mScaleMargin * i, mRectHeight - 20 + getScaleX(), paint);
                }
                cutScale += 10;
            } else if (i % 5 == 0) {
                canvas.drawLine(i * mScaleMargin, 0, i * mScaleMargin, (int) (mScaleMaxHeight / 1.5), paint);
            } else {
                canvas.drawLine(i * mScaleMargin, 0, i * mScaleMargin, mScaleHeight, paint);
            }
        }
    }

    @Override
    protected void onDrawPointer(Canvas canvas, Paint paint) {
        // Draws nothing. It computes the value under the middle as half the visible ticks, plus
        // mMin, plus the Scroller's final x rounded to whole spacings.
        int temp = (int) (mScaleScrollViewRange / mScaleMargin / 2);
        mCountScale = temp + mMin + (int) Math.rint((double) mScroller.getFinalX() / mScaleMargin);
        if (mScrollListener != null) {
            mScrollListener.onScaleScroll(mCountScale);
        }
    }

    @Override
    public void scrollToScale(int scale) {
        if (scale >= mMin && scale <= mMax) {
            // The target position puts the scale under the middle pointer, relative to mMin.
            int temp = (int) (mScaleScrollViewRange / mScaleMargin / 2);
            // For example, spacing 20 and width 1080 give temp 27, so scale 50 with mMin 0 scrolls
            // to (50 − 0 − 27) × 20 = 460.
            smoothScrollBy((int) ((scale - mMin - temp) * mScaleMargin), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public void updateScaleMargin(float scaleMargin, float displayWidth, float displayHeight, int dxx, int dyy) {
        super.updateScaleMargin(scaleMargin, displayWidth, displayHeight, dxx, dyy);

        // With mMin -10, spacing 20, rect height 100 and mDxx 0, the start offset is 200 − 100 − 0
        // = 100.
        int dx = (int) (Math.abs(mMin) * mScaleMargin) - mRectHeight - mDxx;
        int dy = 0;
        smoothScrollBy(dx + 0, dy);
        setBounds(dx);
    }

    @Override
    public void reInitZero() {
        int dx = getDx();
        int dy = 0;
        smoothScrollBy(dx + 0, dy);
        setBounds(dx);
    }

    private int getDx() {
        int dx = (int) (Math.abs(mMin) * mScaleMargin) - mRectHeight - mDxx;
        Log.d(TAG, "getDx = " + dx);
        return dx;
    }

    private void setBounds(int dx) {
        // The left limit adds a quarter of SizeUtils.getWidth() to dx. The right limit is the
        // negated ruler width beyond dx, so width 4000 with dx 100 gives -3900. These fields are
        // static, so the last ruler to call this sets them for every instance.
        JCBoundsRF.boundsLeft = dx + SizeUtils.getWidth() / 4.0f;
        JCBoundsRF.boundsRight = -(mRectWidth - dx);
        Log.d(TAG, "setBounds  boundsLeft= " + JCBoundsRF.boundsLeft + " ,boundsRight = " + JCBoundsRF.boundsRight);
    }

}

/*
 * Abstract ruler view. Construction reads the minimum, maximum, tick spacing and small tick length
 * from XML attributes, creates a Scroller, lets the subclass size itself through initVar, and only
 * then builds the two grey paints. Each draw calls the subclass hooks in a fixed order: baseline,
 * then ticks and labels, then pointer, so later drawing lands on top. The protected fields are the
 * state those hooks share. updateScaleMargin rewrites spacing, display extent and offsets at run
 * time, while setCurScale and computeScroll move the view's scroll position.
 */
package com.melbebex.print.draw.view.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import com.melbebex.print.draw.R;
import com.melbebex.print.draw.util.SizeUtils;

public abstract class BaseScaleView extends View {

    // scale指刻度之间的间隔宽度
    protected float mScaleMargin = 20;
    /**
     * Extent past which the subclass stops drawing ticks. While it is still 0, before
     * updateScaleMargin runs, no tick is drawn as long as the spacing is positive.
     */
    protected float mDisplayWidth = 0;
    protected float mDisplayHeight = 0;
    // 刻度间隔宽度的阈值，当刻度之间的间隔宽度小于这个值时，就只每隔20个刻度显示一次数值，避免“挤“在一起
    protected float mScaleMarginMin = 11;
    protected int mRectWidth;//外部矩形宽度
    protected int mRectHeight;// 外部矩形高度
    /**
     * 小刻度线长度
     */
    protected int mScaleHeight;
    // 大刻度线长度
    protected int mScaleMaxHeight;

    /**
     * 最小刻度序号
     */
    protected int mMin;
    /**
     * 最大刻度序号
     */
    protected int mMax;
    /**
     * 当前指针指向的刻度值
     */
    protected int mCountScale;
    /**
     * 中间位置的刻度值
     */
    protected int mMidCountScale;
    // 缩放比例
    protected float mScale = 1;
    /**
     * Offsets passed in through updateScaleMargin; the horizontal subclass subtracts mDxx from its
     * start scroll position.
     */
    protected int mDxx = 0;
    protected int mDyy = 0;
    /**
     * 临时指针指向的刻度值
     */
    protected int mTempScale;
    /**
     * 刻度尺滚动范围
     */
    protected int mScaleScrollViewRange;
    /**
     * Receives the pointer's scale value; the horizontal subclass calls it on every draw, not only
     * when scrolling.
     */
    protected OnScrollListener mScrollListener;
    /**
     * 前一次的X坐标
     */
    protected int mScrollLastX;

    protected Scroller mScroller;
    private Paint linePaint;
    private Paint textPaint;

    public BaseScaleView(Context context) {
        super(context);
        init(null);
    }

    public BaseScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public static final int LF_SCALE_MIN = 0;
    public static final int LF_SCALE_MAX = 1;
    public static final int LF_SCALE_MARGIN = 2;
    public static final int LF_SCALE_HEIGHT = 3;
    public static final int LF_SCALE_CURRENT = 4;

    public static final int[] ATTR = new int[]{
            R.attr.lf_scale_view_min,
            R.attr.lf_scale_view_max,
            R.attr.lf_scale_view_margin,
            R.attr.lf_scale_view_height
    };

    protected void init(AttributeSet attrs) {

        // The order of entries in ATTR fixes the indexes read below: min 0, max 1, margin 2,
        // height 3. Without attributes the defaults give a range of 0 to 200 with 20 px spacing.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ATTR);
        // 最小、最大刻度值
        mMin = ta.getInteger(LF_SCALE_MIN, 0);
        mMax = ta.getInteger(LF_SCALE_MAX, 200);

        mScaleMargin = ta.getDimensionPixelOffset(LF_SCALE_MARGIN, 20);

        // 默认小刻度线长度
        mScaleHeight = ta.getDimensionPixelOffset(LF_SCALE_HEIGHT, SizeUtils.dp2px(getContext(), 5.62f));

        ta.recycle();

        // initVar runs inside the superclass constructor, so subclass overrides already see mMin,
        // mMax, mScaleMargin and mScaleHeight, but the paints are still null.
        mScroller = new Scroller(getContext());
        // 初始化数值变量
        initVar();

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#999999"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 设置刻度字体大小
        textPaint.setTextSize(SizeUtils.dp2px(getContext(), 10.0f));

    }

    protected abstract void initVar();

    public void updateScaleMargin(float scaleMargin, float displayWidth, float displayHeight, int dxx, int dyy) {
        // Spacing is stored 0.04 px below the given value. A non-positive width or height falls
        // back to the screen size; otherwise it grows by six spacings. For example, width 1000
        // with spacing 20.04 gives 1000 + 20 × 6 = 1120.
        mScaleMargin = scaleMargin - 0.04f;
        mDisplayWidth = displayWidth;
        if (mDisplayWidth <= 0) {
            mDisplayWidth = SizeUtils.getScreenSize(getContext()).x;
        } else {
            mDisplayWidth = mDisplayWidth + mScaleMargin * 6;
        }
        mDisplayHeight = displayHeight;
        if (mDisplayHeight <= 0) {
            mDisplayHeight = SizeUtils.getScreenSize(getContext()).y;
        } else {
            mDisplayHeight = mDisplayHeight + mScaleMargin * 6;
        }
        mDxx = dxx;
        mDyy = dyy;
        Log.d(TAG, "mScaleMargin = " + mScaleMargin + " ,mMin = " + mMin + " ,mMax=" + mMax + " ,mDisplayWidth =" + mDisplayWidth + ",mDisplayHeight = " + mDisplayHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawLine(canvas, linePaint);
        onDrawScale(canvas, textPaint);
        onDrawPointer(canvas, linePaint);
    }

    /**
     * Values outside mMin..mMax are ignored. postInvalidate lets this be called from a non-UI
     * thread.
     */
    public void setCurScale(int scale) {
        if (scale >= mMin && scale <= mMax) {
            scrollToScale(scale);
            postInvalidate();
        }
    }

    protected abstract void onDrawLine(Canvas canvas, Paint paint);

    protected abstract void onDrawScale(Canvas canvas, Paint paint);

    protected abstract void onDrawPointer(Canvas canvas, Paint paint);


    @Override
    public void computeScroll() {
        super.computeScroll();
        Log.d(TAG, "computeScroll() currX = " + mScroller.getCurrX() + " ,currY = " + mScroller.getCurrY());
        // While the Scroller is still running, its position is copied to the view and invalidate
        // schedules another frame, which calls computeScroll again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Jumps straight to the absolute offset (curX, curY) with scrollTo, without starting the
     * Scroller, so the arguments are a target position, not a delta.
     */
    public void smoothScrollBy(int curX, int curY) {
        scrollTo(curX, curY);
    }

    public abstract void scrollToScale(int scale);

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }

    protected void setScale(float scale) {
        this.mScale = scale;
    }

    protected static final String TAG = "BaseScaleView";

    /**
     * 重置尺子起始位置
     */
    protected abstract void reInitZero();
}

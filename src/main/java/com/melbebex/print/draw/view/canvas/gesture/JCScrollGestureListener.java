/*
 * Single-finger pan handler that turns scroll deltas into a bounded offset and scrolls the target
 * view to match. Each scroll is divided by the view's scale, added to the running offsets and
 * clamped to the JCBoundsRF limits. The view then moves by the whole-pixel difference between the
 * rounded old and new offsets, and the listener gets the same step. Taps are passed on as
 * onSingleTapConfirmed; double taps and flings are consumed without doing anything.
 */
package com.melbebex.print.draw.view.canvas.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 单指滚动播放移动逻辑
 */
public class JCScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ViewGroup mParentView;
    private DrawCanvasListener mDrawCanvasListener;
    private View mTargetView;
    /**
     * Running pan offsets in unscaled content units, kept within the JCBoundsRF limits.
     */
    private float mDistanceX = 0, mDistanceY = 0;

    public JCScrollGestureListener(DrawCanvasListener listener, ViewGroup parentView, View targetView) {
        this.mDrawCanvasListener = listener;
        this.mParentView = parentView;
        this.mTargetView = targetView;
    }

    /**
     * Sets the offsets without scrolling the view, so later clamping starts from these values.
     */
    public void reInitDis(int mDistanceX, int mDistanceY) {

        this.mDistanceX = mDistanceX;
        this.mDistanceY = mDistanceY;

    }

    public View getTargetView() {
        return mTargetView;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        // Returning true on down lets the detector go on to recognize scrolls and taps for the
        // rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        Log.d(JCGestureHelper.TAG, "JCScrollGestureListener onSingleTapUp");
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (mDrawCanvasListener != null) {
            mDrawCanvasListener.onSingleTapConfirmed();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.d(JCGestureHelper.TAG, "JCScrollGestureListener onScroll  distanceX = " + distanceX + " ,distanceY = " + distanceY + "  ,x =" + e1.getX() + " ,rawX" + e1.getRawX());
        Log.d(JCGestureHelper.TAG, " JCScrollGestureListener [mDistanceX-mDistanceY]= [" + mDistanceX + "-" + mDistanceY + "]");

        // Converts finger pixels into content units; at scale 2 a 10 px drag becomes 5.
        distanceX = distanceX / mTargetView.getScaleX();
        distanceY = distanceY / mTargetView.getScaleY();
        final float prevX = mDistanceX, prevY = mDistanceY;

        // GestureDetector distances are previous minus current position, so a negative value means
        // the finger moved right and the offset grows toward boundsLeft.
        if (distanceX < 0) {
            mDistanceX += Math.abs(distanceX);
            if (mDistanceX > JCBoundsRF.boundsLeft) {
                mDistanceX = JCBoundsRF.boundsLeft;
                // At a bound the offset is clamped; the view still moves by the part of the step
                // that fit within the bound.
            }
        } else {
            // Zero goes through this branch and leaves the offset unchanged.
            mDistanceX -= Math.abs(distanceX);
            if (mDistanceX < JCBoundsRF.boundsRight) {
                mDistanceX = JCBoundsRF.boundsRight;
            }
        }

        if (distanceY < 0) {
            mDistanceY += Math.abs(distanceY);
            if (mDistanceY > JCBoundsRF.boundsTop) {
                mDistanceY = JCBoundsRF.boundsTop;
            }
        } else {
            mDistanceY -= Math.abs(distanceY);
            if (mDistanceY < JCBoundsRF.boundsBottom) {
                mDistanceY = JCBoundsRF.boundsBottom;
            }
        }


        // Example: prevX 10.4 and new offset 12.6 give 10 - 13 = -3, so scrollBy(-3) shifts
        // content 3 px right.
        final int scrollX = Math.round(prevX) - Math.round(mDistanceX);
        final int scrollY = Math.round(prevY) - Math.round(mDistanceY);
        if (mDrawCanvasListener != null) {
            // scrollBy moves content opposite to its argument, so the negated value is the visible
            // movement. Steps come from the rounded offsets, so fractions carry over between events.
            mDrawCanvasListener.onDrawCanvasMove(-scrollX, -scrollY);
        }
        mTargetView.scrollBy(scrollX, scrollY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {

        Log.d(JCGestureHelper.TAG, "JCScrollGestureListener onFling");

        // Consuming the fling without scrolling means a pan stops when the finger lifts.
        return true;
    }

}

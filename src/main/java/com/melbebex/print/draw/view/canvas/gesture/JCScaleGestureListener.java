/*
 * Pinch-zoom handler that scales a target view and reports each change to a DrawCanvasListener.
 * Each scale is the scale at gesture start times the detector's factor, rounded to tenths and kept
 * within SCALE_MIN and SCALE_MAX. onScaleEnd stores the result as the base for the next gesture.
 * The package-level methods let the owner read the scale or reset it.
 */
package com.melbebex.print.draw.view.canvas.gesture;

import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;

/**
 * 处理放大缩小逻辑
 */
public class JCScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    public static final float SCALE_MAX = 6.0f;
    public static final float SCALE_MIN = 0.3f;
    public static final float SCALE_DEFAULT = 1.0f;

    private DrawCanvasListener mDrawCanvasListener;
    /**
     * Scale currently applied to the target view and reported to the listener.
     */
    private float mScale = 1f;
    /**
     * Scale at the start of the current gesture, used as the base in onScale.
     */
    private float mScaleTemp = 1f;
    private boolean isFullGroup = false;
    private View targetView;

    JCScaleGestureListener(View view, ViewGroup parentView, DrawCanvasListener listener) {
        this.targetView = view;
        this.mDrawCanvasListener = listener;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        LogUtils.d("JCGestureHelper onScale = " + detector.getScaleFactor());
        // Example: base 1.0 and factor 1.234 give 12.34, which rounds to 12, so the new scale is
        // 1.2. A change below 0.05 rounds back to the same value, so no callback fires.
        float newScale = Math.max(SCALE_MIN, Math.min(Math.round(mScaleTemp * detector.getScaleFactor() * 10) / 10f, SCALE_MAX));
        if (newScale != mScale) {
            mScale = newScale;
            Log.d(JCGestureHelper.TAG, "onScale mScale = " + mScale);
            applyScale(detector.getFocusX(), detector.getFocusY(), mScale);
            if (mDrawCanvasListener != null) {
                mDrawCanvasListener.onDrawCanvasScale(detector.getFocusX(), detector.getFocusY(), mScale);
            }
        }
        // Returning false leaves the event unconsumed, so the detector keeps measuring from the
        // gesture start and the factor stays cumulative, which the multiply by mScaleTemp relies
        // on.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mScaleTemp = mScale;
    }

    float getScale() {
        return mScale;
    }

    void setFullGroup(boolean fullGroup) {
        isFullGroup = fullGroup;
    }

    /**
     * Applies only in full-group mode: raises a scale below 0.3 to 0.3 on the view and in both
     * fields.
     */
    void reInitSize() {
        if (isFullGroup) {
            if (mScale < 0.3f) {
                mScale = 0.3f;
                targetView.setScaleX(mScale);
                targetView.setScaleY(mScale);
                mScaleTemp = mScale;
            }

        }
    }

    /**
     * Scales around the view's top-left corner, and leaves mScale and mScaleTemp unchanged, so
     * getScale does not reflect this value.
     */
    void applyScale(float scale) {
        targetView.setPivotX(0);
        targetView.setPivotY(0);
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
    }

    /**
     * Scales around the pinch focus, so the point under the fingers stays in place.
     */
    private void applyScale(float x, float y, float scale) {
        targetView.setPivotX(x);
        targetView.setPivotY(y);
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
    }

    void reInitDefSize() {
        mScale = 1f;
        targetView.setScaleX(mScale);
        targetView.setScaleY(mScale);
        mScaleTemp = mScale;
    }

}

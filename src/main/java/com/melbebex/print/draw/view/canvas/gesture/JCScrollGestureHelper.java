/*
 * Gesture detector that gives a DrawCanvas target the first chance at each touch event through its
 * item interception. Only events the canvas does not take reach the normal scroll and tap
 * detection.
 */
package com.melbebex.print.draw.view.canvas.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melbebex.print.draw.view.canvas.DrawCanvas;

/**
 * 模拟DrawCanvas 拦截绝事件
 *
 */
public class JCScrollGestureHelper extends GestureDetector {

    JCScrollGestureListener scrollGestureListener;

    JCScrollGestureHelper(Context context,
                          JCScrollGestureListener listener) {
        super(context, listener);
        this.scrollGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Any other target, or none at all, gets plain detection.
        if (scrollGestureListener == null || scrollGestureListener.getTargetView() == null || !(scrollGestureListener.getTargetView() instanceof DrawCanvas)) {
            return super.onTouchEvent(ev);
        }

        // The short-circuit skips detection for events the canvas claims, so they produce no
        // scroll or tap.
        return ((DrawCanvas) scrollGestureListener.getTargetView()).interceptTouchEventForItem(ev) || super.onTouchEvent(ev);

    }
}

/*
 * Layout that takes over multi-finger touch from its children. A second pointer going down makes
 * it intercept the gesture, and the ACTION_DOWN of the next gesture clears the flag, so
 * single-finger gestures still reach the children.
 */
package com.melbebex.print.draw.view.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ContainerLayout extends RelativeLayout {

    private boolean detectDoubleTap = false;

    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture: children receive ACTION_CANCEL, and the remaining
        // events go to this layout's onTouchEvent, which defers to RelativeLayout.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            detectDoubleTap = true;
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return detectDoubleTap;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            detectDoubleTap = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private static final String TAG = "ContainerLayout";

}

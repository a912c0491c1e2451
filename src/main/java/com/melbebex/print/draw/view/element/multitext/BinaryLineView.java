/*
 * Reports touch gestures on the view to one registered listener: onTouchEvent turns each down,
 * move and up event into integer view coordinates and calls the matching listener method. The
 * listener is swapped through the getter and setter, and events are consumed even with no listener
 * set.
 */
package com.melbebex.print.draw.view.element.multitext;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class BinaryLineView extends View {

    public interface MiddleViewTouchLisener {
        void onMove(int x, int y);

        void onUp(int x, int y);

        void onDown(int x, int y);
    }

    private MiddleViewTouchLisener middleViewTouchLisener;

    public BinaryLineView(Context context) {
        super(context);
    }

    public BinaryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BinaryLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    private void init() {
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Log.d("MutilTextView", "BinaryLineView onTouchEvent action = " + action);

        // Coordinates are relative to this view and truncated toward zero, so 12.9 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Cancel and other action values match no case and are only logged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (null != middleViewTouchLisener) {
                    middleViewTouchLisener.onDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != middleViewTouchLisener) {
                    middleViewTouchLisener.onMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != middleViewTouchLisener) {
                    middleViewTouchLisener.onUp(x, y);
                }
                break;
        }

        // Returning true for the down event is what makes the view receive the later move and up
        // events of the same gesture.
        return true;
    }

    public MiddleViewTouchLisener getMiddleViewTouchLisener() {
        return middleViewTouchLisener;
    }

    public void setMiddleViewTouchLisener(MiddleViewTouchLisener middleViewTouchLisener) {
        this.middleViewTouchLisener = middleViewTouchLisener;
    }
}

package com.melbebex.print.draw.view.canvas.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.melbebex.print.draw.view.canvas.DrawCanvas;
import com.melbebex.print.draw.view.element.ItemDecorView;

/**
 * 画布手势：单指先交给画布上的元素（拖动、缩放元素、点击），元素不处理时平移画布；
 * 双指缩放画布。
 * The helper listens to the container that holds the canvas (ContainerLayout, which takes a
 * gesture over from its children when a second finger comes down). Single-finger events go to
 * the scroll helper, which offers them to DrawCanvas.interceptTouchEventForItem first; events with
 * more fingers go to the scale detector only.
 */
public class JCGestureHelper implements View.OnTouchListener {

    public static final String TAG = "JCGestureHelper";

    private final ScaleGestureDetector mScaleGestureDetector;
    private final JCScaleGestureListener mScaleGestureListener;
    private final JCScrollGestureListener mScrollGestureListener;
    private final JCScrollGestureHelper mScrollGestureHelper;

    /**
     * True from the second finger down until the next gesture starts; the single-finger helper is
     * told to cancel and gets nothing more.
     */
    private boolean isMultiTouch = false;

    private JCGestureHelper(Context context, ViewGroup container, DrawCanvas target, DrawCanvasListener listener) {
        mScaleGestureListener = new JCScaleGestureListener(target, container, listener);
        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        mScrollGestureListener = new JCScrollGestureListener(listener, container, target);
        mScrollGestureHelper = new JCScrollGestureHelper(context, mScrollGestureListener);
    }

    public static JCGestureHelper bind(Context context, ViewGroup container, DrawCanvas target, DrawCanvasListener listener) {
        JCGestureHelper helper = new JCGestureHelper(context, container, target, listener);
        container.setOnTouchListener(helper);
        return helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isMultiTouch = false;
        }
        if (event.getPointerCount() > 1 || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (!isMultiTouch) {
                isMultiTouch = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                dispatchToScrollHelper(cancel);
                cancel.recycle();
            }
            return true;
        }
        if (isMultiTouch) {
            // The rest of a pinch, after its fingers but one have gone up.
            return true;
        }
        return dispatchToScrollHelper(event);
    }

    private boolean dispatchToScrollHelper(MotionEvent event) {
        ItemDecorView.setDispatchFromCanvas(true);
        try {
            return mScrollGestureHelper.onTouchEvent(event);
        } finally {
            ItemDecorView.setDispatchFromCanvas(false);
        }
    }

    public void setFullGroup(boolean fullGroup) {
        mScaleGestureListener.setFullGroup(fullGroup);
    }

    /**
     * 重置缩放和平移：画布回到1倍，平移的距离从0算起（画布由调用方滚回原位）
     */
    public void reInitSize() {
        mScaleGestureListener.reInitDefSize();
        mScrollGestureListener.reInitDis(0, 0);
    }

    /**
     * 以左上角为原点缩放画布
     */
    public void applyScale(float scale) {
        mScaleGestureListener.applyScale(scale);
    }
}

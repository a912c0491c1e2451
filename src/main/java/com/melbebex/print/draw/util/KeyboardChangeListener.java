/*
 * Detects the soft keyboard showing or hiding by watching how tall the activity content view's
 * visible window frame is on each global layout pass. The constructor finds the content view, and
 * registerKeyBoardListener stores the callback and attaches this object to the view tree. From
 * then on, onGlobalLayout compares each new visible height with the last one recorded and reports
 * changes larger than 200 pixels. destroy clears the callback and detaches, while
 * unRegisterKeyBoardListener only clears the callback.
 */
package com.melbebex.print.draw.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener{
    private static final String TAG = "ListenerHandler";
    private View mContentView;
    private int mRootViewVisibleHeight;//纪录根视图的显示高度
    private KeyBoardListener mKeyBoardListener;
    private boolean addObserver = false;

    /**
     * With a null activity, mContentView stays null, so registering attaches nothing and
     * onGlobalLayout is never called.
     */
    public KeyboardChangeListener(Activity activity){
        //获取activity的根视图
        if(activity == null){
            Log.i(TAG,"contextObj is null");
            return;
        }
        mContentView = findContentView(activity);
    }

    private View findContentView(Activity activity){
        return activity.findViewById(android.R.id.content);
    }

    @Override
    public void onGlobalLayout() {
        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        System.out.println(""+visibleHeight);
        // A zero field means no baseline yet, so the first layout pass only records the height.
        if (mRootViewVisibleHeight == 0) {
            mRootViewVisibleHeight = visibleHeight;
            return;

        }
        //根视图显示高度没有变化，可以不用处理
        if (mRootViewVisibleHeight == visibleHeight) {
            return;
        }
        //根视图显示高度变小，超过200，可以看作键盘显示了
        if (mRootViewVisibleHeight - visibleHeight > 200) {
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(true, mRootViewVisibleHeight - visibleHeight);
            }
            mRootViewVisibleHeight = visibleHeight;
            return;
        }
        // 根视图显示高度变大超过200，可以看作键盘隐藏了
        if (visibleHeight - mRootViewVisibleHeight > 200) {
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(false, visibleHeight - mRootViewVisibleHeight);
            }
            mRootViewVisibleHeight = visibleHeight;
            // With no callback left, this observer removes itself once a hide is detected.
            if(mKeyBoardListener == null){
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            return;
        }

    }

    /**
     * 注册监听
     */
    public void registerKeyBoardListener( KeyBoardListener listener){
        mKeyBoardListener = listener;
        addContentTreeObserver();
    }

    /**
     * 注销监听
     */
    public void unRegisterKeyBoardListener(){
        mKeyBoardListener = null;
    }

    public void destroy(){
        mKeyBoardListener = null;
        removeContentTreeObserver();
    }

    private void addContentTreeObserver(){
        if(mContentView != null){
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            addObserver = true;
        }
    }

    private void removeContentTreeObserver(){
        // removeOnGlobalLayoutListener exists from Jelly Bean on, and the addObserver check makes
        // destroy a no-op when register was never called.
        if(mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && addObserver){
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            addObserver = false;
        }
    }

    public interface KeyBoardListener{
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}

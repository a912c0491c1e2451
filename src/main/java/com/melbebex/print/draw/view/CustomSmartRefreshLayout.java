package com.melbebex.print.draw.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class CustomSmartRefreshLayout extends SmartRefreshLayout {
    public CustomSmartRefreshLayout(Context context) {
        super(context);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // SmartRefreshLayout 3.0.0-alpha takes no default style
        super(context, attrs);
    }

    /**
     * Ends the refresh with no delay and reports it as unsuccessful.
     */
    public void forceFinishRefresh() {
        this.finishRefresh(0, false, null);
    }

    public void forceFinishLoadMore() {
        this.finishLoadMore(0);
    }

    /**
     * Clears the inherited mSpinner value before the state goes back to None, so the reset starts
     * from zero.
     */
    public void forceResetStatus() {
        mSpinner = 0;
        notifyStateChanged(RefreshState.None);
    }
}

/*
 * Supplies layout and theme ids, styles the window, sets up the content view and handles dismiss
 * or cancel for a BaseDialogFragment.
 */
package com.ixlebex.appframework_library.dialog;

import android.view.View;
import android.view.Window;

public interface DialogLayoutCallback {
    int bindLayout();
    int bindTheme();
    void setWindowStyle(Window window);
    void initView(BaseDialogFragment baseDialogFragment, View contentView);
    void onDismiss(BaseDialogFragment baseDialogFragment);
    void onCancel(BaseDialogFragment baseDialogFragment);
}

/*
 * Lets an implementer build a dialog for an activity and style its window.
 */
package com.ixlebex.appframework_library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

public interface DialogCallback {
    void setWindowStyle(Window window);

    Dialog bindDialog(Activity activity);
}

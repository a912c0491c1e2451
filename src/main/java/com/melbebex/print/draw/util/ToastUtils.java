/*
 * Shows short toasts through one shared Toast that is created on the first call. Later calls
 * replace its text when the message differs from the stored one, and show an identical message
 * again only when the time-gap check passes.
 */
package com.melbebex.print.draw.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    protected static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;

    public static void showToast(Context context, String oldMsg) {
        if (toast == null) {
            toast = Toast.makeText(context, oldMsg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (TextUtils.equals(oldMsg, ToastUtils.oldMsg)) {
                // Example: same text at 10000 ms and again at 11500 ms gives a 1500 ms gap, not
                // over 2000, so nothing is shown.
                if (twoTime - oneTime > 2000) {
                    toast.show();
                }
            } else {
                ToastUtils.oldMsg = oldMsg;
                toast.setText(oldMsg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }
}

/*
 * Runtime permission requests go through static state. requestPermissions finds the missing
 * permissions and reports success at once if there are none; otherwise it stores the request code,
 * listener and missing list, then asks the system. onRequestPermissionsResult uses that state once
 * for a matching code, sorts the results into granted or denied, and checks the rationale flags to
 * tell whether a denial is permanent. clear drops the pending state without calling the listener.
 */
package com.ixlebex.appframework_library.common.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授权时直接回调 onPermissionGranted；否则向系统申请未授权的权限，
 * 结果须由 activity 的 onRequestPermissionsResult 转交给 {@link #onRequestPermissionsResult}。
 */
public class XPermissionUtils {

    /**
     * -1 marks no pending request; a result whose code differs from the stored one is ignored.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;
    /**
     * Only the permissions that were missing at request time; these are reported back when the
     * system returns an empty result.
     */
    private static String[] mRequestedPermissions;

    public interface OnPermissionListener {
        void onPermissionGranted();

        /**
         * @param alwaysDenied true when at least one denied permission may no longer be asked for
         *                     ("don't ask again"), so only the system settings can grant it.
         */
        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    /**
     * Only one request is pending at a time: a new request replaces the listener of the previous one.
     */
    public static void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // This check runs only after missing permissions are found, so a plain Context works when
        // everything is already granted.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("requestPermissions needs an Activity");
        }
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        mRequestedPermissions = denied.toArray(new String[0]);
        ActivityCompat.requestPermissions((Activity) context, mRequestedPermissions, requestCode);
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (mOnPermissionListener == null || requestCode != mRequestCode) {
            return;
        }
        // The state is copied and reset before any callback runs, so a listener that starts a new
        // request from its callback keeps that new state.
        OnPermissionListener listener = mOnPermissionListener;
        String[] requested = mRequestedPermissions;
        mOnPermissionListener = null;
        mRequestedPermissions = null;
        mRequestCode = -1;
        // The system returns an empty result when the request is cut short. Every originally
        // requested permission is then reported as denied, but not as permanent.
        if (permissions.length == 0) {
            listener.onPermissionDenied(requested != null ? requested : new String[0], false);
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied. Permissions [CAMERA, LOCATION] with results
            // [GRANTED] give denied = [LOCATION].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        boolean alwaysDenied = false;
        if (context instanceof Activity) {
            for (String permission : denied) {
                // After a denial, a false rationale flag is taken to mean the user chose not to be
                // asked again. One such permission marks the whole denial as permanent.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    alwaysDenied = true;
                    break;
                }
            }
        }
        listener.onPermissionDenied(denied.toArray(new String[0]), alwaysDenied);
    }

    /**
     * Drops the pending listener, e.g. when its screen is destroyed.
     */
    public static void clear() {
        mOnPermissionListener = null;
        mRequestedPermissions = null;
        mRequestCode = -1;
    }

    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}

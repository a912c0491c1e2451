/*
 * Turns a DialogLayoutCallback into a DialogFragment. init stores the owning FragmentActivity and
 * the callback. The fragment lifecycle then asks the callback for the theme in onCreate, the
 * layout in onCreateView, view setup in onViewCreated and window styling in onStart, and passes on
 * cancel and dismiss. Each hook checks the callback for null, so an instance on which init was
 * never called behaves as a plain DialogFragment. show and dismiss guard against adding twice, a
 * dead activity and a fragment that is not added.
 */
package com.ixlebex.appframework_library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 由 DialogLayoutCallback 提供布局、主题和窗口样式的 DialogFragment；init 之后 show()/dismiss() 即可。
 */
public class BaseDialogFragment extends DialogFragment {

    protected FragmentActivity mActivity;
    private DialogLayoutCallback mDialogLayoutCallback;

    /**
     * The context must be (or wrap) a FragmentActivity, whose fragment manager shows the dialog.
     */
    public BaseDialogFragment init(Context context, DialogLayoutCallback layoutCallback) {
        // Null when no FragmentActivity is found, in which case show does nothing.
        mActivity = getFragmentActivity(context);
        mDialogLayoutCallback = layoutCallback;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDialogLayoutCallback != null) {
            // STYLE_NO_TITLE drops the dialog's own title area, and the callback supplies the
            // theme.
            setStyle(DialogFragment.STYLE_NO_TITLE, mDialogLayoutCallback.bindTheme());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mDialogLayoutCallback == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because DialogFragment places the returned view in the dialog
        // itself.
        return inflater.inflate(mDialogLayoutCallback.bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDialogLayoutCallback != null) {
            mDialogLayoutCallback.initView(this, view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window styling waits for onStart, by which point the dialog has been created; a fragment
        // without a dialog skips it.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && mDialogLayoutCallback != null) {
            mDialogLayoutCallback.setWindowStyle(window);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDialogLayoutCallback != null) {
            mDialogLayoutCallback.onCancel(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogLayoutCallback != null) {
            mDialogLayoutCallback.onDismiss(this);
        }
    }

    /**
     * Does nothing while the activity is finishing or the dialog is already added.
     */
    public void show() {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || isAdded()) {
            return;
        }
        show(mActivity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            // Allowing state loss lets dismiss run after the activity has saved its state without
            // throwing.
            dismissAllowingStateLoss();
        }
    }

    private static FragmentActivity getFragmentActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a ContextThemeWrapper, until a FragmentActivity
        // is found. A plain Activity that is not a FragmentActivity, or a context that is not a
        // wrapper, ends the search with null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

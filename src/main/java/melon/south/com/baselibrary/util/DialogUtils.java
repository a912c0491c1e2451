/*
 * Static helpers that build and show dialogs: one shared dialog kept in a static field for
 * progress or blank popups, a login prompt, a folder picker list and a name-entry dialog. The
 * three shared-dialog show methods build a dialog only when the field is null, so whichever runs
 * first fixes the style and message until dismissProgressDialog clears the field; a later call
 * with a different message just re-shows the old dialog. The folder and name-entry methods build a
 * fresh AlertDialog on every call, show it before replacing its window content, and return it so
 * the caller can dismiss it.
 */
package melon.south.com.baselibrary.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlebex.appframework_library.dialog.CustomDialog;
import com.ixlebex.appframework_library.utils.AppUtils;
import com.pelvalor.languagelibrary.LanguageEditText;
import com.pelvalor.languagelibrary.LanguageTextView;
import com.pelvalor.languagelibrary.utils.LanguageUtil;

import java.util.ArrayList;

import melon.south.com.baselibrary.R;
import melon.south.com.baselibrary.local.module.JCFolder;

/**
 * Description：对话框辅助类
 */
public class DialogUtils {
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by showProgressDialog, showProgressTransparentDialog and showSingleDialog; non-null
     * means a dialog was built and not yet released by dismissProgressDialog. Because it is
     * static, it keeps the Context it was built with until that release.
     */
    private static Dialog dialog = null;

    /**
     * 方法描述：显示等待进度-使用默认语言
     */
    public static void showProgressDialog(Context context) {
        // Delegates with the fixed text "app00523" as the message.
        showProgressDialog(context, "app00523");
    }

    /**
     * 方法描述：显示等待进度
     */
    public static void showProgressDialog(Context context, String msg) {
        // Builds only when no shared dialog exists; otherwise msg is ignored and the existing
        // dialog, with whatever text it was built with, is shown again.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_DarkDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // requestWindowFeature must come before setContentView, or Android throws because
            // content was already added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_loading, null);
            TextView tvMsg = view.findViewById(R.id.tv_tips);
            dialog.setContentView(view);
            tvMsg.setText(msg);
        }
        if (dialog != null) {
            // Skipping show() when the dialog is already visible keeps repeated calls from
            // stacking work on the same dialog.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 方法描述：显示等待进度
     */
    public static void showProgressTransparentDialog(Context context, String msg) {
        // Same as showProgressDialog but with the transparent theme and without
        // setCancelable(false), so the back key can close it; the field then stays non-null, and
        // the next show call re-shows this same dialog.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_TransparentDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_loading, null);
            TextView tvMsg = view.findViewById(R.id.tv_tips);
            dialog.setContentView(view);
            tvMsg.setText(msg);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 方法描述:退出进度对话框
     */
    public static void dismissProgressDialog() {
        // The field is cleared even when the dialog is no longer showing, for example after a
        // back-key cancel, so the next show call builds a fresh dialog with its new message.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 方法描述：显示无消息框
     */
    public static void showSingleDialog(Context context, String msg) {
        // Uses the same shared field with no content view, so if a progress dialog already exists
        // that one is shown instead, and a progress call made while this dialog exists re-shows
        // this empty one.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_LightDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                // Size is applied after show() on each re-show: two thirds of screen width by a
                // quarter of screen height, so a 1080x1920 screen gives a 720x480 window.
                dialog.show();
                Window win = dialog.getWindow();
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = AppUtils.INSTANCE.getScreenWidth(context) * 2 / 3;
                lp.height = AppUtils.INSTANCE.getScreenHeight(context) / 4;
                win.setAttributes(lp);
                win.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * 方法描述：显示未登录时弹出的对话框
     */
    public static void showLoginDialog(AppCompatActivity context) {
        // Cancel only closes the dialog; the positive button closes it and then starts an activity
        // through the implicit action string "LoginActivity", which resolves only if some activity
        // declares that action in an intent filter.
        new CustomDialog.Builder(context)
                .setTitle("app00032")
                .setMessage("app00210")
                .setNegativeButton("app00030", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("app01108", (dialog, which) -> {
                    dialog.dismiss();
                    context.startActivity(new Intent("LoginActivity"));
                })
                .create().show();
    }

    /**
     * 显示文件夹搜索
     *
     * @param folders  显示的文件夹
     * @param listener 点击监听
     * @return alertDialog
     */
    public static AlertDialog showFolderListDialog(Context context, ArrayList<JCFolder> folders, AdapterView.OnItemClickListener listener) {
        // The dialog is shown first so its window exists; setContentView on that window then
        // replaces the default AlertDialog layout. Item clicks go straight to the listener and do
        // not close the dialog, so the caller uses the returned dialog to dismiss it.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.dialog).create();
        alertDialog.show();
        View view = View.inflate(context, R.layout.dialog_folder_list, null);
        ListView lvFolder = view.findViewById(R.id.lv_folder);
        lvFolder.setAdapter(new FolderDialogAdapter(context, folders));
        lvFolder.setOnItemClickListener(listener);
        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    /**
     * 显示输入名称确认事件
     *
     * @param onConfirmListener 按钮监听
     * @return alertDialog
     */
    public static AlertDialog showEditTextDialog(Context context, final OnConfirmListener onConfirmListener) {
        // Public entry that fills in the default title and button texts for the private overload.
        return showEditTextDialog(context, "app00659", "app00030", "app00017", onConfirmListener);
    }

    /**
     * 显示输入名称确认事件
     *
     * @param context           上下文
     * @param etName            显示文本
     * @param cancelName        左按钮文本
     * @param confirmName       右按钮文本
     * @param onConfirmListener 按钮监听
     * @return Dialog
     */
    private static AlertDialog showEditTextDialog(final Context context, String etName, String cancelName, String confirmName, final OnConfirmListener onConfirmListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.dialog).create();
        alertDialog.show();
        View view = View.inflate(context, R.layout.dialog_new_folder, null);
        final LanguageTextView text = view.findViewById(R.id.text);
        final LanguageEditText editText = view.findViewById(R.id.ed_name);
        final LanguageTextView tvCancel = view.findViewById(R.id.tvCancel);
        final LanguageTextView tvSave = view.findViewById(R.id.tvSave);
        // The hint is looked up through LanguageUtil, while the title and button texts are set
        // exactly as passed in.
        editText.setHint(LanguageUtil.findLanguageString("app01111", context));
        text.setText(etName);
        tvCancel.setText(cancelName);
        tvSave.setText(confirmName);
        tvCancel.setOnClickListener(v -> alertDialog.dismiss());
        // With a null listener, Save does nothing and the dialog stays open. Blank or
        // whitespace-only input sends the looked-up "app00659" string and closes the dialog. Input
        // longer than 20 characters after trimming only shows a toast and leaves the dialog open.
        // Anything else is trimmed and sent, so "  abc " sends "abc".
        tvSave.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    onConfirmListener.onConfirmListener(LanguageUtil.findLanguageString("app00659", context));
                    alertDialog.dismiss();
                    return;
                }
                int length = editText.getText().toString().trim().length();
                if (length > 20) {
                    ToastUtils.showToast(LanguageUtil.findLanguageString("app01210", context));
                    return;
                }
                onConfirmListener.onConfirmListener(editText.getText().toString().trim());
                alertDialog.dismiss();
            }
        });
        Window window = alertDialog.getWindow();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its original content has no editable view;
        // clearing it lets the soft keyboard open for the EditText in the replacement layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    public interface OnSelectClickListener {
        void onClickPositive();

        void onClickNegative();
    }

    public interface onSingleClickListener {
        void onClickSingle(int index);
    }

    public interface onServiceChooseListener {
        void onClickSingle(String data);
    }

    public interface onHandleListener {
        void onHandle();
    }

    /**
     * 方法描述：输入文本对话框点击接口
     */
    public interface OnConfirmListener {
        /**
         * Called with the trimmed name, or with the looked-up default text when the input was
         * blank.
         */
        void onConfirmListener(String str);
    }
}

package com.ixlebex.appframework_library.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlebex.appframework_library.R;

import kotlin.jvm.functions.Function0;

/**
 * <p>
 * 公用的弹窗
 */
public class CustomDialog {

    /**
     * Both buttons only dismiss, and they must call dismiss themselves because the click wrappers
     * in create() never dismiss on their own.
     */
    public static void showLoginDialog(Activity activity) {
        new Builder(activity).setTitle("app00032").setMessage("app00210")
                .setNegativeButton("app00030", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("app01108", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    /**
     * function0 runs after the positive button dismisses the dialog; a null function0 means the
     * button only dismisses.
     */
    public static void showDeviceUnmatchedDialog(Activity activity, Function0 function0) {
        new Builder(activity).setTitle("app00032").setMessage("app00037")
                .setNegativeButton("app00030", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("app01164", (dialog, which) -> {
            dialog.dismiss();
            if (function0 != null) {
                function0.invoke();
            }
        }).create().show();
    }


    /**
     * The type Builder.
     */
    public static class Builder {
        private Activity context;
        private String title;
        private String message;
        private String positiveButtonText;
        /**
         * A color of 0 means the layout's own color is kept, so a fully transparent color cannot
         * be set through these fields.
         */
        private int positiveButtonTextColor = 0;
        private int negativeButtonTextColor = 0;
        private String negativeButtonText;


        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnKeyListener onKeyListener;
        /**
         * Defaults to true, so tapping outside cancels the dialog unless setCancel(false) is
         * called.
         */
        private boolean cancelOutside = true;
        /**
         * Passed unchanged to the SuperDialog builder's setWidth when create() runs.
         */
        private float width = 0.8f;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * When true, create() shows the close icon, which dismisses without calling either button
         * listener.
         */
        private boolean isClose = false;

        /**
         * Instantiates a new Builder.
         */
        public Builder(Activity context) {
            this.context = context;
        }

        /**
         * Message builder.
         *
         * @param message the message
         * @return the builder
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Message builder.
         *
         * @param message the message
         * @return the builder
         */
        public Builder setMessage(int message) {
            // The int overloads look up the resource through the activity right away, not when
            // create() runs.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Title builder.
         *
         * @param title the title
         * @return the builder
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Title builder.
         *
         * @param title the title
         * @return the builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Can cancel outside builder.
         *
         * @param cancelOutside the cancel outside
         * @return the builder
         */
        public Builder setCancel(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * Dismiss listener builder.
         *
         * @param onDismissListener the on dismiss listener
         * @return the builder
         */
        public Builder setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets on key listener.
         *
         * @param onKeyListener the on key listener
         * @return the builder
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Content view builder.
         *
         * @param view the view
         * @return the builder
         */
        public Builder setContentView(View view) {
            // Used only when no message is set, because create() gives the message priority.
            this.contentView = view;
            return this;
        }

        /**
         * Gets content view.
         *
         * @return the content view
         */
        public View getContentView() {
            return contentView;
        }

        /**
         * Positive button builder.
         *
         * @param positiveButtonText          the positive button text
         * @param positiveButtonClickListener the positive button click listener
         * @return the builder
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Positive button builder.
         *
         * @param positiveButtonText          the positive button text
         * @param positiveButtonClickListener the positive button click listener
         * @return the builder
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Positive button builder.
         *
         * @param positiveButtonText          the positive button text
         * @param textColor                   the positive button text color
         * @param positiveButtonClickListener the positive button click listener
         * @return the builder
         */
        public Builder setPositiveButton(String positiveButtonText, Integer textColor, DialogInterface.OnClickListener positiveButtonClickListener) {
            // textColor is unboxed here, so it must not be null; passing 0 keeps the layout's
            // color.
            this.positiveButtonTextColor = textColor;
            // Delegates to the two-argument overload so text and listener are stored the same way.
            return setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }

        /**
         * Negative button builder.
         *
         * @param negativeButtonText          the negative button text
         * @param negativeButtonClickListener the negative button click listener
         * @return the builder
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * Negative button builder.
         *
         * @param negativeButtonText          the negative button text
         * @param negativeButtonClickListener the negative button click listener
         * @return the builder
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * Negative button builder.
         *
         * @param negativeButtonText          the negative button text
         * @param textColor                   the negative button text color
         * @param negativeButtonClickListener the negative button click listener
         * @return the builder
         */
        public Builder setNegativeButton(String negativeButtonText, Integer textColor, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonTextColor = textColor;
            return setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }

        /**
         * The Root view.
         */
        private FrameLayout rootView;

        /**
         * Sets width.
         *
         * @param width the width
         * @return the builder
         */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setClose(boolean close) {
            isClose = close;
            return this;
        }

        /**
         * Gets root view.
         *
         * @return the root view
         */
        public View getRootView() {
            // Null until create() runs, and each create() call replaces it with the new dialog's
            // container.
            return rootView;
        }

        /**
         * Create dialog.
         *
         * @return the dialog
         */
        public SuperDialog create() {

            // Each call builds a new dialog from the stored fields, so one Builder can create
            // several dialogs.
            SuperDialog dialog = SuperDialog.Companion.newBuilder(context).setLayout(R.layout.common_dialog_custom).setWidth(width)
                    // 高度
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    // 弹层背景透明度
                    .setDimAmount(0.5f).build();

            rootView = dialog.findViewById(R.id.fl_context);
            // A null or empty title hides the title view instead of leaving a blank row.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) dialog.findViewById(R.id.title)).setText(title);
            } else {
                dialog.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // Only null hides a button; an empty string still shows an empty button.
            if (positiveButtonText != null) {
                ((TextView) dialog.findViewById(R.id.queding)).setText(positiveButtonText);
                if (positiveButtonTextColor != 0) {
                    ((TextView) dialog.findViewById(R.id.queding)).setTextColor(positiveButtonTextColor);
                }
                // Without a listener the button is shown, but a click does nothing, not even
                // dismiss.
                if (positiveButtonClickListener != null) {
                    ((TextView) dialog.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // Hiding either button also hides the divider line between them.
                dialog.findViewById(R.id.queding).setVisibility(View.GONE);
                dialog.findViewById(R.id.line).setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                ((TextView) dialog.findViewById(R.id.quxiao)).setText(negativeButtonText);
                if (negativeButtonTextColor != 0) {
                    ((TextView) dialog.findViewById(R.id.quxiao)).setTextColor(negativeButtonTextColor);
                }
                if (negativeButtonClickListener != null) {
                    ((TextView) dialog.findViewById(R.id.quxiao)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                dialog.findViewById(R.id.quxiao).setVisibility(View.GONE);
                dialog.findViewById(R.id.line).setVisibility(View.GONE);
            }
            //是否显示关闭按钮
            if (isClose) {
                View view = dialog.findViewById(R.id.iv_close);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(v -> dialog.dismiss());
            }

            //message
            if (message != null) {
                final TextView msgTv = dialog.findViewById(R.id.message);
                // The listener is added before setText, so its first call sees a layout that
                // already includes the new text.
                msgTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // It removes itself on the first pass, so gravity is chosen once and later
                        // re-layouts keep it.
                        msgTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // A message that wraps is left-aligned, while a single line is centered;
                        // for example, text that wraps to 3 lines gets Gravity.LEFT.
                        if (msgTv.getLineCount() > 1) {
                            msgTv.setGravity(Gravity.LEFT);
                        } else {
                            msgTv.setGravity(Gravity.CENTER);
                        }
                    }
                });
                msgTv.setText(message);
            } else if (contentView != null) {
                // Removes the container's children from the layout so only the custom view
                // remains.
                rootView.removeAllViews();
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // This is always applied, so the default of true takes effect unless setCancel changed
            // it.
            dialog.setCanceledOnTouchOutside(cancelOutside);
            // Null listeners are skipped, so the dialog keeps its own default behavior.
            if (null != onDismissListener) {
                dialog.setOnDismissListener(onDismissListener);
            }
            if (null != onKeyListener) {
                dialog.setOnKeyListener(onKeyListener);
            }

            return dialog;
        }
    }
}

/*
 * Builds a centered confirmation dialog through DialogFactory, with a title, a message and two
 * buttons. The Builder's chained setters only store values. Nothing is built until create()
 * inflates the dialog_confirm layout, fills its four text views and wires both buttons. Each
 * button dismisses the dialog first and then runs its own optional listener, so a button with no
 * listener simply closes the dialog.
 */
package com.melbebex.print.draw.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melbebex.print.draw.R;
import com.melbebex.print.draw.util.SizeUtils;
import com.pelvalor.languagelibrary.LanguageTextView;

public class ConfirmDialog {

    public static class Builder{
        private Activity context;
        /**
         * Converted from 270 dp to pixels when the Builder is constructed. setWidth must be given
         * pixels as well, since either value reaches the factory's setWidth unchanged.
         */
        private int width = SizeUtils.dp2px(270);
        /**
         * Passed unchanged to the factory's setCancelable in create(). It stays false unless
         * setCancelOutSide is called.
         */
        private boolean cancelOutside = false;
        /**
         * These default texts appear in the title and the buttons unless a setter replaces them.
         * The message starts empty.
         */
        private String title = "app00032";
        private String message = "";
        private String positiveButtonText = "app00048";
        private String negativeButtonText = "app00030";
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId){
            // The resource text must be unstyled: getText returns a CharSequence, and the cast to
            // String only succeeds for plain text.
            this.message = (String)context.getText(messageId);
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setTitle(int titleId) {
            this.title = (String)context.getText(titleId);
            return this;
        }
        public Builder setCancelOutSide(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener onDismissListener){
            this.onDismissListener = onDismissListener;
            return this;
        }
        public Builder setPositiveButton(int textId) {
            this.positiveButtonText = (String) context.getText(textId);
            return this;
        }
        public Builder setPositiveButton(String text) {
            this.positiveButtonText = text;
            return this;
        }
        public Builder setPositiveButtonClickListener(View.OnClickListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }
        public Builder setNegativeButton(int textId) {
            this.negativeButtonText = (String) context.getText(textId);
            return this;
        }
        public Builder setNegativeButton(String text) {
            this.negativeButtonText = text;
            return this;
        }
        public Builder setNegativeButtonClickListener(View.OnClickListener listener) {
            negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new holder from the current field values, so setters called
         * afterwards do not change dialogs already created.
         */
        public DialogFactory.Holder create(){
            DialogFactory.Holder holder = DialogFactory.Companion.newBuild(context)
                    .setLayout(R.layout.dialog_confirm)
                    .setWidth(width)
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setDimAmount(0.5f)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(cancelOutside)
                    .create();

            // All four ids must exist in dialog_confirm. A missing one gives null, and the setText
            // calls below then throw.
            LanguageTextView tvDialogTitle = holder.getView().findViewById(R.id.confirmDialogTitle);
            LanguageTextView tvDialogMessage = holder.getView().findViewById(R.id.confirmDialogMessage);
            LanguageTextView tvDialogCancel = holder.getView().findViewById(R.id.confirmDialogCancel);
            LanguageTextView tvDialogConfirm = holder.getView().findViewById(R.id.confirmDialogConfirm);

            tvDialogTitle.setText(title);
            tvDialogMessage.setText(message);
            tvDialogCancel.setText(negativeButtonText);
            tvDialogConfirm.setText(positiveButtonText);
            // The dialog is dismissed before the listener runs, so a listener never has to close
            // it, and a null listener still closes it.
            tvDialogCancel.setOnClickListener(view -> {
                holder.dismiss();
                if (negativeButtonClickListener != null){
                    negativeButtonClickListener.onClick(view);
                }
            });
            tvDialogConfirm.setOnClickListener(view -> {
                holder.dismiss();
                if (positiveButtonClickListener != null){
                    positiveButtonClickListener.onClick(view);
                }
            });

            return holder;
        }
    }
}

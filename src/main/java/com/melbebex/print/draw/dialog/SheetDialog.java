/*
 * Builds a bottom-anchored sheet dialog through DialogFactory, listing string options in a
 * RecyclerView above a single bottom button. The Builder stores the options, optional per-row text
 * colors, the button text and the listeners, and create() wires them into a new holder. An item
 * tap passes its position and the holder to OnItemClickListener and does not close the sheet. The
 * bottom button calls its own listener or, when none is set, dismisses. Dismiss and key listeners
 * are attached to the underlying dialog only when they were set.
 */
package com.melbebex.print.draw.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melbebex.print.draw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SheetDialog {

    public static class Builder{
        private Activity context;
        private boolean cancelOutside = true;
        /**
         * This is a float with no setter, so create() always calls the factory's float setWidth
         * overload with 1.
         */
        private float width = 1;
        private LinearLayout rootView;
        /**
         * Text for the bottom button. A null or empty value keeps the default text set in
         * create().
         */
        private String cancel;
        private List<String> list = new ArrayList<>();
        /**
         * Per-row colors, matched to the list by index. Rows past the end of this list, or with a
         * null entry, keep the layout's color.
         */
        private List<Integer> textColor = new ArrayList<>();
        private OnItemClickListener onItemClickLister;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private OnClickListener lister;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setCancel(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
            this.onKeyListener = onKeyListener;
            return this;
        }

        public View getRootView() {
            return rootView;
        }

        public Builder setBottomName(String bottom) {
            this.cancel = bottom;
            return this;
        }

        /**
         * Arrays.asList wraps the given array, so the list is fixed-size and reflects later writes
         * to that array. A null array keeps the previous list, while calling with no arguments
         * gives an empty sheet.
         */
        public Builder setContent(String... content){
            if (content != null)
                list = Arrays.asList(content);
            return this;
        }
        public Builder setOnItemClickLister(OnItemClickListener onItemClickLister) {
            this.onItemClickLister = onItemClickLister;
            return this;
        }

        public Builder setTextColor(Integer...textColor) {
            if (textColor != null)
                this.textColor = Arrays.asList(textColor);
            return this;
        }

        public Builder setBottomClickLister(OnClickListener lister) {
            this.lister = lister;
            return this;
        }
        public DialogFactory.Holder create(){
            DialogFactory.Holder holder = DialogFactory.Companion.newBuild(context)
                    .setLayout(R.layout.dialog_sheet)
                    .setWidth(width)
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setDimAmount(0.5f)
                    .setGravity(Gravity.BOTTOM)
                    .create();

            RecyclerView recyclerView = holder.getView().findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
            ListAdapter adapter = new ListAdapter(list);
            recyclerView.setAdapter(adapter);
            // Taps do not dismiss the sheet here. The listener receives the holder so it can close
            // the sheet itself, and without a listener taps do nothing.
            adapter.setOnItemClickListener((itemAdapter, view, position) -> {
                if (onItemClickLister != null){
                    onItemClickLister.onItemClick(itemAdapter,view,position,holder);
                }
            });
            holder.getView().findViewById(R.id.queding);
            holder.setCanceledOnTouchOutside(cancelOutside);

            TextView tvBottom = holder.getView().findViewById(R.id.tv_bottom);
            // The default text is set first and replaced only when cancel is non-empty, since
            // TextUtils.isEmpty treats null and "" alike.
            tvBottom.setText("app00001");
            if (!TextUtils.isEmpty(cancel)){
                tvBottom.setText(cancel);
            }

            // A custom listener replaces the default dismissal, so it must dismiss the holder
            // itself if the sheet should close.
            tvBottom.setOnClickListener(view -> {
                if (lister != null){
                    lister.onClick(view,holder);
                }else {
                    holder.dismiss();
                }
            });


            if (onDismissListener != null){
                holder.getDialog().setOnDismissListener(onDismissListener);
            }

            if (onKeyListener != null){
                holder.getDialog().setOnKeyListener(onKeyListener);
            }

            return holder;

        }
        /**
         * Non-static, so each bind reads the builder's textColor field as it stands at that
         * moment.
         */
        private class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
            ListAdapter(List<String> list) {
                super(R.layout.item_sheet, list);
            }

            @Override
            protected void convert(BaseViewHolder holder, String item) {
                TextView tvName = (TextView) holder.itemView;
                tvName.setText(item);
                // Example: three rows with colors (RED, null) give row 0 red. Row 1 is skipped for
                // its null entry, and row 2 is skipped because 2 exceeds size-1 = 1.
                if (holder.getAdapterPosition() <= textColor.size()-1 && textColor.get(holder.getAdapterPosition()) != null)
                    tvName.setTextColor(textColor.get(holder.getAdapterPosition()));
            }
        }
    }

    /**
     * Both callback types receive the holder so the caller decides whether to dismiss.
     */
    public interface OnClickListener {
        void onClick(View view, DialogFactory.Holder holder);
    }
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position,DialogFactory.Holder holder);
    }
}

/*
 * Shows a full-screen popup, configured through its Builder, holding a non-looping LoopView wheel
 * of strings with cancel and confirm buttons. The constructor copies the builder values, then
 * initView inflates the layout and sizes the picker container to half the screen height. It also
 * styles the buttons and registers a selection listener that keeps typePos current. showPopWin
 * attaches the popup at the bottom and slides the container up, and dismissPopWin slides it down,
 * dismissing the window only when that animation ends. Confirm passes the selected index and the
 * list to OnTypePickedListener before closing, while cancel just closes.
 */
package com.melbebex.print.draw.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bruce.pickerview.LoopView;
import com.melbebex.print.draw.R;
import com.ixlebex.appframework_library.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SimplePickerPopWin extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "SimplePickerPopWin";
    /**
     * May be null, in which case confirm only closes the popup.
     */
    private OnTypePickedListener mListener;

    private TextView cancelBtn;
    private TextView confirmBtn;
    private TextView tvTitle;
    public LoopView typeLoopView;

    /**
     * The part that is sized to half the screen. The slide animations move only this container.
     */
    private View pickerContainerV;
    private View contentView;//整个popupwindow对应的view
    private View view;//指定弹窗出现的位置

    private Context mContext;
    private String textCancel;
    private String textConfirm;
    private int colorCancel;
    private int colorConfirm;
    private int btnTextsize;
    private List<String> lists;
    /**
     * Starts at the builder's position, or 0 when that is out of range. It changes only when the
     * LoopView reports a selection.
     */
    private int typePos;
    /**
     * The requested start index, read only by initTypePickerView. typePos is what confirm actually
     * reports.
     */
    private int position;
    private int pickerHeight;

    public static class Builder {
        private Context context;
        private OnTypePickedListener listener;
        private String textCancel = "";
        private String textConfirm = "";
        private int colorCancel = Color.parseColor("#5c88c1");
        private int colorConfirm = Color.parseColor("#5c88c1");
        /**
         * Passed to TextView.setTextSize, which reads the value in sp.
         */
        private int btnTextSize = 14;
        private int viewTextSize = 25;//view:loopview
        private View view;
        private List<String> lists = new ArrayList<>();
        private int position = 0;

        public Builder(Context context, OnTypePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder btnTextSize(int textSize) {
            this.btnTextSize = textSize;
            return this;
        }

        public Builder viewTextSize(int textSize) {
            this.viewTextSize = textSize;
            return this;
        }

        /**
         * Kept by reference: the popup displays this list and hands the same object back through
         * getLists and the listener. It must not be null, since its size is read during
         * construction.
         */
        public Builder loopList(List<String> lists) {
            this.lists = lists;
            return this;
        }

        public Builder loopViewPosition(int position) {
            this.position = position;
            return this;
        }

        public SimplePickerPopWin build() {
            return new SimplePickerPopWin(this);
        }
    }

    /**
     * The builder values are copied first because initView reads them to style and fill the views.
     */
    public SimplePickerPopWin(Builder builder) {
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.mContext = builder.context;
        this.colorCancel = builder.colorCancel;
        this.colorConfirm = builder.colorConfirm;
        this.btnTextsize = builder.btnTextSize;
        this.lists = builder.lists;
        this.typePos = builder.position;
        this.position = builder.position;
        this.mListener = builder.listener;
        this.view = builder.view;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_win_simple_picker, null);
        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);
        cancelBtn.setTextSize(btnTextsize);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        tvTitle = contentView.findViewById(R.id.tv_title);
        confirmBtn.setTextColor(colorConfirm);
        confirmBtn.setTextSize(btnTextsize);
        typeLoopView = contentView.findViewById(R.id.picker_type);
        // Half the screen height, truncated by the int cast; for example, 1921 px gives 960.
        pickerHeight = (int) (AppUtils.INSTANCE.getScreenHeight(mContext) * 0.5);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        pickerContainerV.getLayoutParams().height = pickerHeight;
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);
        // Empty or null texts keep whatever the layout defines for the buttons.
        if (!TextUtils.isEmpty(textConfirm)){
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(textCancel)){
            cancelBtn.setText(textCancel);
        }

        // ----弹窗的一些初始化
        this.setTouchable(true);//使能触摸
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow弹出窗体的背景
        this.setAnimationStyle(R.style.FadeInPopWin);//设置PopupWindow弹出窗体的动画效果
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup covers the whole window, while the picker container is sized separately to
        // half the screen.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // ----loopview
        typeLoopView.setLoopListener(position -> {
            // Runs on each selection the wheel reports, so a confirm right after scrolling gets
            // the new index.
            typePos = position;
            Log.d(TAG, "onItemSelect: typePos = " + typePos);
        });
        // Stops the wheel at the first and last items instead of wrapping around.
        typeLoopView.setCanLoop(false);
        initTypePickerView();
    }

    private void initTypePickerView() {
        typeLoopView.setDataList(lists);
        // An initial position out of range is not applied; the picker stays on its first item,
        // and confirm reports that one.
        if (position >= 0 && position < lists.size()) {
            typeLoopView.setInitPosition(position);
        } else {
            typePos = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Clicks on contentView itself also reach here, but they
        // match neither button and are consumed without effect.
        if (v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            // Guards against an empty list: with no items, typePos is 0 and 0 < 0 fails, so the
            // popup just closes.
            if (mListener != null && typePos < lists.size()) {
                mListener.onTypePickCompleted(typePos, getLists());
            }
            dismissPopWin();
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPopWin(Activity activity) {
        // A null activity means nothing is shown.
        if (null != activity) {
            // The container starts one of its own heights below its place and slides up into
            // position over 400 ms.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
            );
            // The anchor only supplies the window to attach to. The builder's view is preferred,
            // otherwise the activity's decor view is used.
            if (view != null) {
                showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * 关闭popupWindow
     */
    public void dismissPopWin() {
        // The reverse of the show animation: the container slides down by its own height.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
        );
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is dismissed only when the slide ends, so it stays on screen for the
                // 400 ms the animation takes.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    /**
     * Returns the same list object the builder supplied.
     */
    public List<String> getLists() {
        return lists;
    }

    /**
     * pos is an index into lists, which is the same list object that was passed to the builder.
     */
    public interface OnTypePickedListener {
        void onTypePickCompleted(int pos, List<String> lists);
    }
}

/*
 * An edit text that translates its text and its hint through LanguageUtil. In the two-argument
 * constructor it also reads the language_hint attribute and installs a layout listener that
 * reports the current line count. It reports back-key presses made before the IME handles them.
 * The layout listener is removed on detach and added again on attach, so line-count callbacks only
 * arrive while the view is in a window.
 */
package com.pelvalor.languagelibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelvalor.languagelibrary.utils.LanguageUtil;

/**
 * 支持多语言文本/提示，并通知行数变化与键盘隐藏
 */
public class LanguageEditText extends AppCompatEditText {

    /**
     * Receives getLineCount() after each global layout; it stays silent until
     * setOnLineChangerListener is called.
     */
    private ILineChangeListener iLineChangeListener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    OnKeyBoardHideListener onKeyBoardHideListener;

    public interface ILineChangeListener {
        void onLineChanged(int lineCount);
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    public LanguageEditText(Context context) {
        super(context);
    }

    public LanguageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the hint attribute and registers the layout listener; the
        // other two leave layoutListener null.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LanguageEditText,
                0, 0);

        try {
            String languageHint = a.getString(R.styleable.LanguageEditText_language_hint);
            if (!TextUtils.isEmpty(languageHint)) {
                setLanguageHint(languageHint);
            }
        } finally {
            // The TypedArray is recycled in finally, so an exception while applying the hint still
            // releases it.
            a.recycle();
        }

        getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (iLineChangeListener != null) {
                            iLineChangeListener.onLineChanged(getLineCount());
                        }
                    }
                });
    }

    public LanguageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener != null) {
            // Removing before adding keeps the same listener from being registered twice if the
            // observer still holds it.
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDetachedFromWindow();
    }

    public void setLanguageHint(CharSequence text) {
        String hintKey = text.toString();
        String key = LanguageUtil.findLanguageString(hintKey, getContext());
        // The lookup never returns null here; an empty result falls back to the raw hint text.
        if (key.isEmpty()) {
            key = hintKey;
        }
        super.setHint(key);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text becomes an empty key, the lookup returns "", and so the original null is what
        // reaches super.setText.
        String key = text == null ? "" : text.toString();
        String string = LanguageUtil.findLanguageString(key, getContext());
        super.setText(string.isEmpty() ? text : string, type);
    }

    public void setOnLineChangerListener(ILineChangeListener iLineChangeListener) {
        this.iLineChangeListener = iLineChangeListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key's usual pre-IME handling still runs, but its result is ignored.
            super.onKeyPreIme(keyCode, event);
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide(keyCode, event);
            }
            // Returning false leaves the back press unconsumed, so the IME can still handle it and
            // close the keyboard.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }
}

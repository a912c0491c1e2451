/*
 * Text field that rejects emoji-like characters as they are typed or pasted, and can also cap the
 * length. Both constructors that take attributes read a maximum length from the
 * ForbidEmojiEditText styleable, defaulting to Integer.MAX_VALUE. They then install two input
 * filters in order: the emoji check first, then a LengthFilter. The static filterEmoji works on
 * any text and strips the matching characters instead of rejecting the whole text.
 */
package com.melbebex.print.draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melbebex.print.draw.R;
import com.pelvalor.languagelibrary.LanguageEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText输入禁用表情符
 * 最大输入长度由 ForbidEmojiEditText 的 edtShowMaxLength 属性设置
 */

public class ForbidEmojiLanguageEditText extends LanguageEditText {

    /**
     * 表情符正则
     */
    private final static Pattern EMOJI_PATTERN = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\ud83e\\udc00-\\ud83e\\udfff]|[\\ud83f\\udc00-\\ud83f\\udfff]|[\\u2600-\\u27ff]|[\\u200D]|[\\u2642]|[\\u2640]|[\\uFE0F]|[\\u2300-\\u23FF]|[\\udb40\\udc00-\\udb40\\uddff]");
    /**
     * 不限制长度
     */
    private static final int MAX_LENGTH = Integer.MAX_VALUE;// 不做限制
    /**
     * 最大输入长度， Integer.MAX_VALUE相当于不做限制
     */
    private int mShowMaxLength;

    /**
     * This constructor installs no filters and leaves mShowMaxLength at 0, so neither rule
     * applies.
     */
    public ForbidEmojiLanguageEditText(Context context) {
        super(context);
    }

    public ForbidEmojiLanguageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowMaxLength = MAX_LENGTH;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ForbidEmojiEditText);
            mShowMaxLength = typedArray.getInt(R.styleable.ForbidEmojiEditText_edtShowMaxLength, MAX_LENGTH);
            // The TypedArray goes back to the framework here and must not be read afterward.
            typedArray.recycle();
        }
        // Runs after mShowMaxLength is set, because the LengthFilter takes its value when it is
        // built.
        setFilters();
    }

    public ForbidEmojiLanguageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShowMaxLength = MAX_LENGTH;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ForbidEmojiEditText);
            mShowMaxLength = typedArray.getInt(R.styleable.ForbidEmojiEditText_edtShowMaxLength, MAX_LENGTH);
            typedArray.recycle();
        }
        setFilters();
    }

    /**
     * 去除文本中的表情符，空文本返回空字符串
     */
    public static CharSequence filterEmoji(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        Matcher emojiMatcher = EMOJI_PATTERN.matcher(source);
        source = emojiMatcher.replaceAll("");
        return source;
    }

    /**
     * 过滤表情符
     */
    private void setFilters() {
        super.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // The whole inserted chunk is scanned, so one matching character drops the
                        // entire insertion (pasting "ok☀" inserts nothing). Returning null keeps
                        // the source as typed.
                        Matcher emojiMatcher = EMOJI_PATTERN.matcher(source);

                        if (emojiMatcher.find()) {
                            return "";
                        }
                        return null;
                    }
                }
                , new InputFilter.LengthFilter(mShowMaxLength)
        });

    }


}

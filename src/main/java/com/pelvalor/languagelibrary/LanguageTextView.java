/*
 * A text view that runs both its text and its hint through LanguageUtil. It records the original
 * key whenever a non-empty translation is used. The two-argument constructor reads the hint plus
 * start and end gradient colours from XML attributes, defaulting both colours to white.
 * setGradient builds a diagonal linear shader from those colours over the view's current size.
 */
package com.pelvalor.languagelibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvalor.languagelibrary.utils.LanguageUtil;

public class LanguageTextView extends AppCompatTextView {

    /**
     * Key used for the current text; null when the text was shown as given.
     */
    private String realID;
    /**
     * Key used for the current hint; null when the hint was shown as given.
     */
    private String realIDByHint;

    /**
     * 开始颜色
     */
    private int startColor = Color.WHITE;

    /**
     * 结束颜色
     */
    private int endColor = Color.WHITE;

    public LanguageTextView(Context context) {
        super(context);
    }

    public LanguageTextView(Context context, AttributeSet attrs) {
        // Colours are read before the hint is applied, and all reads happen before the TypedArray
        // is recycled in finally.
        super(context, attrs);
        //获取自定义属性
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LanguageTextView,
                0, 0);
        try {
            String languageHint = a.getString(R.styleable.LanguageTextView_language_hint);
            //读取文字渐变颜色
            startColor = a.getColor(R.styleable.LanguageTextView_start_color, Color.WHITE);
            endColor = a.getColor(R.styleable.LanguageTextView_end_color, Color.WHITE);

            if (!TextUtils.isEmpty(languageHint)) {
                setLanguageHint(languageHint);
            }

        } finally {
            a.recycle();
        }
    }

    public LanguageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLanguageHint(CharSequence text) {
        String hintKey = text.toString();
        String translated = LanguageUtil.findLanguageString(hintKey, getContext());
        if (TextUtils.isEmpty(translated)) {
            realIDByHint = null;
            // setHint is not overridden here, so the hint is set exactly as chosen and not looked
            // up again.
            setHint(text);
        } else {
            realIDByHint = text.toString();
            setHint(translated);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text is ignored entirely, so setText(null) leaves the previous text and realID
        // untouched.
        if (text == null){
            return;
        }
        String translated = LanguageUtil.findLanguageString(text.toString(), getContext());
        if (TextUtils.isEmpty(translated)) {
            realID = null;
            super.setText(text, type);
        } else {
            realID = text.toString();
            super.setText(translated, type);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setGradient() {
        // x0 ,y0, x1, y1 : 渐变的开始和结束位置
        // color0, color1 : 两个端点的颜色
        // CLAMP : 在端点外，使用端点的颜色来填充
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);

        //通过获取控件的画笔，并设置效果
        getPaint().setShader(linearGradient);
    }

    public void setStartColor(int startColor) {
        // Only stores the colour; nothing here rebuilds the shader or invalidates the view.
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}

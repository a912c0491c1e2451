/*
 * A button that treats the text it is given as a lookup key for LanguageUtil. A non-empty result
 * is displayed and realID keeps the original key. Otherwise the given text is shown unchanged and
 * realID is cleared.
 */
package com.pelvalor.languagelibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.pelvalor.languagelibrary.utils.LanguageUtil;

public class LanguageButton extends AppCompatButton {

    private String realID;

    public LanguageButton(Context context) {
        super(context);
    }

    public LanguageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText() {

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String translated = text == null ? null : LanguageUtil.findLanguageString(text.toString(), getContext());
        // findLanguageString returns the id itself when nothing matches, so this branch runs only
        // for null or empty text or an empty translation.
        if (TextUtils.isEmpty(translated)) {
            realID = null;
            super.setText(text, type);
        } else {
            realID = text.toString();
            super.setText(translated, type);
        }

    }
}

/*
 * A check box that shows the translation of its text when LanguageUtil returns one, and remembers
 * the original key in realID.
 */
package com.pelvalor.languagelibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.pelvalor.languagelibrary.utils.LanguageUtil;

public class LanguageCheckBox extends AppCompatCheckBox {

    private String realID;

    public LanguageCheckBox(Context context) {
        super(context);
    }

    public LanguageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText() {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String translated = text == null ? null : LanguageUtil.findLanguageString(text.toString(), getContext());
        // An empty result only comes from null or empty text or an empty translation, because an
        // unmatched id comes back unchanged.
        if (TextUtils.isEmpty(translated)) {
            realID = null;
            super.setText(text, type);
        } else {
            realID = text.toString();
            super.setText(translated, type);
        }

    }
}

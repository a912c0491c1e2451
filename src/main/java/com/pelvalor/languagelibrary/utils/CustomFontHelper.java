/*
 * Returns the platform default typeface, whatever context and font path are passed.
 */
package com.pelvalor.languagelibrary.utils;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFontHelper {

    public static Typeface getCustomTypeface(Context context, String fontPath) {
        return Typeface.DEFAULT;
    }
}

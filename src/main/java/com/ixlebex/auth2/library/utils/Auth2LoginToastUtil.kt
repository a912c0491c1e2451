/*
 * Shows a short toast whose text is first passed, with the context, through
 * LanguageUtil.findLanguageString.
 */
package com.ixlebex.auth2.library.utils

import android.content.Context
import android.widget.Toast

import com.pelvalor.languagelibrary.utils.LanguageUtil

object Auth2LoginToastUtil {

    fun showToast(context: Context, text: String) {
            // An empty text shows no toast.
            if (text.length > 0)
            Toast.makeText(context, LanguageUtil.findLanguageString(text,context), Toast.LENGTH_SHORT).show()
    }
}

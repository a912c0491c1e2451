/*
 * Shows the given text as a short toast on the given context.
 */
package com.ixlebex.utiliylibray.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    @JvmStatic
    fun makeText(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}

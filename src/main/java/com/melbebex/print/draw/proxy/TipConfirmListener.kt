/*
 * Click handler that dismisses the tip dialog first, then runs the optional confirm action, if one
 * is given.
 */
package com.melbebex.print.draw.proxy

import android.view.View
import com.ixlebex.appframework_library.dialog.SuperDialog

internal class TipConfirmListener(
    private val holder: SuperDialog,
    private val listener: (() -> Unit)?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.dismiss()
        listener?.invoke()
    }
}

/*
 * Click handler that only dismisses its tip dialog and runs no other action.
 */
package com.melbebex.print.draw.proxy

import android.view.View
import com.ixlebex.appframework_library.dialog.SuperDialog

internal class TipDismissListener(
    private val holder: SuperDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.dismiss()
    }
}

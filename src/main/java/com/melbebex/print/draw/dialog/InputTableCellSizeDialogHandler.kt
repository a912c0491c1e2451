/*
 * Shows a dialog for editing one table cell size and passes the new value to setAction only when
 * it differs from currentValue and lies in 1 to 299. A TextWatcher keeps tempSize in step with the
 * field and toggles a warning hint, and the confirm button decides by tempSize.
 */
package com.melbebex.print.draw.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.melbebex.print.draw.R
import com.ixlebex.appframework_library.dialog.CustomDialog
import com.ixlebex.appframework_library.expand.setFocus
import com.ixlebex.utiliylibray.util.closeKeyboard
import com.ixlebex.utiliylibray.util.openKeyboard
import com.pelvalor.languagelibrary.LanguageTextView
import java.util.Locale
import kotlin.math.roundToInt

object InputTableCellSizeDialogHandler {
    fun showTableCellSizeSettingDialog(context: Context, setType: Int, currentValue: Float, setAction: (setType: Int, size: Float) -> Unit) {
        // setType 1 picks title app01017 and any other value picks app01018; setType is passed
        // back to setAction unchanged.
        val title = if (setType == 1) {
            "app01017"
        } else {
            "app01018"
        }
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_content_table_size_setting, null)
        val cellSizeEditText = dialogView.findViewById<EditText>(R.id.sizeEditText)
        val hintText = dialogView.findViewById<LanguageTextView>(R.id.inputHint)
        // tempSize starts at currentValue, so confirming an untouched field closes the dialog
        // without calling setAction.
        var tempSize = currentValue
        // Locale.US keeps a dot separator so toFloat can read the text back, e.g. 5f shows as 5.0.
        cellSizeEditText.setText(String.format(Locale.US, "%.1f", currentValue))
        cellSizeEditText.setFocus(true)
        cellSizeEditText.isFocusableInTouchMode = true
        cellSizeEditText.requestFocus()
        cellSizeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Reset to 0 first so text that fails to parse leaves tempSize out of range, which
                // keeps the confirm button from accepting it.
                tempSize = 0f
                // Unparsable input leaves the hint unchanged
                try {
                    tempSize = s.toString().toFloat()
                    val integerDigits = tempSize.toInt()
                    // Hundredths of the fractional part: 12.35 gives 12 and 35, so 35 % 10 != 0
                    // shows hint app01145, while 12.3 gives 30 and hides the hint.
                    val decimalDigits = ((tempSize - integerDigits) * 100).roundToInt()
                    if (tempSize >= 1 && tempSize <= 299) {
                        if (decimalDigits % 10 != 0) {
                            hintText.setText("app01145")
                            hintText.visibility = View.VISIBLE
                        } else {
                            hintText.visibility = View.INVISIBLE
                        }
                    } else {
                        hintText.setText("app01146")
                        hintText.visibility = View.VISIBLE
                    }
                } catch (ex: Exception) {
                }
            }
        })
        CustomDialog.Builder(context as FragmentActivity)
            .setTitle(title)
            .setContentView(dialogView)
            .setNegativeButton("app00030") { dialog, _ ->
                closeKeyboard(dialogView)
                dialog.dismiss()
            }
            .setPositiveButton("app01108") { dialog, _ ->
                if (tempSize == currentValue) {
                    closeKeyboard(dialogView)
                    dialog.dismiss()
                } else if (tempSize >= 1 && tempSize <= 299) {
                    // Out-of-range or unparsable input, which tempSize holds as 0, skips this
                    // branch and leaves the dialog open.
                    closeKeyboard(dialogView)
                    dialog.dismiss()
                    setAction.invoke(setType, cellSizeEditText.text.toString().toFloat())
                }
            }.create().show()
        openKeyboard(dialogView)
    }
}

/*
 * Builds and shows a feedback dialog whose content holds one checkbox per supplied reason, a
 * free-text field capped at 100 characters, and a subtitle. User input never reaches the buttons
 * directly: checkbox listeners and a text watcher write their current values into view tags on
 * mContentView, keyed by string hash codes. The left button reads those tags back and hands them
 * to leftTextCallBack as a pair of checked reasons and typed text, and the right button only
 * dismisses and fires rightTextCallBack.
 */
package melon.south.com.baselibrary.util

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlebex.appframework_library.dialog.CustomDialog
import com.pelvalor.languagelibrary.LanguageCheckBox

import melon.south.com.baselibrary.R

class RollBackVersionDialog(var activity: Activity,
                            var title: String = "app01136",
                            var checkBoxReasonList:List<String>,
                            var subTitle: String = "app01135",
                            var otherReasonHint: String = "app01132",
                            var leftText: String = "app01133",
                            var rightText: String = "app01134",
                            var leftTextCallBack:((sure:Pair<List<String>, String>)->Unit)?,
                            var rightTextCallBack:(()->Unit)? = null
) {

    /**
     * Inflated content view; it doubles as the shared store for selections through its tags, and
     * is replaced each time the content is generated.
     */
    private var mContentView:View? = null

    fun show(){
        CustomDialog.Builder(activity)
                .setTitle("app01133")
                .setContentView(generateContentView())
                .setNegativeButton(leftText, object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        val checkedReasons = arrayListOf<String>()
                        // Each tag stays null until the user toggles a checkbox or edits the text.
                        val reasonList = mContentView?.getTag("reasonList".hashCode())
                        val otherReason = mContentView?.getTag("otherReason".hashCode())
                        try {
                            // When no checkbox was ever toggled, the cast throws and is swallowed,
                            // so an empty list is passed on.
                            checkedReasons.addAll(reasonList as ArrayList<String>)
                        }
                        catch (e:Exception){

                        }
                        var otherReasonText = ""
                        try {
                            // When nothing was typed, the cast fails in the same way and the empty
                            // string stays.
                            otherReasonText = otherReason as String
                        }
                        catch (e:Exception){

                        }

                        // For example, with two boxes checked and nothing typed, the callback
                        // receives the two labels and "".
                        leftTextCallBack?.invoke(Pair(checkedReasons,otherReasonText))
                    }
                })
                .setPositiveButton(rightText, object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        // This button passes no selection data.
                        rightTextCallBack?.invoke()
                    }
                })
                .create()
                .show()
    }

    private fun generateContentView(): View?{
        mContentView = LayoutInflater.from(activity).inflate(R.layout.layout_roll_back_version,null)
        mContentView?.apply {
            val contentTitle = findViewById<TextView>(R.id.contentTitle)
            contentTitle.text = title
            val contentReasonList = findViewById<LinearLayout>(R.id.contentReasonList)
            // Adds one checkbox per reason, in list order, all starting unchecked.
            checkBoxReasonList.forEach { reason ->
                val checkBox = LanguageCheckBox(activity)
                checkBox.text = reason
                checkBox.isChecked = false
                checkBox.textSize = 16f
                checkBox.setTextColor(Color.parseColor("#ff666666"))
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    val result = arrayListOf<String>()
                    // Rebuilds the whole list from every checked box on each toggle, so the stored
                    // list follows layout order, not click order, and becomes empty once all boxes
                    // are unchecked.
                    for (index in 0 until contentReasonList.childCount){
                        val view = contentReasonList.getChildAt(index)
                        if (view is LanguageCheckBox){
                            if (view.isChecked){
                                result.add(view.text.toString())
                            }
                        }
                    }
                    mContentView?.setTag("reasonList".hashCode(),result)
                }

                contentReasonList.addView(checkBox)
            }
            val contentOtherReason = findViewById<EditText>(R.id.contentOtherReason)
            contentOtherReason.addTextChangedListener(object :TextWatcher{
                // Records the caret position before truncation so it can be restored afterwards.
                internal var textPosition = 0
                override fun afterTextChanged(s: Editable?) {
                    textPosition =Selection.getSelectionEnd(contentOtherReason.text)
                    val text = s.toString()
                    val textLimit = 100
                    // Pasting text that reaches 105 characters with the caret at 105 cuts the text
                    // to 100 and clamps the caret to 100. A caret at 40 stays at 40. The setText
                    // call runs this watcher again, but the length is now 100, so nothing further
                    // is cut.
                    if (text.length>textLimit){
                        val result = text.substring(0,textLimit)
                        contentOtherReason.setText(result)
                        val textSpanLength = if (textPosition>result.length) result.length else textPosition
                        val span = contentOtherReason.text as Spannable
                        Selection.setSelection(span,textSpanLength)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            contentOtherReason.hint = otherReasonHint
            // Stores the field's current (truncated) text on every edit; the left button reads it
            // back through the tag.
            contentOtherReason.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    mContentView?.setTag("otherReason".hashCode(),contentOtherReason.text.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })

            val contentBottomTitle = findViewById<TextView>(R.id.contentBottomTitle)
            contentBottomTitle.text = subTitle
        }
        // Returns the same view kept in mContentView, which the left button later reads.
        return mContentView
    }

}

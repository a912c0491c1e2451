/*
 * Runs a bottom input dialog for editing one canvas item at a time. Text, barcode, QR code and
 * table items use a single edit field, while flow items use four fields: prefix, suffix, start
 * number and step. showInputDialog snapshots the item's value into beforeValue or
 * beforeFlowInputInfo, builds the dialog if none exists, binds the fields and attaches text
 * watchers that push every keystroke into the item. When the dialog is dismissed, or its target is
 * switched through updateInputDialogIfNecessary, the snapshot is compared with the item's current
 * value and any difference is recorded through DrawItemActionManager. The update, Excel-refresh
 * and table-record methods depend on state set by showInputDialog: they do nothing while no dialog
 * exists, or compare against the last snapshot.
 */
package com.melbebex.print.draw.dialog

import java.util.IllegalFormatException
import android.app.Activity
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.action.FlowInputInfo
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.util.KeyboardChangeListener
import com.melbebex.print.draw.util.addAfterTextChangedx
import com.melbebex.print.draw.util.addOnTextChanged
import com.melbebex.print.draw.view.ForbidEmojiLanguageEditText
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.flow.FlowItemView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.element.text.TextItemView
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.expand.setFocus
import com.ixlebex.utiliylibray.util.closeKeyboard
import com.ixlebex.utiliylibray.util.openKeyboard
import com.pelvalor.languagelibrary.LanguageEditText
import com.pelvalor.languagelibrary.LanguageTextView

/**
 * Implements View.OnClickListener only for the confirm button, which setInputTextLayout wires to
 * this handler.
 */
class InputDialogHandler(private val view: View) : View.OnClickListener {

    /**
     * Flow fields captured when editing of a flow item starts; null when the edited item is not a
     * FlowItemView, in which case recordChangeFlowInput records nothing.
     */
    private var beforeFlowInputInfo: FlowInputInfo? = null
    /**
     * Non-null only while a dialog exists; the dismiss listener and dismissDialogIfNecessary set
     * it back to null, so the next showInputDialog builds a fresh dialog.
     */
    private var inputDialog: DialogFactory.Holder? = null
    /**
     * Value from getItemValue taken when editing of the current item starts, compared with the
     * live value to decide whether a change is recorded.
     */
    private var beforeValue = ""
    /**
     * Item the dialog is bound to; read by the dismiss listener and the record methods, and
     * cleared when the dialog closes.
     */
    private var currentItemView: BaseItemView? = null
    /**
     * The barcode listener is not cleared on dismiss, unlike the QR code and flow listeners below,
     * which the dismiss listener sets to null and callers must set again before the next show.
     */
    var updateBarcodeMenuBarListener: OnUpdateBarcodeMenuBarListener? = null
    var updateQrCodeMenuBarListener: OnUpdateQrCodeMenuBarListener? = null
    var updateFlowMenuBarListener: OnUpdateFlowMenuBarListener? = null
    var inputDialogShowStatusListener: OnInputDialogShowStatusListener? = null
    /**
     * Watcher on the single edit field, kept so it can be removed before the field is rebound;
     * otherwise the previous item's watcher would keep writing into that item.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * One watcher per flow field, kept for the same reason as textWatcher and removed at the start
     * of updateInputFlowRule.
     */
    private var prefixTextWatcher: TextWatcher? = null
    private var suffixTextWatcher: TextWatcher? = null
    private var initialTextWatcher: TextWatcher? = null
    private var stepTextWatcher: TextWatcher? = null

    /**
     * Watches the soft keyboard of the hosting Activity; registered on each show and unregistered
     * on dismiss.
     */
    private val keyboardChangeListener: KeyboardChangeListener
    private val keyboardListener: KeyboardChangeListener.KeyBoardListener

    init {
        // The cast requires the view's context to be an Activity; a different context type throws
        // ClassCastException here.
        keyboardChangeListener = KeyboardChangeListener(view.context as Activity)
        keyboardListener = object : KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, height: Int) {
                // Hiding the keyboard ends editing: the dismiss listener then records the change
                // and clears the bound item.
                if (!isShow) {
                    inputDialog?.dismiss()
                }
            }
        }
    }

    /**
     * 显示输入框
     */
    fun showInputDialog(itemView: BaseItemView, targetView: View? = null) {

        // Snapshot taken before any watcher is attached, so it holds the value as it was before
        // this editing session.
        beforeValue = getItemValue(itemView)
        beforeFlowInputInfo = (itemView as? FlowItemView)?.let {
            FlowInputInfo(it.textBefore, it.textAfter, it.textStartNum, it.fixLength, it.textStep)
        }
        currentItemView = itemView
        // Registered on every show and removed in the dismiss listener.
        keyboardChangeListener.registerKeyBoardListener(keyboardListener)

        // The dialog and its listeners are built only once per dialog lifetime; a second show
        // while it is open only rebinds the layout.
        if (inputDialog == null) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass to the windows
            // behind it, so the canvas stays touchable while the dialog is open.
            inputDialog = DialogFactory.newBuild(view.context as Activity)
                .setLayout(R.layout.dialog_input)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                .create()
                .apply {
                    // Recording must come before currentItemView is cleared, because both record
                    // methods read the bound item.
                    setOnDismissListener {
                        // The item being edited when the dialog closes, which updateInputDialogIfNecessary may have changed.
                        when (val editedItemView = currentItemView) {
                            is FlowItemView -> recordChangeFlowInput(editedItemView)
                            else -> recordChangeItemValueIfNecessary(true)
                        }

                        // 关闭时清空缓存的item
                        currentItemView = null

                        //输入弹框关闭时，若上次输入框对应的item为单元格，则恢复单元格正常显示
                        inputDialog?.view?.findViewById<LanguageEditText>(R.id.inputEditText)?.tag?.let {
                            // The edit field's tag holds the last item bound by updateInputText,
                            // which can be a table even if a flow item was edited afterwards.
                            if (it is TableItemView) {
                                it.resetEditTableCellInfo()
                            }
                        }

                        // Resetting inputDialog to null means the next showInputDialog creates and
                        // configures a new dialog.
                        keyboardChangeListener.unRegisterKeyBoardListener()
                        inputDialog = null
                        updateQrCodeMenuBarListener = null
                        updateFlowMenuBarListener = null
                    }
                    setOnShowListener {
                        // Opens the keyboard once the window is shown, since it cannot attach to
                        // an unshown window.
                        openKeyboard(inputDialog!!.view)
                    }
                }
        }

        inputDialog?.let {
            setInputDialogLayout(itemView, targetView)
            it.show()
            // Notified only when a dialog exists at this point, which always holds after the build
            // branch above.
            inputDialogShowStatusListener?.inputDialogShowStatus()
        }
    }

    /**
     * Flow items get the four-field layout; every other item type gets the single-field layout.
     */
    private fun setInputDialogLayout(itemView: BaseItemView, targetView: View?) {
        when (itemView) {
            is FlowItemView -> setInputFlowRuleLayout(itemView, targetView)
            else -> setInputTextLayout(itemView)
        }
    }

    /**
     * Shows the flow-rule panel, focuses the field matching the tapped row, and binds the four
     * fields to the flow item.
     */
    private fun setInputFlowRuleLayout(flowItemView: FlowItemView, targetView: View?) {

        val inputFlowRuleLayout = inputDialog!!.getView<View>(R.id.inputFlowRuleLayout)
        val inputTextLayout = inputDialog!!.getView<View>(R.id.inputTextLayout)
        inputFlowRuleLayout.visibility = View.VISIBLE
        inputTextLayout.visibility = View.GONE

        val prefixEditText = inputDialog!!.getView<EditText>(R.id.prefixEditText)
        val suffixEditText = inputDialog!!.getView<EditText>(R.id.suffixEditText)
        val initialEditText = inputDialog!!.getView<EditText>(R.id.initialEditText)
        val stepEditText = inputDialog!!.getView<EditText>(R.id.stepEditText)

        // Maps the tapped row's id to its field; a null targetView or any other id focuses no
        // field.
        val focusEditText = when (targetView?.id) {
            R.id.prefixLayout -> prefixEditText
            R.id.suffixLayout -> suffixEditText
            R.id.initialLayout -> initialEditText
            R.id.stepLayout -> stepEditText
            else -> null
        }
        focusEditText?.apply {
            setFocus(true)
        }?.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }


        // Shared by all four fields: the keyboard closes only when none of them holds focus, so
        // moving focus from one field to another keeps it open.
        val onFocusChangeListener: View.OnFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                openKeyboard(inputDialog?.view)
            } else if (!(prefixEditText.isFocused || suffixEditText.isFocused || initialEditText.isFocused || stepEditText.isFocused)) {
                closeKeyboard(inputDialog?.view)
            }
        }

        prefixEditText.onFocusChangeListener = onFocusChangeListener
        suffixEditText.onFocusChangeListener = onFocusChangeListener
        initialEditText.onFocusChangeListener = onFocusChangeListener
        stepEditText.onFocusChangeListener = onFocusChangeListener

        // Fields are filled before the cursor is placed below, so the selection lands at the end
        // of the new text.
        updateInputFlowRule(flowItemView)

        focusEditText?.text?.apply {
            if (length > 0) {
                focusEditText.setSelection(length)
            }
        }
    }

    /**
     * Fills the four fields from the flow item and attaches watchers that write edits back into
     * it, applying length limits.
     */
    private fun updateInputFlowRule(flowItemView: FlowItemView) {


        val prefixEditText = inputDialog!!.getView<EditText>(R.id.prefixEditText)
        val suffixEditText = inputDialog!!.getView<EditText>(R.id.suffixEditText)
        val initialEditText = inputDialog!!.getView<EditText>(R.id.initialEditText)
        val stepEditText = inputDialog!!.getView<EditText>(R.id.stepEditText)

        // Watchers are removed first so the setText calls below do not run updateText and rewrite
        // the item with its own values.
        prefixEditText.removeTextChangedListener(prefixTextWatcher)
        suffixEditText.removeTextChangedListener(suffixTextWatcher)
        initialEditText.removeTextChangedListener(initialTextWatcher)
        stepEditText.removeTextChangedListener(stepTextWatcher)

        prefixEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(flowItemView.textBefore))
        suffixEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(flowItemView.textAfter))

        // Pads the start number to fixLength, with fixValue as the format flag; for example start
        // 7, fixLength 3 and fixValue "0" give format "%03d" and text "007".
        var flowStartNumText = "${flowItemView.textStartNum}"
        if (flowStartNumText.length < flowItemView.fixLength) {
            val fixFormat = "%" + flowItemView.fixValue + flowItemView.fixLength + "d"
            flowStartNumText = try {
                String.format(fixFormat, flowItemView.textStartNum)
            } catch (e: IllegalFormatException) {
                // If fixValue makes an invalid format, the number is padded on the left with
                // fixValue's first character instead.
                flowStartNumText.padStart(flowItemView.fixLength, flowItemView.fixValue[0])
            }
        }
        initialEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(flowStartNumText))
        stepEditText.setText(ForbidEmojiLanguageEditText.filterEmoji("${flowItemView.textStep}"))

        // Handles edits of all four fields, dispatching on the field id. Limits are 15 characters
        // for prefix and suffix, 8 digits for the start number, and 4 digits up to 1000 for the
        // step. A rejected edit resets the field to the stored value; that setText runs this
        // lambda again with the stored value, which passes the check and ends the loop.
        val updateText: (TextView) -> Unit = updateText@{
            when (it.id) {
                R.id.prefixEditText -> {
                    val inputText = it.text.toString()
                    // Within the limit; for example, a 16-character prefix is rejected and the
                    // field goes back to the stored prefix.
                    if (flowItemView.textBefore.length <= 15) {
                        if (inputText.length <= 15) {
                            flowItemView.textBefore = inputText
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {
                            prefixEditText.setText(flowItemView.textBefore)
                            ToastUtils.showToast("app01071")
                        }
                    } else {
                        // The stored prefix is already over 15 characters, so input may shrink but
                        // not grow; with a 20-character prefix, 19 characters are accepted and 21
                        // are rejected.
                        if (inputText.length <= flowItemView.textBefore.length) {
                            flowItemView.textBefore = inputText
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {
                            prefixEditText.setText(flowItemView.textBefore)
                            ToastUtils.showToast("app01071")
                        }
                    }
                }
                R.id.suffixEditText -> {
                    val inputText = it.text.toString()
                    if (flowItemView.textAfter.length <= 15) {
                        if (inputText.length <= 15) {
                            flowItemView.textAfter = inputText
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {
                            suffixEditText.setText(flowItemView.textAfter)
                            ToastUtils.showToast("app01071")
                        }
                    } else {
                        if (inputText.length <= flowItemView.textAfter.length) {
                            flowItemView.textAfter = inputText
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {
                            suffixEditText.setText(flowItemView.textAfter)
                            ToastUtils.showToast("app01071")
                        }
                    }
                }
                R.id.initialEditText -> {
                    val inputText = it.text.toString()
                    if (flowItemView.textStartNum.toString().length <= 8) {
                        if (inputText.length <= 8) {
                            // fixLength follows the typed length, so leading zeros survive: typing
                            // "007" stores 7 with fixLength 3, and clearing the field stores 0
                            // with fixLength 1.
                            flowItemView.textStartNum =
                                if (!inputText.isNullOrEmpty()) inputText.trim().toLong() else 0L
                            flowItemView.fixLength = inputText.length
                            if (flowItemView.fixLength <= 0) flowItemView.fixLength = 1
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {

                            // Restores the padded display as in the initial fill, for example
                            // "007" for start 7 and fixLength 3; padding is applied only when
                            // fixValue is non-empty.
                            var flowStartNumText1 = "${flowItemView.textStartNum}"
                            if (flowStartNumText1.length < flowItemView.fixLength) {
                                if (flowItemView.fixValue.isNotEmpty()) {
                                    val fixFormat1 =
                                        "%" + flowItemView.fixValue + flowItemView.fixLength + "d"
                                    flowStartNumText1 = try {
                                        String.format(fixFormat1, flowItemView.textStartNum)
                                    } catch (e: IllegalFormatException) {
                                        flowStartNumText1.padStart(flowItemView.fixLength, flowItemView.fixValue[0])
                                    }
                                }
                            }

                            initialEditText.setText(flowStartNumText1)
                            ToastUtils.showToast("app01070")
                        }
                    } else {
                        // The stored start number is already longer than 8 digits, so only input
                        // no longer than it is accepted.
                        if (inputText.length <= flowItemView.textStartNum.toString().length) {
                            flowItemView.textStartNum =
                                if (!inputText.isNullOrEmpty()) inputText.toLong() else 0L
                            flowItemView.fixLength = inputText.length
                            if (flowItemView.fixLength <= 0) flowItemView.fixLength = 1
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {

                            // Same padded restore as above, except that fixValue is not checked
                            // for being empty.
                            var flowStartNumText1 = "${flowItemView.textStartNum}"
                            if (flowStartNumText1.length < flowItemView.fixLength) {
                                val fixFormat1 =
                                    "%" + flowItemView.fixValue + flowItemView.fixLength + "d"
                                flowStartNumText1 = try {
                                    String.format(fixFormat1, flowItemView.textStartNum)
                                } catch (e: IllegalFormatException) {
                                    flowStartNumText1.padStart(flowItemView.fixLength, flowItemView.fixValue[0])
                                }
                            }

                            initialEditText.setText(flowStartNumText1)
                            ToastUtils.showToast("app01070")
                        }
                    }
                }
                R.id.stepEditText -> {
                    val inputText = it.text.toString()

                    // Stored step within limits: an empty field means step 1, "25" is stored as
                    // 25, and "1001" is rejected because it exceeds 1000.
                    if (flowItemView.textStep.toString().length <= 4 && flowItemView.textStep <= 1000) {
                        if (inputText.isNullOrEmpty()) {
                            flowItemView.textStep = 1L
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                            return@updateText
                        } else {
                            // The length test comes first, so toLong only sees at most 4 digits.
                            if (inputText.length <= 4 && inputText.toLong() <= 1000) {
                                flowItemView.textStep = inputText.toLong()
                                flowItemView.updateCurrentText()
                                flowItemView.updateReviewImage()
                                updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                                return@updateText
                            } else {
                                stepEditText.setText(flowItemView.textStep.toString())
                                ToastUtils.showToast("app01072")
                                return@updateText
                            }
                        }


                    } else {
                        // The stored step is already over the limits, so input no longer than the
                        // stored step is accepted, and an empty field falls back to 1.
                        if (inputText.length <= flowItemView.textStep.toString().length) {
                            flowItemView.textStep =
                                if (!inputText.isNullOrEmpty()) inputText.trim().toLong() else 1L
                            flowItemView.updateCurrentText()
                            flowItemView.updateReviewImage()
                            updateFlowMenuBarListener?.updateFlowMenuBar(flowItemView)
                        } else {
                            stepEditText.setText(flowItemView.textStep.toString())
                            ToastUtils.showToast("app01072")
                        }
                    }
                }
            }
        }

        // Watchers are attached after the fields are filled and stored so the next call can remove
        // them.
        prefixTextWatcher = prefixEditText.addAfterTextChangedx { updateText(it) }
        suffixTextWatcher = suffixEditText.addAfterTextChangedx { updateText(it) }
        initialTextWatcher = initialEditText.addAfterTextChangedx { updateText(it) }
        stepTextWatcher = stepEditText.addAfterTextChangedx { updateText(it) }
    }

    /**
     * Shows the single-field panel, focuses the edit field and binds it to the item.
     */
    private fun setInputTextLayout(itemView: BaseItemView) {
        val inputTextLayout = inputDialog!!.getView<View>(R.id.inputTextLayout)
        val inputFlowRuleLayout = inputDialog!!.getView<View>(R.id.inputFlowRuleLayout)
        inputTextLayout.visibility = View.VISIBLE
        inputFlowRuleLayout.visibility = View.GONE

        val inputEditText = inputDialog!!.getView<LanguageEditText>(R.id.inputEditText)
        inputEditText.setFocus(true)
        inputEditText.run {
            isFocusableInTouchMode = true
            requestFocus()
        }

        // Unlike the flow layout, losing focus always closes the keyboard, since this panel has
        // only one field.
        inputEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                openKeyboard(inputDialog?.view)
            } else {
                closeKeyboard(inputDialog?.view)
            }
        }


        // The confirm click goes to onClick, which closes the keyboard and dismisses the dialog.
        inputDialog!!.getView<LanguageTextView>(R.id.inputEditConfirm).setOnClickListener(this)

        updateInputText(itemView)
    }

    /**
     * Fills the single edit field from the item and attaches a watcher that writes every change
     * back into it.
     */
    private fun updateInputText(itemView: BaseItemView) {

        val inputEditText = inputDialog!!.getView<LanguageEditText>(R.id.inputEditText)
        textWatcher?.let { inputEditText.removeTextChangedListener(it) }

        // The tag records which item the field is bound to; the dismiss listener and
        // updateExcelContentIfNecessary read it.
        inputEditText.tag = itemView

        when (itemView) {
            is TextItemView -> if (itemView.isTextShowHint()) {
                inputEditText.setText("")
            } else {
                inputEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(itemView.currentText))
            }
            is BarcodeItemView -> {
                inputEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(itemView.content))
            }
            is QrCodeItemView -> {
                inputEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(itemView.content))
            }
            is TableItemView -> {
                inputEditText.setText(ForbidEmojiLanguageEditText.filterEmoji(itemView.currentText))
            }
        }
        // Puts the cursor after the last character when the field has text.
        if (inputEditText?.text?.toString()?.length ?: 0 > 0) inputEditText.setSelection(inputEditText?.text.toString().length)

        // The branches are tried in order, so a TextHandler item takes the first branch; barcode
        // and QR items also notify their menu-bar listener and regenerate their image on each
        // keystroke.
        textWatcher = inputEditText.addOnTextChanged { _, _, _, _ ->
            when (itemView) {
                is TextHandler -> {
                    itemView.currentText = inputEditText.text.toString()
                    itemView.updateReviewImage()
                    (itemView as? ImportHandler)?.updateExcelChangeRecordIfNecessary(
                        itemView.currentText
                    )
                }
                is BarcodeItemView -> {
                    // The menu bar is told the new content before it is stored in the item.
                    updateBarcodeMenuBarListener?.updateBarcodeMenuBar(inputEditText.text.toString())
                    itemView.content = inputEditText.text.toString()
                    itemView.updateExcelChangeRecordIfNecessary(itemView.content)
                    itemView.setBitmap()
                }
                is QrCodeItemView -> {
                    val inputString = inputEditText.text.toString()
                    updateQrCodeMenuBarListener?.updateQrCodeMenuBar(inputString)
                    itemView.content = inputString
                    itemView.updateExcelChangeRecordIfNecessary(itemView.content)
                    itemView.updateBitmap()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        handleInputTextConfirm()
    }

    /**
     * Dismissing runs the dismiss listener, which records the change and clears the bound item.
     */
    private fun handleInputTextConfirm() {
        closeKeyboard(inputDialog?.view)
        inputDialog?.dismiss()
    }

    /**
     * 弹窗显示时弹框输入对象改变
     */
    fun updateInputDialogIfNecessary(itemView: BaseItemView) {
        // Works only while a dialog exists. It records the old item's change (table cells are not
        // recorded here because isDismiss is false), then snapshots and binds the new item.
        inputDialog?.let {
            when (currentItemView) {
                is FlowItemView -> recordChangeFlowInput(currentItemView as FlowItemView)
                else -> recordChangeItemValueIfNecessary(false)
            }

            beforeValue = getItemValue(itemView)
            beforeFlowInputInfo = (itemView as? FlowItemView)?.let {
                FlowInputInfo(
                    it.textBefore,
                    it.textAfter,
                    it.textStartNum,
                    it.fixLength,
                    it.textStep
                )
            }

            currentItemView = itemView

            // Only the fields are rebound here; the panel visibility set by setInputDialogLayout
            // stays as it was.
            if (itemView is FlowItemView) {
                updateInputFlowRule(itemView)
            } else {
                updateInputText(itemView)
            }
        }
    }

    /**
     * 记录文本类对象修改内容
     */
    private fun recordChangeItemValueIfNecessary(isDismiss: Boolean) {

        // Records a text, barcode, QR or table change when the live value differs from
        // beforeValue, for example "abc" becoming "abd". Nothing is recorded when no item is bound
        // or its parent is not an ItemDecorView.
        val itemView = currentItemView ?: return
        val itemDecorView = itemView.parent as? ItemDecorView
        val beforeItemViewValue = getItemValue(itemView)

        if (beforeValue != beforeItemViewValue) {
            itemDecorView?.let {
                when (itemView) {
                    is TextItemView -> DrawItemActionManager.recordChangeTextValue(
                        arrayListOf(it), beforeValue, beforeItemViewValue
                    )
                    is BarcodeItemView -> DrawItemActionManager.recordChangeBarcodeValue(
                        arrayListOf(it), beforeValue, beforeItemViewValue
                    )
                    is QrCodeItemView -> DrawItemActionManager.recordChangeQrCodeValue(
                        arrayListOf(it), beforeValue, beforeItemViewValue
                    )

                    is TableItemView -> {
                        // 输入框隐藏时操作单元格
                        if (isDismiss) {
                            // 只有单元格处于选中时，记录操作
                            if (itemView.isSelected) {
                                // A table change is recorded only on dismiss, only while the table
                                // is selected, and only when a cell is being edited; the record
                                // uses the cell's id_2.
                                itemView.tableCellListenerHandler.editTextTableCell?.let { tableCell ->
                                    DrawItemActionManager.recordChangeTableCellValue(
                                        arrayListOf(it),
                                        arrayListOf(tableCell.id_2), beforeValue, beforeItemViewValue
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a flow change when any of the five flow fields now differs from beforeFlowInputInfo;
     * beforeText holds the item's current values, not the old ones.
     */
    private fun recordChangeFlowInput(flowItemView: FlowItemView) {
        val itemDecorView = flowItemView.parent as? ItemDecorView
        itemDecorView?.let { decorView ->
            val beforeText =
                FlowInputInfo(
                    flowItemView.textBefore,
                    flowItemView.textAfter,
                    flowItemView.textStartNum,
                    flowItemView.fixLength,
                    flowItemView.textStep
                )
            beforeFlowInputInfo?.let {
                // Each field is compared on its own, so changing only the step from 1 to 2 is
                // enough to record.
                if (it.textBefore != beforeText.textBefore || it.textAfter != beforeText.textAfter || it.textStartNum != beforeText.textStartNum || it.fixLength != beforeText.fixLength || it.textStep != beforeText.textStep)
                    DrawItemActionManager.recordChangeFlowInput(
                        arrayListOf(decorView),
                        beforeFlowInputInfo!!, beforeText
                    )
            }
        }
    }

    /**
     * 表格编辑状态记录
     */
    fun recordChangeTableCellValueIfNecessary(tableItemView: TableItemView) {
        // Records a cell edit outside the dismiss path, but only when this table is the item the
        // dialog is bound to and its value differs from beforeValue.
        if (isTableEditStatus(tableItemView).not()) return
        val beforeItemViewValue = getItemValue(tableItemView)

        if (beforeValue != beforeItemViewValue) {
            val itemDecorView = tableItemView.parent as? ItemDecorView
            itemDecorView?.let { decorView ->
                tableItemView.tableCellListenerHandler.editTextTableCell?.let { tableCell ->
                    DrawItemActionManager.recordChangeTableCellValue(
                        arrayListOf(decorView),
                        arrayListOf(tableCell.id_2), beforeValue, beforeItemViewValue
                    )
                }
            }
        }
    }

    fun isTableEditStatus(tableItemView: TableItemView): Boolean {
        // Matches on id_2 rather than on object identity.
        return tableItemView.id_2 == currentItemView?.id_2
    }

    /**
     * Gives the string used for before/after comparison; any other type, flow items included,
     * yields "", so flow changes are tracked only through recordChangeFlowInput.
     */
    private fun getItemValue(itemView: BaseItemView): String {
        var displayValue = ""
        when (itemView) {
            is TextItemView -> {
                displayValue = if (itemView.isTextShowHint()) {
                    ""
                } else {
                    itemView.currentText
                }
            }

            is BarcodeItemView -> displayValue = itemView.content
            is QrCodeItemView -> displayValue = itemView.content
            is TableItemView -> displayValue = itemView.currentText
        }
        return displayValue
    }

    /**
     * 更新输入框Excel文件数据
     */
    fun updateExcelContentIfNecessary(itemView: BaseItemView) {
        // Refreshes the field only when it is currently bound to this same item, checked through
        // the tag, so other items' data never replaces the text being edited.
        inputDialog?.let {
            val editText = it.getView<LanguageEditText>(R.id.inputEditText)
            val viewTag = editText.tag
            viewTag?.let { tag ->
                if (tag == itemView) updateInputText(itemView)
            }
        }
    }

    /**
     * Clearing inputDialog here as well means later update calls do nothing until showInputDialog
     * runs again.
     */
    fun dismissDialogIfNecessary() {
        closeKeyboard(inputDialog?.view)
        inputDialog?.dismiss()
        inputDialog = null
    }

    /**
     * Receives each barcode content change as it is typed.
     */
    interface OnUpdateBarcodeMenuBarListener {
        fun updateBarcodeMenuBar(content: String)
    }

    /**
     * Receives each QR content change as it is typed; cleared on dismiss.
     */
    interface OnUpdateQrCodeMenuBarListener {
        fun updateQrCodeMenuBar(content: String)
    }

    /**
     * Receives the flow item after each accepted flow-field edit; cleared on dismiss.
     */
    interface OnUpdateFlowMenuBarListener {
        fun updateFlowMenuBar(flowItemView: FlowItemView)
    }

    /**
     * Called each time showInputDialog shows the dialog.
     */
    interface OnInputDialogShowStatusListener {
        fun inputDialogShowStatus()
    }

}

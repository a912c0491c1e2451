/*
 * Binds the text element's single input panel: an EditText whose edits are copied into the current
 * TextItemView and redrawn. Text changes are recorded as edit sessions. beforeValue is captured
 * when the input item becomes checked, or when updateMenuBar switches to another element while the
 * input stays checked. recordChangeTextValueIfNecessary then compares beforeValue with the current
 * text when the session ends. recycle drops the watcher and the item, so a later record call does
 * nothing.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.text.TextWatcher
import android.view.View
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.util.addOnTextChanged
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.ForbidEmojiLanguageEditText
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.text.TextItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.ixlebex.appframework_library.expand.setFocus
import com.pelvalor.languagelibrary.LanguageEditText

class TextMenuBar : BaseMenuBar() {

    /**
     * Keeps the watcher added by the last bind so the next bind can remove it before attaching a
     * new one.
     */
    private var textWatcher: TextWatcher? = null

    override fun fillMenuBar(itemView: BaseItemView?) {
        itemView.let {
            menuBarItems.add(MenuBarItem.INPUT)
        }
    }

    private var currentTextItemView: TextItemView? = null

    override fun updateMenuBar(itemView: BaseItemView?) {
        val textItemView = itemView as? TextItemView
        textItemView?.let {
            // Another element while the input stays checked: the last one's edit session ends
            // here, and this one's starts from its own text.
            if (currentTextItemView != textItemView && isInputMode()) {
                recordChangeTextValueIfNecessary()
                beforeValue = if (textItemView.isTextShowHint()) "" else textItemView.currentText
            }
            currentTextItemView = textItemView
            updateInputMenuView(menuBarItems[0].contentView, textItemView)
        }
    }

    private fun updateInputMenuView(contentView: View, textItemView: TextItemView) {
        val etInput = contentView.getView<LanguageEditText>(R.id.inputEditText)
        // Removing the old watcher first stops setText below from writing into any item. It also
        // stops an earlier TextItemView from receiving this element's edits.
        textWatcher?.let(etInput::removeTextChangedListener)

        etInput.setFocus(true)
        etInput.isFocusableInTouchMode = true
        etInput.requestFocus()
        // While the item shows its hint, the field starts empty. Otherwise it gets the item's text
        // with emoji filtered out.
        if (textItemView.isTextShowHint()) {
            etInput.setText("")
        } else {
            etInput.setText(ForbidEmojiLanguageEditText.filterEmoji(textItemView.currentText))
        }
        // Puts the cursor at the end of any loaded text.
        if (etInput.text != null && etInput.text!!.isNotEmpty()) {
            etInput.setSelection(etInput.text!!.length)
        }
        textWatcher = etInput.addOnTextChanged { _, _, _, _ ->

            textItemView.currentText = etInput.text.toString()
            textItemView.updateReviewImage()
        }

        // lazily record the "before" value when the input item gets checked
        val listener = object : MenuBarItem.CheckStatusListener {
            // Checking the item starts a session by capturing the text, with a showing hint
            // counted as "". Unchecking ends the session and may record it.
            override fun applyCheckStatus(isChecked: Boolean) {
                if (isChecked) {
                    beforeValue = if (textItemView.isTextShowHint()) "" else textItemView.currentText
                    etInput.requestFocus()
                } else {
                    recordChangeTextValueIfNecessary()
                }
            }
        }

        menuBarItems.firstOrNull()?.registerCheckStatusListener(listener)

    }

    private var beforeValue: String = ""

    fun isInputMode(): Boolean {
        // Returns false when there is no menu item or its radio button is unchecked.
        return menuBarItems.firstOrNull()?.radioButton?.isChecked == true
    }

    fun recordChangeTextValueIfNecessary() {
        // Returns early when no element is bound. A showing hint counts as "", so a before value
        // of "" and an after value of "abc" is recorded. Equal values, or a parent that is not an
        // ItemDecorView, record nothing.
        val afterValue = currentTextItemView?.let {
            (if (it.isTextShowHint()) "" else it.currentText)
        } ?: return
        currentTextItemView?.let {
            (it.parent as? ItemDecorView) to afterValue
        }?.let { pair ->
            pair.first?.let {
                if (beforeValue != pair.second) {
                    DrawItemActionManager.recordChangeTextValue(arrayListOf(pair.first!!), beforeValue, pair.second)
                }
            }
        }
    }

    override fun recycle() {
        super.recycle()
        textWatcher = null
        // Dismisses any open input dialog and clears the bound item, so later
        // recordChangeTextValueIfNecessary calls return early.
        inputDialogHandler?.dismissDialogIfNecessary()
        inputDialogHandler = null
        currentTextItemView = null
    }

}

/*
 * Drives the editing menu bar for a selected QR code element, with a text input panel and a panel
 * showing the content and barcode format. updateMenuBar binds the selected QrCodeItemView to both
 * panels. From then on, typed text is written straight into the item and its bitmap is redrawn. An
 * undo record for the content goes to DrawItemActionManager only when input mode is switched off
 * or another QR code is selected. The bound item and beforeValue are shared by the input listener,
 * the recording method and the format picker, and recycle clears them along with the dialog
 * handler.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.app.Activity
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.InputDialogHandler
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.pop.SimplePickerPopWin
import com.melbebex.print.draw.util.addOnTextChanged
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.ForbidEmojiLanguageEditText
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.JCQrCodeFormat
import com.ixlebex.appframework_library.expand.setFocus
import com.pelvalor.languagelibrary.LanguageEditText

class QrCodeMenuBar : BaseMenuBar(), InputDialogHandler.OnUpdateQrCodeMenuBarListener {

    private var currentQrCodeItemView: QrCodeItemView? = null
    private var textWatcher: TextWatcher? = null
    /**
     * Content captured when an edit session starts; recordChangeQrCodeValueIfNecessary compares it
     * with the current content.
     */
    private var beforeValue = ""


    override fun fillMenuBar(itemView: BaseItemView?) {
        // Order matters: updateMenuBar and isInputMode read the first item as the input panel and
        // index 1 as the content/format panel.
        menuBarItems.add(MenuBarItem.INPUT)
        menuBarItems.add(MenuBarItem.CONTENT_CODING)
    }

    override fun updateMenuBar(itemView: BaseItemView?) {
        (itemView as? QrCodeItemView)?.let {
            // Another QR code while the input stays checked: the last one's edit is recorded
            // here, and this one's starts from its own content.
            if (currentQrCodeItemView != it && isInputMode()) {
                recordChangeQrCodeValueIfNecessary()
                beforeValue = it.content
            }
            currentQrCodeItemView = it
            updateInputMenuView(menuBarItems.first().contentView, it)
            updateContentCodingMenuView(menuBarItems[1].contentView, it)
        }
    }

    override fun recycle() {
        super.recycle()
        textWatcher = null
        inputDialogHandler?.dismissDialogIfNecessary()
        inputDialogHandler?.updateQrCodeMenuBarListener = null
        inputDialogHandler = null
        currentQrCodeItemView = null
    }

    private fun updateInputMenuView(contentView: View, qrCodeItemView: QrCodeItemView) {
        val etInput: LanguageEditText = contentView.getView(R.id.inputEditText)

        // Detaches the watcher bound to the previous item so it stops writing into that item, and
        // so the setText below does not fire a content write.
        textWatcher?.let { etInput.removeTextChangedListener(it) }

        etInput.setFocus(true)
        etInput.isFocusableInTouchMode = true
        etInput.requestFocus()
        etInput.setText(ForbidEmojiLanguageEditText.filterEmoji(qrCodeItemView.content))
        // Puts the caret at the end, e.g. content "abc" gives selection 3.
        if (etInput.text != null && etInput.text?.toString()!!.length > 0) {
            etInput.setSelection(etInput.text?.toString()!!.length)
        }
        // Each text change updates the item and redraws it but records nothing. Undo is recorded
        // as one step when the edit session ends.
        textWatcher = etInput.addOnTextChanged { _, _, _, _ ->
            qrCodeItemView.content = etInput.text.toString()
            qrCodeItemView.updateBitmap()
        }
        val editModeListener: MenuBarItem.CheckStatusListener = object : MenuBarItem.CheckStatusListener {
            override fun applyCheckStatus(isChecked: Boolean) {
                if (isChecked) {// 开启编辑模式
                    beforeValue = qrCodeItemView.content
                    etInput.requestFocus()
                } else {
                    recordChangeQrCodeValueIfNecessary()
                }
            }
        }
        menuBarItems.firstOrNull()?.registerCheckStatusListener(editModeListener)
    }

    /**
     * Records one undo step from beforeValue to the current content, e.g. "abc" to "abcd". Nothing
     * is recorded when they are equal or the item's parent is not an ItemDecorView, and
     * beforeValue is not reset here.
     */
    fun recordChangeQrCodeValueIfNecessary() {
        if (currentQrCodeItemView != null) {
            val afterValue = currentQrCodeItemView!!.content
            val qrCodeItemView = currentQrCodeItemView!!
            val itemDecorView = qrCodeItemView.parent as? ItemDecorView
            if (itemDecorView != null && !beforeValue.equals(afterValue)) {
                DrawItemActionManager.recordChangeQrCodeValue(
                    arrayListOf(itemDecorView),
                    beforeValue,
                    afterValue
                )
            }
        }
    }


    private fun updateContentCodingMenuView(contentView: View, qrCodeItemView: QrCodeItemView) {
        val qrCodeContent = contentView.getView<TextView>(R.id.codeContent)
        qrCodeContent.setText(qrCodeItemView.content)

        val codeType = contentView.getView<TextView>(R.id.codeType)
        // A var because the picker callback reassigns it, so the next picker opens at the newly
        // chosen format.
        var jcQrCodeFormat: JCQrCodeFormat? =
            JCQrCodeFormat.getJCQrCodeFormatByFormat(qrCodeItemView.qrCodeFormat)
        codeType.setText(jcQrCodeFormat!!.getCodeName())

        val listener: View.OnClickListener = View.OnClickListener { v ->
            if (v == qrCodeContent) {
                // Set before showing the dialog so the dialog can push its text back through
                // updateQrCodeMenuBar.
                inputDialogHandler?.updateQrCodeMenuBarListener = this
                inputDialogHandler?.showInputDialog(qrCodeItemView)
            } else if (v == codeType) {
                // Names follow enum order, so a picked index equals a JCQrCodeFormat ordinal.
                val codeNames: ArrayList<String> = ArrayList()
                for (qrType in JCQrCodeFormat.values()) {
                    codeNames.add(qrType.getCodeName())
                }
                val popWin = SimplePickerPopWin.Builder(
                    menuBarContent.context,
                    object : SimplePickerPopWin.OnTypePickedListener {
                        override fun onTypePickCompleted(index: Int, names: List<String>) {
                            // Picking the format already in use changes nothing and records
                            // nothing.
                            if (index == jcQrCodeFormat!!.ordinal) {
                                return
                            }
                            // Captured before updateQrCodeFormat so the undo record holds both the
                            // old and the new format.
                            val beforeQRCodeFormat: BarcodeFormat =
                                qrCodeItemView.qrCodeFormat
                            codeType.setText(names.get(index))
                            val codeFormat: BarcodeFormat =
                                JCQrCodeFormat.values().get(index).getCodeFormat()
                            qrCodeItemView.updateQrCodeFormat(codeFormat)
                            qrCodeItemView.updateBitmap()
                            jcQrCodeFormat =
                                JCQrCodeFormat.getJCQrCodeFormatByFormat(qrCodeItemView.qrCodeFormat)
                            val view = qrCodeItemView.getParent()
                            if (view is ItemDecorView) {
                                DrawItemActionManager.recordChangeQRCodeFormat(
                                    arrayListOf(view),
                                    beforeQRCodeFormat,
                                    qrCodeItemView.qrCodeFormat
                                )
                            }
                        }
                    })
                    .loopList(codeNames)
                    .loopViewPosition(
                        jcQrCodeFormat!!.ordinal
                    )
                    .build()
                popWin.showPopWin(menuBarContent.context as Activity)
            }
        }
        qrCodeContent.setOnClickListener(listener)
        codeType.setOnClickListener(listener)
    }

    /**
     * True only while the first item's radio button is checked; false when there are no items.
     */
    fun isInputMode(): Boolean = menuBarItems.firstOrNull()?.radioButton?.isChecked() ?: false

    /**
     * Refreshes the content and format labels only when the given item has the same id_2 as the
     * bound item.
     */
    fun updateExcelContentIfNecessary(qrCodeItemView: QrCodeItemView) {
        val qrCodeContent = menuBarContent.findViewById<TextView>(R.id.codeContent)
        val codeType = menuBarContent.findViewById<TextView>(R.id.codeType)

        if (qrCodeItemView.id_2 == currentQrCodeItemView?.id_2) {
            qrCodeContent.text = qrCodeItemView.content
            codeType.text = JCQrCodeFormat.getJCQrCodeFormatByFormat(qrCodeItemView.qrCodeFormat)?.getCodeName()
        }
    }

    /**
     * Changes only the displayed label; the item's content is set elsewhere.
     */
    override fun updateQrCodeMenuBar(content: String) {
        val qrCodeContent = menuBarContent.findViewById<TextView>(R.id.codeContent)
        qrCodeContent?.text = content
    }
}

/*
 * Builds the two-panel edit menu for a selected barcode element and keeps it in sync: one panel
 * for content and encoding, one for text style. fillMenuBar adds the two entries. Each
 * updateMenuBar call on a BarcodeItemView stores that item as current and rebinds both panels'
 * views and listeners to it. Edits are written straight into the BarcodeItemView, which setBitmap
 * then redraws, and undo actions go to DrawItemActionManager when the view sits inside an
 * ItemDecorView. Text entered in the input dialog comes back through updateBarcodeMenuBar, and
 * recycle detaches that dialog path.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.InputDialogHandler
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.pop.SimplePickerPopWin
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import com.ixlebex.appframework_library.common.util.ToastInstance
import com.ixlebex.appframework_library.expand.setDisallowQuickClickListener

/**
 * @Desc 条形码菜单栏
 *
 */
class BarcodeMenuBar : BaseMenuBar(), InputDialogHandler.OnUpdateBarcodeMenuBarListener {

    /**
     * Item last bound by updateMenuBar; updateExcelContentIfNecessary compares against it so that
     * refreshes for any other barcode are ignored.
     */
    private var currentBarcodeItemView: BarcodeItemView? = null

    /**
     * Always adds the same two entries; the passed item is not read.
     */
    override fun fillMenuBar(itemView: BaseItemView?) {
        menuBarItems.add(MenuBarItem.CONTENT_CODING)
        menuBarItems.add(MenuBarItem.BARCODE_STYLE)
    }

    override fun updateMenuBar(itemView: BaseItemView?) {
        // Any other kind of item leaves the panels and currentBarcodeItemView as they were.
        if (itemView is BarcodeItemView) {
            currentBarcodeItemView = itemView
            // Index 0 must be the CONTENT_CODING entry and index 1 the BARCODE_STYLE entry added
            // by fillMenuBar; reordering those adds shifts which view each update reaches.
            updateContentCodingMenuView(menuBarItems[0].contentView, itemView)
            updateBarcodeStyleMenuView(menuBarItems[1].contentView, itemView)
        }
    }

    /**
     * 判断是否需要刷新菜单栏内容
     */
    fun updateExcelContentIfNecessary(barcodeItemView: BarcodeItemView) {
        val codeContent: TextView = menuBarContent.findViewById(R.id.codeContent)
        val codeType: TextView = menuBarContent.findViewById(R.id.codeType)
        // Only the barcode currently shown in the menu is refreshed; a different id_2, or no
        // current item, leaves both texts untouched.
        if (barcodeItemView.id_2 == currentBarcodeItemView?.id_2) {
            codeContent.text = barcodeItemView.content
            // Falls back to the BarcodeFormat enum name when no JCBarcodeFormat maps to the item's
            // format.
            codeType.text = JCBarcodeFormat.getJCBarcodeFormatByFormat(barcodeItemView.barcodeFormat)?.codeName ?: barcodeItemView.barcodeFormat.name
        }
    }

    /**
     * 回收资源
     */
    override fun recycle() {
        super.recycle()
        inputDialogHandler?.dismissDialogIfNecessary()
        // Clearing the listener removes this bar as the receiver of updateBarcodeMenuBar callbacks
        // before the handler reference is dropped.
        inputDialogHandler?.updateBarcodeMenuBarListener = null
        inputDialogHandler = null
    }

    private fun updateContentCodingMenuView(contentView: View, barcodeItemView: BarcodeItemView) {
        val barcodeContent = contentView.getView<TextView>(R.id.codeContent)
        // Content bound to a field (non-empty field_name) is drawn in the disable color, and the
        // click listener below opens no input dialog for it; only unbound content is editable.
        if (barcodeItemView.field_name.isEmpty()) {
            barcodeContent.setTextColor(ContextCompat.getColor(contentView.context, R.color.barcode_content_color_normal))
        } else {
            barcodeContent.setTextColor(ContextCompat.getColor(contentView.context, R.color.barcode_content_color_disable))
        }
        barcodeContent.text = barcodeItemView.content

        val codeType = contentView.getView<TextView>(R.id.codeType)
        // Kept as a var shared with the picker callback. It is reassigned after each change, so
        // the next pick is compared against the new format's ordinal and the popup opens at it.
        var jcBarcodeFormat: JCBarcodeFormat? = JCBarcodeFormat.getJCBarcodeFormatByFormat(barcodeItemView.barcodeFormat)
        codeType.text = jcBarcodeFormat!!.codeName

        // Picker entries follow JCBarcodeFormat.values() order, so a picked position equals that
        // format's ordinal; the callback relies on this when it indexes values().
        val codeNames = ArrayList<String>()
        JCBarcodeFormat.values().forEach {
            codeNames.add(it.codeName)
        }

        /**
         * 内容、编码点击回调
         */
        val listener = object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view) {
                    barcodeContent -> {
                        if (barcodeItemView.field_name.isEmpty()) {
                            // Registers this bar before the dialog is shown, so the entered text
                            // returns through updateBarcodeMenuBar.
                            inputDialogHandler?.updateBarcodeMenuBarListener = this@BarcodeMenuBar
                            inputDialogHandler?.showInputDialog(barcodeItemView)
                        }
                    }
                    codeType -> {
                        val popWin = SimplePickerPopWin.Builder(menuBarContent.context, object : SimplePickerPopWin.OnTypePickedListener {
                            override fun onTypePickCompleted(showPosition: Int, showPickText: MutableList<String>) {
                                // Picking the format already in use does nothing, so no redraw and
                                // no undo entry happen.
                                if (showPosition != jcBarcodeFormat!!.ordinal) {
                                    // Captured before the assignment below so the undo record
                                    // holds both the old and the new format.
                                    val originFormat = barcodeItemView.barcodeFormat
                                    codeType.text = showPickText[showPosition]
                                    barcodeItemView.barcodeFormat = JCBarcodeFormat.values()[showPosition].codeFormat
                                    // These are the style panel's (entry 1) controls; a format
                                    // change alters which text positions are allowed there.
                                    val textBottomStyle = menuBarItems[1].contentView.getView<View>(R.id.textBottomStyle)
                                    val textHideStyle = menuBarItems[1].contentView.getView<View>(R.id.textHideStyle)
                                    val textTopStyle = menuBarItems[1].contentView.getView<View>(R.id.textTopStyle)
                                    val textHideIcon = menuBarItems[1].contentView.getView<View>(R.id.textHideIcon)
                                    val textTopIcon = menuBarItems[1].contentView.getView<View>(R.id.textTopIcon)
                                    val barcodeTextFontSizeSeekBar =
                                            menuBarItems[1].contentView.getView<AppCompatSeekBar>(R.id.barcodeTextFontSizeSeekBar)
                                    when (barcodeItemView.barcodeFormat) {
                                        // Example: switching from a format outside this list with
                                        // hidden text (position 2) to EAN_13 forces position 0 and
                                        // selects only the bottom option. It also restores the
                                        // font size bar that the hidden state had disabled.
                                        BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13 -> {
                                            //此类条码的文本固定在底部
                                            barcodeItemView.position = 0
                                            textHideStyle.isEnabled = false
                                            textTopStyle.isEnabled = false
                                            textHideIcon.isEnabled = false
                                            textTopIcon.isEnabled = false
                                            textHideStyle.isSelected = false
                                            textTopStyle.isSelected = false
                                            textBottomStyle.isSelected = true
                                            barcodeTextFontSizeSeekBar.isClickable = true
                                            barcodeTextFontSizeSeekBar.isEnabled = true
                                            barcodeTextFontSizeSeekBar.isFocusable = true
                                            barcodeTextFontSizeSeekBar.progressDrawable = ContextCompat.getDrawable(contentView.context, R.drawable.seekbar_bg_normal)
                                            barcodeTextFontSizeSeekBar.thumb = ContextCompat.getDrawable(contentView.context, R.drawable.seekbar_thumb_bg_normal)
                                            //切换条码格式时需检查条码宽高是否合法
                                            barcodeItemView.checkBarcodeWidth()
                                            barcodeItemView.checkBarcodeHeight()
                                        }
                                        else -> {
                                            textHideStyle.isEnabled = true
                                            textTopStyle.isEnabled = true
                                            textHideIcon.isEnabled = true
                                            textTopIcon.isEnabled = true
                                            barcodeItemView.checkBarcodeWidth()
                                        }
                                    }
                                    // Redraws after the format and any forced position are
                                    // applied; the undo action is recorded afterwards, only when
                                    // the parent is an ItemDecorView.
                                    barcodeItemView.setBitmap()
                                    jcBarcodeFormat = JCBarcodeFormat.getJCBarcodeFormatByFormat(barcodeItemView.barcodeFormat)
                                    (barcodeItemView.parent as? ItemDecorView)?.let { decor ->
                                        DrawItemActionManager.recordChangeBarcodeFormat(arrayListOf(decor), originFormat, barcodeItemView.barcodeFormat)
                                    }
                                }
                            }
                        })
                                .loopList(codeNames)
                                .loopViewPosition(jcBarcodeFormat!!.ordinal)
                                .build()
                        popWin.showPopWin(menuBarContent.context as Activity)
                    }
                }
            }
        }
        // Runs on every updateMenuBar, so these calls replace the listeners bound to any earlier
        // barcode.
        barcodeContent.setOnClickListener(listener)
        codeType.setOnClickListener(listener)
    }

    /**
     * Binds the text-style panel: three position options whose tags carry the position codes, a
     * font size seek bar whose progress indexes MultipleTranslateUtils' physical size list, and
     * minus and plus buttons that step that index by one. The position options and the bar share
     * the item's position and fontSize, and each change redraws the item and records an undo
     * action.
     */
    private fun updateBarcodeStyleMenuView(contentView: View, barcodeItemView: BarcodeItemView) {
        val textBottomStyle = contentView.getView<View>(R.id.textBottomStyle)
        val textHideStyle = contentView.getView<View>(R.id.textHideStyle)
        val textTopStyle = contentView.getView<View>(R.id.textTopStyle)
        val barcodeTextFontSizeSeekBar = contentView.getView<IndicatorSeekBar>(R.id.barcodeTextFontSizeSeekBar)
        val barcodeTextFontSizeReduce = contentView.getView<View>(R.id.barcodeTextFontSizeReduce)
        val barcodeTextFontSizeAdd = contentView.getView<View>(R.id.barcodeTextFontSizeAdd)

        // Tags match barcodeItemView.position values (bottom 0, hide 2, top 1); the click listener
        // copies the tag straight into position.
        textBottomStyle.tag = 0
        textHideStyle.tag = 2
        textTopStyle.tag = 1

        val textHideIcon = menuBarItems[1].contentView.getView<View>(R.id.textHideIcon)
        val textTopIcon = menuBarItems[1].contentView.getView<View>(R.id.textTopIcon)
        // Sets only which options are enabled; selection is set by updateBarcodeStyleFun below,
        // which follows position.
        when (barcodeItemView.barcodeFormat) {
            BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13 -> {
                textHideStyle.isEnabled = false
                textTopStyle.isEnabled = false
                textHideIcon.isEnabled = false
                textTopIcon.isEnabled = false
                textHideStyle.isSelected = false
                textTopStyle.isSelected = false
            }
            else -> {
                textHideStyle.isEnabled = true
                textTopStyle.isEnabled = true
                textHideIcon.isEnabled = true
                textTopIcon.isEnabled = true
            }
        }

        /**
         * 刷新条码文本样式
         */
        val updateBarcodeStyleFun = {
            textBottomStyle.isSelected = barcodeItemView.position == 0
            textHideStyle.isSelected = barcodeItemView.position == 2
            textTopStyle.isSelected = barcodeItemView.position == 1
            if (barcodeItemView.position == 2) {
                // Hidden text (position 2) has no size to adjust, so the bar is disabled and given
                // the disable drawables; any other position restores the normal ones.
                barcodeTextFontSizeSeekBar.isClickable = false
                barcodeTextFontSizeSeekBar.isEnabled = false
                barcodeTextFontSizeSeekBar.isFocusable = false
                barcodeTextFontSizeSeekBar.progressDrawable = ContextCompat.getDrawable(contentView.context, R.drawable.seekbar_bg_disable)
                barcodeTextFontSizeSeekBar.thumb = ContextCompat.getDrawable(contentView.context, R.drawable.seekbar_thumb_bg_disable)
            } else {
                barcodeTextFontSizeSeekBar.isClickable = true
                barcodeTextFontSizeSeekBar.isEnabled = true
                barcodeTextFontSizeSeekBar.isFocusable = true
                barcodeTextFontSizeSeekBar.progressDrawable = ContextCompat.getDrawable(contentView.context, R.drawable.seekbar_bg_normal)
                barcodeTextFontSizeSeekBar.thumb = ContextCompat.getDrawable(contentView.context, R.drawable.seekbar_thumb_bg_normal)
            }
        }
        updateBarcodeStyleFun() //首次手动刷新一次

        // Font size at the start of the current edit; the drag and button handlers overwrite it
        // before each change and pass it to the undo record.
        var beforeBarcodeTextFontSize = barcodeItemView.fontSize

        // Progress is an index into the physical size list, not a size; this maps the item's
        // current size to its index.
        val position = MultipleTranslateUtils.getPositionFromPhysicalTextSize(barcodeItemView.fontSize)
        barcodeTextFontSizeSeekBar.setValues(MultipleTranslateUtils.getPhysicalTextSizeList(), position)
        barcodeTextFontSizeSeekBar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            // Snapshot taken when a drag starts, so a whole drag yields at most one undo record.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                beforeBarcodeTextFontSize = barcodeItemView.fontSize
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // After 100 ms the size is read again and recorded only if it differs from the
                // snapshot, so a drag that ends where it began records nothing.
                barcodeItemView.postDelayed({
                    val afterBarcodeTextFontSize = barcodeItemView.fontSize
                    if (beforeBarcodeTextFontSize != afterBarcodeTextFontSize) {
                        recordChangeBarcodeTextFontSize(barcodeItemView, beforeBarcodeTextFontSize, afterBarcodeTextFontSize)
                    }
                }, 100)
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUserTouch: Boolean) {
                // Progress changes made by code, such as the corrections below, are ignored here.
                if (fromUserTouch) {
                    val fontSizePositionInPhysicalList = MultipleTranslateUtils.getPositionFromPhysicalTextSize(barcodeItemView.fontSize)
                    if (progress > fontSizePositionInPhysicalList) {
                        // 滑动位置大于字号位置时，从大到小找第一个可用的字号
                        val availablePosition = (progress downTo fontSizePositionInPhysicalList + 1).firstOrNull {
                            // Example: at size index 3, a drag to 6 checks 6, 5 and 4 in turn. If
                            // checkBarcodeTextFillStatus returns true for 6 and 5 but false for 4,
                            // the bar snaps to 4.
                            !barcodeItemView.checkBarcodeTextFillStatus(MultipleTranslateUtils.getPhysicalTextSizeList()[it])
                        }
                        // No larger size passes, so the bar returns to the current index and a
                        // limit toast is shown; the item is not changed.
                        if (availablePosition == null) {
                            barcodeTextFontSizeSeekBar.progress = fontSizePositionInPhysicalList
                            ToastInstance.INSTANCE.showToastLimit("app01065")
                            return
                        }
                        barcodeTextFontSizeSeekBar.progress = availablePosition
                    }
                    //实际绘制的字体大小为physicalSize
                    barcodeItemView.fontSize = MultipleTranslateUtils.getPhysicalTextSizeList()[barcodeTextFontSizeSeekBar.progress]
                    // The size above is read back from the bar because the search may have moved
                    // it; drags toward a smaller index skip the fill check. Text height is the
                    // size plus 0.3, e.g. 2.5 gives 2.8.
                    barcodeItemView.textHeight = barcodeItemView.fontSize + 0.3f
                    barcodeItemView.setBitmap()
                }
            }
        })

        /**
         * 文本位置、放大缩小按钮点击回调
         */
        val listener = object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view) {
                    textBottomStyle, textTopStyle, textHideStyle -> {
                        // Tapping the option already selected does nothing, so repeated taps cause
                        // no redraw and no undo entry.
                        if (!view.isSelected) {
                            val originBarcodeTextPosition = barcodeItemView.position
                            // Position is stored before updateBarcodeStyleFun runs, because that
                            // function derives the selection and the seek bar state from it.
                            barcodeItemView.position = view.tag as Int
                            updateBarcodeStyleFun()
                            barcodeItemView.checkBarcodeHeight()
                            barcodeItemView.setBitmap()
                            (barcodeItemView.parent as? ItemDecorView)?.let { decor ->
                                DrawItemActionManager.recordChangeBarcodeTextPosition(arrayListOf(decor), originBarcodeTextPosition, barcodeItemView.position)
                            }
                        }
                    }
                    barcodeTextFontSizeReduce -> {
                        // Shrinking needs no fill check. It stops at index 0 and does nothing
                        // while the bar is disabled (hidden text). Unlike a drag, each button step
                        // records its own undo action at once.
                        if (barcodeTextFontSizeSeekBar.isEnabled && barcodeTextFontSizeSeekBar.progress > 0) {
                            beforeBarcodeTextFontSize = barcodeItemView.fontSize
                            barcodeTextFontSizeSeekBar.progress = barcodeTextFontSizeSeekBar.progress - 1
                            barcodeItemView.fontSize = MultipleTranslateUtils.getPhysicalTextSizeList()[barcodeTextFontSizeSeekBar.progress]
                            barcodeItemView.textHeight = barcodeItemView.fontSize + 0.3f
                            barcodeItemView.setBitmap()
                            //记录操作
                            recordChangeBarcodeTextFontSize(barcodeItemView, beforeBarcodeTextFontSize, barcodeItemView.fontSize)
                        }
                    }
                    barcodeTextFontSizeAdd -> {
                        // Growing tests only the next index. Example: at index 4, only index 5 is
                        // checked; if it fails the fill check, the toast shows and nothing
                        // changes.
                        if (barcodeTextFontSizeSeekBar.isEnabled && barcodeTextFontSizeSeekBar.progress < barcodeTextFontSizeSeekBar.max) {
                            beforeBarcodeTextFontSize = barcodeItemView.fontSize
                            val progress = barcodeTextFontSizeSeekBar.progress + 1
                            if (barcodeItemView.checkBarcodeTextFillStatus(MultipleTranslateUtils.getPhysicalTextSizeList()[progress])) {
                                ToastInstance.INSTANCE.showToastLimit("app01065")
                                return
                            }
                            barcodeTextFontSizeSeekBar.progress = progress
                            barcodeItemView.fontSize = MultipleTranslateUtils.getPhysicalTextSizeList()[progress]
                            barcodeItemView.textHeight = barcodeItemView.fontSize + 0.3f
                            barcodeItemView.setBitmap()
                            //记录操作
                            recordChangeBarcodeTextFontSize(barcodeItemView, beforeBarcodeTextFontSize, barcodeItemView.fontSize)
                        }
                    }
                }
            }
        }
        // Like the content panel's listeners, these are rebound on every updateMenuBar call.
        textBottomStyle.setOnClickListener(listener)
        textTopStyle.setOnClickListener(listener)
        textHideStyle.setOnClickListener(listener)
        barcodeTextFontSizeReduce.setOnClickListener(listener)
        barcodeTextFontSizeAdd.setOnClickListener(listener)
    }

    /**
     * 记录条码文本字号调整操作
     */
    fun recordChangeBarcodeTextFontSize(barcodeItemView: BarcodeItemView, beforeFontSize: Float, afterFontSize: Float) {
        (barcodeItemView.parent as? ItemDecorView)?.let { decor ->
            DrawItemActionManager.recordChangeBarcodeTextFontSize(arrayListOf(decor), beforeFontSize, afterFontSize)
        }
    }

    /**
     * 更新生成的条码相应的数据
     */
    override fun updateBarcodeMenuBar(string: String) {
        // Only the displayed text changes here; this method does not write the item's content.
        val barcodeContent: TextView = menuBarContent.findViewById(R.id.codeContent)
        barcodeContent.text = string
    }
}

/*
 * Builds and wires the text-styling panels of the menu bar for one text item. These are the style
 * panel (bold, underline, italic, alignment, font size, line and letter spacing), the font-family
 * list and, when the bar has one, the spacing seek-bar panel. handleFontStyleMenu is the entry
 * point: it finds or creates the menu items, then each update*MenuView method looks up views in an
 * item's content view and attaches listeners. Those listeners write straight into the TextHandler,
 * refresh its preview image and pass before and after values to a record* method. Each record*
 * method sends the change to DrawItemActionManager, for a table only over its selected cells.
 * Seek-bar drags share oriHeight through startSeek and stopSeek, and recycle drops the held views
 * and releases the font list manager.
 */
package com.melbebex.print.draw.view.operate.menubar.detail.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.action.FontFamilyInfo
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.melbebex.print.draw.view.operate.menubar.detail.IndicatorSeekBar
import com.ixlebex.appframework_library.expand.setDisallowQuickClickListener
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.TextHookUtil

/**
 * The TextHandler given to the menu methods is captured by the listeners' closures. Calling
 * handleFontStyleMenu again for another item replaces the plain click listeners on the same views
 * with ones bound to the new item.
 */
class TextStyleMenuHandler(private val fontTypeListManager: FontTypeListManager) {
    /**
     * Created with an empty list and handed the list manager in init. updateFontMenuView also
     * registers it as the manager's listener, so the font data reaches the list through this
     * adapter.
     */
    private var fontTypeAdapter: FontTypeAdapter = FontTypeAdapter(arrayListOf())
    /**
     * Held only so recycle can drop it; the adapter is refreshed through the check listener
     * registered on it.
     */
    private var fontMenuItem: MenuBarItem? = null
    private var fontTypeRecyclerView: RecyclerView? = null
    init {
        fontTypeAdapter.setFontTypeListManager(fontTypeListManager)
    }

    /**
     * 处理字体样式菜单
     */
    fun handleFontStyleMenu(
        menuBarItems: ArrayList<MenuBarItem>,
        menuBarRadioGroup: RadioGroup,
        menuBarContent: ViewGroup,
        textHandler: TextHandler
    ) {
        // Looks the FONT_STYLE item up by ordinal and creates and appends it only when absent, so
        // repeated calls reuse the existing tab and view instead of adding a second one. Every
        // TextHandler passed here is later cast to BaseItemView, so it must be one, or the first
        // cast throws ClassCastException.
        val fontStyleItem =
            menuBarItems.find { it.ordinal == MenuBarItem.FONT_STYLE.ordinal }
                ?: MenuBarItem.FONT_STYLE.initMenuBarItem(menuBarRadioGroup, menuBarContent).apply {
                    menuBarItems.add(this)
                }

        // Same find-or-create rule for the FONT item, whose content view holds the font-family
        // list.
        val fontItem =
            menuBarItems.find { it.ordinal == MenuBarItem.FONT.ordinal }
                ?: MenuBarItem.FONT.initMenuBarItem(menuBarRadioGroup, menuBarContent).apply {
                    menuBarItems.add(this)
                }
        fontMenuItem = fontItem
        fontMenuItem?.registerCheckStatusListener(object : MenuBarItem.CheckStatusListener {
            override fun applyCheckStatus(isChecked: Boolean) {
                // Only the change to unchecked triggers the call, so leaving the font tab makes
                // the adapter run updateCurrentFont, while selecting the tab does nothing here.
                if (isChecked.not()) {
                    fontTypeAdapter.updateCurrentFont()
                }
            }
        })
        // Both panels read their initial state from textHandler here, so they show the item's
        // current values before any listener fires.
        updateFontStyleMenuView(fontStyleItem.contentView, textHandler)
        updateFontMenuView(fontItem.contentView, textHandler)
        // Only a bar that added FONT_MARGIN (the serial number's) gets the spacing seek bars.
        menuBarItems.find { it.ordinal == MenuBarItem.FONT_MARGIN.ordinal }?.let {
            updateFontMarginMenuView(it.contentView, textHandler)
        }
    }

    /**
     * 更新字体菜单
     */
    private fun updateFontMenuView(contentView: View, itemView: TextHandler) {
        // The adapter becomes the manager's listener before the list is attached and before
        // getFontInfo is requested at the end of this method, so whatever the manager delivers for
        // that request goes to the adapter.
        fontTypeListManager.setFontTypeListManagerListener(fontTypeAdapter)
        // A single-column vertical staggered grid. setHasFixedSize tells the RecyclerView that
        // changes in the adapter's content do not change the RecyclerView's own size.
        val pRecyclerView = contentView.getView<RecyclerView>(R.id.fontRecyclerView).apply {
            fontTypeRecyclerView = this
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            setHasFixedSize(true)
        }
        fontTypeAdapter.setFontTypeListener(object : FontTypeAdapter.OnFontTypeListener {
            override fun pickFontType(fontCode: String, fontName: String) {
                // Style and font name are snapshotted before and after setFontType, with the
                // preview refreshed between them, so the recorded action holds both states.
                val beforeValue = FontFamilyInfo(itemView.textStyle, itemView.textFontName)
                itemView.setFontType(fontCode, fontName)
                (itemView as BaseItemView).updateReviewImage()
                val afterValue = FontFamilyInfo(itemView.textStyle, itemView.textFontName)
                recordChangeTextFontCode(itemView as BaseItemView, beforeValue, afterValue)
            }

            // The adapter supplies the position; scrollToPosition jumps to it without animation.
            override fun scrollToSelectFontType(position: Int) {
                pRecyclerView.scrollToPosition(position)
            }

        })

        pRecyclerView.adapter = fontTypeAdapter
        // Requests font info for the item's current text style last, once the listener, the layout
        // manager and the adapter are all in place.
        fontTypeListManager.getFontInfo(itemView.textStyle)
    }


    /**
     * 记录字体样式修改行为
     */
    private fun recordChangeTextFontCode(itemView: BaseItemView, beforeValue: FontFamilyInfo, afterValue: FontFamilyInfo) {
        // Nothing is recorded unless the item's direct parent is an ItemDecorView; that parent is
        // what the action manager receives, wrapped in a one-element list.
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            // For a table the change is recorded against the selected cells, identified by each
            // cell's id_2. With no cell selected no action is recorded at all, although
            // setFontType has already been applied.
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellFontCode(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeValue,
                        afterValue
                    )
                }
            } else {
                // Items other than tables record the whole item's before and after FontFamilyInfo.
                DrawItemActionManager.recordChangeFontCode(
                    arrayListOf(parent),
                    beforeValue,
                    afterValue
                )
            }
        }
    }

    /**
     * 更新字体样式菜单
     */
    private fun updateFontStyleMenuView(contentView: View, itemView: TextHandler) {
        val pFontStyleBold =
            contentView.getView<View>(R.id.fontStyleBold)
        val pFontStyleUnderline =
            contentView.getView<View>(R.id.fontStyleUnderline)
        val pFontStyleItalic =
            contentView.getView<View>(R.id.fontStyleItalic)
        val pFontStyleLeftAlign =
            contentView.getView<View>(R.id.fontStyleLeftAlign)
        val pFontStyleCenter = contentView.getView<View>(R.id.fontStyleCenter)
        val pFontStyleRightAlign = contentView.getView<View>(R.id.fontStyleRightAlign)


        val pFontSizeSeekBar = contentView.getView<IndicatorSeekBar>(R.id.textFontSizeSeekBar)
        val pFontSizeReduceIcon = contentView.getView<View>(R.id.textFontSizeReduceIcon)
        val pFontSizeAddIcon = contentView.getView<View>(R.id.textFontSizeAddIcon)

        val pLineSpaceReduceIcon = contentView.getView<View>(R.id.lineSpaceReduceIcon)
        val pLineSpaceAddIcon = contentView.getView<View>(R.id.lineSpaceAddIcon)
        val pLineSpaceValue = contentView.getView<TextView>(R.id.lineSpaceValue)
        val pCharacterSpaceReduceIcon = contentView.getView<View>(R.id.characterSpaceReduceIcon)
        val pCharacterSpaceAddIcon = contentView.getView<View>(R.id.characterSpaceAddIcon)
        val pCharacterSpaceValue = contentView.getView<TextView>(R.id.characterSpaceValue)

        // Syncs the selected state of the toggle and alignment buttons from the item; italic
        // counts as on for any non-zero skew. With applyAlign true it also reapplies the text
        // alignment and refreshes the preview, and every toggle handler below asks for that, bold
        // and underline included.
        val updateViewFun = { applyAlign: Boolean ->
            pFontStyleBold.isSelected = itemView.textBold
            pFontStyleUnderline.isSelected = itemView.textUnderline
            pFontStyleItalic.isSelected = itemView.textSkewX != 0f

            pFontStyleLeftAlign.isSelected = itemView.horizontalAlign == Gravity.START
            pFontStyleCenter.isSelected = itemView.horizontalAlign == Gravity.CENTER_HORIZONTAL
            pFontStyleRightAlign.isSelected = itemView.horizontalAlign == Gravity.END
            if (applyAlign) {
                itemView.applyTextAlign()
                (itemView as BaseItemView).updateReviewImage()
            }
        }

        // Runs once without applying so the buttons match the item before the first click. The
        // toggle handlers depend on this because they derive the new value from a button's
        // selected state.
        updateViewFun.invoke(false)

        // Spacing is kept between 0 and 5, so each minus or plus icon is disabled at its end of
        // the range: spacing 0.0 disables minus and 5.0 disables plus.
        pLineSpaceReduceIcon.isEnabled = itemView.textLineSpacing > 0
        pLineSpaceAddIcon.isEnabled = itemView.textLineSpacing < 5
        // One decimal place in the default locale, so a stored 1.2000001 shows as 1.2.
        pLineSpaceValue.text = String.format("%.1f", itemView.textLineSpacing)

        pCharacterSpaceReduceIcon.isEnabled = itemView.textLetterSpacing > 0
        pCharacterSpaceAddIcon.isEnabled = itemView.textLetterSpacing < 5
        pCharacterSpaceValue.text = String.format("%.1f", itemView.textLetterSpacing)

        // One listener serves all twelve buttons bound at the end of this method and dispatches on
        // view identity.
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v) {
                    pFontSizeReduceIcon -> {
                        // The bound checks keep the seek bar position, which adjustFontSize uses
                        // as a list index, inside the bar's range. Mode 1 steps down and 2 steps
                        // up.
                        if (pFontSizeSeekBar.progress > 0) adjustFontSize(
                            itemView,
                            pFontSizeSeekBar,
                            1
                        )
                    }

                    pFontSizeAddIcon -> {
                        if (pFontSizeSeekBar.progress < pFontSizeSeekBar.max) adjustFontSize(
                            itemView,
                            pFontSizeSeekBar,
                            2
                        )
                    }

                    pFontStyleBold -> {
                        val beforeValue = itemView.textBold
                        // The new value is the inverse of the button's selected state, which
                        // updateViewFun keeps equal to textBold. After the refresh the value is
                        // read back from the item for the record.
                        itemView.textBold =
                            pFontStyleBold.isSelected.not()
                        updateViewFun.invoke(true)
                        val afterValue = itemView.textBold
                        recordChangeTextBoldStyle(itemView as BaseItemView, beforeValue, afterValue)
                    }

                    pFontStyleUnderline -> {
                        val beforeValue = itemView.textUnderline
                        itemView.textUnderline =
                            pFontStyleUnderline.isSelected.not()
                        updateViewFun.invoke(true)
                        val afterValue = itemView.textUnderline
                        recordChangeTextUnderlineStyle(itemView as BaseItemView, beforeValue, afterValue)
                    }

                    pFontStyleItalic -> {
                        val beforeValue = itemView.textSkewX
                        // Toggles between no skew and -0.5. When the button shows italic, which
                        // any non-zero skew produces, a click sets the skew back to 0.
                        itemView.textSkewX =
                            if (pFontStyleItalic.isSelected) 0.0f else -0.5f
                        updateViewFun.invoke(true)
                        val afterValue = itemView.textSkewX
                        recordChangeTextSkewStyle(itemView as BaseItemView, beforeValue, afterValue)
                    }

                    pFontStyleLeftAlign -> {
                        // Clicking the alignment already in effect does nothing, so no action with
                        // equal before and after alignment is recorded. The same rule holds for
                        // center and right.
                        if (!pFontStyleLeftAlign.isSelected) {
                            val beforeValue = itemView.horizontalAlign
                            itemView.horizontalAlign = Gravity.START
                            updateViewFun.invoke(true)
                            val afterValue = itemView.horizontalAlign
                            recordChangeHorizontalAlign(itemView as BaseItemView, beforeValue, afterValue)
                        }
                    }

                    pFontStyleCenter -> {
                        if (!pFontStyleCenter.isSelected) {
                            val beforeValue = itemView.horizontalAlign
                            itemView.horizontalAlign = Gravity.CENTER_HORIZONTAL
                            updateViewFun.invoke(true)
                            val afterValue = itemView.horizontalAlign
                            recordChangeHorizontalAlign(itemView as BaseItemView, beforeValue, afterValue)
                        }
                    }

                    pFontStyleRightAlign -> {
                        if (!pFontStyleRightAlign.isSelected) {
                            val beforeValue = itemView.horizontalAlign
                            itemView.horizontalAlign = Gravity.END
                            updateViewFun.invoke(true)
                            val afterValue = itemView.horizontalAlign
                            recordChangeHorizontalAlign(itemView as BaseItemView, beforeValue, afterValue)
                        }
                    }

                    pLineSpaceReduceIcon -> { /*行间距缩小*/
                        // Decreases by 0.2 but stops at 0, so 1.0 becomes 0.8 and 0.1 becomes 0
                        // rather than -0.1. The label, both icons' enabled state and the preview
                        // are then refreshed before the step is recorded.
                        if (itemView.textLineSpacing > 0f) {
                            val beforeValue = itemView.textLineSpacing
                            itemView.textLineSpacing =
                                if (itemView.textLineSpacing >= 0.2f) itemView.textLineSpacing - 0.2f else 0f
                            pLineSpaceValue.text = String.format("%.1f", itemView.textLineSpacing)
                            pLineSpaceReduceIcon.isEnabled = itemView.textLineSpacing > 0f
                            pLineSpaceAddIcon.isEnabled = itemView.textLineSpacing < 5f
                            (itemView as BaseItemView).updateReviewImage()
                            recordChangeTextLineSpace(
                                itemView as BaseItemView,
                                beforeValue,
                                itemView.textLineSpacing
                            )
                        }
                    }

                    pLineSpaceAddIcon -> { /*行间距放大*/
                        if (itemView.textLineSpacing < 5f) {
                            val beforeValue = itemView.textLineSpacing
                            // Increases by 0.2 but stops at 5, so 3.0 becomes 3.2 and 4.9 becomes
                            // 5.0, which then disables the plus icon.
                            itemView.textLineSpacing =
                                if (itemView.textLineSpacing <= 4.8f) itemView.textLineSpacing + 0.2f else 5.0f
                            pLineSpaceValue.text = String.format("%.1f", itemView.textLineSpacing)
                            pLineSpaceReduceIcon.isEnabled = itemView.textLineSpacing > 0f
                            pLineSpaceAddIcon.isEnabled = itemView.textLineSpacing < 5f
                            (itemView as BaseItemView).updateReviewImage()
                            recordChangeTextLineSpace(
                                itemView as BaseItemView,
                                beforeValue,
                                itemView.textLineSpacing
                            )
                        }
                    }

                    pCharacterSpaceReduceIcon -> { /*字间距缩小*/
                        // Letter spacing follows the same 0.2 step and the same 0 to 5 limits as
                        // line spacing, including the icon enabling.
                        if (itemView.textLetterSpacing > 0f) {
                            val beforeValue = itemView.textLetterSpacing
                            itemView.textLetterSpacing =
                                if (itemView.textLetterSpacing >= 0.2f) itemView.textLetterSpacing - 0.2f else 0f
                            pCharacterSpaceValue.text =
                                String.format("%.1f", itemView.textLetterSpacing)
                            pCharacterSpaceReduceIcon.isEnabled = itemView.textLetterSpacing > 0f
                            pCharacterSpaceAddIcon.isEnabled = itemView.textLetterSpacing < 5
                            (itemView as BaseItemView).updateReviewImage()
                            recordChangeTextCharacterSpace(
                                itemView as BaseItemView,
                                beforeValue,
                                itemView.textLetterSpacing
                            )
                        }
                    }

                    pCharacterSpaceAddIcon -> { /*字间距放大*/
                        if (itemView.textLetterSpacing < 5f) {
                            val beforeValue = itemView.textLetterSpacing
                            itemView.textLetterSpacing =
                                if (itemView.textLetterSpacing <= 4.8f) itemView.textLetterSpacing + 0.2f else 5.0f
                            pCharacterSpaceValue.text =
                                String.format("%.1f", itemView.textLetterSpacing)
                            pCharacterSpaceReduceIcon.isEnabled = itemView.textLetterSpacing > 0f
                            pCharacterSpaceAddIcon.isEnabled = itemView.textLetterSpacing < 5
                            (itemView as BaseItemView).updateReviewImage()
                            recordChangeTextCharacterSpace(
                                itemView as BaseItemView,
                                beforeValue,
                                itemView.textLetterSpacing
                            )
                        }
                    }
                }
            }
        }

        // Baseline for the drag record. It is overwritten at each drag start, so every drag is
        // compared with the size it began from, not with the size when the panel opened.
        var oriTextSize = itemView.currentTextSize
        // The seek bar works on positions in the size list from MultipleTranslateUtils, not on
        // sizes; the item's current size is mapped to its position to place the bar.
        val oriProgress = MultipleTranslateUtils.getPositionFromPhysicalTextSize(itemView.currentTextSize)
        pFontSizeSeekBar.setValues(MultipleTranslateUtils.getPhysicalTextSizeList(), oriProgress)

        // The enabled state follows the bounds the click handler checks: minus needs progress
        // above 0 and plus needs progress below max.
        pFontSizeReduceIcon.isEnabled = pFontSizeSeekBar.progress > 0
        pFontSizeAddIcon.isEnabled = pFontSizeSeekBar.progress < pFontSizeSeekBar.max

        pFontSizeSeekBar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user changes write the size, and only when the list entry at that position
                // differs from the current size, which avoids a redundant preview refresh. The
                // icons' enabled state is refreshed on every progress change.
                if (fromUser) {
                    if (itemView.currentTextSize != MultipleTranslateUtils.getPhysicalTextSizeList()[progress]) {
                        itemView.currentTextSize = MultipleTranslateUtils.getPhysicalTextSizeList()[progress]
                        (itemView as BaseItemView).updateReviewImage()
                    }
                }
                pFontSizeReduceIcon.isEnabled = pFontSizeSeekBar.progress > 0
                pFontSizeAddIcon.isEnabled = pFontSizeSeekBar.progress < pFontSizeSeekBar.max
            }

            // Captures the starting size for the record and lets startSeek store the item's bitmap
            // height.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                oriTextSize = itemView.currentTextSize
                startSeek(itemView)
            }

            // stopSeek receives the height change, then one action covering the whole drag is
            // recorded 100 ms later, skipped when the size ended where it started. Intermediate
            // progress changes record nothing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                stopSeek(itemView)
                (itemView as BaseItemView).postDelayed({
                    val afterValue = itemView.currentTextSize
                    if (oriTextSize != afterValue) {
                        recordChangeFontSize(itemView as BaseItemView, oriTextSize, afterValue)
                    }
                }, 100L)
            }
        })


        /*绑定监听器*/
        pFontStyleBold.setOnClickListener(clickListener)
        pFontStyleUnderline.setOnClickListener(clickListener)
        pFontStyleItalic.setOnClickListener(clickListener)
        pFontStyleLeftAlign.setOnClickListener(clickListener)
        pFontStyleCenter.setOnClickListener(clickListener)
        pFontStyleRightAlign.setOnClickListener(clickListener)
        pFontSizeReduceIcon.setOnClickListener(clickListener)
        pFontSizeAddIcon.setOnClickListener(clickListener)
        pLineSpaceReduceIcon.setOnClickListener(clickListener)
        pLineSpaceAddIcon.setOnClickListener(clickListener)
        pCharacterSpaceReduceIcon.setOnClickListener(clickListener)
        pCharacterSpaceAddIcon.setOnClickListener(clickListener)
    }

    /**
     * 调整字号
     */
    private fun adjustFontSize(itemView: TextHandler, seekbar: AppCompatSeekBar, mode: Int) {
        val beforeTextSize = itemView.currentTextSize
        // Mode 1 moves one position down and any other value one position up. The callers check
        // the bounds first because the resulting progress is used directly as a list index.
        when (mode) {
            1 -> {
                seekbar.progress -= 1
            }

            else -> {
                seekbar.progress += 1
            }
        }
        // The size is read from the list at the bar's position after the step, so the item follows
        // the bar. For example, from position 3 a minus click sets the size stored at index 2.
        itemView.currentTextSize = MultipleTranslateUtils.getPhysicalTextSizeList()[seekbar.progress]
        (itemView as BaseItemView).updateReviewImage()
        // A button click records its own action at once, unlike a drag, which records once at its
        // end.
        recordChangeFontSize(
            itemView as BaseItemView,
            beforeTextSize,
            itemView.currentTextSize
        )
    }

    /**
     * Bitmap height of the item when a drag starts. startSeek sets it and stopSeek's delayed task
     * reads it, and all three seek bars share it.
     */
    var oriHeight = 0

    /**
     * 记录字号修改行为
     */
    private fun recordChangeFontSize(
        itemView: BaseItemView,
        beforeTextSize: Float,
        afterTextSize: Float
    ) {
        // Same routing as recordChangeTextFontCode: the selected table cells by id_2, otherwise
        // the whole item, and nothing when the parent is not an ItemDecorView.
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellFontSize(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeTextSize,
                        afterTextSize
                    )
                }
            } else {
                DrawItemActionManager.recordChangeFontSize(
                    arrayListOf(parent),
                    beforeTextSize,
                    afterTextSize
                )
            }
        }
    }

    /**
     * 记录修改水平排列方式行为
     */
    private fun recordChangeHorizontalAlign(
        itemView: BaseItemView,
        beforeHorizontalAlign: Int,
        afterHorizontalAlign: Int
    ) {
        // The values are the Gravity constants START, CENTER_HORIZONTAL or END, as set by the
        // alignment handlers. A table with no selected cell records nothing.
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellHorizontalAlign(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeHorizontalAlign,
                        afterHorizontalAlign
                    )
                }
            } else {
                DrawItemActionManager.recordChangeTextHorizontalAlign(
                    arrayListOf(parent),
                    beforeHorizontalAlign,
                    afterHorizontalAlign
                )
            }
        }
    }

    /**
     * 记录修改加粗行为
     */
    private fun recordChangeTextBoldStyle(
        itemView: BaseItemView,
        beforeValue: Boolean,
        afterValue: Boolean
    ) {
        // Receives the bold flag before and after a toggle and sends it to the table-cell or
        // item-level bold recorder.
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellBoldStyle(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeValue,
                        afterValue
                    )
                }
            } else {
                DrawItemActionManager.recordChangeBoldStyle(
                    arrayListOf(parent),
                    beforeValue,
                    afterValue
                )
            }
        }
    }

    /**
     * 记录修改下划线行为
     */
    private fun recordChangeTextUnderlineStyle(
        itemView: BaseItemView,
        beforeValue: Boolean,
        afterValue: Boolean
    ) {
        // Underline counterpart of the bold recorder, with identical routing.
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellUnderlineStyle(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeValue,
                        afterValue
                    )
                }
            } else {
                DrawItemActionManager.recordChangeUnderlineStyle(
                    arrayListOf(parent),
                    beforeValue,
                    afterValue
                )
            }
        }
    }

    /**
     * 记录修改倾斜行为
     */
    private fun recordChangeTextSkewStyle(
        itemView: BaseItemView,
        beforeValue: Float,
        afterValue: Float
    ) {
        // The skew values are the raw textSkewX floats, for example 0.0 before and -0.5 after
        // turning italic on.
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellSkewStyle(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeValue,
                        afterValue
                    )
                }
            } else {
                DrawItemActionManager.recordChangeSkewStyle(
                    arrayListOf(parent),
                    beforeValue,
                    afterValue
                )
            }
        }
    }

    /**
     * Builds the FONT_MARGIN panel, where line and letter spacing are set by dragging seek bars
     * rather than by the 0.2 step icons. Each bar position stands for 0.2 of spacing.
     */
    private fun updateFontMarginMenuView(contentView: View, itemView: TextHandler) {
        val pLineSpaceTitle = contentView.getView<LanguageTextView>(R.id.lineSpaceTitle)
        val pLineSpaceSeekbar = contentView.getView<AppCompatSeekBar>(R.id.lineSpaceSeekBar)
        val pLineSpaceValue = contentView.getView<TextView>(R.id.lineSpaceValue)
        val pCharacterSpace =
            contentView.getView<LanguageTextView>(R.id.characterSpaceTitle)
        val pCharacterSpaceSeekbar =
            contentView.getView<AppCompatSeekBar>(R.id.characterSpaceSeekBar)
        val pCharacterSpaceValue =
            contentView.getView<TextView>(R.id.characterSpaceValue)

        // Each title is set to 32 dp wide when TextHookUtil reports isChina and 64 dp otherwise,
        // by changing the width on the existing layoutParams object.
        val china = TextHookUtil.instance.isChina

        /*切换语言调整宽度*/
        if (china) {
            pLineSpaceTitle.layoutParams.apply {
                width = SizeUtils.dp2px(32.0f)
            }
        } else {
            pLineSpaceTitle.layoutParams.apply {
                width = SizeUtils.dp2px(64.0f)
            }
        }

        var oriTextLineSpace = itemView.textLineSpacing
        // Spacing maps to progress by dividing by 0.2 and truncating: 1.0 gives 5, while 0.5 gives
        // 2, so the bar sits at 0.4's position while the label still shows 0.5. With a max of 25
        // steps, position 25 is spacing 5.0.
        val progress = (itemView.textLineSpacing / 0.2).toInt()
        pLineSpaceSeekbar.max = ((5 - 0) / 0.2).toInt()
        pLineSpaceSeekbar.progress = progress
        pLineSpaceValue.text = String.format("%.1f", itemView.textLineSpacing)

        pLineSpaceSeekbar.setDisallowQuickClickListener(listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress times 0.2 gives the new spacing: position 7 gives 1.4000001, which
                    // is stored as it is and shown as 1.4. Only user changes write it.
                    val newTextLineSpace = progress * 0.2f
                    itemView.textLineSpacing = newTextLineSpace
                    pLineSpaceValue.text = String.format("%.1f", newTextLineSpace)
                    (itemView as BaseItemView).updateReviewImage()
                }
            }

            // Stores the spacing the drag starts from, and startSeek stores the bitmap height.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                oriTextLineSpace = itemView.textLineSpacing
                startSeek(itemView)
            }

            // As with font size, one action is recorded per drag, 100 ms after it ends and only
            // when the spacing changed.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                stopSeek(itemView)
                (itemView as BaseItemView).postDelayed({
                    val afterTextLineSpace = itemView.textLineSpacing
                    if (oriTextLineSpace != afterTextLineSpace) {
                        recordChangeTextLineSpace(
                            itemView as BaseItemView,
                            oriTextLineSpace,
                            afterTextLineSpace
                        )
                    }
                }, 100L)
            }
        })

        /*切换语言调整宽度*/
        if (china) {
            pCharacterSpace.layoutParams.apply {
                width = SizeUtils.dp2px(32.0f)
            }
        } else {
            pCharacterSpace.layoutParams.apply {
                width = SizeUtils.dp2px(64.0f)
            }
        }

        var oriTextLetterSpace = itemView.textLetterSpacing
        // Letter spacing uses the same 0.2-per-position mapping, the same truncation and the same
        // 25-step range as line spacing.
        val characterProgress = (itemView.textLetterSpacing / 0.2).toInt()
        pCharacterSpaceSeekbar.max = ((5 - 0) / 0.2).toInt()
        pCharacterSpaceSeekbar.progress = characterProgress
        pCharacterSpaceValue.text = String.format("%.1f", itemView.textLetterSpacing)
        pCharacterSpaceSeekbar.setDisallowQuickClickListener(listener = object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val newTextLetterSpace = progress * 0.2f
                    itemView.textLetterSpacing = newTextLetterSpace
                    pCharacterSpaceValue.text = String.format("%.1f", newTextLetterSpace)
                    (itemView as BaseItemView).updateReviewImage()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                oriTextLetterSpace = itemView.textLetterSpacing
                startSeek(itemView)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                stopSeek(itemView)
                (itemView as BaseItemView).postDelayed({
                    val afterTextLetterSpace = itemView.textLetterSpacing
                    if (oriTextLetterSpace != afterTextLetterSpace) {
                        recordChangeTextCharacterSpace(
                            itemView as BaseItemView,
                            oriTextLetterSpace,
                            afterTextLetterSpace
                        )
                    }
                }, 100L)
            }
        }
        )
    }

    /**
     * Sends a line-spacing change to the table-cell or item recorder. Both the step icons in the
     * style panel and the seek bar in the spacing panel use it.
     */
    private fun recordChangeTextLineSpace(
        itemView: BaseItemView,
        beforeTextLineSpace: Float,
        afterTextLineSpace: Float
    ) {
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellLineSpace(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeTextLineSpace,
                        afterTextLineSpace
                    )
                }
            } else {
                DrawItemActionManager.recordChangeTextLineSpace(
                    arrayListOf(parent),
                    beforeTextLineSpace,
                    afterTextLineSpace
                )
            }
        }
    }

    /**
     * Letter-spacing counterpart of recordChangeTextLineSpace, used by both panels in the same
     * way.
     */
    private fun recordChangeTextCharacterSpace(
        itemView: BaseItemView,
        beforeTextCharacterSpace: Float,
        afterTextCharacterSpace: Float
    ) {
        val parent = itemView.parent
        if (parent is ItemDecorView) {
            if (itemView is TableItemView) {
                val selectedCellIds = arrayListOf<String>()
                itemView.tableCellList.filter {
                    it.isSelected
                }.forEach {
                    selectedCellIds.add(it.id_2)
                }
                if (selectedCellIds.isNotEmpty()) {
                    DrawItemActionManager.recordChangeTableCellCharacterSpace(
                        arrayListOf(parent),
                        selectedCellIds,
                        beforeTextCharacterSpace,
                        afterTextCharacterSpace
                    )
                }
            } else {
                DrawItemActionManager.recordChangeTextCharacterSpace(
                    arrayListOf(parent),
                    beforeTextCharacterSpace,
                    afterTextCharacterSpace
                )
            }
        }
    }

    /**
     * Called at each drag start. It remembers bitmapH in oriHeight for stopSeek and tells the
     * parent ItemDecorView that a seek has begun, but only for a rotated item, that is, one with
     * rotateSum not 0.
     */
    private fun startSeek(itemView: TextHandler) {
        oriHeight = (itemView as BaseItemView).bitmapH
        val parent = itemView.parent
        if (parent != null && parent is ItemDecorView && itemView.rotateSum != 0) {
            parent.startFontStyleSeek()
        }
    }

    /**
     * After a drag, in the same rotated-item case only, it waits 100 ms and then passes the change
     * in bitmap height to the parent.
     */
    private fun stopSeek(itemView: TextHandler) {
        itemView as BaseItemView
        val parent = itemView.parent
        if (parent != null && parent is ItemDecorView && itemView.rotateSum != 0) {
            itemView.postDelayed({
                val p = itemView.parent as ItemDecorView
                // The difference is measured against the height stored at drag start: a bitmap
                // growing from 40 to 52 passes 12, and a shrink passes a negative number.
                p.resetLocationByFontSize(itemView.bitmapH - oriHeight)
            }, 100)
        }
    }

    /**
     * Clears the held menu item and list references and recycles the font list manager.
     * fontTypeAdapter is not reset, so a later handleFontStyleMenu call reuses it.
     */
    fun recycle(){
        fontMenuItem = null
        fontTypeRecyclerView = null
        fontTypeListManager.recycle()
    }
}

/*
 * Exposes the text attributes of a table's selected cells through the TextHandlerProxy interface,
 * so the same text-editing controls can drive a table. Each getter reads the first cell in
 * tableCellList whose isSelected is true and falls back to a fixed default when none is selected.
 * Each setter writes the value to every selected cell and then stores it in the backing field,
 * which the getters never read. currentText goes to the table's editTextTableCell instead, and
 * tableItemView must be assigned before any property is read or written.
 */
package com.melbebex.print.draw.view.element.table

import android.content.Context
import android.view.Gravity

import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.ScaleMode
import com.melbebex.print.draw.view.element.text.TextHandlerProxy
import com.ixlebex.appframework_library.utils.font.FontUtils

/**
 * Text handler that reads text attributes from the first selected table cell
 * and applies changes to all selected cells.
 */
class TableTextHandlerProxy constructor(tableContext: Context) : TextHandlerProxy(tableContext) {
    /**
     * Every accessor below dereferences this, so touching a property before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tableItemView: TableItemView
    /**
     * When editTextTableCell is null, the setter only stores the field, while the getter still
     * returns an empty string.
     */
    override var currentText: String = ""
        set(value) {
            // The cell's text is set before updateReviewImage runs, so the refreshed image
            // reflects the new value.
            tableItemView.tableCellListenerHandler.editTextTableCell?.let {
                it.currentText = value
            }
            tableItemView.tableCellListenerHandler.editTextTableCell?.let {
                it.updateReviewImage()
            }
            field = value
        }
        get() {
            return tableItemView.tableCellListenerHandler.editTextTableCell?.currentText ?: ""
        }

    /**
     * The check reads textStyle back through its getter, that is from the first selected cell.
     * With no selected cell the getter yields ZT001, so the font name is applied only when
     * fontCode is ZT001, and the setter then changes no cell anyway.
     */
    override fun setFontType(fontCode: String, fontName: String) {
        this.textStyle = fontCode
        if (this.textStyle == fontCode) {
            this.textFontName = fontName
        }
    }


    override var textStyle: String = "ZT001"
        get() {
            // Selection order is list order: if cells 2 and 5 are selected, cell 2's style is
            // reported even when cell 5 differs.
            return tableItemView.tableCellList.find { it.isSelected }?.textStyle ?: "ZT001"
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textStyle = value
            }
            field = value
        }

    override var textFontName: String = FontUtils.getDefaultFontName()
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.textFontName
                ?: FontUtils.getDefaultFontName()
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textFontName = value
            }
            field = value
        }

    /**
     * Index 4 requires getPhysicalTextSizeList to hold at least five entries, both here and in the
     * getter's fallback.
     */
    override var currentTextSize: Float =
        MultipleTranslateUtils.getPhysicalTextSizeList()[4]
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.currentTextSize
                ?: MultipleTranslateUtils.getPhysicalTextSizeList()[4]
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.currentTextSize = value
            }
            field = value
        }

    override var horizontalAlign: Int = 1
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.horizontalAlign
                ?: 1
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.horizontalAlign = value
            }
            field = value
        }

    override var verticalAlign: Int = Gravity.CENTER_VERTICAL
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.verticalAlign
                ?: Gravity.CENTER_VERTICAL
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.verticalAlign = value
            }
            field = value
        }

    /**
     * Alignment values set through horizontalAlign and verticalAlign are only stored on the cells;
     * this call asks each selected cell to apply them.
     */
    override fun applyTextAlign() {
        tableItemView.tableCellList.filter { it.isSelected }.forEach {
            it.applyTextAlign()
        }
    }

    override var textLetterSpacing: Float = 0.0f
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.textLetterSpacing ?: 0.0f
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textLetterSpacing = value
            }
            field = value
        }

    override var textLineSpacing: Float = 1f
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.textLineSpacing ?: 1f
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textLineSpacing = value
            }
            field = value
        }

    /**
     * Unlike the other attributes, scale mode is kept on the proxy itself and is never forwarded
     * to the cells.
     */
    override var scaleMode: ScaleMode = ScaleMode.SCALE_RANDOM

    override var textBold: Boolean = false
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.textBold ?: false
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textBold = value
            }
            field = value
        }

    override var textUnderline: Boolean = false
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.textUnderline ?: false
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textUnderline = value
            }
            field = value
        }

    override var textSkewX: Float = 0.0f
        get() {
            return tableItemView.tableCellList.find { it.isSelected }?.textSkewX ?: 0.0f
        }
        set(value) {
            tableItemView.tableCellList.filter { it.isSelected }.forEach {
                it.textSkewX = value
            }
            field = value
        }

}

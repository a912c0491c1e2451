/*
 * Keeps one undo/redo history for the drawing board. Each edit is recorded as a DrawItemAction
 * that holds the affected decor views, an ActionType and the value before and after the change.
 * Two lists act as stacks with the newest entry at the end: recording pushes onto the revoke list
 * and empties the recover list, and an undo or redo applies the last entry and then moves it to
 * the other list. Before picking that entry, each undo or redo drops value edits whose element now
 * reports imported spreadsheet data. A type-specific handler then writes the stored value back
 * onto the views, and an optional listener is told after recording, clearing, undo and redo
 * whether undo and redo are still possible.
 */
package com.melbebex.print.draw.manager.action

import android.widget.RelativeLayout

import com.melbebex.print.draw.R
import com.melbebex.print.draw.api.IxlebexDrawView
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.flow.FlowItemView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.PictureItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.shape.line.LineItemView
import com.melbebex.print.draw.view.element.shape.rect.RectItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.element.time.TimeItemView
import com.google.zxing.BarcodeFormat
import com.pelvalor.languagelibrary.utils.TextHookUtil

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A singleton object, so the listener and both lists are shared by every caller and last until
 * clearAllActions empties them. revokeActions holds the entries that undo can apply, newest last.
 * recoverActions holds the entries already undone that redo can apply again, also newest last.
 * Each entry moves between the two lists but is never copied. The same object can therefore be
 * undone, redone and undone again many times, and its view list is read fresh on each replay.
 */
object DrawItemActionManager {
    // 撤销回退监听器
    private var revokeRecoverStatusChangedListener: DrawActionRevokeRecoverStatusChangedListener? = null

    // 可撤销列表
    private val revokeActions = arrayListOf<DrawItemAction>()

    // 可恢复列表
    private val recoverActions = arrayListOf<DrawItemAction>()

    /**
     * Returns whatever was last passed to the setter, or null when no listener is attached.
     */
    fun getRevokeRecoverStatusChangedListener(): DrawActionRevokeRecoverStatusChangedListener? {
        return revokeRecoverStatusChangedListener
    }

    /**
     * Passing null detaches the listener, and every later notification is then skipped by the safe
     * calls. Setting a listener does not fire a callback right away, so a caller that needs the
     * current state reads canRevoke and canRecover itself.
     */
    fun setRevokeRecoverStatusChangedListener(revokeRecoverStatusChangedListener: DrawActionRevokeRecoverStatusChangedListener?) {
        DrawItemActionManager.revokeRecoverStatusChangedListener = revokeRecoverStatusChangedListener
    }

    /**
     * Reads the revoke list as it stands. doRevoke may first drop entries that the import filter
     * rejects, so the entry it finally applies can be an older one, and if the filter drops every
     * entry the undo changes nothing.
     */
    fun canRevoke(): Boolean {
        return revokeActions.isNotEmpty()
    }

    /**
     * Same check for the redo side; the list is non-empty only after at least one undo with no new
     * edit recorded since.
     */
    fun canRecover(): Boolean {
        return recoverActions.isNotEmpty()
    }

    /**
     * 画板添加元素
     */
    fun recordAddAction(itemDecorViews: ArrayList<ItemDecorView>) {
        // An empty selection records nothing, so an entry with no views never reaches the stacks.
        // The two value slots get 0 because the add and delete handlers read only itemDecorViews
        // and never the before or after value.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.ADD, 0, 0))
        }
    }

    /**
     * 画板删除元素
     */
    fun recordDeleteAction(itemDecorViews: ArrayList<ItemDecorView>) {
        // Undoing a delete re-adds the very decor view objects stored in the entry to the canvas,
        // so the list passed here must hold the removed views themselves for the undo to bring
        // them back.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.DELETE, 0, 0))
        }
    }

    /**
     * 画板 文字数值 修改
     */
    fun recordChangeTextValue(itemDecorViews: ArrayList<ItemDecorView>, beforeTextValue: String, afterTextValue: String) {
        // Text value edits are one of the three kinds that clearImportChangeValueAction inspects.
        // If the first recorded element later reports imported spreadsheet data, this entry is
        // thrown away at the next undo or redo instead of being replayed.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_VALUE, beforeTextValue, afterTextValue))
        }
    }

    /**
     * 画板 文字字号 修改
     */
    fun recordChangeFontSize(itemDecorViews: ArrayList<ItemDecorView>, beforeFontSize: Float, afterFontSize: Float) {
        // Before and after are stored untyped, and the replay handler casts them back with as
        // Float. The Float parameters here guarantee that cast succeeds. Table cells use
        // recordChangeTableCellFontSize, which shares the TEXT_FONT_SIZE type but builds a
        // DrawTableCellAction.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_FONT_SIZE, beforeFontSize, afterFontSize))
        }
    }

    /**
     * 画板 文字水平对齐方式 修改
     */
    fun recordChangeTextHorizontalAlign(itemDecorViews: ArrayList<ItemDecorView>, beforeAlignValue: Int, afterAlignValue: Int) {
        // Alignment is kept as a raw Int. On replay it is assigned to horizontalAlign, and
        // applyTextAlign runs before the preview is rebuilt.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_HORIZONTAL_ALIGN, beforeAlignValue, afterAlignValue))
        }
    }

    /**
     * 画板 字体修改
     */
    fun recordChangeFontCode(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: FontFamilyInfo, afterValue: FontFamilyInfo) {
        // The whole FontFamilyInfo is stored because replay passes both its fontCode and its
        // fontName to setFontType.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_FONT_CODE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 文字样式加粗 修改
     */
    fun recordChangeBoldStyle(itemDecorViews: ArrayList<ItemDecorView>, beforeBoldStatus: Boolean, afterBoldStatus: Boolean) {
        // Bold, underline, skew, line spacing and letter spacing each record one plain value. The
        // matching handler assigns that value directly to the TextHandler property and then calls
        // updateReviewImage, with no further processing.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_BOLD_STYLE, beforeBoldStatus, afterBoldStatus))
        }
    }

    /**
     * 画板 文字样式下划线 修改
     */
    fun recordChangeUnderlineStyle(itemDecorViews: ArrayList<ItemDecorView>, beforeUnderlineStatus: Boolean, afterUnderlineStatus: Boolean) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_UNDERLINE_STYLE, beforeUnderlineStatus, afterUnderlineStatus))
        }
    }

    /**
     * 画板 文字样式倾斜 修改
     */
    fun recordChangeSkewStyle(itemDecorViews: ArrayList<ItemDecorView>, beforeSkew: Float, afterSkew: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_SKEW_STYLE, beforeSkew, afterSkew))
        }
    }

    /**
     * 画板 文字样式间隔 修改
     */
    fun recordChangeTextLineSpace(itemDecorViews: ArrayList<ItemDecorView>, beforeLineSpace: Float, afterLineSpace: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_LINE_SPACE, beforeLineSpace, afterLineSpace))
        }
    }

    /**
     * 画板 文字样式字符 修改
     */
    fun recordChangeTextCharacterSpace(itemDecorViews: ArrayList<ItemDecorView>, beforeCharacterSpace: Float, afterCharacterSpace: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TEXT_CHARACTER_SPACE, beforeCharacterSpace, afterCharacterSpace))
        }
    }

    // 条形码

    /**
     * 画板 条形码值 修改
     */
    fun recordChangeBarcodeValue(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: String, afterValue: String) {
        // Barcode content is replayed only onto BarcodeItemView elements, and the bitmap is
        // regenerated with setBitmap. Like text values, these entries are discarded at the next
        // undo or redo if the first element now reports imported data.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.BARCODE_VALUE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 条形码格式 修改
     */
    fun recordChangeBarcodeFormat(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: BarcodeFormat, afterValue: BarcodeFormat) {
        // Only the format is recorded here. When a UPC_E, UPC_A, EAN_8 or EAN_13 format is
        // replayed, the handler also forces the text position to 0. Replaying any other format
        // leaves the position as it currently is.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.BARCODE_FORMAT, beforeValue, afterValue))
        }
    }

    /**
     * 画板 条形码文字位置 修改
     */
    fun recordChangeBarcodeTextPosition(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Int, afterValue: Int) {
        // The position is replayed together with checkBarcodeHeight, so the barcode height is
        // checked again each time the text position is undone or redone.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.BARCODE_TEXT_POSITION, beforeValue, afterValue))
        }
    }

    /**
     * 画板 条形码文字字号 修改
     */
    fun recordChangeBarcodeTextFontSize(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Float, afterValue: Float) {
        // Only the font size is recorded. On replay the handler derives textHeight from it as
        // fontSize plus 0.3f, so a size of 8.0 gives a textHeight of 8.3.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.BARCODE_TEXT_FONT_SIZE, beforeValue, afterValue))
        }
    }

    // 二维码

    /**
     * 画板 二维码值 修改
     */
    fun recordChangeQrCodeValue(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: String, afterValue: String) {
        // QR content follows the barcode pattern, but the handler calls updateBitmap on
        // QrCodeItemView. It is also subject to the import filter.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.QR_CODE_VALUE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 二维码格式 修改
     */
    fun recordChangeQRCodeFormat(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: BarcodeFormat, afterValue: BarcodeFormat) {
        // On replay the QR format goes through updateQrCodeFormat rather than a plain field
        // assignment, and the bitmap is rebuilt after it.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.QR_CODE_FORMAT, beforeValue, afterValue))
        }
    }

    // 图片

    /**
     * 画板 图片处理值 修改
     */
    fun recordChangePictureProcessingValue(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Int, afterValue: Int) {
        // Stored as an Int and written back to imageProcessingValue on PictureItemView elements.
        // Other element types in the list are skipped.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.PICTURE_PROCESSING_VALUE, beforeValue, afterValue))
        }
    }

    // 流水号

    /**
     * 画板 流水号 修改
     */
    fun recordChangeFlowInput(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: FlowInputInfo, afterValue: FlowInputInfo) {
        // FlowInputInfo bundles textBefore, textAfter, textStartNum, fixLength and textStep, so
        // one entry restores all five together. updateCurrentText then recomputes the shown text
        // from them.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.FLOW_INPUT, beforeValue, afterValue))
        }
    }

    // 时间

    /**
     * 画板 日期时间 修改
     */
    fun recordChangeTimeDateMillisecond(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: TimeMillisecondInfo, afterValue: TimeMillisecondInfo) {
        // TimeMillisecondInfo carries a timestamp and a format that may be null. On replay a null
        // format keeps the element's current dateType and only the timestamp changes.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TIME_DATE_MILLISECOND, beforeValue, afterValue))
        }
    }

    /**
     * 画板 日期格式 修改
     */
    fun recordChangeTimeDateFormat(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: String, afterValue: String) {
        // On replay the format string is checked against the date format list for the current
        // language. A format missing from that list is replaced by the list's last entry rather
        // than applied.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TIME_DATE_FORMAT, beforeValue, afterValue))
        }
    }

    /**
     * 画板 时间时间 修改
     */
    fun recordChangeTimeTimeMillisecond(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: TimeMillisecondInfo, afterValue: TimeMillisecondInfo) {
        // Replaying this entry sets dateTime and re-formats only the time string. This handler
        // does not re-format the date string of the same element.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TIME_TIME_MILLISECOND, beforeValue, afterValue))
        }
    }

    /**
     * 画板 时间格式 修改
     */
    fun recordChangeTimeTimeFormat(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: String, afterValue: String) {
        // Time formats are checked against time_list whatever the language, while date formats
        // pick their list by language.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TIME_TIME_FORMAT, beforeValue, afterValue))
        }
    }

    // 图形

    /**
     * 画板 图形类型 修改
     */
    fun recordChangeShapeGraphType(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Int, afterValue: Int) {
        // Graph type, line type and line width for shapes reach only RectItemView through its
        // setters. The line-element recorders further down use separate ActionType values, so a
        // shape entry never changes a LineItemView.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.SHAPE_GRAPH_TYPE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 线型 修改
     */
    fun recordChangeShapeLineType(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Int, afterValue: Int) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.SHAPE_LINE_TYPE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 线宽 修改
     */
    fun recordChangeShapeLineWidth(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Float, afterValue: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.SHAPE_LINE_WIDTH, beforeValue, afterValue))
        }
    }

    // 线条

    /**
     * 画板 线型 修改
     */
    fun recordChangeLineLineType(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Int, afterValue: Int) {
        // Same kinds of values as the shape line recorders, but the entry is dispatched only to
        // LineItemView elements.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.LINE_LINE_TYPE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 线宽 修改
     */
    fun  recordChangeLineLineWidth(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: Float, afterValue: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.LINE_LINE_WIDTH, beforeValue, afterValue))
        }
    }

    // 表格

    /**
     * 画板 表格背景线宽 修改
     */
    fun recordChangeTableLineWidth(itemDecorViews: ArrayList<ItemDecorView>, beforeLineWidth: Float, afterLineWidth: Float) {
        // Replayed by assigning borderWidth on TableItemView elements.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.TABLE_LINE_WIDTH, beforeLineWidth, afterLineWidth))
        }
    }

    // 表格单元格

    /**
     * 画板 文字数值 修改
     */
    fun recordChangeTableCellValue(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeTextValue: String, afterTextValue: String) {
        // Table cell edits build a DrawTableCellAction, which adds the ids of the edited cells but
        // reuses the plain text ActionType values. doRevoke and doRecover tell the two apart with
        // an is check. One before value and one after value cover all listed cells, so on replay
        // every matched cell gets the same value.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_VALUE, beforeTextValue, afterTextValue))
        }
    }

    /**
     * 画板 文字字号 修改
     */
    fun recordChangeTableCellFontSize(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeFontSize: Float, afterFontSize: Float) {
        // Each table-cell recorder matches a text recorder above; only the cellIds argument and
        // the entry class differ.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_FONT_SIZE, beforeFontSize, afterFontSize))
        }
    }

    /**
     * 画板 文字水平对齐方式 修改
     */
    fun recordChangeTableCellHorizontalAlign(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeAlignValue: Int, afterAlignValue: Int) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_HORIZONTAL_ALIGN, beforeAlignValue, afterAlignValue))
        }
    }

    /**
     * 画板 字体修改
     */
    fun recordChangeTableCellFontCode(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeValue: FontFamilyInfo, afterValue: FontFamilyInfo) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_FONT_CODE, beforeValue, afterValue))
        }
    }

    /**
     * 画板 文字样式加粗 修改
     */
    fun recordChangeTableCellBoldStyle(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeBoldStatus: Boolean, afterBoldStatus: Boolean) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_BOLD_STYLE, beforeBoldStatus, afterBoldStatus))
        }
    }

    /**
     * 画板 文字样式下划线 修改
     */
    fun recordChangeTableCellUnderlineStyle(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeUnderlineStatus: Boolean, afterUnderlineStatus: Boolean) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_UNDERLINE_STYLE, beforeUnderlineStatus, afterUnderlineStatus))
        }
    }

    /**
     * 画板 文字样式倾斜 修改
     */
    fun recordChangeTableCellSkewStyle(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeSkew: Float, afterSkew: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_SKEW_STYLE, beforeSkew, afterSkew))
        }
    }

    /**
     * 画板 文字样式间隔 修改
     */
    fun recordChangeTableCellLineSpace(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeLineSpace: Float, afterLineSpace: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_LINE_SPACE, beforeLineSpace, afterLineSpace))
        }
    }

    /**
     * 画板 文字样式字符 修改
     */
    fun recordChangeTableCellCharacterSpace(itemDecorViews: ArrayList<ItemDecorView>, cellIds: ArrayList<String>, beforeCharacterSpace: Float, afterCharacterSpace: Float) {
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawTableCellAction(itemDecorViews, cellIds, ActionType.TEXT_CHARACTER_SPACE, beforeCharacterSpace, afterCharacterSpace))
        }
    }

    // 公共

    /**
     * 画板 位置 修改
     */
    fun recordChangeCommonLocation(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: ArrayList<CommonLocationInfo>, afterValue: ArrayList<CommonLocationInfo>) {
        // Location is recorded per element: beforeValue and afterValue are lists matched to
        // itemDecorViews by index, so their order must follow the view list. For example, views
        // [A, B] with before [a0, b0] put A back at a0 and B back at b0 on undo.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.COMMON_LOCATION, beforeValue, afterValue))
        }
    }

    /**
     * 画板 旋转 修改
     */
    fun recordChangeCommonRotation(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: ArrayList<Int>, afterValue: ArrayList<Int>) {
        // Rotation is also stored per element as a list of Ints paired with the views by index. On
        // replay each Int is written to that element's rotateSum.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.COMMON_ROTATION, beforeValue, afterValue))
        }
    }

    /**
     * 画板 宽高 修改
     */
    fun recordChangeCommonSize(itemDecorViews: ArrayList<ItemDecorView>, beforeValue: CommonSizeInfo, afterValue: CommonSizeInfo) {
        // Unlike location and rotation, size is a single CommonSizeInfo applied to every view in
        // the list, so all listed elements get the same width and height on replay.
        if (itemDecorViews.isNotEmpty()) {
            recordAction(DrawItemAction(itemDecorViews, ActionType.COMMON_SIZE, beforeValue, afterValue))
        }
    }

    /**
     * 从末尾记录撤销操作
     * @param action action
     */
    private fun recordAction(action: DrawItemAction) {
        // Appending makes this entry the next one an undo will take.
        revokeActions.add(action)
        // A new edit starts a new branch. The undone entries describe states that no longer follow
        // the current board, so the redo list is emptied.
        recoverActions.clear()
        // Both states are sent after every record. Here revoke is always true and recover always
        // false, but both values are read from the lists.
        revokeRecoverStatusChangedListener?.revokeStatusChanged(revokeActions.isNotEmpty())
        revokeRecoverStatusChangedListener?.recoverStatusChanged(recoverActions.isNotEmpty())
    }

    /**
     * 替换由于Excel导入而处理见样式的撤销与恢复操作
     * @param itemView itemView
     */
    fun replaceExcelHandleAction(itemView: BaseItemView) {
        // Removes the given element from every entry in both lists, matching on itemView.id, and
        // discards entries left with no views. For example, with entries {A id 5, B id 7} and {A
        // id 5}, a call for id 5 leaves the first entry holding only B and drops the second.
        // Entries to discard are collected and removed after the loop, because removing from
        // revokeActions inside its own forEach would throw ConcurrentModificationException.
        val uselessActions = arrayListOf<DrawItemAction>()
        revokeActions.forEach { action ->
            action.itemDecorViews.removeAll(action.itemDecorViews.filter { it.itemView.id == itemView.id })
            if (action.itemDecorViews.isEmpty()) {
                uselessActions.add(action)
            }
        }
        revokeActions.removeAll(uselessActions)

        // The same pruning runs over the redo list, so a later redo does not touch the element
        // either.
        val recoverUselessActions = arrayListOf<DrawItemAction>()
        recoverActions.forEach { action ->
            action.itemDecorViews.removeAll(action.itemDecorViews.filter { it.itemView.id == itemView.id })
            if (action.itemDecorViews.isEmpty()) {
                recoverUselessActions.add(action)
            }
        }
        recoverActions.removeAll(recoverUselessActions)
    }

    /**
     * 清除所有撤销恢复记录
     */
    fun clearAllActions() {
        // Empties both lists, after which the listener receives false for both undo and redo.
        revokeActions.clear()
        recoverActions.clear()
        revokeRecoverStatusChangedListener?.revokeStatusChanged(revokeActions.isNotEmpty())
        revokeRecoverStatusChangedListener?.recoverStatusChanged(recoverActions.isNotEmpty())
    }

    /**
     * 执行撤销
     * @param ixlebexDrawView DrawView
     */
    fun doRevoke(ixlebexDrawView: IxlebexDrawView) {
        // The filter runs before the last entry is picked, so the undone entry is the newest one
        // that survives the import check, not necessarily the newest one recorded.
        clearImportChangeValueAction()
        // The handler is a lambda so that revoke stays generic. with(ixlebexDrawView) makes the
        // draw view the receiver that the IxlebexDrawView extension handlers below need.
        val revokeHandler: (DrawItemAction) -> Unit = { action ->
            with(ixlebexDrawView) {
                // Any ActionType not matched below falls into the empty else branch. That entry
                // still moves to the redo list, but no view changes.
                when (action.actionType) {
                    // ADD is undone by deleting the recorded views and DELETE by re-adding them,
                    // the inverse of each recorded operation.
                    ActionType.ADD -> handleAddActionRevoke(action)
                    ActionType.DELETE -> handleDeleteActionRevoke(action)
                    // Text and table-cell entries share these ActionType values. The is check
                    // sends a DrawTableCellAction to the cell handlers, which change only the
                    // listed cells, and sends every other entry to the whole-element text
                    // handlers.
                    ActionType.TEXT_VALUE -> if (action is DrawTableCellAction) handleChangeTableCellValueRevoke(action) else handleChangeTextValueRevoke(action)
                    ActionType.TEXT_FONT_SIZE -> if (action is DrawTableCellAction) handleChangeTableCellFontSizeRevoke(action) else handleChangeTextFontSizeRevoke(action)
                    ActionType.TEXT_HORIZONTAL_ALIGN -> if (action is DrawTableCellAction) handleChangeTableCellHorizontalAlignRevoke(action) else handleChangeTextHorizontalAlignRevoke(action)
                    ActionType.TEXT_FONT_CODE -> if (action is DrawTableCellAction) handleChangeTableCellFontCodeRevoke(action) else handleChangeTextFontCodeRevoke(action)
                    ActionType.TEXT_BOLD_STYLE -> if (action is DrawTableCellAction) handleChangeTableCellBoldStyleRevoke(action) else handleChangeTextBoldStyleRevoke(action)
                    ActionType.TEXT_UNDERLINE_STYLE -> if (action is DrawTableCellAction) handleChangeTableCellUnderlineStyleRevoke(action) else handleChangeTextUnderlineStyleRevoke(action)
                    ActionType.TEXT_SKEW_STYLE -> if (action is DrawTableCellAction) handleChangeTableCellSkewStyleRevoke(action) else handleChangeTextSkewStyleRevoke(action)
                    ActionType.TEXT_LINE_SPACE -> if (action is DrawTableCellAction) handleChangeTableCellLineSpaceRevoke(action) else handleChangeTextLineSpaceRevoke(action)
                    ActionType.TEXT_CHARACTER_SPACE -> if (action is DrawTableCellAction) handleChangeTableCellCharacterSpaceRevoke(action) else handleChangeTextCharacterSpaceRevoke(action)
                    ActionType.BARCODE_VALUE -> handleChangeBarcodeValueRevoke(action)
                    ActionType.BARCODE_FORMAT -> handleChangeBarcodeFormatRevoke(action)
                    ActionType.BARCODE_TEXT_POSITION -> handleChangeBarcodeTextPositionRevoke(action)
                    ActionType.BARCODE_TEXT_FONT_SIZE -> handleChangeBarcodeTextFontSizeRevoke(action)
                    ActionType.QR_CODE_VALUE -> handleChangeQrCodeValueRevoke(action)
                    ActionType.QR_CODE_FORMAT -> handleChangeQrCodeFormatRevoke(action)
                    ActionType.PICTURE_PROCESSING_VALUE -> handleChangePictureProcessingValueRevoke(action)
                    ActionType.FLOW_INPUT -> handleChangeFlowInputRevoke(action)
                    ActionType.TIME_DATE_MILLISECOND -> handleChangeTimeDateMillisecondRevoke(action)
                    ActionType.TIME_DATE_FORMAT -> handleChangeTimeDateFormatRevoke(action)
                    ActionType.TIME_TIME_MILLISECOND -> handleChangeTimeTimeMillisecondRevoke(action)
                    ActionType.TIME_TIME_FORMAT -> handleChangeTimeTimeFormatRevoke(action)
                    ActionType.SHAPE_GRAPH_TYPE -> handleChangeShapeGraphTypeRevoke(action)
                    ActionType.SHAPE_LINE_TYPE -> handleChangeShapeLineTypeRevoke(action)
                    ActionType.SHAPE_LINE_WIDTH -> handleChangeShapeLineWidthRevoke(action)
                    ActionType.LINE_LINE_TYPE -> handleChangeLineLineTypeRevoke(action)
                    ActionType.LINE_LINE_WIDTH -> handleChangeLineLineWidthRevoke(action)
                    ActionType.TABLE_LINE_WIDTH -> handleChangeTableLineWidthRevoke(action)
                    // The three common handlers are plain functions, not draw view extensions, and
                    // use only the entry itself.
                    ActionType.COMMON_LOCATION -> handleChangeCommonLocationRevoke(action)
                    ActionType.COMMON_ROTATION -> handleChangeCommonRotationRevoke(action)
                    ActionType.COMMON_SIZE -> handleChangeCommonSizeRevoke(action)
                    else -> {
                    }
                }
            }
        }
        // revoke runs the handler before moving the entry, so if a handler throws, for example on
        // a failed cast, the entry stays on the undo list.
        revoke(revokeHandler)
        // Status is sent after the move, so the listener sees both lists as they are after this
        // undo.
        revokeRecoverStatusChangedListener?.revokeStatusChanged(revokeActions.isNotEmpty())
        revokeRecoverStatusChangedListener?.recoverStatusChanged(recoverActions.isNotEmpty())
    }

    /**
     * 执行恢复
     * @param ixlebexDrawView DrawView
     */
    fun doRecover(ixlebexDrawView: IxlebexDrawView) {
        // Redo runs the same import filter first, then replays the newest surviving entry in
        // recoverActions using its after value.
        clearImportChangeValueAction()
        val recoverHandler: (DrawItemAction) -> Unit = { action ->
            with(ixlebexDrawView) {
                when (action.actionType) {
                    // Redoing ADD clears the selected flag on the stored views and adds them back;
                    // redoing DELETE removes them again.
                    ActionType.ADD -> handleAddActionRecover(action)
                    ActionType.DELETE -> handleDeleteActionRecover(action)
                    ActionType.TEXT_VALUE -> if (action is DrawTableCellAction) handleChangeTableCellValueRecover(action) else handleChangeTextValueRecover(action)
                    ActionType.TEXT_FONT_SIZE -> if (action is DrawTableCellAction) handleChangeTableCellFontSizeRecover(action) else handleChangeTextFontSizeRecover(action)
                    ActionType.TEXT_HORIZONTAL_ALIGN -> if (action is DrawTableCellAction) handleChangeTableCellHorizontalAlignRecover(action) else handleChangeTextHorizontalAlignRecover(action)
                    ActionType.TEXT_FONT_CODE -> if (action is DrawTableCellAction) handleChangeTableCellFontCodeRecover(action) else handleChangeTextFontCodeRecover(action)
                    ActionType.TEXT_BOLD_STYLE -> if (action is DrawTableCellAction) handleChangeTableCellBoldStyleRecover(action) else handleChangeTextBoldStyleRecover(action)
                    ActionType.TEXT_UNDERLINE_STYLE -> if (action is DrawTableCellAction) handleChangeTableCellUnderlineStyleRecover(action) else handleChangeTextUnderlineStyleRecover(action)
                    ActionType.TEXT_SKEW_STYLE -> if (action is DrawTableCellAction) handleChangeTableCellSkewStyleRecover(action) else handleChangeTextSkewStyleRecover(action)
                    ActionType.TEXT_LINE_SPACE -> if (action is DrawTableCellAction) handleChangeTableCellLineSpaceRecover(action) else handleChangeTextLineSpaceRecover(action)
                    ActionType.TEXT_CHARACTER_SPACE -> if (action is DrawTableCellAction) handleChangeTableCellCharacterSpaceRecover(action) else handleChangeTextCharacterSpaceRecover(action)
                    ActionType.BARCODE_VALUE -> handleChangeBarcodeValueRecover(action)
                    ActionType.BARCODE_FORMAT -> handleChangeBarcodeFormatRecover(action)
                    ActionType.BARCODE_TEXT_POSITION -> handleChangeBarcodeTextPositionRecover(action)
                    ActionType.BARCODE_TEXT_FONT_SIZE -> handleChangeBarcodeTextFontSizeRecover(action)
                    ActionType.QR_CODE_VALUE -> handleChangeQrCodeValueRecover(action)
                    ActionType.QR_CODE_FORMAT -> handleChangeQrCodeFormatRecover(action)
                    ActionType.PICTURE_PROCESSING_VALUE -> handleChangePictureProcessingValueRecover(action)
                    ActionType.FLOW_INPUT -> handleChangeFlowInputRecover(action)
                    ActionType.TIME_DATE_MILLISECOND -> handleChangeTimeDateMillisecondRecover(action)
                    ActionType.TIME_DATE_FORMAT -> handleChangeTimeDateFormatRecover(action)
                    ActionType.TIME_TIME_MILLISECOND -> handleChangeTimeTimeMillisecondRecover(action)
                    ActionType.TIME_TIME_FORMAT -> handleChangeTimeTimeFormatRecover(action)
                    ActionType.SHAPE_GRAPH_TYPE -> handleChangeShapeGraphTypeRecover(action)
                    ActionType.SHAPE_LINE_TYPE -> handleChangeShapeLineTypeRecover(action)
                    ActionType.SHAPE_LINE_WIDTH -> handleChangeShapeLineWidthRecover(action)
                    ActionType.LINE_LINE_TYPE -> handleChangeLineLineTypeRecover(action)
                    ActionType.LINE_LINE_WIDTH -> handleChangeLineLineWidthRecover(action)
                    ActionType.TABLE_LINE_WIDTH -> handleChangeTableLineWidthRecover(action)
                    ActionType.COMMON_LOCATION -> handleChangeCommonLocationRecover(action)
                    ActionType.COMMON_ROTATION -> handleChangeCommonRotationRecover(action)
                    ActionType.COMMON_SIZE -> handleChangeCommonSizeRecover(action)
                    else -> {
                    }
                }
            }
        }
        // The replayed entry moves back to the end of the undo list, so it can be undone again.
        recover(recoverHandler)
        revokeRecoverStatusChangedListener?.revokeStatusChanged(revokeActions.isNotEmpty())
        revokeRecoverStatusChangedListener?.recoverStatusChanged(recoverActions.isNotEmpty())
    }

    /**
     * 过滤脏数据 移除导入元素相关的数值修改记录
     */
    private fun clearImportChangeValueAction() {
        // Only value edits (text, barcode content and QR content) are checked; style and geometry
        // entries are kept even for imported elements. Entries to drop are collected first and
        // removed after the loop, so the list is not changed while forEach is iterating it.
        val revokeList = arrayListOf<DrawItemAction>()
        revokeActions.forEach { drawAction ->
            when (drawAction.actionType) {
                ActionType.TEXT_VALUE -> {
                    if (drawAction is DrawTableCellAction) {
                        // For a table-cell edit, only the first decor view and the first cell id
                        // are looked up. The cell comes out null if the view is not a
                        // TableItemView, if cellIds is empty, or if no cell has that id. The entry
                        // is then dropped, just as it is when the found cell reports imported
                        // data.
                        val cell = (drawAction.itemDecorViews.firstOrNull()?.itemView as? TableItemView)?.tableCellList?.firstOrNull { cell -> cell.id == drawAction.cellIds.firstOrNull() }
                        if (cell == null || cell.hasImportExcel()) {
                            revokeList.add(drawAction)
                        }
                    } else {
                        // For a whole-element edit, the first view decides for the entry. The
                        // entry is kept if the list is empty or the view does not implement
                        // ImportHandler.
                        val itemView = drawAction.itemDecorViews.firstOrNull()?.itemView
                        if (itemView is ImportHandler && itemView.hasImportExcel()) {
                            revokeList.add(drawAction)
                        }
                    }
                }
                ActionType.BARCODE_VALUE -> {
                    val itemView = drawAction.itemDecorViews.firstOrNull()?.itemView
                    if (itemView is ImportHandler && itemView.hasImportExcel()) {
                        revokeList.add(drawAction)
                    }
                }
                ActionType.QR_CODE_VALUE -> {
                    val itemView = drawAction.itemDecorViews.firstOrNull()?.itemView
                    if (itemView is ImportHandler && itemView.hasImportExcel()) {
                        revokeList.add(drawAction)
                    }
                }
                else -> {
                }
            }
        }
        revokeActions.removeAll(revokeList)

        // The redo list gets the same check, so entries of these kinds on imported elements cannot
        // be replayed by redo either.
        val recoverList = arrayListOf<DrawItemAction>()
        recoverActions.forEach { drawAction ->
            when (drawAction.actionType) {
                ActionType.TEXT_VALUE -> {
                    if (drawAction is DrawTableCellAction) {
                        val cell = (drawAction.itemDecorViews.firstOrNull()?.itemView as? TableItemView)?.tableCellList?.firstOrNull { cell -> cell.id == drawAction.cellIds.firstOrNull() }
                        if (cell == null || cell.hasImportExcel()) {
                            recoverList.add(drawAction)
                        }
                    } else {
                        val itemView = drawAction.itemDecorViews.firstOrNull()?.itemView
                        if (itemView is ImportHandler && itemView.hasImportExcel()) {
                            recoverList.add(drawAction)
                        }
                    }
                }
                ActionType.BARCODE_VALUE -> {
                    val itemView = drawAction.itemDecorViews.firstOrNull()?.itemView
                    if (itemView is ImportHandler && itemView.hasImportExcel()) {
                        recoverList.add(drawAction)
                    }
                }
                ActionType.QR_CODE_VALUE -> {
                    val itemView = drawAction.itemDecorViews.firstOrNull()?.itemView
                    if (itemView is ImportHandler && itemView.hasImportExcel()) {
                        recoverList.add(drawAction)
                    }
                }
                else -> {
                }
            }
        }
        recoverActions.removeAll(recoverList)
    }

    // 撤销操作
    private fun revoke(function: (action: DrawItemAction) -> Unit) {
        // Takes the newest entry. On an empty list lastOrNull gives null, so no handler runs and
        // nothing moves.
        revokeActions.lastOrNull()?.apply {
            function.invoke(this)
            // The entry leaves the undo list only after its handler has run. Adding it to the end
            // of recoverActions makes it the first entry a redo picks.
            revokeActions.remove(this)
            recoverActions.add(this)
        }
    }

    // 恢复操作
    private fun recover(function: (action: DrawItemAction) -> Unit) {
        // Mirror of revoke: the newest redo entry is applied and then moved to the end of
        // revokeActions.
        recoverActions.lastOrNull()?.apply {
            function.invoke(this)
            recoverActions.remove(this)
            revokeActions.add(this)
        }
    }

    // 添加撤销操作
    private fun IxlebexDrawView.handleAddActionRevoke(action: DrawItemAction) {
        // Undoing an add removes the recorded decor views from the canvas. With no canvas
        // (mDrawCanvas null) nothing is removed, but the bars are still refreshed.
        mDrawCanvas?.deleteItemDecorViews(action.itemDecorViews)
        updateAllBarView()
    }

    // 添加恢复操作
    private fun IxlebexDrawView.handleAddActionRecover(action: DrawItemAction) {
        // The selected flag is cleared before the views go back on the canvas, so none of them
        // returns in a selected state.
        action.itemDecorViews.forEach {
            it.isSelected = false
        }
        mDrawCanvas?.addItemDecorViews(action.itemDecorViews)
        updateAllBarView()
    }

    // 删除撤销操作
    private fun IxlebexDrawView.handleDeleteActionRevoke(action: DrawItemAction) {
        // A deleted view is restored the same way a redone add is: its selection is cleared, then
        // it is added back to the canvas.
        action.itemDecorViews.forEach {
            it.isSelected = false
        }
        mDrawCanvas?.addItemDecorViews(action.itemDecorViews)
        updateAllBarView()
    }

    // 删除恢复操作
    private fun IxlebexDrawView.handleDeleteActionRecover(action: DrawItemAction) {
        mDrawCanvas?.deleteItemDecorViews(action.itemDecorViews)
        updateAllBarView()
    }

    // 文字

    // 撤销文字数值操作
    private fun IxlebexDrawView.handleChangeTextValueRevoke(action: DrawItemAction) {
        // Only elements implementing TextHandler are changed; other elements in the list are
        // passed over. updateReviewImage rebuilds each preview after its value is set, and
        // updateAllBarView then runs once for the whole list. The cast to String cannot fail for
        // entries built by recordChangeTextValue.
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.currentText = action.beforeValue as String
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字数值操作
    private fun IxlebexDrawView.handleChangeTextValueRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.currentText = action.afterValue as String
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字字号操作
    private fun IxlebexDrawView.handleChangeTextFontSizeRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.currentTextSize = action.beforeValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字字号操作
    private fun IxlebexDrawView.handleChangeTextFontSizeRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.currentTextSize = action.afterValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字字体操作
    private fun IxlebexDrawView.handleChangeTextFontCodeRevoke(action: DrawItemAction) {
        // Inside apply, fontCode and fontName come from the stored FontFamilyInfo, not from the
        // item view.
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    (action.beforeValue as FontFamilyInfo).apply {
                        itemView.setFontType(fontCode, fontName)
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字字体操作
    private fun IxlebexDrawView.handleChangeTextFontCodeRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    (action.afterValue as FontFamilyInfo).apply {
                        itemView.setFontType(fontCode, fontName)
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字水平对齐方式操作
    private fun IxlebexDrawView.handleChangeTextHorizontalAlignRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    // applyTextAlign runs after the assignment and before updateReviewImage, so
                    // the preview is built once the alignment has been applied.
                    itemView.horizontalAlign = action.beforeValue as Int
                    itemView.applyTextAlign()
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字水平对齐方式操作
    private fun IxlebexDrawView.handleChangeTextHorizontalAlignRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.horizontalAlign = action.afterValue as Int
                    itemView.applyTextAlign()
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字样式加粗操作
    private fun IxlebexDrawView.handleChangeTextBoldStyleRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textBold = action.beforeValue as Boolean
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字样式加粗操作
    private fun IxlebexDrawView.handleChangeTextBoldStyleRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textBold = action.afterValue as Boolean
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字样式下划线操作
    private fun IxlebexDrawView.handleChangeTextUnderlineStyleRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textUnderline = action.beforeValue as Boolean
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字样式下划线操作
    private fun IxlebexDrawView.handleChangeTextUnderlineStyleRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textUnderline = action.afterValue as Boolean
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字样式倾斜操作
    private fun IxlebexDrawView.handleChangeTextSkewStyleRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    // The stored Float goes straight into textSkewX, with no range check here.
                    itemView.textSkewX = action.beforeValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字样式倾斜操作
    private fun IxlebexDrawView.handleChangeTextSkewStyleRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textSkewX = action.afterValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字样式行间隔操作
    private fun IxlebexDrawView.handleChangeTextLineSpaceRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textLineSpacing = action.beforeValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字样式行间隔操作
    private fun IxlebexDrawView.handleChangeTextLineSpaceRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textLineSpacing = action.afterValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销文字样式字符间隔操作
    private fun IxlebexDrawView.handleChangeTextCharacterSpaceRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textLetterSpacing = action.beforeValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复文字样式字符间隔操作
    private fun IxlebexDrawView.handleChangeTextCharacterSpaceRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TextHandler -> {
                    itemView.textLetterSpacing = action.afterValue as Float
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 条形码

    // 撤销条形码数值操作
    private fun IxlebexDrawView.handleChangeBarcodeValueRevoke(action: DrawItemAction) {
        // The content is assigned first, then setBitmap regenerates the barcode image from it.
        // Elements that are not BarcodeItemView are ignored.
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    itemView.content = (action.beforeValue as String)
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复条形码数值操作
    private fun IxlebexDrawView.handleChangeBarcodeValueRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    itemView.content = (action.afterValue as String)
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销条形码格式操作
    private fun IxlebexDrawView.handleChangeBarcodeFormatRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    // checkBarcodeWidth runs for every format. The four listed formats also force
                    // position to 0 and check the height again. setBitmap runs last, so the bitmap
                    // uses the final width, height and position. For example, replaying EAN_13 on
                    // a barcode at position 1 sets it to 0, while replaying CODE_128 leaves it at
                    // 1.
                    val format = action.beforeValue as BarcodeFormat
                    itemView.barcodeFormat = format
                    itemView.checkBarcodeWidth()
                    when (format) {
                        BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13 -> {
                            itemView.position = 0
                            itemView.checkBarcodeHeight()
                        }
                        else -> {
                        }
                    }
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复条形码格式操作
    private fun IxlebexDrawView.handleChangeBarcodeFormatRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    val format = action.afterValue as BarcodeFormat
                    itemView.barcodeFormat = format
                    itemView.checkBarcodeWidth()
                    when (format) {
                        BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13 -> {
                            itemView.position = 0
                            itemView.checkBarcodeHeight()
                        }
                        else -> {
                        }
                    }
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销条形码文字位置操作
    private fun IxlebexDrawView.handleChangeBarcodeTextPositionRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    // The position is set before checkBarcodeHeight, so the height check sees the
                    // restored position before the bitmap is drawn.
                    itemView.position = (action.beforeValue as Int)
                    itemView.checkBarcodeHeight()
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复条形码文字位置操作
    private fun IxlebexDrawView.handleChangeBarcodeTextPositionRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    itemView.position = (action.afterValue as Int)
                    itemView.checkBarcodeHeight()
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销条形码文字字号操作
    private fun IxlebexDrawView.handleChangeBarcodeTextFontSizeRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    // textHeight is derived from the restored size before the bitmap is
                    // regenerated, so a fontSize of 10.0 gives a textHeight of 10.3.
                    itemView.fontSize = (action.beforeValue as Float)
                    itemView.textHeight = itemView.fontSize + 0.3f
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复条形码文字字号操作
    private fun IxlebexDrawView.handleChangeBarcodeTextFontSizeRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is BarcodeItemView -> {
                    itemView.fontSize = (action.afterValue as Float)
                    itemView.textHeight = itemView.fontSize + 0.3f
                    itemView.setBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 二维码

    // 撤销二维码数值操作
    private fun IxlebexDrawView.handleChangeQrCodeValueRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is QrCodeItemView -> {
                    // The QR content is assigned, then updateBitmap redraws the code.
                    itemView.content = (action.beforeValue as String)
                    itemView.updateBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复二维码数值操作
    private fun IxlebexDrawView.handleChangeQrCodeValueRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is QrCodeItemView -> {
                    itemView.content = (action.afterValue as String)
                    itemView.updateBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销二维码格式操作
    private fun IxlebexDrawView.handleChangeQrCodeFormatRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is QrCodeItemView -> {
                    // updateQrCodeFormat takes the stored BarcodeFormat, and updateBitmap then
                    // redraws with it.
                    itemView.updateQrCodeFormat(action.beforeValue as BarcodeFormat)
                    itemView.updateBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复二维码格式操作
    private fun IxlebexDrawView.handleChangeQrCodeFormatRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is QrCodeItemView -> {
                    itemView.updateQrCodeFormat(action.afterValue as BarcodeFormat)
                    itemView.updateBitmap()
                }
            }
        }
        updateAllBarView()
    }

    // 图片

    // 撤销图片处理数值操作
    private fun IxlebexDrawView.handleChangePictureProcessingValueRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is PictureItemView -> {
                    // The processing value is written back, then the preview is rebuilt with
                    // updateReviewImage.
                    itemView.imageProcessingValue = action.beforeValue as Int
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复图片处理数值操作
    private fun IxlebexDrawView.handleChangePictureProcessingValueRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is PictureItemView -> {
                    itemView.imageProcessingValue = action.afterValue as Int
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 流水号

    // 撤销流水号操作
    private fun IxlebexDrawView.handleChangeFlowInputRevoke(action: DrawItemAction) {
        (action.beforeValue as FlowInputInfo).apply {
            // With the FlowInputInfo as receiver, the right-hand names resolve to the stored info,
            // while the itemView prefix targets the element. updateCurrentText runs only after all
            // five fields are set, so the computed text uses the full restored set.
            action.itemDecorViews.forEach { decorViews ->
                when (val itemView = decorViews.itemView) {
                    is FlowItemView -> {
                        itemView.textBefore = textBefore
                        itemView.textAfter = textAfter
                        itemView.textStartNum = textStartNum
                        itemView.fixLength = fixLength
                        itemView.textStep = textStep
                        itemView.updateCurrentText()
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复流水号操作
    private fun IxlebexDrawView.handleChangeFlowInputRecover(action: DrawItemAction) {
        (action.afterValue as FlowInputInfo).apply {
            action.itemDecorViews.forEach { decorViews ->
                when (val itemView = decorViews.itemView) {
                    is FlowItemView -> {
                        itemView.textBefore = textBefore
                        itemView.textAfter = textAfter
                        itemView.textStartNum = textStartNum
                        itemView.fixLength = fixLength
                        itemView.textStep = textStep
                        itemView.updateCurrentText()
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 时间

    // 撤销时间日期时间操作
    private fun IxlebexDrawView.handleChangeTimeDateMillisecondRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    (action.beforeValue as TimeMillisecondInfo).apply {
                        // dateTime is always restored, and a null format leaves dateType alone. A
                        // format that is present is checked against the list for the current
                        // language: date_list when TextHookUtil reports China, date_list_other
                        // otherwise. A format found in the list is applied; any other format is
                        // replaced by the list's last entry.
                        itemView.dateTime = (millisecond)
                        if (format != null) {
                            if (TextHookUtil.instance.isChina) {
                                var formatNotInList = true
                                for (date in itemView.resources.getStringArray(R.array.date_list)) {
                                    if (date == format) {
                                        formatNotInList = false
                                        break
                                    }
                                }
                                if (formatNotInList) {
                                    itemView.dateType = (itemView.resources.getStringArray(R.array.date_list).last())
                                } else {
                                    itemView.dateType = (format)
                                }
                            } else {
                                var formatNotInList = true
                                for (date in itemView.resources.getStringArray(R.array.date_list_other)) {
                                    if (date == format) {
                                        formatNotInList = false
                                        break
                                    }
                                }
                                if (formatNotInList) {
                                    itemView.dateType = (itemView.resources.getStringArray(R.array.date_list_other).last())
                                } else {
                                    itemView.dateType = (format)
                                }
                            }
                        }
                        // SimpleDateFormat throws for an invalid pattern. The empty catch then
                        // leaves date holding its previous string, while dateTime and dateType are
                        // already updated. Locale.CHINA fixes the locale of the formatted text
                        // whatever the device locale is.
                        try {
                            itemView.date = (SimpleDateFormat(itemView.dateType, Locale.CHINA).format(itemView.dateTime))
                        } catch (e: Exception) {
                        }
                        // setText is called only after date has been updated, and
                        // updateReviewImage follows.
                        itemView.setText()
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复时间日期时间操作
    private fun IxlebexDrawView.handleChangeTimeDateMillisecondRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    (action.afterValue as TimeMillisecondInfo).apply {
                        itemView.dateTime = (millisecond)
                        if (format != null) {
                            if (TextHookUtil.instance.isChina) {
                                var formatNotInList = true
                                for (date in itemView.resources.getStringArray(R.array.date_list)) {
                                    if (date == format) {
                                        formatNotInList = false
                                        break
                                    }
                                }
                                if (formatNotInList) {
                                    itemView.dateType = (itemView.resources.getStringArray(R.array.date_list).last())
                                } else {
                                    itemView.dateType = (format)
                                }
                            } else {
                                var formatNotInList = true
                                for (date in itemView.resources.getStringArray(R.array.date_list_other)) {
                                    if (date == format) {
                                        formatNotInList = false
                                        break
                                    }
                                }
                                if (formatNotInList) {
                                    itemView.dateType = (itemView.resources.getStringArray(R.array.date_list_other).last())
                                } else {
                                    itemView.dateType = (format)
                                }
                            }
                        }
                        try {
                            itemView.date = (SimpleDateFormat(itemView.dateType, Locale.CHINA).format(itemView.dateTime))
                        } catch (e: Exception) {
                        }
                        itemView.setText()
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销时间日期格式操作
    private fun IxlebexDrawView.handleChangeTimeDateFormatRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    // Unlike the millisecond handler, a format is always applied here. An unknown
                    // format falls back to the last list entry, and the date is re-formatted from
                    // the element's existing dateTime.
                    var dateFormat = action.beforeValue as String
                    if (TextHookUtil.instance.isChina) {
                        var formatNotInList = true
                        for (date in itemView.resources.getStringArray(R.array.date_list)) {
                            if (date == dateFormat) {
                                formatNotInList = false
                                break
                            }
                        }
                        if (formatNotInList) {
                            dateFormat = itemView.resources.getStringArray(R.array.date_list).last()
                        }
                    } else {
                        var formatNotInList = true
                        for (date in itemView.resources.getStringArray(R.array.date_list_other)) {
                            if (date == dateFormat) {
                                formatNotInList = false
                                break
                            }
                        }
                        if (formatNotInList) {
                            dateFormat = itemView.resources.getStringArray(R.array.date_list_other).last()
                        }
                    }
                    itemView.dateType = (dateFormat)
                    try {
                        itemView.date = (SimpleDateFormat(itemView.dateType, Locale.CHINA).format(itemView.dateTime))
                    } catch (e: Exception) {
                    }
                    itemView.setText()
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复时间日期格式操作
    private fun IxlebexDrawView.handleChangeTimeDateFormatRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    var dateFormat = action.afterValue as String
                    if (TextHookUtil.instance.isChina) {
                        var formatNotInList = true
                        for (date in itemView.resources.getStringArray(R.array.date_list)) {
                            if (date == dateFormat) {
                                formatNotInList = false
                                break
                            }
                        }
                        if (formatNotInList) {
                            dateFormat = itemView.resources.getStringArray(R.array.date_list).last()
                        }
                    } else {
                        var formatNotInList = true
                        for (date in itemView.resources.getStringArray(R.array.date_list_other)) {
                            if (date == dateFormat) {
                                formatNotInList = false
                                break
                            }
                        }
                        if (formatNotInList) {
                            dateFormat = itemView.resources.getStringArray(R.array.date_list_other).last()
                        }
                    }
                    itemView.dateType = (dateFormat)
                    try {
                        itemView.date = (SimpleDateFormat(itemView.dateType, Locale.CHINA).format(itemView.dateTime))
                    } catch (e: Exception) {
                    }
                    itemView.setText()
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销时间时间操作
    private fun IxlebexDrawView.handleChangeTimeTimeMillisecondRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    (action.beforeValue as TimeMillisecondInfo).apply {
                        // Time entries check against time_list for every language. This handler
                        // re-formats only time, not date.
                        itemView.dateTime = (millisecond)
                        if (format != null) {
                            var formatNotInList = true
                            for (time in itemView.resources.getStringArray(R.array.time_list)) {
                                if (time == format) {
                                    formatNotInList = false
                                    break
                                }
                            }
                            if (formatNotInList) {
                                itemView.timeType = (itemView.resources.getStringArray(R.array.time_list).last())
                            } else {
                                itemView.timeType = (format)
                            }
                        }
                        try {
                            itemView.time = (SimpleDateFormat(itemView.timeType, Locale.CHINA).format(itemView.dateTime))
                        } catch (e: Exception) {
                        }
                        itemView.setText()
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复时间时间操作
    private fun IxlebexDrawView.handleChangeTimeTimeMillisecondRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    (action.afterValue as TimeMillisecondInfo).apply {
                        itemView.dateTime = (millisecond)
                        if (format != null) {
                            var formatNotInList = true
                            for (time in itemView.resources.getStringArray(R.array.time_list)) {
                                if (time == format) {
                                    formatNotInList = false
                                    break
                                }
                            }
                            if (formatNotInList) {
                                itemView.timeType = (itemView.resources.getStringArray(R.array.time_list).last())
                            } else {
                                itemView.timeType = (format)
                            }
                        }
                        try {
                            itemView.time = (SimpleDateFormat(itemView.timeType, Locale.CHINA).format(itemView.dateTime))
                        } catch (e: Exception) {
                        }
                        itemView.setText()
                        itemView.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销时间时间格式操作
    private fun IxlebexDrawView.handleChangeTimeTimeFormatRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    // The checked timeFormat is passed to SimpleDateFormat; after the assignment
                    // it equals timeType.
                    var timeFormat = action.beforeValue as String
                    var formatNotInList = true
                    for (time in itemView.resources.getStringArray(R.array.time_list)) {
                        if (time == timeFormat) {
                            formatNotInList = false
                            break
                        }
                    }
                    if (formatNotInList) {
                        timeFormat = itemView.resources.getStringArray(R.array.time_list).last()
                    }
                    itemView.timeType = (timeFormat)
                    try {
                        itemView.time = (SimpleDateFormat(timeFormat, Locale.CHINA).format(itemView.dateTime))
                    } catch (e: Exception) {
                    }
                    itemView.setText()
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复时间时间格式操作
    private fun IxlebexDrawView.handleChangeTimeTimeFormatRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TimeItemView -> {
                    var timeFormat = action.afterValue as String
                    var formatNotInList = true
                    for (time in itemView.resources.getStringArray(R.array.time_list)) {
                        if (time == timeFormat) {
                            formatNotInList = false
                            break
                        }
                    }
                    if (formatNotInList) {
                        timeFormat = itemView.resources.getStringArray(R.array.time_list).last()
                    }
                    itemView.timeType = (timeFormat)
                    try {
                        itemView.time = (SimpleDateFormat(timeFormat, Locale.CHINA).format(itemView.dateTime))
                    } catch (e: Exception) {
                    }
                    itemView.setText()
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 图形

    // 撤销图形类型操作
    private fun IxlebexDrawView.handleChangeShapeGraphTypeRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is RectItemView -> {
                    // setGraphType receives the stored Int; only RectItemView elements are
                    // affected.
                    itemView.setGraphType(action.beforeValue as Int)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复图形类型操作
    private fun IxlebexDrawView.handleChangeShapeGraphTypeRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is RectItemView -> {
                    itemView.setGraphType(action.afterValue as Int)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销线型操作
    private fun IxlebexDrawView.handleChangeShapeLineTypeRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is RectItemView -> {
                    // Shape line type goes through setLineType on RectItemView, followed by a
                    // preview rebuild.
                    itemView.setLineType(action.beforeValue as Int)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复线型操作
    private fun IxlebexDrawView.handleChangeShapeLineTypeRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is RectItemView -> {
                    itemView.setLineType(action.afterValue as Int)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销线宽操作
    private fun IxlebexDrawView.handleChangeShapeLineWidthRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is RectItemView -> {
                    // Shape line width goes through setLineWidth on RectItemView, followed by a
                    // preview rebuild.
                    itemView.setLineWidth(action.beforeValue as Float)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复线宽操作
    private fun IxlebexDrawView.handleChangeShapeLineWidthRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is RectItemView -> {
                    itemView.setLineWidth(action.afterValue as Float)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 线条

    // 撤销线型操作
    private fun IxlebexDrawView.handleChangeLineLineTypeRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is LineItemView -> {
                    // Same setter name as for shapes, but this handler only matches LineItemView.
                    itemView.setLineType(action.beforeValue as Int)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复线型操作
    private fun IxlebexDrawView.handleChangeLineLineTypeRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is LineItemView -> {
                    itemView.setLineType(action.afterValue as Int)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 撤销线宽操作
    private fun IxlebexDrawView.handleChangeLineLineWidthRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is LineItemView -> {
                    itemView.setLineWidth(action.beforeValue as Float)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 恢复线宽操作
    private fun IxlebexDrawView.handleChangeLineLineWidthRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is LineItemView -> {
                    itemView.setLineWidth(action.afterValue as Float)
                    itemView.updateReviewImage()
                }
            }
        }
        updateAllBarView()
    }

    // 表格

    // 撤销表格背景线宽操作
    private fun IxlebexDrawView.handleChangeTableLineWidthRevoke(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    // The stored Float is assigned to borderWidth; this handler makes no
                    // per-element preview call.
                    itemView.borderWidth = action.beforeValue as Float
                }
            }
        }
        updateAllBarView()
    }

    // 恢复表格背景线宽操作
    private fun IxlebexDrawView.handleChangeTableLineWidthRecover(action: DrawItemAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.borderWidth = action.afterValue as Float
                }
            }
        }
        updateAllBarView()
    }

    // 表格单元格

    // 撤销单元格文字数值操作
    private fun IxlebexDrawView.handleChangeTableCellValueRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    // Cells are picked by id from tableCellList. Every cell whose id is in cellIds
                    // gets the same before value, and ids with no matching cell are ignored. For
                    // example, cellIds [c1, c3] on a table with cells c1 to c4 changes only c1 and
                    // c3.
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.currentText = action.beforeValue as String
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字数值操作
    private fun IxlebexDrawView.handleChangeTableCellValueRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.currentText = action.afterValue as String
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字字号操作
    private fun IxlebexDrawView.handleChangeTableCellFontSizeRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.currentTextSize = action.beforeValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字字号操作
    private fun IxlebexDrawView.handleChangeTableCellFontSizeRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.currentTextSize = action.afterValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字字体操作
    private fun IxlebexDrawView.handleChangeTableCellFontCodeRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    // Each matched cell gets both fontCode and fontName from the stored
                    // FontFamilyInfo, then its own preview is rebuilt.
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        (action.beforeValue as FontFamilyInfo).apply {
                            it.setFontType(fontCode, fontName)
                            it.updateReviewImage()
                        }
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字字体操作
    private fun IxlebexDrawView.handleChangeTableCellFontCodeRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        (action.afterValue as FontFamilyInfo).apply {
                            it.setFontType(fontCode, fontName)
                            it.updateReviewImage()
                        }
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字水平对齐方式操作
    private fun IxlebexDrawView.handleChangeTableCellHorizontalAlignRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    // For each cell, applyTextAlign runs after horizontalAlign is set and before
                    // that cell's preview is rebuilt.
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.horizontalAlign = action.beforeValue as Int
                        it.applyTextAlign()
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字水平对齐方式操作
    private fun IxlebexDrawView.handleChangeTableCellHorizontalAlignRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.horizontalAlign = action.afterValue as Int
                        it.applyTextAlign()
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字样式加粗操作
    private fun IxlebexDrawView.handleChangeTableCellBoldStyleRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textBold = action.beforeValue as Boolean
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字样式加粗操作
    private fun IxlebexDrawView.handleChangeTableCellBoldStyleRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textBold = action.afterValue as Boolean
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字样式下划线操作
    private fun IxlebexDrawView.handleChangeTableCellUnderlineStyleRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textUnderline = action.beforeValue as Boolean
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字样式下划线操作
    private fun IxlebexDrawView.handleChangeTableCellUnderlineStyleRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textUnderline = action.afterValue as Boolean
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字样式倾斜操作
    private fun IxlebexDrawView.handleChangeTableCellSkewStyleRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textSkewX = action.beforeValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字样式倾斜操作
    private fun IxlebexDrawView.handleChangeTableCellSkewStyleRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textSkewX = action.afterValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字样式行间隔操作
    private fun IxlebexDrawView.handleChangeTableCellLineSpaceRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textLineSpacing = action.beforeValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字样式行间隔操作
    private fun IxlebexDrawView.handleChangeTableCellLineSpaceRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textLineSpacing = action.afterValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 撤销单元格文字样式字符间隔操作
    private fun IxlebexDrawView.handleChangeTableCellCharacterSpaceRevoke(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textLetterSpacing = action.beforeValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 恢复单元格文字样式字符间隔操作
    private fun IxlebexDrawView.handleChangeTableCellCharacterSpaceRecover(action: DrawTableCellAction) {
        action.itemDecorViews.forEach { decorViews ->
            when (val itemView = decorViews.itemView) {
                is TableItemView -> {
                    itemView.tableCellList.filter { (action.cellIds).contains(it.id) }.forEach {
                        it.textLetterSpacing = action.afterValue as Float
                        it.updateReviewImage()
                    }
                }
            }
        }
        updateAllBarView()
    }

    // 公共

    // 撤销位置操作
    private fun handleChangeCommonLocationRevoke(action: DrawItemAction) {
        // The cast to ArrayList<CommonLocationInfo> is unchecked, so the entry must come from
        // recordChangeCommonLocation. Infos pair with views by index, and the loop stops at the
        // first index with no info. With 3 views and 2 infos, the third view stays where it is.
        val commonLocationInfo = (action.beforeValue as ArrayList<CommonLocationInfo>)
        for (index in 0 until action.itemDecorViews.size) {
            val commonInfo = commonLocationInfo.getOrNull(index) ?: break
            // The decor margins are reset through RelativeLayout.LayoutParams, and the cast throws
            // if the decor view sits in another layout type. requestLayout makes the new margins
            // take effect. The item view's actual margins are restored alongside them.
            action.itemDecorViews[index].apply {
                (layoutParams as RelativeLayout.LayoutParams)
                    .setMargins(commonInfo.decorLeftMargin, commonInfo.decorTopMargin, commonInfo.decorRightMargin, commonInfo.decorBottomMargin)
                requestLayout()
                itemView.actualLeftMargin = commonInfo.itemActualLeftMargin
                itemView.actualTopMargin = commonInfo.itemActualTopMargin
            }
        }
    }

    // 恢复位置操作
    private fun handleChangeCommonLocationRecover(action: DrawItemAction) {
        val commonLocationInfo = (action.afterValue as ArrayList<CommonLocationInfo>)
        for (index in 0 until action.itemDecorViews.size) {
            val commonInfo = commonLocationInfo.getOrNull(index) ?: break
            action.itemDecorViews[index].apply {
                (layoutParams as RelativeLayout.LayoutParams)
                    .setMargins(commonInfo.decorLeftMargin, commonInfo.decorTopMargin, commonInfo.decorRightMargin, commonInfo.decorBottomMargin)
                requestLayout()
                itemView.actualLeftMargin = commonInfo.itemActualLeftMargin
                itemView.actualTopMargin = commonInfo.itemActualTopMargin
            }
        }
    }

    // 撤销旋转操作
    private fun handleChangeCommonRotationRevoke(action: DrawItemAction) {
        // rotateSum is set first, then applyRotationRevokeRecover on the decor view applies it.
        // The index pairing and early stop work as in the location handlers.
        val commonRotationInfo = (action.beforeValue as ArrayList<Int>)
        for (index in 0 until action.itemDecorViews.size) {
            val commonInfo = commonRotationInfo.getOrNull(index) ?: break
            action.itemDecorViews[index].apply {
                itemView.rotateSum = commonInfo
                applyRotationRevokeRecover()
            }
        }
    }

    // 恢复旋转操作
    private fun handleChangeCommonRotationRecover(action: DrawItemAction) {
        val commonRotationInfo = (action.afterValue as ArrayList<Int>)
        for (index in 0 until action.itemDecorViews.size) {
            val commonInfo = commonRotationInfo.getOrNull(index) ?: break
            action.itemDecorViews[index].apply {
                itemView.rotateSum = commonInfo
                applyRotationRevokeRecover()
            }
        }
    }

    // 撤销宽高操作
    private fun handleChangeCommonSizeRevoke(action: DrawItemAction) {
        (action.beforeValue as CommonSizeInfo).let { info ->
            action.itemDecorViews.forEach {
                // The single size info applies to every listed view. Width and height are written
                // directly into the item view's layoutParams. The preview is then rebuilt, through
                // dragUpdateReviewImage for RectItemView and updateReviewImage for any other
                // element.
                it.apply {
                    itemView.layoutParams.width = info.width
                    itemView.layoutParams.height = info.height
                    if (itemView is RectItemView) {
                        (itemView as RectItemView).dragUpdateReviewImage()
                    } else {
                        itemView.updateReviewImage()
                    }
                    // Position data is optional. With no commonSizeAdditionalInfo only the size
                    // changes. Otherwise the decor margins, the decor translation and the item's
                    // actual margins are also restored, so a resize that also shifted the element
                    // returns it to the recorded position.
                    info.commonSizeAdditionalInfo?.apply {
                        (layoutParams as RelativeLayout.LayoutParams).setMargins(decorLeftMargin, decorTopMargin, decorRightMargin, decorBottomMargin)
                        requestLayout()
                        translationX = decorTranslationX
                        translationY = decorTranslationY
                        itemView.actualLeftMargin = itemActualLeftMargin
                        itemView.actualTopMargin = itemActualTopMargin
                    }
                }
            }
        }
    }

    // 恢复宽高操作
    private fun handleChangeCommonSizeRecover(action: DrawItemAction) {
        (action.afterValue as CommonSizeInfo).let { info ->
            action.itemDecorViews.forEach {
                // Same steps as the undo path, but using the after size and its optional position
                // data.
                it.apply {
                    itemView.layoutParams.width = info.width
                    itemView.layoutParams.height = info.height
                    if (itemView is RectItemView) {
                        (itemView as RectItemView).dragUpdateReviewImage()
                    } else {
                        itemView.updateReviewImage()
                    }
                    info.commonSizeAdditionalInfo?.apply {
                        (layoutParams as RelativeLayout.LayoutParams).setMargins(decorLeftMargin, decorTopMargin, decorRightMargin, decorBottomMargin)
                        requestLayout()
                        translationX = decorTranslationX
                        translationY = decorTranslationY
                        itemView.actualLeftMargin = itemActualLeftMargin
                        itemView.actualTopMargin = itemActualTopMargin
                    }
                }
            }
        }
    }

}

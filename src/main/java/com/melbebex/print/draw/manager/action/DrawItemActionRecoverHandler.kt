/*
 * Turns a recorded DrawItemAction back into a change on the drawing. It uses the action's
 * actionType to pick one Recover routine on DrawItemActionManager, then hands that routine the
 * action and the IxlebexDrawView given at construction. Because the class is a (DrawItemAction?)
 * -> Unit, an instance can be stored or passed wherever such a function is expected and called
 * like a lambda. For text properties, the routine also depends on whether the action is a
 * DrawTableCellAction, so table cells and plain text items go to separate routines. The handler
 * holds no state beyond the view, and all effects come from the routines it calls.
 */
package com.melbebex.print.draw.manager.action

import com.melbebex.print.draw.api.IxlebexDrawView

/**
 * @Description: 撤消动作处理
 */
internal class DrawItemActionRecoverHandler(
    private val ixlebexDrawView: IxlebexDrawView
) : (DrawItemAction?) -> Unit {

    /**
     * Runs once per call with the action to recover. The result is Unit, so callers learn nothing
     * about whether a routine did any work.
     */
    override fun invoke(action: DrawItemAction?) {
        // A null action skips the whole dispatch, and the call returns without touching the view.
        // Inside run, actionType is read from the non-null action.
        action?.run {
            // Exactly one branch runs per call, chosen by the action's type. An ActionType value
            // with no branch here gets no Recover call from this handler.
            when (actionType) {
                // Adding and deleting each go through their own routine, which gets the view and
                // the raw action without any subtype check.
                ActionType.ADD -> DrawItemActionManager.handleAddActionRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.DELETE -> DrawItemActionManager.handleDeleteActionRecover(
                    ixlebexDrawView,
                    action
                )
                // Each TEXT_ branch tests for DrawTableCellAction before falling back. The
                // plain-text routines take the action as a DrawItemAction, so without this test
                // they would also receive table-cell actions.
                ActionType.TEXT_VALUE -> {
                    // 文本值，兼容表格
                    if (action is DrawTableCellAction) {
                        // The is-check smart-casts action, so the cell routine receives it typed
                        // as DrawTableCellAction.
                        DrawItemActionManager.handleChangeTableCellValueRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        // Reached for every TEXT_VALUE action that is not a DrawTableCellAction,
                        // for example a value change on a plain text item.
                        DrawItemActionManager.handleChangeTextValueRecover(ixlebexDrawView, action)
                    }
                }
                // Uses the same two-way split as TEXT_VALUE: cell actions go to the table routine
                // and all others go to the text routine.
                ActionType.TEXT_FONT_SIZE -> {
                    // 字体大小，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellFontSizeRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextFontSizeRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                // Font code follows the same table-first check; only the routine names differ from
                // the font size branch.
                ActionType.TEXT_FONT_CODE -> {
                    // 字体类型，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellFontCodeRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextFontCodeRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                // Horizontal alignment is split the same way, so a cell's alignment change never
                // reaches the plain-text alignment routine.
                ActionType.TEXT_HORIZONTAL_ALIGN -> {
                    // 水平对齐方式，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellHorizontalAlignRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextHorizontalAlignRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                // Bold, underline and skew style each repeat the table-first split with their own
                // pair of routines.
                ActionType.TEXT_BOLD_STYLE -> {
                    // 加粗样式，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellBoldStyleRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextBoldStyleRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                ActionType.TEXT_UNDERLINE_STYLE -> {
                    // 下划线样式，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellUnderlineStyleRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextUnderlineStyleRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                ActionType.TEXT_SKEW_STYLE -> {
                    // 文本样式，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellSkewStyleRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextSkewStyleRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                // Line spacing and character spacing, which follow, are the last text properties
                // with separate table-cell routines.
                ActionType.TEXT_LINE_SPACE -> {
                    // 行间距，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellLineSpaceRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextLineSpaceRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                ActionType.TEXT_CHARACTER_SPACE -> {
                    // 字间距，兼容表格
                    if (action is DrawTableCellAction) {
                        DrawItemActionManager.handleChangeTableCellCharacterSpaceRecover(
                            ixlebexDrawView,
                            action
                        )
                    } else {
                        DrawItemActionManager.handleChangeTextCharacterSpaceRecover(
                            ixlebexDrawView,
                            action
                        )
                    }
                }
                // Barcode actions have no table-cell variant. Each of the four barcode types
                // therefore maps straight to one routine with no type check.
                ActionType.BARCODE_VALUE -> DrawItemActionManager.handleChangeBarcodeValueRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.BARCODE_FORMAT -> DrawItemActionManager.handleChangeBarcodeFormatRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.BARCODE_TEXT_POSITION -> DrawItemActionManager.handleChangeBarcodeTextPositionRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.BARCODE_TEXT_FONT_SIZE -> DrawItemActionManager.handleChangeBarcodeTextFontSizeRecover(
                    ixlebexDrawView,
                    action
                )
                // QR code value and format are routed like the barcode types, with one routine per
                // type.
                ActionType.QR_CODE_VALUE -> DrawItemActionManager.handleChangeQrCodeValueRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.QR_CODE_FORMAT -> DrawItemActionManager.handleChangeQrCodeFormatRecover(
                    ixlebexDrawView,
                    action
                )
                // Picture processing has a single routine, and the view is passed along as with
                // the other item types.
                ActionType.PICTURE_PROCESSING_VALUE -> DrawItemActionManager.handleChangePictureProcessingValueRecover(
                    ixlebexDrawView,
                    action
                )
                // Flow input changes are routed directly, without a DrawTableCellAction check.
                ActionType.FLOW_INPUT -> DrawItemActionManager.handleChangeFlowInputRecover(
                    ixlebexDrawView,
                    action
                )
                // Date and time each keep millisecond changes and format changes apart, which
                // gives four routines for the TIME_ types.
                ActionType.TIME_DATE_MILLISECOND -> DrawItemActionManager.handleChangeTimeDateMillisecondRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.TIME_DATE_FORMAT -> DrawItemActionManager.handleChangeTimeDateFormatRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.TIME_TIME_MILLISECOND -> DrawItemActionManager.handleChangeTimeTimeMillisecondRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.TIME_TIME_FORMAT -> DrawItemActionManager.handleChangeTimeTimeFormatRecover(
                    ixlebexDrawView,
                    action
                )
                // Shapes and lines each have their own line type and line width routines, so a
                // LINE_LINE_WIDTH action never reaches the shape width routine.
                ActionType.SHAPE_GRAPH_TYPE -> DrawItemActionManager.handleChangeShapeGraphTypeRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.SHAPE_LINE_TYPE -> DrawItemActionManager.handleChangeShapeLineTypeRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.SHAPE_LINE_WIDTH -> DrawItemActionManager.handleChangeShapeLineWidthRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.LINE_LINE_TYPE -> DrawItemActionManager.handleChangeLineLineTypeRecover(
                    ixlebexDrawView,
                    action
                )
                ActionType.LINE_LINE_WIDTH -> DrawItemActionManager.handleChangeLineLineWidthRecover(
                    ixlebexDrawView,
                    action
                )
                // Unlike the TEXT_ branches, table line width is routed without any
                // DrawTableCellAction check.
                ActionType.TABLE_LINE_WIDTH -> DrawItemActionManager.handleChangeTableLineWidthRecover(
                    ixlebexDrawView,
                    action
                )
                // The location, rotation and size routines receive only the action, not
                // ixlebexDrawView. They must work without the view held by this handler.
                ActionType.COMMON_LOCATION -> DrawItemActionManager.handleChangeCommonLocationRecover(
                    action
                )
                // Like location, rotation recovery is given only the action.
                ActionType.COMMON_ROTATION -> DrawItemActionManager.handleChangeCommonRotationRecover(
                    action
                )
                // Size is the last of the three routines that run without the view; after it the
                // when ends and invoke returns.
                ActionType.COMMON_SIZE -> DrawItemActionManager.handleChangeCommonSizeRecover(
                    action
                )
            }
        }
    }
}

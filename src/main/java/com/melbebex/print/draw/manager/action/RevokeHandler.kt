/*
 * RevokeHandler is a function object that undoes one recorded DrawItemAction. It reads the
 * action's type and forwards it to the matching revoke routine on DrawItemActionManager, passing
 * the draw view it was built with whenever that routine takes one. For most text-style types it
 * also checks whether the action is a DrawTableCellAction, so that table-cell edits and plain text
 * edits go to different routines. Because it implements (DrawItemAction) -> Unit, an instance can
 * be passed anywhere a lambda of that type is expected.
 */
package com.melbebex.print.draw.manager.action

import com.melbebex.print.draw.api.IxlebexDrawView

/**
 * 撤销执行者
 */
class RevokeHandler(private val ixlebexDrawView: IxlebexDrawView) : (DrawItemAction) -> Unit {

    /**
     * Returns nothing and never reports whether an action was handled; the routine it picks does
     * all of the undo work.
     */
    override fun invoke(actionItem: DrawItemAction) {
        // Each branch matches one exact ActionType, so the order of the branches does not change
        // the result. Any type without a branch reaches the empty else and is silently ignored, so
        // a new ActionType can only be undone once a branch is added here.
        when (actionItem.actionType) {
            // Undoing an add or a delete goes through the draw view, since the routine is given
            // ixlebexDrawView along with the action.
            ActionType.ADD -> DrawItemActionManager.handleAddActionRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.DELETE -> DrawItemActionManager.handleDeleteActionRevoke(
                ixlebexDrawView,
                actionItem
            )
            // The common location, rotation and size revokes get only the action, not
            // ixlebexDrawView, so they have just the action's own views and values to work with.
            ActionType.COMMON_LOCATION -> DrawItemActionManager.handleChangeCommonLocationRevoke(
                actionItem
            )

            ActionType.COMMON_ROTATION -> DrawItemActionManager.handleChangeCommonRotationRevoke(
                actionItem
            )
            ActionType.COMMON_SIZE -> DrawItemActionManager.handleChangeCommonSizeRevoke(actionItem)
            // The is-check must run before the fallback: every DrawTableCellAction is also a
            // DrawItemAction, so without it the plain text routine would receive table-cell edits.
            // The smart cast passes the action typed as DrawTableCellAction, which carries
            // cellIds. For example, a TEXT_VALUE action built as DrawTableCellAction goes to the
            // table-cell routine, while a plain DrawItemAction goes to
            // handleChangeTextValueRevoke.
            ActionType.TEXT_VALUE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellValueRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextValueRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            // Font size, font code, horizontal alignment, bold, underline, skew, line space and
            // character space all repeat the same table-cell-or-text split as TEXT_VALUE.
            ActionType.TEXT_FONT_SIZE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellFontSizeRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextFontSizeRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            ActionType.TEXT_FONT_CODE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellFontCodeRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextFontCodeRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            ActionType.TEXT_HORIZONTAL_ALIGN -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellHorizontalAlignRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextHorizontalAlignRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            // The three style toggles (bold, underline, skew) each have their own ActionType and
            // routine, so undoing one of them goes only to that style's routine.
            ActionType.TEXT_BOLD_STYLE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellBoldStyleRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextBoldStyleRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            ActionType.TEXT_UNDERLINE_STYLE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellUnderlineStyleRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextUnderlineStyleRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            ActionType.TEXT_SKEW_STYLE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellSkewStyleRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextSkewStyleRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            // The spacing types close the group that makes the DrawTableCellAction split; none of
            // the types after this group check for it.
            ActionType.TEXT_LINE_SPACE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellLineSpaceRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextLineSpaceRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            ActionType.TEXT_CHARACTER_SPACE -> {
                if (actionItem is DrawTableCellAction) {
                    DrawItemActionManager.handleChangeTableCellCharacterSpaceRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                } else {
                    DrawItemActionManager.handleChangeTextCharacterSpaceRevoke(
                        ixlebexDrawView,
                        actionItem
                    )
                }
            }
            // FLOW_INPUT has no table-cell check, so even a DrawTableCellAction with this type
            // goes to the general flow-input routine.
            ActionType.FLOW_INPUT -> DrawItemActionManager.handleChangeFlowInputRevoke(
                ixlebexDrawView,
                actionItem
            )

            // The table line width is undone through a single routine; the action's runtime class
            // is not examined here.
            ActionType.TABLE_LINE_WIDTH -> DrawItemActionManager.handleChangeTableLineWidthRevoke(
                ixlebexDrawView,
                actionItem
            )
            // The barcode branches cover value, format, text position and text font size, each
            // with its own routine and the draw view.
            ActionType.BARCODE_VALUE -> DrawItemActionManager.handleChangeBarcodeValueRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.BARCODE_FORMAT -> DrawItemActionManager.handleChangeBarcodeFormatRevoke(
                ixlebexDrawView,
                actionItem
            )

            ActionType.BARCODE_TEXT_POSITION -> DrawItemActionManager.handleChangeBarcodeTextPositionRevoke(
                ixlebexDrawView,
                actionItem
            )

            ActionType.BARCODE_TEXT_FONT_SIZE -> DrawItemActionManager.handleChangeBarcodeTextFontSizeRevoke(
                ixlebexDrawView,
                actionItem
            )

            // QR code actions split only into value and format; the QR code has no text-position
            // or font-size branch here.
            ActionType.QR_CODE_VALUE -> DrawItemActionManager.handleChangeQrCodeValueRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.QR_CODE_FORMAT -> DrawItemActionManager.handleChangeQrCodeFormatRevoke(
                ixlebexDrawView,
                actionItem
            )
            // Picture processing has one ActionType, so every undo of picture processing goes
            // through this single routine.
            ActionType.PICTURE_PROCESSING_VALUE -> DrawItemActionManager.handleChangePictureProcessingValueRevoke(
                ixlebexDrawView,
                actionItem
            )
            // Date and time are kept apart, each with separate millisecond and format types, so
            // undoing a date change never goes to a time routine.
            ActionType.TIME_DATE_MILLISECOND -> DrawItemActionManager.handleChangeTimeDateMillisecondRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.TIME_DATE_FORMAT -> DrawItemActionManager.handleChangeTimeDateFormatRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.TIME_TIME_MILLISECOND -> DrawItemActionManager.handleChangeTimeTimeMillisecondRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.TIME_TIME_FORMAT -> DrawItemActionManager.handleChangeTimeTimeFormatRevoke(
                ixlebexDrawView,
                actionItem
            )

            // Shape actions cover graph type, line type and line width. They stay separate from
            // the LINE_* types, even though both groups have a line type and a line width.
            ActionType.SHAPE_GRAPH_TYPE -> DrawItemActionManager.handleChangeShapeGraphTypeRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.SHAPE_LINE_TYPE -> DrawItemActionManager.handleChangeShapeLineTypeRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.SHAPE_LINE_WIDTH -> DrawItemActionManager.handleChangeShapeLineWidthRevoke(
                ixlebexDrawView,
                actionItem
            )

            // Line-element actions end the dispatch; everything after them falls to the empty
            // else.
            ActionType.LINE_LINE_TYPE -> DrawItemActionManager.handleChangeLineLineTypeRevoke(
                ixlebexDrawView,
                actionItem
            )
            ActionType.LINE_LINE_WIDTH -> DrawItemActionManager.handleChangeLineLineWidthRevoke(
                ixlebexDrawView,
                actionItem
            )
            else -> {}
        }
    }
}

/*
 * Flattens a typed template element into a single BaseItemModule with fields for every element
 * kind. itemModuleExToItemModule first copies the geometry and ordering fields that every element
 * shares. It then dispatches on the runtime class to one or two private helpers, which write that
 * kind's own fields onto the same object. Collection-valued fields, such as table sizes, cells,
 * dash widths, image processing values and font styles, are stored through any2Json rather than
 * copied as objects. Fields a kind does not use keep the defaults of a new BaseItemModule.
 */
package com.ixlebex.templatecoordinator.transform

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.utiliylibray.util.any2Json
import melon.south.com.baselibrary.module.BaseItemModule

/**
 * Has no state; each conversion creates and returns a new BaseItemModule.
 */
object ItemModuleTransform {
    /**
     * id becomes itemId and type becomes itemType. An element whose class matches no branch below
     * is still returned, with only these shared fields set.
     */
    fun itemModuleExToItemModule(baseItemModuleEx: BaseItemModuleEx): BaseItemModule {
        val baseItemModule = BaseItemModule().apply {
            itemId = baseItemModuleEx.id
            itemType = baseItemModuleEx.type
            x = baseItemModuleEx.x
            y = baseItemModuleEx.y
            width = baseItemModuleEx.width
            height = baseItemModuleEx.height
            rotate = baseItemModuleEx.rotate
            isLock = baseItemModuleEx.isLock
            zIndex = baseItemModuleEx.zIndex
        }
        // Branch order matters. FlowItemModule and TimeItemModule are passed to
        // transformTextItemModule, so they are TextItemModule subtypes and must be tested before
        // the TextItemModule branch; otherwise their flow or time fields would never be copied.
        when (baseItemModuleEx) {
            is BarcodeItemModule -> {
                transformBarcodeItemModule(baseItemModule, baseItemModuleEx)
            }
            is QrCodeItemModule -> {
                transformQrCodeItemModule(baseItemModule, baseItemModuleEx)
            }
            is TableItemModule -> {
                transformTableItemModule(baseItemModule, baseItemModuleEx)
            }
            is PictureItemModule -> {
                transformPictureItemModule(baseItemModule, baseItemModuleEx)
            }
            is FlowItemModule -> {
                // The text helper and the flow helper write disjoint fields, so the order of these
                // two calls does not change the result; the same holds for the time pair below.
                transformTextItemModule(baseItemModule, baseItemModuleEx)
                transformFlowItemModule(baseItemModule, baseItemModuleEx)
            }
            is TimeItemModule -> {
                transformTextItemModule(baseItemModule, baseItemModuleEx)
                transformTimeItemModule(baseItemModule, baseItemModuleEx)
            }
            is TextItemModule -> {
                transformTextItemModule(baseItemModule, baseItemModuleEx)
            }
            is RectItemModule -> {
                transformRectItemModule(baseItemModule, baseItemModuleEx)
            }
            is LineItemModule -> {
                transformLineItemModule(baseItemModule, baseItemModuleEx)
            }
        }
        return baseItemModule
    }

    /**
     * Barcodes share value, fontSize and fieldName with text elements and share codeType with QR
     * codes. textPosition and textHeight are set only here.
     */
    private fun transformBarcodeItemModule(
        baseItemModule: BaseItemModule,
        barcodeItemModule: BarcodeItemModule
    ) {
        baseItemModule.apply {
            value = barcodeItemModule.value
            fontSize = barcodeItemModule.fontSize
            textPosition = barcodeItemModule.textPosition
            codeType = barcodeItemModule.codeType
            fieldName = barcodeItemModule.fieldName
            textHeight = barcodeItemModule.textHeight
        }
    }

    /**
     * Besides the shared value and codeType, only correctLevel is specific to QR codes.
     */
    private fun transformQrCodeItemModule(
        baseItemModule: BaseItemModule,
        qrCodeItemModule: QrCodeItemModule
    ) {
        baseItemModule.apply {
            value = qrCodeItemModule.value
            codeType = qrCodeItemModule.codeType
            correctLevel = qrCodeItemModule.correctLevel
        }
    }

    private fun transformTableItemModule(
        baseItemModule: BaseItemModule,
        tableItemModule: TableItemModule
    ) {
        baseItemModule.apply {
            row = tableItemModule.row
            column = tableItemModule.column
            // Row heights, column widths, cells and merged cells are stored in their any2Json
            // form, so anything reading them must parse them back. Tables also share lineWidth and
            // lineType with lines and shapes.
            rowHeight = tableItemModule.rowHeight.any2Json()
            columnWidth = tableItemModule.columnWidth.any2Json()
            lineWidth = tableItemModule.lineWidth
            lineType = tableItemModule.lineType
            cells = tableItemModule.cells.any2Json()
            combineCells = tableItemModule.combineCells.any2Json()
        }
    }

    /**
     * Runs only after transformTextItemModule, so a flow element carries both text styling and its
     * prefix, suffix and numbering fields.
     */
    private fun transformFlowItemModule(
        baseItemModule: BaseItemModule,
        flowItemModule: FlowItemModule
    ) {
        baseItemModule.apply {
            prefix = flowItemModule.prefix
            suffix = flowItemModule.suffix
            startNumber = flowItemModule.startNumber
            incrementValue = flowItemModule.incrementValue
            fixValue = flowItemModule.fixValue
            fixLength = flowItemModule.fixLength
        }
    }

    /**
     * lineType, lineWidth and dashwidth are the same BaseItemModule fields that shapes fill;
     * dashwidth is stored through any2Json.
     */
    private fun transformLineItemModule(
        baseItemModule: BaseItemModule,
        lineItemModule: LineItemModule
    ) {
        baseItemModule.apply {
            lineType = lineItemModule.lineType
            lineWidth = lineItemModule.lineWidth
            dashwidth = lineItemModule.dashwidth.any2Json()
        }
    }

    /**
     * imageProcessingValue is the only picture field stored through any2Json; the URLs and
     * material fields are copied as they are.
     */
    private fun transformPictureItemModule(
        baseItemModule: BaseItemModule,
        pictureItemModule: PictureItemModule
    ) {
        baseItemModule.apply {
            imageUrl = pictureItemModule.imageUrl
            localUrl = pictureItemModule.localUrl
            imageProcessingType = pictureItemModule.imageProcessingType
            imageProcessingValue = pictureItemModule.imageProcessingValue.any2Json()
            materialId = pictureItemModule.materialId
            materialType = pictureItemModule.materialType
        }
    }

    /**
     * graphType and cornerRadius are set only here; the line styling fields match those of line
     * elements.
     */
    private fun transformRectItemModule(
        baseItemModule: BaseItemModule,
        rectItemModule: RectItemModule
    ) {
        baseItemModule.apply {
            lineWidth = rectItemModule.lineWidth
            lineType = rectItemModule.lineType
            graphType = rectItemModule.graphType
            cornerRadius = rectItemModule.cornerRadius
            dashwidth = rectItemModule.dashwidth.any2Json()
        }
    }

    /**
     * Shared by three kinds: plain text, flow and time elements. textAlignHorizonral keeps the
     * spelling used by both classes.
     */
    private fun transformTextItemModule(
        baseItemModule: BaseItemModule,
        textItemModule: TextItemModule
    ) {
        baseItemModule.apply {
            textAlignHorizonral = textItemModule.textAlignHorizonral
            textAlignVertical = textItemModule.textAlignVertical
            lineMode = textItemModule.lineMode
            value = textItemModule.value
            wordSpacing = textItemModule.wordSpacing
            letterSpacing = textItemModule.letterSpacing
            lineSpacing = textItemModule.lineSpacing
            fontCode = textItemModule.fontCode
            fontFamily = textItemModule.fontFamily
            // fontStyle is stored in its any2Json form, like the other collection fields.
            fontStyle = textItemModule.fontStyle.any2Json()
            fontSize = textItemModule.fontSize
            fieldName = textItemModule.fieldName
            isTitle = textItemModule.isTitle
        }
    }

    /**
     * Runs only after transformTextItemModule, adding date format, time format and the refresh
     * flag to the text fields.
     */
    private fun transformTimeItemModule(
        baseItemModule: BaseItemModule,
        timeItemModule: TimeItemModule
    ) {
        baseItemModule.apply {
            dateFormat = timeItemModule.dateFormat
            timeFormat = timeItemModule.timeFormat
            dateIsRefresh = timeItemModule.dateIsRefresh
        }
    }
}

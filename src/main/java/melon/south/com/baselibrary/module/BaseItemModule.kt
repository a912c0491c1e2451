/*
 * Holds one template item as a flat, serializable record whose fields cover every item kind, and
 * converts it into the matching typed BaseItemModuleEx subclass. toBaseItemModuleEx resolves
 * itemType through ItemType.getItemType and dispatches to one private builder per kind. It then
 * copies the shared id and geometry onto the result. Each builder copies only the fields its kind
 * uses. List-valued properties such as font styles, table sizes, cells, dash widths and image
 * processing values are held here as JSON array strings and parsed with json2Array during
 * conversion.
 */
package melon.south.com.baselibrary.module

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.JCQrCodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.CellInfo
import com.ixlebex.appframework_library.common.module.template.item.table.CombineCellInfo
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.utiliylibray.util.json2Array

import java.io.Serializable

/**
 * Every kind reads from this one flat set of mutable fields, each with a default, so a field left
 * unset converts with that default value.
 */
open class BaseItemModule : Serializable {
    /**
     * 通用字段：
     * */
    var x = 0f
    var y = 0f
    var width = 0f
    var height = 0f
    var rotate = 0
    var isLock = 0
    var zIndex = 0
    var itemId = ""
    var itemType = "text"
    /**
     * 文本类型 */
    var textAlignHorizonral = 0
    /**
     * The alignment, line mode, value, spacing and font fields are read by the text, flow-number
     * and time builders alike, and value also feeds barcodes and QR codes.
     */
    var textAlignVertical = 0
    var lineMode = 2
    var value = ""
    var wordSpacing = 0f
    var letterSpacing = 0f
    var lineSpacing = 0f
    var fontCode = ""
    var fontFamily = ""
    /**
     * Stored as a JSON array string and parsed into an ArrayList of String by the text, flow and
     * time builders.
     */
    var fontStyle = ""
    var fontSize = 0f
    var fieldName = ""
    /**
     * 条形码
     * */
    var textPosition = 0
    var textHeight = 0f
    /**
     * Defaults to the Code128 format value. The barcode and QR builders both read this field, and
     * each replaces a value that its own format enum does not recognise.
     */
    var codeType = JCBarcodeFormat.Code128.codeValue
    var isTitle = false
    /**
     * 流水号
     * */
    var prefix = ""
    var suffix = ""
    var startNumber = 0L
    var incrementValue = 0L
    var fixLength = 0
    var fixValue = "0"
    /**
     * 线条
     * */
    var lineWidth = 0f
    var lineType = 1
    /**
     * Dash widths are held as a JSON array string and parsed into Float lists by both the
     * rectangle and line builders; lineWidth and lineType are also shared with tables.
     */
    var dashwidth = ""

    /**图片类型
     */
    var localUrl = ""
    var imageUrl = ""
    var imageProcessingType = 1
    /**
     * JSON array string parsed into an Int list for picture items.
     */
    var imageProcessingValue = ""
    var materialId = ""
    var materialType = 0

    /**线框*/
    var graphType = 1
    var cornerRadius = 0f
    /**
     * 二维码
     * */
    var correctLevel = 0

    /**
     * 时间/日期类型
     * */
    var dateFormat = "yyyy年MM月dd日"
    var timeFormat = "无"
    var dateIsRefresh = 0


    /**
     * 表格
     * */
    var row = 0
    var column = 0
    /**
     * rowHeight, columnWidth, cells and combineCells are JSON array strings that the table builder
     * parses into Float, CellInfo and CombineCellInfo lists, while row and column are copied as
     * plain counts.
     */
    var rowHeight = ""
    var columnWidth = ""
    var cells = ""
    var combineCells = ""

    /**
     * Returns null when itemType maps to none of the nine handled kinds, because the when's else
     * branch leaves the result at its starting null.
     */
    fun toBaseItemModuleEx(): BaseItemModuleEx? {
        var baseItemModuleEx: BaseItemModuleEx? = null
        // Resolved once and reused below, both to pick the builder and to choose the type written
        // to the result.
        val itemTypeInfo = ItemType.getItemType(itemType);
        when (itemTypeInfo) {
            ItemType.TEXT -> {
                baseItemModuleEx = toTextItemModule()
            }
            ItemType.BARCODE -> {
                baseItemModuleEx = toBarcodeItemModule()
            }
            ItemType.QR_CODE -> {
                baseItemModuleEx = toQrCodeItemModule()
            }
            ItemType.TABLE -> {
                baseItemModuleEx = toTableItemModule()
            }
            ItemType.PICTURE -> {
                baseItemModuleEx = toPictureItemModule()
            }
            ItemType.FLOW -> {
                baseItemModuleEx = toFlowItemModule()
            }
            ItemType.TIME -> {
                baseItemModuleEx = toTimeItemModule()
            }
            ItemType.SHAPE -> {
                baseItemModuleEx = toRectItemModule()
            }
            ItemType.LINE -> {
                baseItemModuleEx = toLineItemModule()
            }
            else -> {}
        }
        // The common id, position, size, rotation, lock and z-order are copied after the builder
        // runs, through safe calls so that an unmatched type skips them; the builders therefore
        // set only kind-specific fields.
        baseItemModuleEx?.id = itemId
        // The type written out comes from the resolved ItemType rather than the raw itemType
        // string, with the text type as fallback.
        baseItemModuleEx?.type = itemTypeInfo?.type ?: ItemType.TEXT.type
        baseItemModuleEx?.x = x
        baseItemModuleEx?.y = y
        baseItemModuleEx?.width = width
        baseItemModuleEx?.height = height
        baseItemModuleEx?.rotate = rotate
        baseItemModuleEx?.isLock = isLock
        baseItemModuleEx?.zIndex = zIndex
        return baseItemModuleEx
    }

    /**
     * Copies text layout, font and the bound field name; fontStyle is the only field here that
     * needs parsing.
     */
    private fun toTextItemModule(): TextItemModule {
        val textItemModule = TextItemModule()
        textItemModule.textAlignHorizonral = textAlignHorizonral
        textItemModule.textAlignVertical = textAlignVertical
        textItemModule.lineMode = lineMode
        textItemModule.value = value
        textItemModule.wordSpacing = wordSpacing
        textItemModule.letterSpacing = letterSpacing
        textItemModule.lineSpacing = lineSpacing
        textItemModule.fontCode = fontCode
        textItemModule.fontFamily = fontFamily
        textItemModule.fontStyle = json2Array(fontStyle,String::class.java) as ArrayList<String>
        textItemModule.fontSize = fontSize
        textItemModule.fieldName = fieldName
        textItemModule.isTitle = isTitle
        return textItemModule
    }

    private fun toBarcodeItemModule(): BarcodeItemModule {
        val barcodeItemModule = BarcodeItemModule()
        barcodeItemModule.value = value
        barcodeItemModule.fontSize = fontSize
        barcodeItemModule.textPosition = textPosition
        barcodeItemModule.textHeight = textHeight
        // Keeps codeType only if JCBarcodeFormat has a format for it; for example, a value with no
        // match is replaced by Code128's value.
        barcodeItemModule.codeType =
            if (JCBarcodeFormat.getJCBarcodeFormatByValue(codeType) != null) codeType else JCBarcodeFormat.Code128.codeValue
        barcodeItemModule.fieldName = fieldName
        return barcodeItemModule
    }

    private fun toQrCodeItemModule(): QrCodeItemModule {
        val qrCodeItemModule = QrCodeItemModule()
        qrCodeItemModule.value = value
        // Runs the same check against JCQrCodeFormat. Because codeType defaults to the barcode
        // Code128 value, an unset QR item keeps that value only if it is also a known QR format,
        // and otherwise gets QR_CODE's value.
        qrCodeItemModule.codeType =
            if (JCQrCodeFormat.getJCQrCodeFormatByValue(codeType) != null) codeType else JCQrCodeFormat.QR_CODE.codeValue
        qrCodeItemModule.correctLevel = correctLevel
        return qrCodeItemModule
    }

    private fun toTableItemModule(): TableItemModule {
        val tableItemModule = TableItemModule()
        tableItemModule.row = row
        tableItemModule.column = column
        tableItemModule.rowHeight = json2Array(rowHeight,Float::class.java) as ArrayList<Float>
        tableItemModule.columnWidth = json2Array(columnWidth,Float::class.java) as ArrayList<Float>
        tableItemModule.lineWidth = lineWidth
        tableItemModule.lineType = lineType
        // cells and combineCells hold structured entries, so json2Array is given their element
        // classes to build them.
        tableItemModule.cells = json2Array(cells,CellInfo::class.java) as ArrayList<CellInfo>
        tableItemModule.combineCells = json2Array(combineCells,CombineCellInfo::class.java) as ArrayList<CombineCellInfo>
        return tableItemModule
    }

    private fun toPictureItemModule(): PictureItemModule {
        val pictureItemModule = PictureItemModule()
        pictureItemModule.imageUrl = imageUrl
        pictureItemModule.localUrl = localUrl
        pictureItemModule.imageProcessingType = imageProcessingType
        pictureItemModule.imageProcessingValue = json2Array(imageProcessingValue,Int::class.java) as ArrayList<Int>
        pictureItemModule.materialId = materialId
        pictureItemModule.materialType = materialType
        return pictureItemModule
    }

    /**
     * Copies the numbering settings plus the same text styling as text items, but not fieldName or
     * isTitle.
     */
    private fun toFlowItemModule(): FlowItemModule {
        val flowItemModule = FlowItemModule()
        flowItemModule.prefix = prefix
        flowItemModule.suffix = suffix
        flowItemModule.startNumber = startNumber
        flowItemModule.incrementValue = incrementValue
        flowItemModule.fixValue = fixValue
        flowItemModule.fixLength = fixLength
        flowItemModule.textAlignHorizonral = textAlignHorizonral
        flowItemModule.textAlignVertical = textAlignVertical
        flowItemModule.lineMode = lineMode
        flowItemModule.value = value
        flowItemModule.wordSpacing = wordSpacing
        flowItemModule.letterSpacing = letterSpacing
        flowItemModule.lineSpacing = lineSpacing
        flowItemModule.fontCode = fontCode
        flowItemModule.fontFamily = fontFamily
        flowItemModule.fontStyle = json2Array(fontStyle,String::class.java) as ArrayList<String>
        flowItemModule.fontSize = fontSize
        return flowItemModule
    }

    /**
     * Copies the date and time formats and the refresh flag, then the same text styling as flow
     * items.
     */
    private fun toTimeItemModule(): TimeItemModule {
        val timeItemModule = TimeItemModule()
        timeItemModule.dateFormat = dateFormat
        timeItemModule.timeFormat = timeFormat
        timeItemModule.dateIsRefresh = dateIsRefresh
        timeItemModule.textAlignHorizonral = textAlignHorizonral
        timeItemModule.textAlignVertical = textAlignVertical
        timeItemModule.lineMode = lineMode
        timeItemModule.value = value
        timeItemModule.wordSpacing = wordSpacing
        timeItemModule.letterSpacing = letterSpacing
        timeItemModule.lineSpacing = lineSpacing
        timeItemModule.fontCode = fontCode
        timeItemModule.fontFamily = fontFamily
        timeItemModule.fontStyle = json2Array(fontStyle,String::class.java) as ArrayList<String>
        timeItemModule.fontSize = fontSize
        return timeItemModule
    }

    /**
     * Builds a RectItemModule for the SHAPE kind, copying graphType and cornerRadius and parsing
     * the dash widths as line items do.
     */
    private fun toRectItemModule(): RectItemModule {
        val shapeItemModule = RectItemModule()
        shapeItemModule.lineWidth = lineWidth
        shapeItemModule.lineType = lineType
        shapeItemModule.graphType = graphType
        shapeItemModule.cornerRadius = cornerRadius
        shapeItemModule.dashwidth = json2Array(dashwidth,Float::class.java) as ArrayList<Float>
        return shapeItemModule
    }

    /**
     * Line items take only the line type, the width and the parsed dash widths; position and size
     * are added by toBaseItemModuleEx.
     */
    private fun toLineItemModule(): LineItemModule {
        val lineItemModule = LineItemModule()
        lineItemModule.lineType = lineType
        lineItemModule.lineWidth = lineWidth
        lineItemModule.dashwidth = json2Array(dashwidth,Float::class.java) as ArrayList<Float>
        return lineItemModule
    }

}

/*
 * Turns a template model into the JSON string that an image SDK takes, for four modes: thumbnail,
 * common preview, print preview and print. Each public entry takes `copy()` of the template and
 * runs a fixed chain of handlers that mutate that copy in place: fonts, text hints, pictures to
 * base64, serial numbers, time formatting, spreadsheet placeholder substitution, QR defaults and
 * background. It then serialises the copy with `any2Json`. The order matters. Placeholders are
 * replaced while `externalData` is still filled, and only then is it cleared. QR defaults run
 * after replacement, so a QR code that ends up empty still gets "0".
 */
package com.ixlebex.jcsdk_extension_library

import java.util.IllegalFormatException
import android.graphics.BitmapFactory

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.utiliylibray.util.BitmapUtils
import com.ixlebex.utiliylibray.util.any2Json

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Mode codes passed through `mode`; the handlers compare against them to choose hint filling,
 * rotation reset and background behaviour.
 */
object JCImageSdkJsonUtils {
    const val THUMBNAIL_MODE = 1
    const val COMMON_REVIEW_MODE = 2
    const val PRINT_REVIEW_MODE = 3
    const val PRINT_MODE = 4

    /**
     * 获取生成缩略图的json串数据
     * @param templateModuleLocal TemplateModuleLocal
     * @return String
     */
    fun getThumbnailJson(templateModuleLocal: TemplateModuleLocal): String {
        // Passes the template's `currentPage` as the spreadsheet row, so the thumbnail shows the
        // serial numbers and placeholder values for that page.
        return getImageSdkJson(templateModuleLocal, templateModuleLocal.currentPage, THUMBNAIL_MODE)
    }

    /**
     * 获取生成普通预览图的json串数据
     * @param templateModuleLocal TemplateModuleLocal
     * @param excelPage Int
     * @return String
     */
    fun getCommonReviewJson(templateModuleLocal: TemplateModuleLocal, excelPage: Int = 0): String {
        // The default `excelPage` of 0 is raised to row 1 by the serial-number and placeholder
        // handlers.
        return getImageSdkJson(templateModuleLocal, excelPage, COMMON_REVIEW_MODE)
    }

    /**
     * 获取生成打印预览图的json串数据
     * @param templateModuleLocal TemplateModuleLocal
     * @param excelPage Int
     * @return String
     */
    fun getPrintReviewJson(templateModuleLocal: TemplateModuleLocal, excelPage: Int = 0): String {
        return getImageSdkJson(templateModuleLocal, excelPage, PRINT_REVIEW_MODE)
    }

    /**
     * 获取打印的json串数据
     * @param templateModuleLocal TemplateModuleLocal
     * @param currentPrintPage Int
     * @return String
     */
    fun getPrintJson(templateModuleLocal: TemplateModuleLocal, currentPrintPage: Int, excelPage: Int = 0, num: Int = 1): String {
        // The `!!` throws NullPointerException if `copy()` returns null.
        val module = templateModuleLocal.copy()!!
        handleFontInfo(module)
        // 处理文本
        handleTextItemModule(module, PRINT_MODE)
        // 处理图片
        handlePictureItemModule(module)

        // 处理序号
        var number = if (templateModuleLocal.externalData.list.isEmpty()) {
            currentPrintPage
        } else {
            if (num == 1) {
                excelPage.coerceAtLeast(1)
            } else {
                (currentPrintPage - 1) % num + 1
            }
        }
        // Same numbering as `handleFlowItemModule`, but driven by `number`; the local `num` here
        // shadows the `num` parameter.
        module.elements.filterIsInstance<FlowItemModule>().forEach {
            // Value is start + increment × (position − 1), e.g. start 5, increment 2, position 3 →
            // 9.
            var num = (it.startNumber + it.incrementValue * (number - 1)).toString()
            if (num.length < it.fixLength) {
                num = try {
                    // Builds a pattern such as "%04d" from `fixValue` "0" and `fixLength` 4,
                    // giving 9 → "0009". A `fixValue` that is not a format flag, such as "*",
                    // makes an invalid pattern and goes to the catch.
                    String.format("%" + it.fixValue + it.fixLength + "d", it.startNumber + it.incrementValue * (number - 1))
                } catch (e: IllegalFormatException) {
                    // Fallback padding with the first character of `fixValue`, e.g. "9" with '*'
                    // and length 4 → "***9".
                    num.padStart(it.fixLength, it.fixValue[0])
                }
            }
            it.value = it.prefix + num + it.suffix
        }
        // 处理时间
        handleTimeItemModule(module)

        // Placeholders are resolved while the list still has data; clearing it afterwards keeps
        // the spreadsheet rows out of the serialised JSON.
        if (module.externalData.list.isNotEmpty()) {
            //替换excel占位符为实际的值
            replaceExcelPlaceHolderWithValue(module, excelPage)
            //生成json字符串前清空外部数据列表
            module.externalData.list.clear()
        }

        // 处理二维码
        handleQrCodeItemModule(module)

        // 处理背景
        handleBackground(module, PRINT_MODE)

        return module.any2Json()
    }

    /**
     * 打印info转化成json数据
     */
    private fun getImageSdkJson(templateModuleLocal: TemplateModuleLocal, excelPage: Int, mode: Int): String {
        val module = templateModuleLocal.copy()!!
        //将模板里面的字体类型同步到文本模块里面
        handleFontInfo(module)
        // 如果是预览，本地图片只能是正向的
        if (mode == THUMBNAIL_MODE || mode == COMMON_REVIEW_MODE || mode == PRINT_REVIEW_MODE) {
            // The preview modes reset template rotation to 0; only print mode keeps the stored
            // rotation.
            module.rotate = 0
        }
        // 处理文本
        handleTextItemModule(module, mode)
        // 处理图片
        handlePictureItemModule(module)
        // 处理序号
        handleFlowItemModule(module, excelPage)
        // 处理时间
        handleTimeItemModule(module)

        if (module.externalData.list.isNotEmpty()) {
            //替换excel占位符为实际的值
            replaceExcelPlaceHolderWithValue(module, excelPage)
            //生成json字符串前清空外部数据列表
            module.externalData.list.clear()
        }


        // 处理二维码
        handleQrCodeItemModule(module)
        // 处理背景
        handleBackground(module, mode)

        return module.any2Json()
    }

    /**
     * 处理字体
     * @param templateModuleLocal TemplateModuleLocal
     */
    private fun handleFontInfo(templateModuleLocal: TemplateModuleLocal) {
        // Maps each font code to its file name. Repeated codes collapse into one entry, so every
        // used font is listed once.
        val usedFontMap = mutableMapOf<String, String>()
        templateModuleLocal.elements.forEach {
            // Only text elements and table cells (plain and combined) add fonts; other element
            // types are ignored.
            when (it) {
                // 处理文本模块
                is TextItemModule -> {
                    // 处理文本字体
                    it.fontFamily = it.fontCode
                    usedFontMap[it.fontCode] = FontUtils.getFontFileName(it.fontCode)
                }
                // 处理表格模块
                is TableItemModule -> {
                    // 处理表格单元格字体
                    it.cells.forEach { cell ->
                        cell.fontFamily = cell.fontCode
                        usedFontMap[cell.fontCode] = FontUtils.getFontFileName(cell.fontCode)
                    }
                    // 处理表格合并单元格字体
                    it.combineCells.forEach { cell ->
                        cell.fontFamily = cell.fontCode
                        usedFontMap[cell.fontCode] = FontUtils.getFontFileName(cell.fontCode)
                    }
                }
            }
        }
        //添加默认字体的信息
        usedFontMap["fontDefault"] = "ZT001.ttf"
        // Hands the collected map, including the "fontDefault" entry, to the template.
        templateModuleLocal.updateUsedFonts(usedFontMap)
    }

    /**
     * 处理文本
     * @param templateModuleLocal TemplateModuleLocal
     * @param mode Int
     */
    private fun handleTextItemModule(templateModuleLocal: TemplateModuleLocal, mode: Int) {
        // In preview and print modes, a TEXT element bound to a field (non-empty `fieldName`)
        // keeps its empty value instead of showing its hint. Thumbnail mode fills the hint whether
        // or not a field is bound.
        if (mode == COMMON_REVIEW_MODE || mode == PRINT_REVIEW_MODE || mode == PRINT_MODE) {
            templateModuleLocal.elements.filterIsInstance<TextItemModule>().forEach {
                // The `type` check limits hint filling to plain TEXT items among the
                // TextItemModule instances.
                if (it.type == ItemType.TEXT.type && it.fieldName.isEmpty() && it.value.isEmpty()) {
                    it.value = it.hint
                }
            }
        } else {
            templateModuleLocal.elements.filterIsInstance<TextItemModule>().forEach {
                if (it.type == ItemType.TEXT.type && it.value.isEmpty()) {
                    it.value = it.hint
                }
            }
        }
    }

    /**
     * 处理二维码
     * @param templateModuleLocal TemplateModuleLocal
     */
    private fun handleQrCodeItemModule(templateModuleLocal: TemplateModuleLocal) {
        templateModuleLocal.elements.filterIsInstance<QrCodeItemModule>().forEach {
            // An empty QR value is replaced by "0", so the element is never serialised with empty
            // content.
            if (it.value.isEmpty()) {
                it.value = "0"
            }
        }
    }

    /**
     * 处理图片
     * @param templateModuleLocal TemplateModuleLocal
     */
    private fun handlePictureItemModule(templateModuleLocal: TemplateModuleLocal) {
        templateModuleLocal.elements.filterIsInstance<PictureItemModule>().forEach {
            // Pictures with no local path, or whose file is missing, keep whatever `imageData`
            // they already had.
            if (it.localUrl.isNotEmpty() && File(it.localUrl).exists()) {
                //将本地原图转为base64赋值给imageData
                val bitmap = BitmapFactory.decodeFile(it.localUrl)
                it.imageData = BitmapUtils.bitmap2Base64(bitmap)
            }
        }
    }

    /**
     * 处理序号
     * @param templateModuleLocal TemplateModuleLocal
     */
    private fun handleFlowItemModule(templateModuleLocal: TemplateModuleLocal, excelPage: Int) {
        var index: Int = excelPage
        // Rows are 1-based here, so 0 or negative input is treated as the first row.
        if (excelPage <= 0) {
            index = 1
        }
        // 处理序号
        templateModuleLocal.elements.filterIsInstance<FlowItemModule>().forEach {
            var num = (it.startNumber + it.incrementValue * (index - 1)).toString()
            if (num.length < it.fixLength) {
                num = try {
                    // Same pattern building and fallback as in `getPrintJson`, with the row index
                    // as position.
                    String.format("%" + it.fixValue + it.fixLength + "d", it.startNumber + it.incrementValue * (index - 1))
                } catch (e: IllegalFormatException) {
                    num.padStart(it.fixLength, it.fixValue[0])
                }
            }
            it.value = it.prefix + num + it.suffix
        }
    }

    /**
     * 处理时间
     * @param templateModuleLocal TemplateModuleLocal
     */
    private fun handleTimeItemModule(templateModuleLocal: TemplateModuleLocal) {
        templateModuleLocal.elements.filterIsInstance<TimeItemModule>().forEach {
            var date = ""
            var time = ""
            if (it.dateFormat.isNotEmpty()) {
                try {
                    // The value is read as epoch milliseconds. A non-numeric value throws
                    // NumberFormatException in `toLong`, which is caught and leaves the date
                    // empty.
                    date = SimpleDateFormat(it.dateFormat, Locale.CHINA).format(it.value.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                    date = ""
                }
            }
            if (it.timeFormat.isNotEmpty()) {
                try {
                    // A failure here leaves `time` at its initial empty string.
                    time = SimpleDateFormat(it.timeFormat, Locale.CHINA).format(it.value.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Date and time are joined with two spaces and trimmed, so when only one part is
            // present the result is just that part.
            it.value = "$date  $time".trim()
            // When both parts are empty, the value becomes a single space rather than an empty
            // string.
            if (it.value.isEmpty()) {
                // 值如果为空，则赋值" "
                it.value = " "
            }
        }
    }

    /**
     * 替换excel占位符为实际的值
     */
    private fun replaceExcelPlaceHolderWithValue(templateModuleLocal: TemplateModuleLocal, excelPage: Int) {
        var index: Int = excelPage
        if (excelPage <= 0) {
            index = 1
        }

        val list = templateModuleLocal.elements
        // Placeholders are substituted only in TEXT-type text items, barcodes, QR codes and table
        // cells (plain and combined); other elements keep their values.
        for (item in list) {
            when (item) {
                is TextItemModule -> {
                    if (item.type == ItemType.TEXT.type) {
                        item.value = getRealValue(item.id, item.value, templateModuleLocal, index)
                    }
                }
                is BarcodeItemModule -> {
                    item.value = getRealValue(item.id, item.value, templateModuleLocal, index)
                }
                is QrCodeItemModule -> {
                    item.value = getRealValue(item.id, item.value, templateModuleLocal, index)
                }
                is TableItemModule -> {
                    item.cells.forEach {
                        it.value = getRealValue(it.id, it.value, templateModuleLocal, index)
                    }
                    item.combineCells.forEach {
                        it.value = getRealValue(it.id, it.value, templateModuleLocal, index)
                    }
                }
            }
        }
    }

    /**
     * 处理背景
     * @param templateModuleLocal TemplateModuleLocal
     * @param mode Int
     */
    private fun handleBackground(templateModuleLocal: TemplateModuleLocal, mode: Int) {
        // Cleared first, so print mode and every early return below leave the serialised
        // background empty.
        templateModuleLocal.backgroundImage = ""
        //打印模式下不设置背景图片
        if (mode == PRINT_MODE) {
            return
        }
        if (templateModuleLocal.localBackground.isEmpty()) {
            return
        }
        // An index outside `localBackground` means no background is chosen, so nothing is
        // attached.
        if (templateModuleLocal.currentBackgroundIndex < 0 ||
                templateModuleLocal.currentBackgroundIndex >= templateModuleLocal.localBackground.size
        ) {
            return
        }

        val url = templateModuleLocal.localBackground[templateModuleLocal.currentBackgroundIndex]
        if (url.isEmpty()) {
            if (!File(url).exists()) {
                return
            }
        }
        // `decodeFile` returns null for a file it cannot read or decode, in which case the
        // background stays empty.
        val bitmap = BitmapFactory.decodeFile(url)
        if (bitmap != null) {
            val base64Str = BitmapUtils.bitmap2Base64(bitmap)
            if (base64Str.isNotEmpty()) {
                templateModuleLocal.backgroundImage = base64Str
            }
        }
    }

    //获取占位符替换后的实际值，取不到时返回原值
    private fun getRealValue(id: String, rawValue: String, templateModuleLocal: TemplateModuleLocal, index: Int): String {
        // Only values containing the ⊙ separator are treated as placeholders; anything else is
        // returned unchanged.
        if (!rawValue.contains("\u2299")) {
            return rawValue
        }
        //将"${xxx⊙1}"替换成xxx⊙1
        var strKey = rawValue.removeSurrounding("\${", "}")
        //将xxx⊙1用⊙拆分
        val strList = strKey.split("\u2299")
        // Without a part after ⊙ there is no column to look up, so the raw text is kept. For
        // example, "${name⊙2}" is stripped to "name⊙2" and split into ["name", "2"], giving column
        // 2.
        if (strList.size < 2) {
            return rawValue
        }
        //获取到占位符的列索引。
        try {
            // A non-numeric column part throws NumberFormatException here; it is caught below and
            // the raw value is returned.
            val columnIndex = strList[1].toInt()
            // Per-element edits keyed by element id take precedence over spreadsheet data. They
            // are keyed by 0-based row strings, so row 3 reads key "2".
            val modifyData = templateModuleLocal.task.modifyData[id]
            if (modifyData != null) {
                val value = modifyData[(index - 1).toString()]
                if (value != null) {
                    return value
                }
            }
            // Otherwise the value is read from column `columnIndex`, row `index` − 1, of the first
            // external data set. A missing set, column or row yields null, and the raw value is
            // kept.
            val value = templateModuleLocal.externalData.list.getOrNull(0)?.data?.columns?.getOrNull(columnIndex)?.getOrNull(index - 1)
            if (value != null) {
                return value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rawValue
    }

}

/*
 * A label-editor element that shows a one-dimensional barcode. It holds the barcode's content,
 * symbology, text position and font metrics, and forwards the spreadsheet-import members to a
 * wrapped ImportHandler. Companion factories set content and format from plain values, an Excel
 * row, a saved BarcodeItemModule or a Text field, then call create(). create() sizes the view,
 * raises it to the per-format minimum and attaches the preview and error overlays. Import
 * callbacks update the handler first, then copy excelContent into content, re-check the size and
 * refresh the preview. toBean and fromBean map the same fields to and from the module.
 */
package com.melbebex.print.draw.view.element.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.manager.excel.ImportHandlerProxy
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.Text
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemReviewBean
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.excel.ExcelDataBean
import com.ixlebex.appframework_library.common.module.template.external.Task
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logI
import com.pelvalor.languagelibrary.LanguageTextView

/**
 * The ImportHandler members are implemented by forwarding to importHandler. Every companion
 * factory passes a new ImportHandlerProxy, while copy() passes the handler's own copy.
 */
class BarcodeItemView(context: Context, private val importHandler: ImportHandler) :
    BaseItemView(context), ImportHandler {

    //条形码内容
    var content = "123456"
    //条码的格式
    var barcodeFormat: BarcodeFormat = BarcodeFormat.CODE_128
    //条形码内容为文字的位置
    var position: Int = 0
    //字体默认大小
    var fontSize: Float = 0F
    //默认字体所占位置大小
    var textHeight: Float = 0F
    //变量字段
    var field_name = ""

    //错误的提示语
    private val errorText: LanguageTextView = LanguageTextView(context).apply {
        // The 112x24 dp box is centred in this view. updateReviewImage compares its width with
        // this view's width to choose between the text and the icon.
        layoutParams = RelativeLayout.LayoutParams(
            SizeUtils.dp2px(112f),
            SizeUtils.dp2px(24f)
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        gravity = Gravity.CENTER
        background =
            ContextCompat.getDrawable(context, R.drawable.barcode_error_bg)
        // The text starts hidden. It is shown only when the SDK content check fails and this view
        // is at least as wide as the box.
        text = "app01066"
        textSize = 14F
        setTextColor(Color.rgb(255, 255, 255))
        visibility = View.INVISIBLE
    }

    //错误的图标
    private val errorImage: ImageView = ImageView(context).apply {
        // This 24x24 dp icon is the alternative overlay for views narrower than errorText, and is
        // centred the same way.
        layoutParams = RelativeLayout.LayoutParams(
            SizeUtils.dp2px(24f),
            SizeUtils.dp2px(24f)
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        setImageResource(R.drawable.ic_barcode_error)
        visibility = View.INVISIBLE
    }

    private var mImageView: ImageView

    private var mBitmap: Bitmap? = null

    companion object {

        /**
         * This factory keeps the field defaults, so the view shows "123456" as CODE_128.
         */
        fun create(context: Context) = BarcodeItemView(context, ImportHandlerProxy()).apply {
            create()
        }

        fun create(context: Context, content: String, barcodeFormat: BarcodeFormat) =
            BarcodeItemView(context, ImportHandlerProxy()).apply {
                this.content = content
                this.barcodeFormat = barcodeFormat
                create()
            }

        /**
         * The handler must load the row before excelContent is read. The !! makes an unrecognised
         * barcode_type name throw a NullPointerException.
         */
        fun create(context: Context, excelId: String, excelDataBean: ExcelDataBean) =
            BarcodeItemView(context, ImportHandlerProxy()).apply {
                importHandler.handleImportExcel(excelId, excelDataBean)
                content = excelContent
                barcodeFormat = JCBarcodeFormat.getJCBarcodeFormatByName(excelDataBean.barcode_type)!!.codeFormat
                create()
            }

        /**
         * fromBean runs first so position, font and height come from the module. A non-empty
         * fieldName always ends as Text.ONE_CODE.fledName. Otherwise the module's id and value are
         * registered as import info, and content is replaced only if the handler then reports an
         * import.
         */
        fun create(context: Context, itemModule: BarcodeItemModule, task: Task) =
            BarcodeItemView(context, ImportHandlerProxy()).apply {
                fromBean(itemModule)
                if (itemModule.fieldName.isNotEmpty()) {
                    field_name = Text.textMaps[itemModule.fieldName]?.fledName ?: ""
                    if (Text.ONE_CODE.fledName != field_name) {
                        field_name = Text.ONE_CODE.fledName
                    }
                } else {
                    setImportExcelInfo(itemModule.id, itemModule.value, task)
                    if (hasImportExcel()) {
                        content = excelContent
                    }
                }
                create()
            }
        /**
         * EAN_13 is fixed here, and the non-empty field_name makes isImportForbid true.
         */
        fun create(context: Context, text: Text, value: String) =
            BarcodeItemView(context, ImportHandlerProxy()).apply {
                field_name = text.fledName
                content = value
                barcodeFormat = BarcodeFormat.EAN_13
                create()
            }
    }

    /**
     * fontSize is the fifth entry of the physical size list, and textHeight adds 0.3 to it. For
     * example, an entry of 3.2 gives a textHeight of 3.5.
     */
    init {
        itemType = ItemType.BARCODE
        fontSize = MultipleTranslateUtils.getPhysicalTextSizeList()[4].toFloat()
        this.textHeight = fontSize + 0.3f
        field_name = ""
        mImageView = ImageView(context)
    }

    /**
     * Each branch picks a width in mm and converts it to display pixels. Fixed-length formats use
     * constants; other formats depend on the content.
     */
    override fun getItemDisplayMinWidth(): Int {
        //显示宽度的最小值
        return when (this.barcodeFormat) {
            BarcodeFormat.UPC_A -> {
                //mm值
                val barcodeMmWidth = 22.0F
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
            }
            BarcodeFormat.EAN_13 -> {
                //mm值
                val barcodeMmWidth = 26.0F
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
            }
            BarcodeFormat.EAN_8 -> {
                //mm值
                val barcodeMmWidth = 14.0F
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
            }
            BarcodeFormat.UPC_E -> {
                //mm值
                val barcodeMmWidth = 14.0F
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
            }
            BarcodeFormat.ITF, BarcodeFormat.CODABAR -> {
                //mm值
                val barcodeMmWidth = 4.0F
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
            }
            else -> {
                //mm值
                val barcodeMmWidth = 2.0F * if (content.isNotEmpty()) content.length else 1
                MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
            }
        }
    }

    /**
     * Width is capped at 200 mm whatever the format or content.
     */
    override fun getItemDisplayMaxWidth(): Int {
        val barcodeMmWidth = 200.0F
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
    }

    override fun getItemDisplayMinHeight(): Int {
        // Position 2 adds no text row. Otherwise textHeight plus 0.3 sits on a 3 mm bar minimum,
        // so a textHeight of 3.5 gives 6.8 mm.
        val barcodeMmWidth:Float = if (position == 2) 0f else textHeight + 0.3f
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(3.0F+barcodeMmWidth)
    }

    /**
     * Height is capped at 100 mm.
     */
    override fun getItemDisplayMaxHeight(): Int {
        val barcodeMmWidth = 100.0F
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(barcodeMmWidth)
    }

    fun create() {
        createBarcodeCode()
    }

    private fun createBarcodeCode() {
        // New views start at 20x10 mm. Views restored from a module keep the layoutParams already
        // set on them, which the checks below read directly.
        if (!isFromBean()) {
            this.layoutParams =
                RelativeLayout.LayoutParams(
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(20.0f),
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(10.0F)
                )
        }
        //检查条形码框的宽度、高度是否满足需求
        checkBarcodeWidth()
        // These checks only raise the size and must follow the layoutParams assignment above.
        checkBarcodeHeight()

        mImageView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mImageView.scaleType = ImageView.ScaleType.FIT_XY

        reviewImage.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // The preview is refreshed before the children are added. Adding them in this order draws
        // both overlays above reviewImage. Adding the same child views a second time throws
        // IllegalStateException, so create() runs once per instance.
        updateReviewImage()
        addView(reviewImage)
        addView(errorText)
        addView(errorImage)

    }

    /**
     * 检查宽度小于最小宽度
     */
    fun checkBarcodeWidth() {
        // The width only grows to the format minimum. It is never reduced or held to the maximum
        // here.
        if (this.layoutParams.width < getItemDisplayMinWidth()) {
            this.layoutParams.width = getItemDisplayMinWidth()
        }
    }

    /**
     * 检查高度小于最小高度
     */
    fun checkBarcodeHeight() {
        if (this.layoutParams.height < getItemDisplayMinHeight()) {
            // The height is raised the same way. The minimum depends on position and textHeight,
            // so those must be set before this runs.
            this.layoutParams.height = getItemDisplayMinHeight()
        }
    }

    fun setBitmap() {
        // Refreshes the preview and error overlays only; it does not touch mBitmap.
        updateReviewImage()
    }

    override fun copy(): BaseItemView {
        // handleCopy transfers the base state, then the barcode fields are copied. create() then
        // builds the copy's own overlays, so nothing is shared with the original except what
        // copyHandlerProxy returns.
        return BarcodeItemView(context, this.copyHandlerProxy()).apply {
            this@BarcodeItemView.handleCopy(this)
            this.content = this@BarcodeItemView.content
            this.barcodeFormat = this@BarcodeItemView.barcodeFormat
            this.field_name = this@BarcodeItemView.field_name
            this.position = this@BarcodeItemView.position
            this.fontSize = this@BarcodeItemView.fontSize
            this.textHeight = this@BarcodeItemView.textHeight
            this.field_name = this@BarcodeItemView.field_name
            create()
        }
    }

    override var isImportForbid: Boolean
        get() {
        // Import is refused whenever a field name is bound. The setter ignores its argument, so
        // the value depends only on field_name.
        return field_name.length > 0
    }
        set(isForbid) {
    }

    override fun handleImportExcel(excelId: String, excelData: ExcelDataBean) {
        // The handler is updated first so excelContent reflects the new data. The EAN/UPC formats
        // then force position 0.
        importHandler.handleImportExcel(excelId, excelData)
        barcodeFormat =
            JCBarcodeFormat.getJCBarcodeFormatByName(excelData.barcode_type).codeFormat
        when (barcodeFormat) {
            BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_E ->
                position = 0
            else -> {
            }
        }
        updateWithExcelContent()
    }

    override fun handleImportExcel(excelId: String, row: Int) {
        // A row change reloads content through the same size-check and refresh path.
        importHandler.handleImportExcel(excelId, row)
        updateWithExcelContent()
    }

    override fun handleSwitchRow() {
        importHandler.handleSwitchRow()
        updateWithExcelContent()
    }

    override fun switchColumn(column: Int) {
        importHandler.switchColumn(column)
        updateWithExcelContent()
    }

    /**
     * Switches only the format and, for EAN/UPC, the position. It neither re-checks the size nor
     * refreshes the preview.
     */
    fun switchBarCodeType(codeType: String) {
        this.barcodeFormat =
            JCBarcodeFormat.getJCBarcodeFormatByName(codeType).codeFormat
        when (barcodeFormat) {
            BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_E ->
                position = 0
            else -> {
            }
        }
    }

    override fun toBean(): BarcodeItemModule {
        return BarcodeItemModule().apply {
            handleToBean(this)
            this.value = content
            // The format is stored as its JCBarcodeFormat code value, which fromBean looks up
            // again with getJCBarcodeFormatByValue.
            this.codeType = JCBarcodeFormat.getJCBarcodeFormatByFormat(barcodeFormat).codeValue
            this.textPosition = position
            this.fontSize = this@BarcodeItemView.fontSize
            this.textHeight = this@BarcodeItemView.textHeight
            this.fieldName = field_name
        }
    }

    override fun toSaveBean(): BarcodeItemModule {
        return toBean().apply {
            if (hasImportExcel())
                // When a spreadsheet is bound, the saved value is the placeholder rather than the
                // current row's content.
                value = placeHolderContent
        }
    }

    override fun getReviewBean(): ItemReviewBean {
        return super.getReviewBean().apply {
            // Only the first barcode module among the review elements is adjusted. With
            // textPosition not 2, textHeight is reduced so the bar keeps 3 units: a height of 8
            // with textHeight 6 gives 5, and negative results become 0.
            val barcodeModule = elements.filterIsInstance(BarcodeItemModule::class.java).firstOrNull()
            barcodeModule?.let {
                if (it.textPosition != 2 && (it.height - it.textHeight) < 3)
                    it.textHeight = it.height - 3

                if (it.textHeight < 0) it.textHeight = 0f

                // The view keeps the adjusted text height before position 2 zeroes it, so only the
                // review bean receives 0.
                this@BarcodeItemView.textHeight = it.textHeight
                if (it.textPosition == 2)
                    it.textHeight = 0f
            }
            // The default font entry is written on every call, replacing any value under that key.
            usedFonts["fontDefault"] = "ZT001.ttf"
        }
    }

    override fun updateReviewImage() {
        super.updateReviewImage()
        //条码格式对应的类型值
        val type: Int =
            JCBarcodeFormat.getJCBarcodeFormatByFormat(barcodeFormat).codeValue
        //检查条码的内容
        val result = JCPrinterSdkExtension.checkBarcodeContent(content, type)
        logI("checkBarcodeContent", "codeContent = ${content}, codeType = $type, result = $result")
        // An SDK result of 0 means the content fits the type, and any other result shows exactly
        // one overlay. For example, a 300 px wide view with a 336 px errorText box shows the icon.
        if (result == 0) {
            errorText.visibility = View.INVISIBLE
            errorImage.visibility = View.INVISIBLE
        } else {
            //条形码的宽度足够过大显示时候
            if (this@BarcodeItemView.layoutParams.width >= errorText.layoutParams.width) {
                errorText.visibility = View.VISIBLE
                errorImage.visibility = View.INVISIBLE
            } else {
                errorImage.visibility = View.VISIBLE
                errorText.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Base state is applied first so layoutParams exist for the height change below.
     */
    private fun fromBean(barcodeItemModule: BarcodeItemModule) {
        handleFromBean(barcodeItemModule)
        content = barcodeItemModule.value
        val codeFormat = JCBarcodeFormat.getJCBarcodeFormatByValue(barcodeItemModule.codeType)?.codeFormat
        // For an unknown codeType, only content and base state are applied; format, position and
        // font keep their defaults.
        if (codeFormat != null) {
            barcodeFormat = codeFormat
            position = barcodeItemModule.textPosition
            when (barcodeFormat) {
                BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_E ->
                    position = 0
                else -> {
                }
            }
            fontSize = barcodeItemModule.fontSize
            textHeight = fontSize + 0.3f
            if (position != 2) {
                // A module height of 5 with textHeight 3.5 leaves 1.5, which is under 3. The
                // height then becomes the pixel value of 6.5 mm.
                if ((barcodeItemModule.height - textHeight) < 3)
                    layoutParams.height =
                        MultipleTranslateUtils.getDisplayPxByPhysicalMm(3f + textHeight)
            }
        }
    }

    private fun updateWithExcelContent() {
        // Content is set before the width check because the minimum for variable-length formats
        // depends on its length. The listener is notified last, after the view is updated.
        content = excelContent
        checkBarcodeWidth()
        checkBarcodeHeight()
        setBitmap()
        importExcelListener?.updateWithExcelData()
    }

    /**
     * 检查文字内容填充情况
     */
    fun checkBarcodeTextFillStatus(setFontSize: Float): Boolean {
        //检查文本的宽度
        val textWidth: Int = getBarcodeTextWidth(setFontSize)
        //检查文本的高度
        val textHeight: Int = getBarcodeTextHeight(setFontSize)
        //检查文本的宽度、高度是否符合需求
        return (layoutParams.width - textWidth) <= 3 || (layoutParams.height - textHeight) <= MultipleTranslateUtils.getDisplayPxByPhysicalMm(3f)
    }

    /**
     * 检查文本的宽度需求
     */
    private fun getBarcodeTextWidth(setFontSize: Float): Int {
        // Text is measured at setFontSize in mm converted to pixels, using the same conversion as
        // the item sizes.
        val textPaint = TextPaint()
        textPaint.textSize =
            MultipleTranslateUtils.getDisplayPxByPhysicalMm(setFontSize).toFloat()
        textPaint.color = Color.BLACK
        textPaint.strokeWidth = 4f
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        // This is the unwrapped single-line width of content, truncated to whole pixels.
        return Layout.getDesiredWidth(content, textPaint).toInt()
    }

    /**
     * 检查文本的高度需求
     */
    private fun getBarcodeTextHeight(setFontSize: Float): Int {
        // The height is the converted font size alone, with no extra line spacing.
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(setFontSize)
    }

    override fun getContentByPage(currentPage: Int): String {
        // This and the members below pass straight through to importHandler with no changes of
        // their own.
        return importHandler.getContentByPage(currentPage)
    }

    override val changedContents: Map<Int, String>
        get() {
        return importHandler.changedContents
    }

    override var row: Int
        get() {
        return importHandler.row
    }
        set(row) {
        importHandler.row = row
    }

    override var excelId: String
        get() {
        return importHandler.excelId
    }
        set(excelId) {
        importHandler.excelId = excelId
    }

    override var sheetIndex: Int
        get() {
        return importHandler.sheetIndex
    }
        set(sheetIndex) {
        importHandler.sheetIndex = sheetIndex
    }

    override var column: Int
        get() {
        return importHandler.column
    }
        set(column) {
        importHandler.column = column
    }

    override fun reset() {
        importHandler.reset()
    }

    override var fileName: String
        get() {
        return importHandler.fileName
    }
        set(fileName) {
        importHandler.fileName = fileName
    }

    override val previewContents: ArrayList<String>
        get() {
        return importHandler.previewContents
    }

    override var placeHolderContent: String
        get() {
        return importHandler.placeHolderContent
    }
        set(placeHolderContent) {
        importHandler.placeHolderContent = placeHolderContent
    }

    override fun updateExcelChangeRecordIfNecessary(placeHolder: String) {
        importHandler.updateExcelChangeRecordIfNecessary(placeHolder)
    }

    /**
     * copy() relies on this to give the new view its own handler from the wrapped one.
     */
    override fun copyHandlerProxy(): ImportHandler {
        return importHandler.copyHandlerProxy()
    }

    /**
     * updateWithExcelContent and the factories read content from here after the handler has loaded
     * a row.
     */
    override var excelContent: String
        get() {
        return importHandler.excelContent
    }
        set(excelContent) {
        importHandler.excelContent = excelContent
    }

    override fun hasImportExcel(): Boolean {
        return importHandler.hasImportExcel()
    }

    override fun setImportExcelInfo(importId: String, placeHolderContent: String, task: Task) {
        // The module factory calls this before hasImportExcel, so the import state exists before
        // content is chosen.
        importHandler.setImportExcelInfo(importId, placeHolderContent, task)
    }

    /**
     * The listener lives in the handler and is called at the end of updateWithExcelContent.
     */
    override var importExcelListener: ImportHandler.OnImportExcelListener?
        get() {
        return importHandler.importExcelListener
    }
        set(listener) {
        importHandler.importExcelListener = listener
    }
}

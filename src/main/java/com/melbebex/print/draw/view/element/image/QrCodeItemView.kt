/*
 * Defines a canvas element that holds a two-dimensional barcode, with its content, ZXing format
 * and correct level, and can bind that content to a spreadsheet column. Each factory sets content
 * from a literal, an Excel import or a saved module, then calls create(), which sizes the view and
 * installs the preview image. Excel operations are delegated to the ImportHandler. The overridden
 * ones forward to it, then copy excelContent into content, redraw and notify the listener. toBean,
 * toSaveBean and copy carry content, format and correct level back out.
 */
package com.melbebex.print.draw.view.element.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.RelativeLayout
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.manager.excel.ImportHandlerProxy
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemReviewBean
import com.melbebex.print.draw.view.element.ScaleMode
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.excel.ExcelDataBean
import com.ixlebex.appframework_library.common.module.template.external.Task
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.qrcode.JCQrCodeFormat
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule

/**
 * Through class delegation, every ImportHandler method not overridden here goes straight to
 * importHandler. The overridden ones also refresh the view after forwarding.
 */
class QrCodeItemView(context: Context, private val importHandler: ImportHandler) : BaseItemView(context), ImportHandler by importHandler {
    private var mBitmap: Bitmap? = null
    private var mImageView = ImageView(context)

    /**
     * This default is the content kept by create(context) when no content is given.
     */
    var content = "123456"
    /**
     * This value is not used for drawing here; it is only carried through fromBean, toBean and
     * copy.
     */
    var correctLevel = 0
    var qrCodeFormat = BarcodeFormat.QR_CODE

    companion object {
        fun create(context: Context): QrCodeItemView {
            return QrCodeItemView(context, ImportHandlerProxy()).apply {
                create()
            }
        }

        fun create(context: Context, content: String): QrCodeItemView {
            return QrCodeItemView(context, ImportHandlerProxy()).apply {
                this.content = content
                create()
            }
        }

        /**
         * This calls handleImportExcel on importHandler directly rather than on the override
         * below. So switchQrCodeType's resizing and the listener call do not run, and the format
         * and content are set by hand before create().
         */
        fun create(context: Context, excelId: String, excelDataBean: ExcelDataBean): QrCodeItemView {
            return QrCodeItemView(context, ImportHandlerProxy()).apply {
                importHandler.handleImportExcel(excelId, excelDataBean)
                qrCodeFormat = JCQrCodeFormat.getJCQrCodeFormatByName(excelDataBean.barcode_type).codeFormat
                content = excelContent
                create()
            }
        }

        /**
         * fromBean runs first, and the Excel binding is applied after it. When a binding exists,
         * excelContent replaces the saved value, which toSaveBean stored as a placeholder.
         */
        fun create(context: Context, itemModule: QrCodeItemModule, task: Task): QrCodeItemView {
            return QrCodeItemView(context, ImportHandlerProxy()).apply {
                fromBean(itemModule)
                setImportExcelInfo(itemModule.id, itemModule.value, task)
                if (hasImportExcel()) {
                    content = excelContent
                }
                create()
            }
        }
    }

    init {
        itemType = ItemType.QR_CODE
    }

    override fun getItemDisplayMinWidth(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(3.0f)
    }

    override fun getItemDisplayMaxWidth(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(100.0f)
    }

    override fun getItemDisplayMinHeight(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(3.0f)
    }

    override fun getItemDisplayMaxHeight(): Int {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(100.0f)
    }


    fun updateQrCodeFormat(qrCodeFormat: BarcodeFormat) {
        // Every format other than PDF_417 is forced square; for example, 200x120 becomes 120x120,
        // while PDF417 keeps its rectangle. This reads layoutParams, so they must already be set.
        if (qrCodeFormat != BarcodeFormat.PDF_417) {
            // 切换为非PDF417类型时，宽高取较小值保持正方形
            val size = minOf(layoutParams.width, layoutParams.height)
            layoutParams.width = size
            layoutParams.height = size
        }
        this.qrCodeFormat = qrCodeFormat
    }

    /**
     * The returned mode depends only on qrCodeFormat: PDF_417 gives SCALE_RANDOM, which suits its
     * rectangle, and every other format gives SCALE_FIX.
     */
    override var scaleMode: ScaleMode
        get() {
        // The scale mode follows the format, and setting it is ignored, so only a format change
        // can alter it.
        return if (qrCodeFormat == BarcodeFormat.PDF_417) ScaleMode.SCALE_RANDOM else ScaleMode.SCALE_FIX
    }
        set(mode) {}

    /**
     * The factories and copy() call this after content and format are set, since it renders the
     * preview. Views loaded from a bean keep the layout they already have, and all others start as
     * a 10 mm square.
     */
    fun create() {
        if (!isFromBean()) {
            val defaultSize = MultipleTranslateUtils.getDisplayPxByPhysicalMm(10.0f)
            layoutParams = RelativeLayout.LayoutParams(defaultSize, defaultSize)
        }
        mImageView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        mImageView.scaleType = ImageView.ScaleType.FIT_XY
        reviewImage.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        updateReviewImage()
        addView(reviewImage)
    }

    fun updateBitmap() {
        updateReviewImage()
    }

    /**
     * copyHandlerProxy gives the copy its own handler. Base state is copied before the fields, and
     * create() runs last so the preview uses the copied values.
     */
    override fun copy(): BaseItemView {
        val proxy = copyHandlerProxy()
        return QrCodeItemView(context, proxy).apply {
            this@QrCodeItemView.handleCopy(this)
            content = this@QrCodeItemView.content
            qrCodeFormat = this@QrCodeItemView.qrCodeFormat
            correctLevel = this@QrCodeItemView.correctLevel
            create()
        }
    }

    override fun toBean(): QrCodeItemModule {
        return QrCodeItemModule().apply {
            handleToBean(this)
            value = this@QrCodeItemView.content
            codeType = JCQrCodeFormat.getJCQrCodeFormatByFormat(this@QrCodeItemView.qrCodeFormat).codeValue
            correctLevel = this@QrCodeItemView.correctLevel
        }
    }

    /**
     * 二维码保存bean时，如果是导入excel，则将内容设置为占位符
     */
    override fun toSaveBean(): QrCodeItemModule {
        // toBean has already written the current Excel cell into value, so a bound element saves
        // the placeholder instead of one row's data.
        return toBean().apply {
            if (hasImportExcel()) {
                value = placeHolderContent
            }
        }
    }

    override fun getReviewBean(): ItemReviewBean {
        return super.getReviewBean().apply {
            // Only the first QrCodeItemModule in elements is checked, and an empty value in it is
            // sent as "0".
            elements.filterIsInstance<QrCodeItemModule>().firstOrNull()?.apply {
                if (value.isEmpty()) {
                    value = "0"
                }
            }
        }
    }

    private fun fromBean(qrCodeItemModule: QrCodeItemModule) {
        handleFromBean(qrCodeItemModule)
        content = qrCodeItemModule.value
        qrCodeFormat = JCQrCodeFormat.getJCQrCodeFormatByValue(qrCodeItemModule.codeType).codeFormat
        correctLevel = qrCodeItemModule.correctLevel
    }

    override fun handleImportExcel(excelId: String, excelDataBean: ExcelDataBean) {
        // The delegate runs first so that excelContent and the barcode type come from the new
        // import. The format is then switched, which may square the size, before the refresh.
        importHandler.handleImportExcel(excelId, excelDataBean)
        switchQrCodeType(excelDataBean.barcode_type)
        updateWithExcelContent()
    }

    /**
     * 切换二维码类型
     * @param barCodeType 类型名称
     */
    fun switchQrCodeType(barCodeType: String) {
        qrCodeFormat = JCQrCodeFormat.getJCQrCodeFormatByName(barCodeType).codeFormat
        updateQrCodeFormat(qrCodeFormat)
    }

    override fun handleImportExcel(excelId: String, columnNumber: Int) {
        importHandler.handleImportExcel(excelId, columnNumber)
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
     * Shared by each Excel override: it pulls the handler's current cell, redraws, and calls the
     * listener only when one is set.
     */
    private fun updateWithExcelContent() {
        this.content = excelContent
        updateBitmap()
        importExcelListener?.updateWithExcelData()
    }
}

/*
 * A text element on a label canvas that shows typed text, a field-specific or generic hint, or a
 * value taken from an imported Excel column. Text styling and Excel import state live in the two
 * handlers the class delegates to. Each companion factory builds fresh handler proxies, sets
 * field_name and the text, then calls create() to size the view and attach the review image. The
 * Excel overrides forward to the import handler and then refresh the shown text. toBean and
 * toSaveBean turn the view back into a TextItemModule.
 */
package com.melbebex.print.draw.view.element.text

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.manager.excel.ImportHandlerProxy
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.Text
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemReviewBean
import com.ixlebex.appframework_library.common.module.excel.ExcelDataBean
import com.ixlebex.appframework_library.common.module.template.external.Task
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.pelvalor.languagelibrary.utils.LanguageUtil

/**
 * @DES 文本绘图
 */
open class TextItemView(context: Context, private val textHandler: TextHandler, private val importHandler: ImportHandler) : BaseItemView(context), TextHandler by textHandler, ImportHandler by importHandler {

    private val TAG = TextItemView::class.simpleName

    /**
     * 标题标识
     */
    var isTitle = false

    /**
     * 当前文本数据
     */
    override var currentText: String = ""
        get() = textView.text.toString()
        /**
         * The view always receives the raw value first. An empty value with no Excel import is then
         * replaced by the hint, so currentText can read back the hint while the field keeps the
         * empty string.
         */
        set(value) {
            // Writing the raw value first lets the emptiness check below read what the view really
            // holds.
            textView.text = value;

            // For example, setting "" with field_name empty and no import shows "双击编辑". With an
            // active import the view stays empty, so a blank Excel cell never shows a hint.
            if (textView.text.isNullOrEmpty() && !hasImportExcel()) {
                textView.text = mHint
            }
            field = value
        }

    var field_name = "";

    /**
     * Property initializers have already run here. The currentText assignment goes through the
     * setter, so a fresh view starts by showing the generic hint.
     */
    init {
        itemType = ItemType.TEXT
        currentText = ""
        field_name = ""
    }

    override fun getItemDisplayMinWidth() = textItemMinWidth

    override fun getItemDisplayMaxWidth() = textItemMaxWidth

    override fun getItemDisplayMinHeight() = textItemMinHeight

    override fun getItemDisplayMaxHeight() = textItemMaxHeight

    /**
     * The hint is derived only from field_name. With no field it is the generic hint. With an
     * unknown field it is "请输入" plus an empty name. It cannot be set, because it always follows
     * field_name.
     */
    override var mHint: String
        get() {
        if(field_name.isNullOrEmpty()){
            return "双击编辑"
        }

        // For example, a field_name matching a Text entry whose realName is R gives
        // checkLanguage("请输入R").
        return LanguageUtil.checkLanguage("请输入" + (Text.values().firstOrNull {it.fledName == field_name}?.realName?:""))
        }
        set(value) {

        }

    open fun create() {
        // A new item gets the measured text width plus 6 px and wraps its height. An item rebuilt
        // from a module keeps its stored width and only resets its height to wrap.
        if (!isFromBean()) {
            // 默认大小
            layoutParams = ViewGroup.LayoutParams(textView.paint.measureText(currentText).toInt() + 6, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // 文本只设置宽
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // create() adds reviewImage as a child, so it must run once per view. Android refuses to
        // add a child that already has a parent.
        reviewImage.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        updateReviewImage()
        addView(reviewImage)
    }

    /**
     * 获取贴文本宽
     */
    val defaultWidth get() = textView.paint.measureText(currentText).toInt() + 6

    /**
     * 获取贴文本高
     */
    val defaultHeight get() = MultipleTranslateUtils.getDisplayPxByPhysicalMm(currentTextSize) + 24


    /**
     * The copy gets handler proxies copied from this view's handlers. field_name and isTitle are
     * set before create() so its hint and sizing match the source.
     */
    override fun copy(): TextItemView {
        return TextItemView(context, textProxyCopy(), copyHandlerProxy()).also {
            super.handleCopy(it)
            it.field_name = field_name;
            it.isTitle = isTitle
            it.create()
        }
    }

    /**
     * The stored hint is whatever mHint computes from field_name at this moment.
     */
    override fun toBean(): TextItemModule {
        val item = TextItemModule()
        super.handleToBean(item)
        textProxyHandleToBean(item)
        item.fieldName = field_name;
        item.isTitle = isTitle
        item.hint = mHint;
        return item
    }

    /**
     * If a field is bound and the view shows the localized hint, the value is cleared so the hint
     * is not saved as content. An active Excel import then overrides value with
     * placeHolderContent.
     */
    override fun toSaveBean(): TextItemModule {
        val item = toBean()
        if (item.fieldName.isNullOrEmpty() == false  && this.currentText== LanguageUtil.findLanguageString(
                this.mHint,
                this.getContext()
            )){
            item.value = ""
        }

        if (this.hasImportExcel()){
            item.value = placeHolderContent
        }
        return item
    }

    /**
     * The font family is written only when the first element is a TextItemModule. The text font is
     * registered under its style key, and a fixed default font entry is always added.
     */
    override fun getReviewBean(): ItemReviewBean {
        val reviewBean = super.getReviewBean()
        reviewBean.elements.firstOrNull()?.let {
            (it as? TextItemModule)?.fontFamily = textStyle
        }
        reviewBean.usedFonts[textStyle] = FontUtils.getFontFileName(textStyle)
        reviewBean.usedFonts["fontDefault"] = "ZT001.ttf"
        return reviewBean
    }

    /**
     * field_name is not restored here. The module factory below maps it separately.
     */
    private fun fromBean(itemModule: TextItemModule) {
        super.handleFromBean(itemModule)
        textProxyHandleFromBean(itemModule)
        isTitle = itemModule.isTitle
    }

    /**
     * This compares against the localized hint, so it also returns true when typed text happens to
     * equal the hint.
     */
    fun isTextShowHint():Boolean{
        return this.currentText==LanguageUtil.findLanguageString(this.mHint,this.getContext())
    }

    /**
     * 禁止选择excel数据
     */
    override var isImportForbid: Boolean
        get() = field_name.length > 0
        set(value) {

        }

    /**
     * Each import override updates the delegate first, so excelContent reflects the new state
     * before updateWithExcelContent reads it.
     */
    override fun handleImportExcel(excelId: String, excelDataBean: ExcelDataBean) {

        importHandler.handleImportExcel(excelId, excelDataBean)
        updateWithExcelContent()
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
     * An empty excelContent leaves the view blank while the import is active, because the setter
     * only shows the hint without an import.
     */
    private fun updateWithExcelContent() {
        currentText = excelContent
        updateReviewImage()

        // The listener runs last, after the text and the review image are current.
        importExcelListener?.updateWithExcelData()
    }

    companion object {

        /**
         * 创建一个text item
         * 在创建后不能改变handler
         */
        fun create(context: Context): TextItemView {
            return TextItemView(context, TextHandlerProxy(context), ImportHandlerProxy()).also {
                it.currentText = ""
                it.create()
            }
        }

        /**
         * 创建一个text item
         * 在创建后不能改变handler
         */
        fun create(context: Context, text: String): TextItemView {
            return TextItemView(context, TextHandlerProxy(context), ImportHandlerProxy()).also {
                it.currentText = text
                it.create()
            }
        }

        /**
         * 使用指定excel的内容创建
         * 在创建后不能改变handler
         */
        fun create(context: Context, excelId: String, excel: ExcelDataBean): TextItemView {
            return TextItemView(context, TextHandlerProxy(context), ImportHandlerProxy()).also {
                // This calls the handler directly, not the override, so the text is set by hand
                // and no listener is notified before create() sizes the view.
                it.importHandler.handleImportExcel(excelId, excel)
                it.currentText = it.excelContent
                it.create()
            }
        }

        /**
         * 使用[TextItemModule]创建[TextItemView]
         * @param context
         * @param itemModule 文本内部数据
         * @param task Task
         * @return [TextItemView] 文本绘图
         */
        fun create(context: Context, itemModule: TextItemModule, task: Task): TextItemView {
            return TextItemView(context, TextHandlerProxy(context), ImportHandlerProxy()).also {
                it.fromBean(itemModule)
                // A known field key is mapped through Text.textMaps. An unknown key yields "",
                // which leaves the item unbound for hint and import rules while still showing the
                // value. Without a field, Excel info is restored, and currentText is reassigned
                // only if the import is active.
                if (itemModule.fieldName.length > 0) {
                    it.field_name = Text.textMaps.get(itemModule.fieldName)?.fledName?:""
                    it.currentText = itemModule.value
                } else {
                    it.setImportExcelInfo(itemModule.id, itemModule.value, task)
                    if (it.hasImportExcel()) {
                        it.currentText = it.excelContent
                    }
                }
                it.create()
            }
        }

        fun create(context: Context, text: Text, value: String): TextItemView {
            return TextItemView(context, TextHandlerProxy(context), ImportHandlerProxy()).also {
                // field_name is set before currentText so that an empty value shows the
                // field-specific hint.
                it.field_name = text.fledName;
                it.currentText = value
                it.create()
            }
        }
    }

}

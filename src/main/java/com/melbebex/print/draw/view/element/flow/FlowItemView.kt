/*
 * Shows a numbered-text item whose text is a prefix, then start value plus position times step
 * padded to a fixed length, then a suffix. Drawing, sizing and alignment go through a TextHandler.
 * Members this class does not override are forwarded to it, and each computed text is written into
 * its currentText. Both factories fill the settings, by default or from a FlowItemModule, before
 * calling create(), which sets the layout and attaches reviewImage. toBean and copy repeat the
 * same settings, and toBean recomputes the text for the current import page.
 */
package com.melbebex.print.draw.view.element.flow

import java.util.IllegalFormatException
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melbebex.print.draw.manager.excel.ImportHandlerManager
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemReviewBean
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.element.text.TextHandlerProxy
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.utils.font.FontUtils

class FlowItemView(context: Context, private val textHandler: TextHandler) :
    BaseItemView(context), IFlowItem , TextHandler by textHandler {
    companion object {
        /**
         * The text for position 0 is set before create() runs, so the item already has text when
         * the preview image is first updated.
         */
        fun create(context: Context): FlowItemView {
            val textHandler = TextHandlerProxy(context)
            return FlowItemView(context, textHandler).apply {
                setText(0)
                create()
            }
        }

        /**
         * fromBean must run before create(), because create() branches on isFromBean() to choose
         * the layout.
         */
        fun create(context: Context, itemModule: FlowItemModule): FlowItemView {
            val textHandler = TextHandlerProxy(context)
            return FlowItemView(context, textHandler).apply {
                fromBean(itemModule)
                create()
            }
        }
    }

    /**
     * With these defaults the numbers 0, 1, 2… appear unpadded, since fixLength 1 never exceeds
     * the digit count.
     */
    override var textStartNum: Long = 0
    override var textBefore: String = ""
    override var textAfter: String = ""
    override var fixLength: Int = 1
    override var fixValue: String = "0"
    override var textStep: Long = 1

    override var onTextHandlerListener: TextHandler.OnTextHandlerListener?
        get() = textHandler.onTextHandlerListener
        set(value) {
            textHandler.onTextHandlerListener = value
        }

    init {
        itemType = ItemType.FLOW
    }

    /**
     * The value is kept here and also pushed to the handler on every assignment, so both stay in
     * step.
     */
    override var horizontalAlign: Int = 1
        set(value) {
            field = value
            textHandler.horizontalAlign = value
        }

    /**
     * The assigned value is ignored: any write just recomputes the text for position 0 from the
     * current settings.
     */
    override var currentText: String
        get() = textHandler.currentText
        set(_) {
            setText(0)
        }

    override fun getItemDisplayMinWidth(): Int {
        return textHandler.textItemMinWidth
    }

    override fun getItemDisplayMaxWidth(): Int {
        return textHandler.textItemMaxWidth
    }

    override fun getItemDisplayMinHeight(): Int {
        return textHandler.textItemMinHeight
    }

    override fun getItemDisplayMaxHeight(): Int {
        return textHandler.textItemMaxHeight
    }

    /**
     * Example: start 1, step 2, position 3 gives 7, and with fixLength 4 and fixValue "0" the
     * format "%04d" yields "0007". When fixValue is not a usable format flag, String.format
     * throws, and the digits are instead left-padded with fixValue's first character. A minus sign
     * counts toward the length.
     */
    override fun setText(position: Int) {
        val progressText = ((textStartNum + position * textStep).toString().let { positionText ->
            if (positionText.length < fixLength) try {
                String.format("%$fixValue${fixLength}d", textStartNum + (position * textStep))
            } catch (e: IllegalFormatException) {
                positionText.padStart(fixLength, fixValue[0])
            } else positionText
        })
        textHandler.currentText = textBefore + progressText + textAfter
    }

    /**
     * The handler is re-synced with the local alignment before layout, because copy() and the
     * factories set fields before this call.
     */
    private fun create() {
        textHandler.horizontalAlign = horizontalAlign
        // 非模板创建时使用固定的容器宽度
        if (!isFromBean()) {
            // New items get a fixed width of 10 mm in display pixels plus 40 px; restored items
            // keep their stored width and only the height wraps content.
            val newWidth = MultipleTranslateUtils.getDisplayPxByPhysicalMm(10F)+40
            layoutParams =
                ViewGroup.LayoutParams(
                    newWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        reviewImage.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        updateReviewImage()
        addView(reviewImage)
    }

    /**
     * 根据当前 ImportHandler 进行填充
     */
    fun updateCurrentText() {
        // currentPage counts from 1, so page 1 maps to position 0; a page of 0 or less also falls
        // back to 0.
        val pos = if (ImportHandlerManager.currentPage > 0)
            ImportHandlerManager.currentPage - 1 else 0
        setText(pos)
    }

    /**
     * 拷贝
     */
    override fun copy(): FlowItemView {
        // The copy gets its own handler from textProxyCopy(), receives every numbering setting,
        // and always starts at position 0, whatever the current page.
        return textProxyCopy().let { textHandle ->
            FlowItemView(context, textHandle).also {
                handleCopy(it)
                it.textBefore = textBefore
                it.textAfter = textAfter
                it.textStartNum = textStartNum
                it.textStep = textStep
                it.fixLength = fixLength
                it.fixValue = fixValue
                it.horizontalAlign = textHandle.horizontalAlign
                it.setText(0)
                it.create()
            }
        }
    }

    /**
     * 转换为FlowItemModule
     */
    override fun toBean(): FlowItemModule {
        return FlowItemModule().apply {
            handleToBean(this)
            textProxyHandleToBean(this)
            prefix = textBefore
            suffix = textAfter
            startNumber = textStartNum
            fixLength = this@FlowItemView.fixLength
            fixValue = this@FlowItemView.fixValue
            incrementValue = textStep
            // Repeats setText's padding logic on the module's fields. Unlike updateCurrentText, it
            // uses the page only when an Excel import exists.
            value = (if (ImportHandlerManager.hasImportExcel() && ImportHandlerManager.currentPage > 0) {
                ImportHandlerManager.currentPage - 1
            } else {
                0
            }).let { pos ->
                val progressText = ((startNumber + pos * incrementValue).toString().let { positionText ->
                    if (positionText.length < fixLength) try {
                        String.format("%$fixValue${fixLength}d", startNumber + (pos * incrementValue))
                    } catch (e: IllegalFormatException) {
                        positionText.padStart(fixLength, fixValue[0])
                    } else positionText
                })
                prefix + progressText + suffix
            }
        }
    }

    override fun getReviewBean(): ItemReviewBean {
        // The first exported element takes textStyle as its font family, and the font map gains
        // that style's file and a fixed default entry.
        val superBean = super.getReviewBean()
        // 修改字体族名
        val item = superBean.elements.firstOrNull()
        if (item is FlowItemModule) {
            item.fontFamily = textStyle
        }
        superBean.usedFonts[textStyle] = FontUtils.getFontFileName(textStyle)
        superBean.usedFonts["fontDefault"] = "ZT001.ttf"
        return superBean
    }

    private fun fromBean(itemModule: FlowItemModule) {
        handleFromBean(itemModule)
        textProxyHandleFromBean(itemModule)
        // Alignment is read back from the handler after it is loaded from the module, so the
        // setter pushes the same value back and nothing is overwritten.
        horizontalAlign = textHandler.horizontalAlign
        textBefore = itemModule.prefix
        textAfter = itemModule.suffix
        textStartNum = itemModule.startNumber
        fixLength = itemModule.fixLength
        fixValue = itemModule.fixValue
        textStep = itemModule.incrementValue
        setText(0)
    }
}

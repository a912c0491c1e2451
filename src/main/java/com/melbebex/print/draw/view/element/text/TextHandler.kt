package com.melbebex.print.draw.view.element.text

import android.widget.TextView
import com.melbebex.print.draw.view.element.ScaleMode
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule

/**
 * The text attributes of an element that shows text (text, serial number, time, table cell). The
 * sizes are physical: currentTextSize, textLetterSpacing and textLineSpacing in mm; the
 * alignments are Gravity constants.
 */
interface TextHandler {
    // 当前文本
    var currentText: String
    // 文本为空时显示的提示
    var mHint: String
    // 字体代码，缺省为ZT001
    var textStyle: String
    // 字体名称
    var textFontName: String
    // 字号（mm）
    var currentTextSize: Float
    // 水平对齐 Gravity.START / CENTER_HORIZONTAL / END
    var horizontalAlign: Int
    // 垂直对齐 Gravity.TOP / CENTER_VERTICAL / BOTTOM
    var verticalAlign: Int
    // 字间距（mm）
    var textLetterSpacing: Float
    // 行间距（mm）
    var textLineSpacing: Float
    var scaleMode: ScaleMode
    var textBold: Boolean
    var textUnderline: Boolean
    // 斜体时为-0.5
    var textSkewX: Float
    var onTextHandlerListener: OnTextHandlerListener?

    // 元素可调整的最小、最大宽高（px）
    val textItemMinWidth: Int
    val textItemMaxWidth: Int
    val textItemMinHeight: Int
    val textItemMaxHeight: Int

    /**
     * Off-screen view that holds the attributes; used to measure the text.
     */
    val textView: TextView

    /**
     * 设置字体
     */
    fun setFontType(fontCode: String, fontName: String)

    /**
     * 应用对齐方式
     */
    fun applyTextAlign()

    /**
     * 复制一份文本属性
     */
    fun textProxyCopy(): TextHandler

    /**
     * 把文本属性写入bean
     */
    fun textProxyHandleToBean(item: TextItemModule)

    /**
     * 从bean读取文本属性
     */
    fun textProxyHandleFromBean(item: TextItemModule)

    interface OnTextHandlerListener
}

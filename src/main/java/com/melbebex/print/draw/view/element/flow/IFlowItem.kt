/*
 * Defines the numbering settings (start, step, prefix, suffix and padding) and setText, which
 * renders the text for a position.
 */
package com.melbebex.print.draw.view.element.flow

interface IFlowItem {
    // 起始值
    var textStartNum: Long
    // 前文案
    var textBefore: String
    // 后文案
    var textAfter: String
    // 固定长度
    var fixLength: Int
    // 规定固定长度时，未满足长度的位，填入值
    var fixValue: String
    // 步进值
    var textStep: Long

    fun setText(position: Int)
}

package com.melbebex.print.draw.manager.action

/**
 * 流水号输入对象
 */
data class FlowInputInfo(
    val textBefore: String,
    val textAfter: String,
    val textStartNum: Long,
    val fixLength: Int,
    val textStep: Long
)

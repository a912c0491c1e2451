package com.melbebex.print.draw.manager.action

/**
 * 图例大小额外信息类
 */
data class CommonSizeAdditionalInfo(
    val decorLeftMargin: Int,
    val decorTopMargin: Int,
    val decorRightMargin: Int,
    val decorBottomMargin: Int,
    val itemActualLeftMargin: Int,
    val itemActualTopMargin: Int,
    val decorTranslationX: Float,
    val decorTranslationY: Float
)

package com.melbebex.print.draw.manager.action

/**
 * 图例位置信息类
 */
data class CommonLocationInfo(
    val decorLeftMargin: Int,
    val decorTopMargin: Int,
    val decorRightMargin: Int,
    val decorBottomMargin: Int,
    val itemActualLeftMargin: Int,
    val itemActualTopMargin: Int
)

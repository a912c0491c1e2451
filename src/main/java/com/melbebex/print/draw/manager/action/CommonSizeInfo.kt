package com.melbebex.print.draw.manager.action

/**
 * 图例大小信息类
 */
data class CommonSizeInfo(
    val width: Int,
    val height: Int,
    var commonSizeAdditionalInfo: CommonSizeAdditionalInfo? = null
)

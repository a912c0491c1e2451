package com.melbebex.print.draw.manager.action

/**
 *  时间毫秒信息
 */
data class TimeMillisecondInfo(
    val millisecond: Long,
    val format: String? = null
)

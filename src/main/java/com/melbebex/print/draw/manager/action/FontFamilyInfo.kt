package com.melbebex.print.draw.manager.action

/**
 *  字体name
 */
data class FontFamilyInfo(
    val fontCode: String,
    val fontName: String,
)

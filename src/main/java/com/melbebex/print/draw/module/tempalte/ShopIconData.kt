/*
 * Pairs an integer id, defaulting to -1, with a path string.
 */
package com.melbebex.print.draw.module.tempalte

data class ShopIconData(
		//id
		var id: Int = -1,
		//图片地址
		var path: String = ""
)

/*
 * Groups three ShopIconData entries with an integer flag that defaults to 0.
 */
package com.melbebex.print.draw.module.tempalte

data class ShopFirstPurchaseBean(
		var home_icon: ShopIconData = ShopIconData(),
		var exception: ShopIconData = ShopIconData(),
		var detail_icon: ShopIconData = ShopIconData(),
		var is_first: Int = 0
)

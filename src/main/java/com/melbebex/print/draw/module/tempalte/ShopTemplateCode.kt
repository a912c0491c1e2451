/*
 * Wraps a single code string, empty by default, in a data class.
 */
package com.melbebex.print.draw.module.tempalte

data class ShopTemplateCode(
		//code
		var oneCode: String = "",
)

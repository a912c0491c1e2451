/*
 * Holds a single oneCode string, empty by default.
 */
package melon.south.com.baselibrary.module

data class ShopTemplateCode(
    var oneCode: String = ""
)

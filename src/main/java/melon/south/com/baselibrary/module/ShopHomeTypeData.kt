/*
 * Home theme type and URL, defaulting to -1 and an empty string.
 */
package melon.south.com.baselibrary.module

data class ShopHomeTypeData(
    var themeType: Int = -1,
    var homeUrl: String = "",
)

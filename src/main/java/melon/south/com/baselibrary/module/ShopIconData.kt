/*
 * Icon style id and link, defaulting to -1 and an empty path.
 */
package melon.south.com.baselibrary.module

data class ShopIconData(
    var id: Int = -1,//Icon样式，1:WhatsApp，2:Shop
    var path: String = "",//Icon链接，为空则走默认值
)

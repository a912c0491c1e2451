/*
 * Wraps one ShopHomeTypeData in a data field, defaulting to a fresh instance.
 */
package melon.south.com.baselibrary.module

data class ShopHomeTypeFrame(
    var data: ShopHomeTypeData = ShopHomeTypeData()
)

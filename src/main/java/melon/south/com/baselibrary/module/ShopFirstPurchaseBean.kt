/*
 * Three per-page icon settings plus an integer display flag that defaults to 0.
 */
package melon.south.com.baselibrary.module

import com.alibaba.fastjson.annotation.JSONField

data class ShopFirstPurchaseBean(
    var homeIcon: ShopIconData = ShopIconData(),   //聊天页面Icon
    var exception: ShopIconData = ShopIconData(),   //异常页面Icon
    var detailIcon: ShopIconData = ShopIconData(),   //详情页面Icon
    @JSONField(name = "isFirst")
    var isFirst: Int = 0,//0：不展示   1：展示icon   2：icon和弹框都展示
)

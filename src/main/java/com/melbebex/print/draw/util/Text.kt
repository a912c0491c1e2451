/*
 * Lists the product fields a label template can bind, each pairing its data key in fledName with
 * the Chinese label shown in realName.
 */
package com.melbebex.print.draw.util

/**
 * Describe: 当前使用文本字段枚举
 */
enum class Text(val fledName: String, val realName: String) {
    /**
     * 条形码
     */
    ONE_CODE("barcode", "商品条码"),

    /**
     * 商品名称
     */
    GOODS_NAME("name", "商品名称"),

    /**
     * 产地
     */
    ORIGIN("originPlace", "产地"),

    /**
     * 规格
     */
    NORM("norm", "规格"),

    /**
     * 单位
     */
    UNIT("unit", "单位"),

    /**
     * 零售价
     */
    RETAIL_PRICE("retailPrice", "零售价"),

    /**
     * 促销价
     */
    RUSH_PRICE("rushPrice", "促销价"),

    /**
     * 等级
     */
    LEVEL("level", "等级"),

    /**
     * 物价员
     */
    PRICE_OFFICER("priceOfficer", "物价员");

    companion object {
        /**
         * Builds a new map on every access, keyed by fledName in declaration order, so
         * textMaps["barcode"] gives ONE_CODE.
         */
        val textMaps: LinkedHashMap<String, Text>
            get() {
                val maps = LinkedHashMap<String, Text>()
                for (text in values()) {
                    maps[text.fledName] = text
                }
                return maps
            }
    }
}

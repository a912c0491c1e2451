/*
 * Lists the element kinds, each with a numeric tag and a string name; the companion finds a kind
 * from either by scanning the entries and returns null when none match, so 9 gives FLOW and 5
 * gives null.
 */
package com.ixlebex.appframework_library.common.module.template.item

/**
 * 统一管理标签元素类型：tagType 为数字类型，type 为字符串类型
 * */
enum class ItemType(var tagType:Int, var type: String) {
    TEXT(1,   "text"),
    BARCODE(3, "barcode"),
    QR_CODE(2, "qrcode"),
    TABLE(15, "table"),
    PICTURE(4, "image"),
    FLOW(9, "serial"),
    TIME(8, "date"),
    SHAPE(10, "graph"),
    LINE(6, "line"),
    MULTI_TEXT(16, "multitext");
    companion object{
        fun getItemType(type:String): ItemType? {
            return values().find { it.type == type }
        }
        fun getItemType(tagType: Int): ItemType? {
            return values().find { it.tagType == tagType }
        }
    }
}

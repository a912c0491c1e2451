/*
 * Label detail model whose strings default to empty and whose paperType defaults to 1. The
 * companion builds one from a LabelModule list item and leaves id, rotate, paperType, aliasName,
 * description and the platform fields at their defaults.
 */
package melon.south.com.baselibrary.moduleEx.label

import melon.south.com.baselibrary.local.module.LabelModule

class LabelDetailModuleR {
    var id: Int = 0
    var name: String = ""
    var width: Float = 0f
    var height: Float = 0f
    var rotate: Int = 0
    var paperType: Int = 1
    var aliasName: String = ""
    var labelId: Long = 0
    var thumbnail: String = ""
    var contentThumbnail: String = ""
    var backgroundImage: String = ""
    var description: String = ""
    var sizeId: Long = 0

    /**
     * 0 外部接入 1 自定义
     */
    var consumableType: Int = 0
    var adaptPlatformCodeList: ArrayList<String> = ArrayList()

    var platformCode: String = ""

    companion object {
        /**
         * 由标签纸列表中的一项得到标签详情：标签id、分组（尺寸）id、名称、宽高、缩略图，
         * 背景图以逗号连接
         */
        fun changeToLabelDetail(labelModule: LabelModule): LabelDetailModuleR {
            return LabelDetailModuleR().apply {
                labelId = labelModule.id
                sizeId = labelModule.categoryId
                // Null name and thumbnail become empty strings, so these fields stay non-null.
                name = labelModule.name ?: ""
                width = labelModule.width
                height = labelModule.height
                thumbnail = labelModule.thumbnail ?: ""
                // A null list gives an empty string, and ["a.png", "b.png"] gives "a.png,b.png".
                backgroundImage = labelModule.backgroundImages?.joinToString(",") ?: ""
            }
        }
    }
}

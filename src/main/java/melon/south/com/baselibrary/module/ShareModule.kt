/*
 * Serializable share record; every field except templateType defaults to an empty string.
 */
package melon.south.com.baselibrary.module

import java.io.Serializable

data class ShareModule(
    var id: String = "",
    var lang: String = "",
    var name: String = "",
    var width: String = "",
    var height: String = "",
    var thumb: String = "",
    var one_code: String = "",
    var templateType: Int = 0,//模板类型：1 单页 2 滑动 3 拖拽   11 免费定制编辑模板 12收费定制非编辑模板
) : Serializable

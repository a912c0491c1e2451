package com.ixlebex.appframework_library.common.module.eventbus

import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal

/**
 * 保存模板事件的数据：displayMultiple 为生成缩略图时的像素倍数。
 */
class TemplateSaveData {
    var ixlebexTemplate: TemplateModuleLocal? = null
    var displayMultiple: Float = 1f

    companion object {
        /**
         * The template is rebuilt with TemplateModuleLocal.fromJson so its elements keep their types.
         * Returns null for text that is not a JSON object.
         */
        fun fromJson(json: String): TemplateSaveData? {
            val jsonObj = try {
                JSONObject.parseObject(json)
            } catch (e: Exception) {
                null
            } ?: return null
            return TemplateSaveData().apply {
                displayMultiple = jsonObj.getFloat("displayMultiple") ?: 1f
                ixlebexTemplate = jsonObj.getString("ixlebexTemplate")?.let { TemplateModuleLocal.fromJson(it) }
            }
        }
    }
}

package com.ixlebex.appframework_library.common.module.eventbus

import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal

/**
 * 模板同步事件的数据：templateId 为同步前的模板 id。
 */
class TemplateSyncData {
    var ixlebexTemplate: TemplateModuleLocal? = null
    var templateId: String = ""

    companion object {
        /**
         * The template is rebuilt with TemplateModuleLocal.fromJson so its elements keep their types.
         * Returns null for text that is not a JSON object.
         */
        fun fromJson(json: String): TemplateSyncData? {
            val jsonObj = try {
                JSONObject.parseObject(json)
            } catch (e: Exception) {
                null
            } ?: return null
            return TemplateSyncData().apply {
                templateId = jsonObj.getString("templateId") ?: ""
                ixlebexTemplate = jsonObj.getString("ixlebexTemplate")?.let { TemplateModuleLocal.fromJson(it) }
            }
        }
    }
}

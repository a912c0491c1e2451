/*
 * Builds a template-list response from a JSON string and converts it into a TemplateInfo. fromJson
 * first maps the whole payload onto this class. It then walks the same JSON again with fastjson to
 * rebuild each template's "elements" array as concrete item subclasses, choosing each class from
 * the element's "type" string, and hands that list to the template at the same index.
 * toTemplateInfo copies the paging fields and converts every template through
 * TemplateModuleR.convert and TemplateModuleTransform. Both passes read the same string, so
 * template positions in gsonModule.list must line up with positions in the raw "list" array.
 */
package com.ixlebex.templatecoordinator.module

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.common.module.template.TemplateModuleR
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.templatecoordinator.transform.TemplateModuleTransform
import com.ixlebex.utiliylibray.util.json2Any
import melon.south.com.baselibrary.module.TemplateInfo

/**
 * Holds one page of templates and its paging counters, as filled by fromJson and converted by
 * toTemplateInfo.
 */
class GetTemplateListResponseData {

    companion object {
        /**
         * Parses the response and rebuilds each template's elements as their concrete item types.
         */
        fun fromJson(json: String): GetTemplateListResponseData? {
            // First pass: maps the whole payload onto this class. Its templates are patched in
            // place below; if this yields null, nothing is patched and null is returned.
            val gsonModule = json2Any(
                json, GetTemplateListResponseData::class.java
            )
            // Second pass over the raw JSON. A "list" that is absent or not an array skips all
            // element rebuilding, leaving the first-pass result unchanged.
            JSONObject.parseObject(json)
                ?.get("list")
                .let {
                    if (it is JSONArray) it else null
                }
                ?.apply {
                    (0 until this.size).forEach {
                        // This index is also used later to find the matching template in
                        // gsonModule.list, so both lists must be in the same order.
                        this.getJSONObject(it)
                            .get("elements")
                            .let {
                                // A template whose "elements" is missing or not an array is
                                // skipped entirely, so updateAllElements is not called and its
                                // first-pass elements stay.
                                if (it is JSONArray) it else null
                            }
                            ?.let { array ->
                                arrayListOf<BaseItemModuleEx>().apply {
                                    (0 until array.size).forEach {
                                        array.getJSONObject(it)
                                            .also {
                                                // An unrecognised type (getItemType giving null) or
                                                // a type with no branch below yields null, and that
                                                // element is dropped from the rebuilt list. Example:
                                                // elements with a text type and an unknown type give
                                                // a one-item list holding a TextItemModule.
                                                val type = it.getString("type")
                                                ItemType.getItemType(
                                                    type
                                                )?.let { itemType ->
                                                    when (itemType) {
                                                        ItemType.TEXT -> {
                                                            // Each branch serializes the element object back to
                                                            // a JSON string and deserializes it as the chosen
                                                            // subclass, so the fields specific to that subclass
                                                            // are read.
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json, TextItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.BARCODE -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json,
                                                                    BarcodeItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.QR_CODE -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json,
                                                                    QrCodeItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.TABLE -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json,
                                                                    TableItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.PICTURE -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json,
                                                                    PictureItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.FLOW -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json, FlowItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.TIME -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json, TimeItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        // SHAPE elements are read as RectItemModule.
                                                        ItemType.SHAPE -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json, RectItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        ItemType.LINE -> {
                                                            it.toJSONString().let { json ->
                                                                json2Any(
                                                                    json, LineItemModule::class.java
                                                                )
                                                            }
                                                        }
                                                        else -> null
                                                    }
                                                }?.let { module ->
                                                    add(module)
                                                }
                                            }
                                    }
                                }.apply {
                                    // Here it is the template index from the outer loop, not an
                                    // element index. The typed list replaces that template's
                                    // elements through updateAllElements, and an empty list is
                                    // still passed when the array was empty or every element was
                                    // dropped.
                                    gsonModule?.list?.get(it)?.updateAllElements(this)
                                }
                            }
                    }
                }
            // Returns the first-pass object, now carrying typed elements, or null when the first
            // pass produced nothing.
            return gsonModule
        }
    }

    /**
     * page, limit and total are copied unchanged into TemplateInfo by toTemplateInfo.
     */
    var page: Int = 0
    var limit: Int = 0
    var total: Int = 0
    /**
     * Templates in payload order; fromJson relies on this order matching the JSON "list" array.
     */
    var list: ArrayList<TemplateModuleR> = ArrayList()

   /**
    * Builds a new TemplateInfo with the same page, limit and total and a fresh list holding one
    * converted template per entry, in the same order. This object's list itself is not changed.
    */
   fun toTemplateInfo(): TemplateInfo {
        return TemplateInfo().apply {
            this.page = this@GetTemplateListResponseData.page
            this.limit = this@GetTemplateListResponseData.limit
            this.total = this@GetTemplateListResponseData.total
            // Each template takes two steps: TemplateModuleR.convert produces a local form, which
            // templateModuleLocalToTemplateModule then turns into the element type of
            // TemplateInfo's list.
            this.list = this@GetTemplateListResponseData.list.mapTo(ArrayList()) {
                return@mapTo TemplateModuleR.convert(
                    it
                ).let { templateLocal ->
                    TemplateModuleTransform.templateModuleLocalToTemplateModule(
                        templateLocal
                    )
                }
            }
        }
    }
}

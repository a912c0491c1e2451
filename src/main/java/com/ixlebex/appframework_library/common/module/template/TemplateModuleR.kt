/*
 * Holds a label template as it comes from the remote side and maps it into TemplateModuleLocal.
 * fromJson first parses the whole JSON into this class. It then rebuilds the elements list from
 * the raw JSON, so each element becomes the item subclass named by its type field, with isLock
 * and, for time items, dateIsRefresh set to 0 or 1. remoteToLocal copies the fields across one at
 * a time, and the companion convert functions wrap it for one template or a list. copy makes a
 * deep clone through Java serialization.
 */
package com.ixlebex.appframework_library.common.module.template

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import com.ixlebex.appframework_library.common.module.template.external.ExternalData
import com.ixlebex.appframework_library.common.module.template.external.Task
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
import com.ixlebex.appframework_library.common.module.template.profile.Profile
import com.ixlebex.utiliylibray.util.json2Any

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Implements Serializable because copy() clones through object streams; as its own RemoteToLocal
 * mapper it reads only from the argument, never from this.
 */
class TemplateModuleR : RemoteToLocal<TemplateModuleR, TemplateModuleLocal>, Serializable {
    var id: String = ""
    var name: String = ""
    var description: String = ""
    var thumbnail: String = ""
    var backgroundImage: String = ""
    var previewImage: String = ""
    var width: Float = 0f
    var height: Float = 0f
    var rotate: Int = 0 //标签方向 默认为0 //设计时标签方向 可能为1或3
    var consumableType: Int = 1//耗材类型，1卷纸/2碳带
    var paperType: Int = 1//纸张类型
    /**
     * Pins the JSON key to isCable, since bean rules would otherwise read the isCable getter as a
     * property named cable.
     */
    @JSONField(name = "isCable")
    var isCable: Boolean = false//是否连续纸
    var cableLength: Float = 0f//连续纸标签间隙
    var cableDirection: Int = 0//连续纸标签连接方向 1向左 2向右 3向上 4向下
    //页边距 成员依次为上下左右，单位mm
    var margin: ArrayList<Float> = arrayListOf(0f, 0f, 0f, 0f)
    //是否来自旧版本
    var fromOldVersion: Int = 0
        //已使用字体 格式为{"fontname":"fontName"}
    var usedFonts: MutableMap<String, String> = mutableMapOf()
    /**
     * fromJson fills this with concrete item subclasses; updateAllElements replaces the contents
     * but keeps this same list instance.
     */
    var elements: ArrayList<BaseItemModuleEx> = arrayListOf()//标签内容
    var profile: Profile = Profile()
    var externalData: ExternalData = ExternalData()
    var task: Task = Task()
    var currentPage: Int = 1

    /**
     * 标签的序号
     */
    var labelId: Int = 0
    var sizeId: Int = 0
    /**
     * 标签总页数
     */
    var totalPage: Int = 1

    /**
     * 是否显示中字
     *
     * */
    var show_background = ""

    companion object {
        // 元素按 type 字段解析为各自的子类，并规范 isLock / dateIsRefresh 为 0 或 1
        fun fromJson(json: String): TemplateModuleR? {
            // The generic parse cannot know each element's subclass, so the elements are parsed
            // again below from the raw JSON and replace whatever this step produced.
            val templateModule = json.json2Any(TemplateModuleR::class.java)
            val jsonObject = JSONObject.parseObject(json)
            // If parseObject yields null, the result of the first parse is returned with its
            // elements untouched.
            if (jsonObject != null) {
                val elementArray = jsonObject["elements"] as? JSONArray
                // A missing or non-array "elements" key leaves the elements from the first parse
                // in place.
                if (elementArray != null) {
                    val elements = ArrayList<BaseItemModuleEx>()
                    for (i in 0 until elementArray.size) {
                        val elementJsonObject = elementArray.getJSONObject(i)
                        // getString turns a boolean true or the number 1 into "true" or "1", so
                        // either becomes 1; false, 0, any other value or a missing key becomes 0.
                        val isLock = elementJsonObject.getString("isLock")
                        if (isLock == "true" || isLock == "1") {
                            elementJsonObject["isLock"] = 1
                        } else {
                            elementJsonObject["isLock"] = 0
                        }
                        val elementType = elementJsonObject.getString("type")
                        // The type string picks the target class; an unknown type falls to else
                        // and gives null, so that element is dropped below.
                        val element: BaseItemModuleEx? = when (ItemType.getItemType(elementType)) {
                            ItemType.TEXT -> elementJsonObject.toJSONString().json2Any(TextItemModule::class.java)
                            ItemType.BARCODE -> elementJsonObject.toJSONString().json2Any(BarcodeItemModule::class.java)
                            ItemType.QR_CODE -> elementJsonObject.toJSONString().json2Any(QrCodeItemModule::class.java)
                            ItemType.TABLE -> elementJsonObject.toJSONString().json2Any(TableItemModule::class.java)
                            ItemType.PICTURE -> elementJsonObject.toJSONString().json2Any(PictureItemModule::class.java)
                            ItemType.FLOW -> elementJsonObject.toJSONString().json2Any(FlowItemModule::class.java)
                            ItemType.TIME -> {
                                // Numbers are turned into strings before parsing, so a value of
                                // 123 reaches TimeItemModule as "123".
                                if (elementJsonObject.containsKey("value")) {
                                    elementJsonObject["value"] = elementJsonObject["value"].toString()
                                }
                                // Normalized the same way as isLock: "true" or "1" gives 1,
                                // anything else or missing gives 0.
                                val dateIsRefresh = elementJsonObject.getString("dateIsRefresh")
                                if (dateIsRefresh == "true" || dateIsRefresh == "1") {
                                    elementJsonObject["dateIsRefresh"] = 1
                                } else {
                                    elementJsonObject["dateIsRefresh"] = 0
                                }
                                elementJsonObject.toJSONString().json2Any(TimeItemModule::class.java)
                            }
                            ItemType.SHAPE -> elementJsonObject.toJSONString().json2Any(RectItemModule::class.java)
                            ItemType.LINE -> elementJsonObject.toJSONString().json2Any(LineItemModule::class.java)
                            else -> null
                        }
                        // Elements that did not match a type, or whose parse gave null, are
                        // skipped, so the rebuilt list can be shorter than the JSON array.
                        if (element != null) {
                            elements.add(element)
                        }
                    }
                    // When the first parse gave null, the rebuilt elements are discarded and
                    // fromJson returns null.
                    templateModule?.updateAllElements(elements)
                }
            }
            return templateModule
        }

        /**
         * The new instance serves only as a receiver, because remoteToLocal reads every value from
         * t.
         */
        fun convert(t: TemplateModuleR): TemplateModuleLocal {
            return TemplateModuleR().remoteToLocal(t)
        }

        fun convert(t: List<TemplateModuleR>): List<TemplateModuleLocal> {
            return TemplateModuleR().remoteToLocalList(t)
        }
    }


    /**
     * Serialization walks the whole object graph, so every reachable field must be Serializable.
     * Any exception during writing or reading is printed and null is returned.
     */
    fun copy(): TemplateModuleR? {
        var obj: TemplateModuleR? = null
        try {
            // 写入字节流
            val out: ByteArrayOutputStream = ByteArrayOutputStream()
            val oos = ObjectOutputStream(out)
            oos.writeObject(this)
            // 分配内存，写入原始对象，生成新对象
            val bais: ByteArrayInputStream = ByteArrayInputStream(out.toByteArray())
            val ois: ObjectInputStream = ObjectInputStream(bais)
            // 返回生成的新对象
            val any: Any = ois.readObject()
            // readObject returns Any, so the result is type-checked rather than cast.
            obj = if (any is TemplateModuleR) any else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj
    }

    //更新所有元素
    fun updateAllElements(elements: ArrayList<BaseItemModuleEx>) {
        // Clearing and refilling, instead of reassigning, keeps the list instance that other
        // holders already reference.
        this.elements.clear()
        this.elements.addAll(elements)
    }

    //更新边距margin
    fun updateMargin(margin: ArrayList<Float>) {
        this.margin.clear()
        this.margin.addAll(margin)
    }

    //更新已使用字体
    fun updateUsedFonts(usedFonts: MutableMap<String, String>) {
        this.usedFonts.clear()
        this.usedFonts.putAll(usedFonts)
    }

    //更新Excel()
    fun updateExcelInfo(
        externalData: ExternalData,
        task: Task,
        currentPage: Int,
        totalPage: Int
    ) {
        // These are plain reference assignments, so the template shares these ExternalData and
        // Task objects with the caller.
        this.externalData = externalData
        this.task = task
        this.currentPage = currentPage
        this.totalPage = totalPage
    }

    /**
     * Builds a fresh TemplateModuleLocal. Collection fields and the Excel data go through the
     * update calls inside apply, and currentPage and totalPage travel with them through
     * updateExcelInfo.
     */
    override fun remoteToLocal(t: TemplateModuleR): TemplateModuleLocal {
        val templateModuleLocal = TemplateModuleLocal()
        templateModuleLocal.apply {
            id = t.id
            name = t.name
            description = t.description
            thumbnail = t.thumbnail
            backgroundImage = t.backgroundImage
            previewImage = t.previewImage
            width = t.width
            height = t.height
            rotate = t.rotate
            consumableType = t.consumableType
            paperType = t.paperType
            isCable = t.isCable
            cableLength = t.cableLength
            cableDirection = t.cableDirection
            // The !! makes a null result from Profile.copy() throw a NullPointerException, ending
            // the whole conversion.
            profile = t.profile.copy()!!
            show_background = t.show_background
            updateMargin(t.margin)
            updateUsedFonts(t.usedFonts)
            updateAllElements(t.elements)
            updateExcelInfo(t.externalData, t.task, t.currentPage, t.totalPage)
            fromOldVersion = t.fromOldVersion
            labelId = t.labelId
            sizeId = t.sizeId
        }
        return templateModuleLocal
    }

    /**
     * Keeps the input order, with one local template per remote one; an empty input gives an empty
     * list.
     */
    override fun remoteToLocalList(t: List<TemplateModuleR>): List<TemplateModuleLocal> {
        return ArrayList<TemplateModuleLocal>().apply {
            t.forEach {
                add(remoteToLocal(it))
            }
        }
    }


}

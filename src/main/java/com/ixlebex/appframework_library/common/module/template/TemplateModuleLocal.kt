/*
 * Holds one label template: its size, print settings, elements, external data and local storage
 * fields. fromJson builds an instance from JSON and then re-reads each element by its type tag, so
 * the elements become concrete item classes. copy gives a deep copy by a Java serialization round
 * trip. isEdit compares two instances field by field and element by element. The check methods
 * scan the elements for fonts not yet downloaded and pictures with no file on disk. localToRemote
 * maps an instance into a TemplateModuleR.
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
import com.ixlebex.appframework_library.utils.StringUtils
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.logI
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

@Suppress("unused")
class TemplateModuleLocal : LocalToRemote<TemplateModuleLocal, TemplateModuleR>, Serializable {

    var id: String = ""
    var name: String = ""
    var description: String = ""
    var thumbnail: String = ""
    var backgroundImage: String = ""
    var previewImage: String = ""
    var width: Float = 0f
    var height: Float = 0f
    var rotate: Int = 0
    var consumableType: Int = 1
    var paperType: Int = 1
    /**
     * Starts with four zeros; updateMargin replaces the contents but keeps this same list object.
     */
    var margin: ArrayList<Float> = arrayListOf(0f, 0f, 0f, 0f)
    var usedFonts: MutableMap<String, String> = mutableMapOf()
    /**
     * Generic JSON parsing cannot pick the element subclass, so fromJson replaces this list with
     * typed items after parsing.
     */
    var elements: ArrayList<BaseItemModuleEx> = arrayListOf()
    var profile: Profile = Profile()
    var externalData: ExternalData = ExternalData()
    var task: Task = Task()
    // 需要提前补充的历史数据字段
    @JSONField(name = "isCable")
    var isCable: Boolean = false
    var cableLength: Float = 0f
    var cableDirection: Int = 0
    var currentPage: Int = 1
    var totalPage: Int = 1

    // 本地存储相关字段
    var fromOldVersion: Int = 0
    var sql_id: Long? = null
    // 是否从云端下载的
    @JSONField(name = "is_com")
    var is_com = 0 // 0：打印设置 1: 上下左右
    @JSONField(name = "is_move")
    var is_move = 0 // 0：打印设置 1: 上下左右
    var labelId: Int = 0 //和标签类型一致
    var sizeId: Int = 0 //标签id
    @JSONField(name = "is_need_move")
    var is_need_move = false // 是否上下左右位移
    var local_type = 0 // templateType	1-打印产品标签 2-个人制作标签 3-商城模板
    var local_thumb: String = ""
    var local_cloud_id: String = "" // 云端id
    var excel_id: String = "" // excel id
    var show_background = "" // 0:不显示模板背景图 1：显示模板背景图
    var local_private = 0 // 0：SDK 可见模板 1：当前APP 可见模板

    var currentBackgroundIndex: Int = -1 // 0表示backgroundImage，1开始表示local_background 数组中下标n-1，默认值是-1

    // 背景图列表
    var background: String = ""
    var localBackground: ArrayList<String> = arrayListOf()

    /**
     * 扩展字段
     */
    @JSONField(name = "isCheck")
    var isCheck: Boolean = false // 是否选中


    companion object {

        /**
         * Returns null for an empty string. The JSON is parsed twice: once for the whole object
         * and once to reach the raw "elements" array.
         */
        fun fromJson(json: String): TemplateModuleLocal? {
            if (json.isEmpty()) return null
            val result = json2Any(json, TemplateModuleLocal::class.java)
            val jsonObj = JSONObject.parseObject(json)
            // If "elements" is missing or is not an array, the result from the first parse is
            // returned with its elements untouched.
            val elements = jsonObj?.get("elements") as? JSONArray ?: return result

            val list = arrayListOf<BaseItemModuleEx>()
            for (i in 0 until elements.size) {
                val item = elements.getJSONObject(i)
                // The element's "type" string picks the concrete class; for example, an array
                // holding one text item and one item of an unknown type yields a list with only
                // the TextItemModule.
                val type = ItemType.getItemType(item.getString("type"))
                val mModule = when (type) {
                    ItemType.TEXT -> json2Any(item.toJSONString(), TextItemModule::class.java)
                    ItemType.BARCODE -> json2Any(item.toJSONString(), BarcodeItemModule::class.java)
                    ItemType.QR_CODE -> json2Any(item.toJSONString(), QrCodeItemModule::class.java)
                    ItemType.TABLE -> json2Any(item.toJSONString(), TableItemModule::class.java)
                    ItemType.PICTURE -> json2Any(item.toJSONString(), PictureItemModule::class.java)
                    ItemType.FLOW -> json2Any(item.toJSONString(), FlowItemModule::class.java)
                    ItemType.TIME -> json2Any(item.toJSONString(), TimeItemModule::class.java)
                    ItemType.SHAPE -> json2Any(item.toJSONString(), RectItemModule::class.java)
                    ItemType.LINE -> json2Any(item.toJSONString(), LineItemModule::class.java)
                    else -> null
                }
                // Elements that map to no type or fail to parse are dropped, so the final list can
                // be shorter than the JSON array.
                mModule?.let { list.add(it) }
            }
            // If the first parse gave null, this is skipped and null is returned.
            result?.updateAllElements(list)
            return result
        }

        /**
         * localToRemote reads only its argument, so a fresh empty instance is enough to call it.
         */
        fun convert(t: TemplateModuleLocal): TemplateModuleR {
            return TemplateModuleLocal().localToRemote(t)
        }

        fun convert(t: List<TemplateModuleLocal>): List<TemplateModuleR> {
            return TemplateModuleLocal().localToRemoteList(t)
        }
    }

    /**
     * Every field is copied, including the elements and nested objects, so changes to the copy do
     * not reach the original. Any exception prints a stack trace and gives null, so callers must
     * handle a null result.
     */
    fun copy(): TemplateModuleLocal? {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(this)
            val byteArrayInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            objectInputStream.readObject() as? TemplateModuleLocal
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 更新具体的元素信息
     */
    fun updateAllElements(elements: ArrayList<BaseItemModuleEx>) {
        // Clears and refills in place, so code holding a reference to this list sees the new
        // contents.
        this.elements.clear()
        this.elements.addAll(elements)
    }

    /**
     * 更新所有的页边设置
     */
    fun updateMargin(margin: ArrayList<Float>) {
        this.margin.clear()
        this.margin.addAll(margin)
    }

    /**
     * 更新使用的字体信息
     */
    fun updateUsedFonts(usedFonts: Map<String, String>) {
        this.usedFonts.clear()
        this.usedFonts.putAll(usedFonts)
    }

    /**
     * 更新excel相关信息
     */
    fun updateExcelInfo(externalData: ExternalData, task: Task, currentPage: Int, totalPage: Int) {
        this.externalData = externalData
        this.task = task
        this.currentPage = currentPage
        this.totalPage = totalPage
    }

    /**
     * 对比是否编辑过页面数据
     */
    fun isEdit(compareTemplate: TemplateModuleLocal): Boolean {
        // Returns true at the first difference. Fields that are not compared here, such as
        // description, margin, usedFonts and the local storage fields, never count as an edit.
        if (compareTemplate.id != this.id) return true
        if (compareTemplate.name != this.name) return true
        if (compareTemplate.width != this.width) return true
        if (compareTemplate.height != this.height) return true
        if (compareTemplate.rotate != this.rotate) return true
        if (compareTemplate.profile.machineName != this.profile.machineName) return true
        if (compareTemplate.paperType != this.paperType) return true
        if (compareTemplate.isCable != this.isCable) return true
        if (compareTemplate.cableDirection != this.cableDirection) return true
        if (compareTemplate.cableLength != this.cableLength) return true
        if (compareTemplate.externalData.id != this.externalData.id) return true
        // With equal sizes, checking each key of this map against the other covers both maps. For
        // example, {a=1} against {a=2} returns true.
        if (compareTemplate.task.modifyData.size != this.task.modifyData.size) return true
        for (key in this.task.modifyData.keys) {
            if (this.task.modifyData[key] != compareTemplate.task.modifyData[key]) {
                return true
            }
        }
        // For each element, the other template's elements with the same id and type are the
        // candidates. The template counts as edited when no candidate reports itself unedited
        // through element.isEdit. If an id has no match at all, the filtered list is empty, any
        // gives false, and the method returns true.
        if (compareTemplate.elements.size == this.elements.size) {
            for (element in this.elements) {
                val compareList = compareTemplate.elements.filter {
                    it.id == element.id && it.type == element.type
                }
                // 没有找到未被编辑的对应元素，视为已编辑
                if (!compareList.any { !element.isEdit(it) }) {
                    logI("TemplateModuleLocal", "edit elementId = ${element.id}")
                    return true
                }
            }
        } else {
            // A different number of elements always counts as an edit, whatever the elements hold.
            return true
        }
        return false
    }

    /**
     * 检测是否有未下载的字体
     */
    fun checkNotDownloadFontCodes(): ArrayList<String> {
        val fontCodeList = arrayListOf<String>()
        // 先看普通文字
        elements.filterIsInstance<TextItemModule>().forEach {
            // The font code "ZT001" is never reported. The contains check removes duplicates and
            // keeps first-seen order: text elements first, then each table's cells, then its
            // combined cells.
            if (it.fontCode != "ZT001" && !FontUtils.isFontDownload(it.fontCode)
                && !fontCodeList.contains(it.fontCode)
            ) {
                fontCodeList.add(it.fontCode)
            }
        }
        // 在看表格
        elements.filterIsInstance<TableItemModule>().forEach {
            // Table fonts are set per cell, so both plain cells and combined cells are scanned.
            it.cells.forEach { cell ->
                if (cell.fontCode != "ZT001" && !FontUtils.isFontDownload(cell.fontCode)
                    && !fontCodeList.contains(cell.fontCode)
                ) {
                    fontCodeList.add(cell.fontCode)
                }
            }
            it.combineCells.forEach { cell ->
                if (cell.fontCode != "ZT001" && !FontUtils.isFontDownload(cell.fontCode)
                    && !fontCodeList.contains(cell.fontCode)
                ) {
                    fontCodeList.add(cell.fontCode)
                }
            }
        }
        return fontCodeList
    }

    /**
     * 检测是否有未下载的字体
     * fontCode to fontFamily
     */
    fun checkNotDownloadFonts(): HashMap<String, String> {
        // The map key removes duplicate font codes. If the same code appears twice with different
        // families, the later one overwrites the earlier, in the order text, cells, combined
        // cells.
        val fonts = hashMapOf<String, String>()
        // 先看普通文字
        elements.filterIsInstance<TextItemModule>().forEach {
            // Uses the same "ZT001" exclusion and download check as checkNotDownloadFontCodes, so
            // both methods report the same set of codes.
            if (it.fontCode != "ZT001" && !FontUtils.isFontDownload(it.fontCode)){
                fonts[it.fontCode] = it.fontFamily
            }
        }
        // 在看表格
        elements.filterIsInstance<TableItemModule>().forEach {
            it.cells.forEach { cell ->
                if (cell.fontCode != "ZT001" && !FontUtils.isFontDownload(cell.fontCode)){
                    fonts[cell.fontCode] = cell.fontFamily
                }
            }
            it.combineCells.forEach { cell ->
                if (cell.fontCode != "ZT001" && !FontUtils.isFontDownload(cell.fontCode)){
                    fonts[cell.fontCode] = cell.fontFamily
                }
            }
        }
        return fonts
    }

    fun checkNotDownloadPicture(): ArrayList<PictureItemModule> {
        val pictureCodeList = arrayListOf<PictureItemModule>()
        elements.filterIsInstance<PictureItemModule>().forEach {
            val localUrl = it.localUrl
            // A picture counts as not downloaded when it has no local path or its file no longer
            // exists on disk.
            if (localUrl.isNullOrEmpty() || !File(localUrl).exists()) {
                pictureCodeList.add(it)
            }
        }
        return pictureCodeList
    }

    /**
     * Copies from the argument t, not from this. Local-only fields such as sql_id, is_com,
     * is_move, is_need_move, the local_ fields, excel_id, background, localBackground,
     * currentBackgroundIndex and isCheck are not carried over.
     */
    override fun localToRemote(t: TemplateModuleLocal): TemplateModuleR {
        val result = TemplateModuleR()
        result.id = t.id
        result.name = t.name
        result.description = t.description
        result.thumbnail = t.thumbnail
        result.backgroundImage = t.backgroundImage
        result.previewImage = t.previewImage
        result.width = t.width
        result.height = t.height
        result.rotate = t.rotate
        result.consumableType = t.consumableType
        result.paperType = t.paperType
        result.isCable = t.isCable
        result.cableLength = t.cableLength
        result.cableDirection = t.cableDirection
        // The !! throws if Profile.copy returns null, so a profile that cannot be copied aborts
        // the whole conversion.
        result.profile = t.profile.copy()!!
        result.show_background = t.show_background
        result.updateMargin(t.margin)
        result.updateUsedFonts(t.usedFonts)
        result.updateAllElements(t.elements)
        // externalData and task are passed as the same objects, so they are shared between t and
        // the result rather than copied here.
        result.updateExcelInfo(t.externalData, t.task, t.currentPage, t.totalPage)
        result.fromOldVersion = t.fromOldVersion
        result.labelId = t.labelId
        result.sizeId = t.sizeId
        return result
    }

    /**
     * Gives one result per input in the same order; an empty list gives an empty list.
     */
    override fun localToRemoteList(t: List<TemplateModuleLocal>): List<TemplateModuleR> {
        val result = arrayListOf<TemplateModuleR>()
        t.forEach {
            result.add(localToRemote(it))
        }
        return result
    }

    /**
     * 打印宽度高度信息
     * EX: 10x20mm
     */
    fun getPrintSize(prefix: String = "x", suffix: String = "mm"): String {
        // Formatting is left to StringUtils; by default the separator is "x" and the unit is "mm".
        return StringUtils.getPrintSize(width, height, prefix, suffix)
    }

}

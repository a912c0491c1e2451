/*
 * Converts a TemplateModuleLocal into a freshly built TemplateModule by copying its fields one by
 * one. Many values come from profile.extrain: comma-separated strings become lists, numeric
 * strings become ints with fallbacks, and booleans become 1/0 flags. The element list and
 * background images are wrapped into a PrintModule by getPrintModule, which converts each element
 * through ItemModuleTransform. That PrintModule is then stored as JSON. The object keeps no state,
 * so every call returns a new TemplateModule.
 */
package com.ixlebex.templatecoordinator.transform

import com.google.common.primitives.Ints
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.utiliylibray.util.any2Json
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.module.BaseItemModule
import melon.south.com.baselibrary.module.PrintModule

/**
 * @describe: 新旧模板模块数据转换
 */
object TemplateModuleTransform {


    /**
     * 新版本模板模块转为老版本模板模块
     * @param templateModuleLocal TemplateModuleLocal
     * @return TemplateModule
     */
    fun templateModuleLocalToTemplateModule(templateModuleLocal: TemplateModuleLocal): TemplateModule {
        val templateModule = TemplateModule()
        templateModule.id = templateModuleLocal.id
        templateModule.local_thumb = templateModuleLocal.local_thumb
        templateModule.local_cloud_id = templateModuleLocal.local_cloud_id
        templateModule.folder_id = templateModuleLocal.profile.extrain.folderId
        templateModule.is_need_move = templateModuleLocal.is_need_move
        // The empty check matters because "".split(",") yields [""], which would add one empty id.
        // Splitting "3,5" adds "3" and "5", while "3, 5" keeps the space in " 5". addAll appends
        // to the list the new TemplateModule already holds.
        if (templateModuleLocal.profile.hardwareSeriesId.isNotEmpty()) {
            val seriesIds = templateModuleLocal.profile.hardwareSeriesId.split(",")
            templateModule.hardware_series_id.addAll(seriesIds)
        }
        templateModule.local_type = templateModuleLocal.local_type
        templateModule.is_move = templateModuleLocal.is_move
        templateModule.local_private = templateModuleLocal.local_private
        templateModule.add_time = templateModuleLocal.profile.extrain.createTime
        templateModule.cable_direction = templateModuleLocal.cableDirection
        templateModule.cable_length = templateModuleLocal.cableLength
        // ifEmpty turns "" into "0", so an unset category gives 0. A non-empty value still goes to
        // toInt, so "abc" throws NumberFormatException instead of falling back like the tryParse
        // fields below.
        templateModule.cat_id = templateModuleLocal.profile.extrain.commodityCategoryId.ifEmpty { "0" }.toInt()
        templateModule.click_num = templateModuleLocal.profile.extrain.clickNum
        templateModule.download_count = templateModuleLocal.profile.extrain.downloadCount
        templateModule.excel_id = templateModuleLocal.excel_id
        templateModule.height = templateModuleLocal.height
        templateModule.industry_id = templateModuleLocal.profile.extrain.industryId.ifEmpty { "0" }.toInt()
        // Boolean flags are stored as ints: true becomes 1 and false becomes 0, the same as is_hot
        // and is_private.
        templateModule.is_del = if (templateModuleLocal.profile.extrain.isDelete) 1 else 0
        templateModule.is_hot = if (templateModuleLocal.profile.extrain.isHot) 1 else 0
        templateModule.is_com = templateModuleLocal.is_com
        templateModule.is_private = if (templateModuleLocal.profile.extrain.isPrivate) 1 else 0
        // The json field holds the whole printable content, meaning the background and all
        // converted elements, serialized from the PrintModule that getPrintModule builds.
        templateModule.json = any2Json(getPrintModule(templateModuleLocal))
        templateModule.keywords = templateModuleLocal.profile.keyword
        templateModule.machine_name = templateModuleLocal.profile.machineName
        templateModule.name = templateModuleLocal.name
        templateModule.one_code = templateModuleLocal.profile.barcode
        templateModule.rotate = templateModuleLocal.rotate
        templateModule.show_background = templateModuleLocal.show_background
        // Ints.tryParse returns null for "", "abc" or a value outside the int range such as
        // "99999999999", and each of those becomes 0. "12" becomes 12 and "-3" becomes -3.
        templateModule.sort = Ints.tryParse(templateModuleLocal.profile.extrain.sortDependency) ?: 0
        templateModule.template_type = templateModuleLocal.profile.extrain.templateType
        templateModule.thumb = templateModuleLocal.thumbnail
        templateModule.type = templateModuleLocal.paperType
        templateModule.update_time = templateModuleLocal.profile.extrain.updateTime
        // The user id uses the same tryParse fallback, so a missing or non-numeric id is stored as
        // 0.
        templateModule.user_id = Ints.tryParse(templateModuleLocal.profile.extrain.userId) ?: 0
        templateModule.width = templateModuleLocal.width
        // The tail is shown only when the consumable type is 1 and the template is a cable. Any
        // other type, or a non-cable template, gives false.
        templateModule.setIsShowTail(templateModuleLocal.consumableType == 1 && templateModuleLocal.isCable)
        templateModule.amazon_code = templateModuleLocal.profile.extrain.amazonCodeBeijing
        templateModule.amazon_code_wuhan = templateModuleLocal.profile.extrain.amazonCodeWuhan
        templateModule.spared_code = templateModuleLocal.profile.extrain.sparedCode
        templateModule.isCheck = templateModuleLocal.isCheck
        if (templateModuleLocal.profile.machineId.isNotEmpty()) {
            val machineId = templateModuleLocal.profile.machineId.split(",")
            templateModule.machine_id.addAll(machineId)
        }
        templateModule.machine_name = templateModuleLocal.profile.machineName
        if (templateModuleLocal.profile.extrain.phone.isNotEmpty()) {
            val phones = templateModuleLocal.profile.extrain.phone.split(",")
            templateModule.phone.addAll(phones)
        }
        templateModule.goods_code = templateModuleLocal.profile.extrain.goodsCode
        templateModule.description = templateModuleLocal.description
        templateModule.supplies_type = templateModuleLocal.consumableType
        templateModule.cable = templateModuleLocal.isCable
        // externalData and task are stored as JSON strings made by any2Json.
        templateModule.externalDataJson = any2Json(templateModuleLocal.externalData)
        templateModule.taskJson = any2Json(templateModuleLocal.task)
        templateModule.page_number = templateModuleLocal.currentPage
        templateModule.page_total = templateModuleLocal.totalPage
        templateModule.sourceId = templateModuleLocal.profile.extrain.sourceId
        templateModule.adaptPlatformCode = templateModuleLocal.profile.extrain.adaptPlatformCode
        templateModule.adaptPlatformName = templateModuleLocal.profile.extrain.adaptPlatformName
        templateModule.virtual_bar_code = templateModuleLocal.profile.extrain.virtualBarCode
        templateModule.newPath = templateModuleLocal.profile.extrain.isNewPath
        templateModule.mobileTemplete = templateModuleLocal.profile.extrain.isMobileTemplete
        templateModule.fromOldVersion = templateModuleLocal.fromOldVersion
        templateModule.labelId = templateModuleLocal.labelId
        templateModule.sizeId = templateModuleLocal.sizeId
        return templateModule
    }


    /**
     * 获取模板信息
     * @param templateModuleLocal TemplateModuleLocal
     * @return PrintModule
     */
    private fun getPrintModule(templateModuleLocal: TemplateModuleLocal): PrintModule {
        // Builds the PrintModule that is serialized into TemplateModule.json, copying the
        // background image fields and converting every element.
        val printModule = PrintModule()
        printModule.background = templateModuleLocal.backgroundImage
        printModule.localBackground.addAll(templateModuleLocal.localBackground)
        val actionModelBean = PrintModule.ActionModelBean()
        val itemModules = ArrayList<BaseItemModule>()
        // Elements are converted one at a time and added in their original order. An empty element
        // list gives an empty models list, not null.
        for (everyModule in templateModuleLocal.elements) {
            itemModules.add(ItemModuleTransform.itemModuleExToItemModule(everyModule))
        }
        actionModelBean.models = itemModules
        printModule.actionModel = actionModelBean
        return printModule
    }
}

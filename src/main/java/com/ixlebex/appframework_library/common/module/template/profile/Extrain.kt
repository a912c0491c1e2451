/*
 * Holds extra template metadata as a mutable, serializable bean. Profile embeds one and
 * deep-copies it along with itself through Java serialization, and TemplateUtils reads its code
 * fields. Every field has a non-null default, so a freshly built instance needs no parsing to be
 * used.
 */
package com.ixlebex.appframework_library.common.module.template.profile

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class Extrain : Serializable {
    var adaptPlatformCode: String = ""
    var adaptPlatformName: String = ""
    var clickNum: Int = 0
    var createTime: String = ""
    var downloadCount: Int = 0
    var userId: String = ""
    var industryId: String = ""
    var commodityCategoryId: String = ""
    /**
     * Starts as "0", the only string field here with a non-empty default.
     */
    var folderId: String = "0"

    /**
     * 是否新包模板
     */
    @JSONField(name = "isNewPath")
    var isNewPath: Boolean = false

    /**
     * 用于标识模板是否是手机端模板
     */
    @JSONField(name = "isMobileTemplete")
    var isMobileTemplete: Boolean = true

    /**
     * JSONField pins each of these booleans to its full is-prefixed fastjson key.
     */
    @JSONField(name = "isCustom")
    var isCustom: Boolean = false

    @JSONField(name = "isHot")
    var isHot: Boolean = false

    @JSONField(name = "isDelete")
    var isDelete: Boolean = false

    @JSONField(name = "isPrivate")
    var isPrivate: Boolean = false

    var sourceId: String = ""

    /**
     * 排序依赖
     */
    var sortDependency: String = ""

    var updateTime: String = ""

    var phone: String = ""

    var amazonCodeBeijing: String = ""
    var amazonCodeWuhan: String = ""
    var sparedCode: String = ""
    var virtualBarCode: String = ""
    /**
     * 编码
     */
    var goodsCode: String = ""

    //模板类型
    var templateType: Int = 0
}

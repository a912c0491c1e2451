/*
 * Holds one font library record with fastjson key mappings; Serializable so the whole object can
 * be stored or passed between components.
 */
package com.ixlebex.appframework_library.common.module.font

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class FontLibBean : Serializable {
    //字库id
    var id:Int = 0

    /**
     * fastjson maps this field to the JSON key IpId instead of the property name.
     */
    @JSONField(name = "IpId")
    var ipId:Int = 0

    var status:Int = 0

    //字库类型id
    var type:Int = 0

    //生僻字体支持的文字
    var code:String = ""

    //字库文件名
    var fileName:String = ""

    //字库名
    var name:String = ""

    //字库下载地址
    @JSONField(name = "path")
    var url:String = ""

    //发布日期
    var publishTime = ""

    //下载日期
    var downloadTime = ""

    //字库文件大小（字节）
    var fileSize = 0L


}

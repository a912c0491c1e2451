package com.ixlebex.jcsdk_extension_library

/**
 * RFID标签信息
 */
class RFIDLabelInfo {
    // 标签唯一标识id。
    var id: Long? = null

    //产品序列号
    var serial_number: String = ""
    // 允许使用打印份数
    var allow_number: Float = 0F
    // 允许使用打印份数（可编辑）
    var allow_number_edit: Float = 0F
    // 标签使用状态
    var use_status: Int = 0
    // 已使用打印份数
    var print_number: Float = 0F
    // 允许离线打印份数
    var offline_print_num: Float = 0F
    //标签码
    var one_code: String? = null
    //标签类型
    var paperType: Int = 0
}

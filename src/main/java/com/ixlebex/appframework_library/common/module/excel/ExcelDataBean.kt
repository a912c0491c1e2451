package com.ixlebex.appframework_library.common.module.excel

/**
 * 导入 Excel 时绑定到元素的一列：column_number 为列号，barcode_type 为条码/二维码的类型名称。
 */
class ExcelDataBean {
    var column_number = 0
    var barcode_type = ""
}

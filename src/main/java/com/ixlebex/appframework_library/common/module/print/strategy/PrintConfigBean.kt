package com.ixlebex.appframework_library.common.module.print.strategy

/**
 * 打印策略中的一项配置：type 1 为纸质 RFID，2 为卡片 RFID；id 为策略项，value 为其取值（如浓度）。
 */
class PrintConfigBean {
    var id = 0
    var type = 0
    var value = 0
    var enabled = false
}

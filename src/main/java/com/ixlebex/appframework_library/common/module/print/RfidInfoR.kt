/*
 * Serializable record of consumable RFID data: serial number, enable flag, allowed counts and
 * amount used.
 */
package com.ixlebex.appframework_library.common.module.print

import java.io.Serializable

class RfidInfoR : Serializable {
    //序列号
    var serialNumber: String = ""
    //是否开启rfid
    var rfidStatus: Boolean = false
    //允许使用张数
    var allowNum: Double = 0.0
    //允许使用张数
    var fixedAllowNum: Double = 0.0
    var id = 0
    //用量
    var materialUsed: Double = 0.0

    var usedType = 0

}

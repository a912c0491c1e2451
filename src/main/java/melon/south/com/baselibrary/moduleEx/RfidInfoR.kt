/*
 * Serializable record of RFID usage settings: whether it is enabled, the allowed total, how usage
 * is counted and the amount used.
 */
package melon.south.com.baselibrary.moduleEx

import java.io.Serializable

class RfidInfoR : Serializable {
    var id: Int = 0
    var serialNumber: String = ""
    var rfidStatus: Boolean = false //是否启用
    var allowNum: Double = 0.0 //用户制定的允许打印的总值
    var usedType: Int = 0 // 1:表示次数 2:表示耗材
    var materialUsed: Double = 0.0 //已经打印个数/耗材套数
    var fixedAllowNum: Double = 0.0 //精确数值
}

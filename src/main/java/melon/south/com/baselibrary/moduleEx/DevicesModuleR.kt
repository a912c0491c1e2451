package melon.south.com.baselibrary.moduleEx

import java.io.Serializable

/**
 * One printer model of the machine list (JCApi.MACHINE_LIST).
 */
class DevicesModuleR : Serializable {
    var id: Int = 0
    var name: String = ""//机型名称
    var hardwareSeriesId: String = ""//硬件系列
    var thumb: String = ""//图片
    var isWifi: Int = 0//是否支持wifi
}

/*
 * Reply of the cascade-detail request: firmware url, md5 and version, capability flags, shutdown
 * options, setting ranges and paper types. The isX booleans carry fastjson JSONField names that
 * pin the JSON key to the full isX name. The paccuracy fields carry Gson SerializedName.
 */
package com.melbebex.print.draw.module.device

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

class MachineCascadeDetailResponseData {

    var url: String = ""
    var md5: String = ""
    var hardwareName: String = ""

    @JSONField(name = "isSupportWifi")
    var isSupportWifi: Boolean = false

    /**
     * List fields start empty rather than null.
     */
    var wifiNotSupportVersions: List<String> = ArrayList()

    @JSONField(name = "isSupportCalibration")
    var isSupportCalibration: Boolean = false
    var rfidType: Int = 0

    @JSONField(name = "isUpdate")
    var isUpdate: Boolean = false

    @JSONField(name = "isAutoShutdown")
    var isAutoShutdown: Boolean = false

    @SerializedName("paccuracy")
    var paccuracy: Int = 0

    var shutdownTimes: List<ShutdownTimeBean> = ArrayList()
    var description: String = ""
    var version: String = ""
    var rfidNotSupportVersions: List<String> = ArrayList()

    /**
     * Start, end and default values for the solubility setting, plus a start and end for width.
     */
    var solubilitySetStart:Int = 0
    var solubilitySetEnd:Int = 0
    var solubilitySetDefault :Int = 0
    var widthSetStart:Int = 0
    var widthSetEnd:Int = 0


    @SerializedName("paccuracyName")
    var paccuracyName: String = ""

    @JSONField(name = "isCalibration")
    var isCalibration:Boolean = false

    var paperType:List<String> = ArrayList()
    var paperTypeNames:List<String> = ArrayList()
}

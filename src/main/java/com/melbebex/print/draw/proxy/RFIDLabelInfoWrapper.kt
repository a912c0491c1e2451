package com.melbebex.print.draw.proxy

import com.ixlebex.jcsdk_extension_library.RFIDLabelInfo

/**
 * 获取RFIDLabelInfo的包装类
 */
class RFIDLabelInfoWrapper {
    /**
     * rfid标签信息
     */
    var rfidLabelInfo: RFIDLabelInfo? = null

    /**
     * 纸张序列号
     */
    var serialNumber: String = ""

    /**
     * 标签信息是否合法
     */
    var isRFIDLabelLegal: Boolean = false
}

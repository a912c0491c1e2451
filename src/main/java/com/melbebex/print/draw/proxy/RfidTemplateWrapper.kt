package com.melbebex.print.draw.proxy

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal

/**
 * rfid模板操作类
 */
class RfidTemplateWrapper(val rfidTemplate: TemplateModuleLocal) {
    /**
     * rfid标签尺寸id
     */
    var rfidLabelSizeId: Long? = null
}

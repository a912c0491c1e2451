package com.ixlebex.appframework_library.common.module

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal

/**
 * 打开画板时传递的数据（其 json 放在 JCPrintActivityConfig 的 intent 中）。
 */
class IxlebexDrawData {
    var ixlebexTemplate: TemplateModuleLocal? = null
}

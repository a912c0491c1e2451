/*
 * Pairs a nullable template with goods info that defaults to a fresh GoodsInfoR.
 */
package melon.south.com.baselibrary.moduleEx

import com.ixlebex.appframework_library.common.module.template.TemplateModuleR

class TemplateExampleModuleR {
    var customTemplateDTO : TemplateModuleR?= null
    var csDto :GoodsInfoR = GoodsInfoR()
}

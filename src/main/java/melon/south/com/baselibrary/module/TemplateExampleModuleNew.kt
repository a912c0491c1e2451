/*
 * Pairs a template with one goods record; goods_info starts as an empty record, template_info as
 * null.
 */
package melon.south.com.baselibrary.module

import java.io.Serializable

import melon.south.com.baselibrary.local.module.TemplateModule

class TemplateExampleModuleNew : Serializable {

    var template_info : TemplateModule? = null


    var goods_info : TemplateExampleModule? = TemplateExampleModule()
}

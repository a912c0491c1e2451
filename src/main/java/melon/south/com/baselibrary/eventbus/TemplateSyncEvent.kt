/*
 * An event carrying a template to sync; templateId defaults to the template's id, and isSave can
 * change later.
 */
package melon.south.com.baselibrary.eventbus

import melon.south.com.baselibrary.local.module.TemplateModule

class TemplateSyncEvent(val templateModule: TemplateModule, val templateId: String = templateModule.id, val isGetDetailSync: Boolean = false) {
    var isSave = false

}

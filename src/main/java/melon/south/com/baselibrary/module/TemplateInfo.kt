package melon.south.com.baselibrary.module

import melon.south.com.baselibrary.local.module.TemplateModule

/**
 * One page of templates: the paging counters and the templates of that page.
 */
class TemplateInfo {
    var page: Int = 0
    var limit: Int = 0
    var total: Int = 0
    var list: ArrayList<TemplateModule> = ArrayList()
}

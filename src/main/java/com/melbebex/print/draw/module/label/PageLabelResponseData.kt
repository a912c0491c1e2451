/*
 * Paged list response whose list starts null, with limit, page and total starting at zero.
 */
package com.melbebex.print.draw.module.label

import melon.south.com.baselibrary.moduleEx.label.LabelModuleR

class PageLabelResponseData {
    var list: ArrayList<LabelModuleR>? = null
    var limit = 0
    var page = 0
    var total = 0
}

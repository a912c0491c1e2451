/*
 * Holds an item's exported elements together with a map from each used font name to its font file
 * name.
 */
package com.melbebex.print.draw.view.element

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx

class ItemReviewBean {
    var usedFonts: MutableMap<String, String> = mutableMapOf()
    var elements: ArrayList<BaseItemModuleEx> = arrayListOf()
}

/*
 * Holds a label category request's outcome: a success flag, the categories and an error message.
 */
package com.melbebex.print.draw.manager.label

import java.util.ArrayList

import melon.south.com.baselibrary.local.module.LabelCategoryModule

class RequestLabelCategoriesResult {

    var result: Boolean = false
    var categories: ArrayList<LabelCategoryModule> = ArrayList()
    var errorMsg: String = ""

}

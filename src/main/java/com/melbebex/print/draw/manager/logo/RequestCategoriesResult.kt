/*
 * Holds the outcome of a category request: success flag, categories and error message.
 */
package com.melbebex.print.draw.manager.logo

import com.melbebex.print.draw.module.logo.CategoryModule

import java.util.ArrayList

class RequestCategoriesResult {
    var result = false
    var categories: ArrayList<CategoryModule> = arrayListOf()
    var errorMsg = ""
}

/*
 * Holds paged logo state for one category and industry: the logos loaded, the page and whether
 * more remain.
 */
package com.melbebex.print.draw.manager.logo

import com.melbebex.print.draw.module.logo.LogoModule

import java.util.ArrayList

class LogoGroup {

    var categoryId: Int = 0

    var industryId: Int = 0

    var logos: ArrayList<LogoModule> = ArrayList()

    var hasGetLogoFromNet: Boolean = false

    var hasMore: Boolean = false

    var page: Int = 0
}

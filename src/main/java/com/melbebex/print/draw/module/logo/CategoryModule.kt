package com.melbebex.print.draw.module.logo

/**
 * A material category from the category list; the recent-use entry has id 0.
 */
class CategoryModule {
    var id: Int = 0
    var industryId: Int = 0
    var name: String = ""
}

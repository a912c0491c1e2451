/*
 * Groups categories under an industry id; LogoRequest sets only id and cat.
 */
package com.melbebex.print.draw.module.logo

class IndustryModule {
    var id: Int = 0
    var name: String = ""
    var cat: ArrayList<CategoryModule> = ArrayList()
}

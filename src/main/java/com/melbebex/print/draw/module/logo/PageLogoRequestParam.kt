/*
 * Paging and filter fields, serialized as the JSON body of LogoRequest.getLogoList.
 */
package com.melbebex.print.draw.module.logo

class PageLogoRequestParam {
    var page = 0
    var limit = 0
    var materialIndustryId = 0
    var materialCategoryId = 0
    var likeName = ""
}

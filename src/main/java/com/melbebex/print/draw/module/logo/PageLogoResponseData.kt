/*
 * One page of LogoModule results from getLogoList; list defaults to null, not empty.
 */
package com.melbebex.print.draw.module.logo

class PageLogoResponseData {
    var limit = 0
    var page = 0
    var total = 0
    var list: ArrayList<LogoModule>? = null

}

/*
 * Holds the outcome of a logo-group request with an error message.
 */
package com.melbebex.print.draw.manager.logo

class RequestLogoGroupResult {
    var result = false
    var logoGroup =  LogoGroup()
    var errorMsg = ""
}

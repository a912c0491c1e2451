/*
 * Plain holder for one permission's name and its grant and rationale flags.
 */
package com.obvavo.watermelon.util

data class PermissionModule(
    var name: String = "",
    var granted: Boolean = true,
    var shouldShowRequestPermissionRationale: Boolean = true
)

/*
 * Plain mutable holder for a permission name and its status flags.
 */
package com.ixlebex.cloudprint.scan.utils

data class PermissionModule(
    var name:String ="",
    var granted:Boolean =true,
    var shouldShowRequestPermissionRationale: Boolean =true)

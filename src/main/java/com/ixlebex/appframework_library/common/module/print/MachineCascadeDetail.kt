/*
 * Holds a download URL, version, description and MD5 hash, all empty by default.
 */
package com.ixlebex.appframework_library.common.module.print

class MachineCascadeDetail {
    var url = ""
    var version = ""
    var description = ""
    var md5 = ""
}

/*
 * Strips everything after the last separator from a device name to get its model.
 */
package com.melbebex.print.draw.proxy

object ProxyUtil {
    /**
     * 获取机型
     * 例如：D110-410281771 - D110
     */
    fun getDeviceType(name: String): String {
        return when {
            name.contains("-") -> {
                name.substring(0, name.lastIndexOf("-"))
            }
            // Used only when the name has no hyphen; "A_B_C" yields "A_B".
            name.contains("_") -> {
                name.substring(0, name.lastIndexOf("_"))
            }
            else -> name
        }

    }
}

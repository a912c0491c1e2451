/*
 * Holds an RFID enable flag and an optional enable time window.
 */
package com.ixlebex.appframework_library.common.module.print.strategy

class RfidStatusBean {
    var status = false
    var enableStartTime: String? = ""
    var enableDeadlineTime: String? = ""


}

/*
 * Groups print configurations, RFID status and a Bluetooth number for printing.
 */
package com.ixlebex.appframework_library.common.module.print.strategy

class PrintStrategy {
    var printConfig: ArrayList<PrintConfigBean>? = null
    var rfidStatus: RfidStatusBean? = null
    var bluetoothNumber = ""

}

/*
 * Machine identity sent as the request body of getMachineCascadeDetail; all fields start as empty
 * strings.
 */
package com.melbebex.print.draw.module.device

class MachineCascadeDetailRequestParam {

    var machineName: String = ""
    var machineType: String = ""
    var hardVersion: String = ""
    var firmVersion: String = ""
    var machineSno: String = ""
}

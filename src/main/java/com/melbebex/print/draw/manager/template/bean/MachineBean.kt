/*
 * One machine in DeviceSerialBean.adaptMachines: nullable id and name.
 */
package com.melbebex.print.draw.manager.template.bean

class MachineBean {

    var machineId: Long? = null
    var machineName: String? = null
}

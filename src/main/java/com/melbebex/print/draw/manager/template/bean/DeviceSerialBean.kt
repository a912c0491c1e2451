/*
 * Device series record: id, name, two URLs and adapted machines, all nullable.
 */
package com.melbebex.print.draw.manager.template.bean

class DeviceSerialBean {

    var id: Long? = null
    var name: String? = null
    var frameUrl: String? = null
    var prototypeUrl: String? = null
    var adaptMachines: ArrayList<MachineBean>? = null
}

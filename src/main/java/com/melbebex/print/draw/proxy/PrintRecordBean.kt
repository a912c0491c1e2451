/*
 * Holds one print record as mutable properties. Most are nullable strings with no default, so any
 * field left unset stays null. The non-null fields start at fixed values: status, print_style and
 * record_type at 0, recordSource at 1, paperLength at 0.0, machineStatus true and isCloudTemplate
 * false.
 */
package com.melbebex.print.draw.proxy

class PrintRecordBean {
    var user_id: String? = null
    var lang: String? = null
    var machine_type: String? = null
    var hardware_version: String? = null
    var software_version: String? = null
    var application_version: String? = null
    var status: Int = 0
    var phone_brand: String? = null
    var add_time: String? = null
    var machine_id: String? = null
    var templete_id: String? = null
    var print_style: Int = 0
    var success_times: String? = null
    var all_times: String? = null
    var number: String? = null
    var system_type: String? = null
    var system_version: String? = null
    var province: String? = null
    var unique_value: String? = null
    var latitude: String? = null
    var firmware_version: String? = null
    var one_code: String? = null
    var longitude: String? = null
    var city: String? = null
    var record_type: Int = 0
    var country: String? = null
    var district: String? = null
    var recordSource = 1
    var street: String? = null
    var paperLength: Double = 0.0
    var macNo: String? = null//mac地址
    var machineStatus = true
    var rfid_serial_number: String? = null//rfid的序列号
    var rfid_print_number: String? = null//rfid的打印次数
    var isCloudTemplate: Boolean = false
}

/*
 * Holds one hardware series entry: company, machine, precision, type names, density range and RFID
 * and wireless flags. Nullable strings default to null and numbers default to 0.
 */
package com.ixlebex.appframework_library.common.module.print

class DeviceSerialInfo {
    /**
     * The width bounds are kept as nullable strings, not numbers.
     */
    var print_width_max:String ?= null
    var print_width_min:String ?= null
    var hardware_series_id: String? = null
    var company_name: String ?= null
    var is_rfid: Int = 0
    var is_wifi: Int = 0
    var company_id:Int = 0
    var precision_name: String? = null
    var machine_name: String? = null
    var update_time: String? = null
    var series_name: String? = null
    var precision_id:Int = 0
    var sort:Int = 0
    var type_name: String? = null
    var print_density_default: Int = 0
    var guide_image: String?= null
    var print_density_max: Int = 0
    var print_density_min: Int =0
    /**
     * Starts as an empty string, unlike the other nullable strings here, which start as null.
     */
    var id:String? = ""
    var guide_name: String? = null
    var type_id:Int = 0

}

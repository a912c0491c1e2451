/*
 * Describes one printer model as plain mutable fields: widths, offsets, density and speed ranges,
 * paper settings, wireless and RFID flags. Most fields start at zero or empty strings. Only the id
 * and the two density bounds may hold null. toString gives a short summary of a subset of these
 * fields.
 */
package com.ixlebex.appframework_library.common.module.print

class DeviceInfo {
    /**
     * Nullable and null until assigned, unlike the other numeric fields, which start at zero.
     */
    var id: Long? = null
    var name: String = ""
    var type: Int = 0
    var print_method_id: String = ""
    var print_method_name: String = ""
    var width_set_start: Float = 0f
    var width_set_end: Float = 0f
    var blind_zone: String = ""
    var interface_type: Int = 0
    var print_align: Int = 0
    var print_horizontal_offset: Float = 0f
    var print_vertical_offset: Float = 0f

    /**
     * The density range defaults to 1 through 5, while the default density starts at 0. Both
     * bounds are nullable, and a null bound prints as "null" in toString.
     */
    var solubility_set_start: Int? = 1
    var solubility_set_end: Int? = 5
    var solubility_set_default: Int = 0
    var add_time: String = ""

    var sort: Int = 0
    var sort2: Int = 0
    var hardware_series_id: String = ""
    var status: Int = 0
    var thumb: String = ""
    var paper_type: String = ""
    var paper_str: String = ""

    var display_boot_page: Int = 0

    var is_wifi: Int = 0

    var speed_default: Int = 0
    var speed_min: Int = 0
    var speed_max: Int = 0

    var securityAction = 1

    var fake = 0

    /**
     * Starts as an empty list, so callers can iterate without a null check until it is assigned.
     */
    var rfid_support_versions: List<String> = arrayListOf()

    var paccuracyName: String = ""
    var paccuracy = 0

    var printDirection = 0
    var defaultWidth = 0.0
    var defaultHeigth = 0.0

    /**
     * Only the name, type, width range, offsets, paper fields, fake, RFID versions and density
     * fields are included. Speed, interface, status and the other fields are left out. The list
     * prints in List.toString form, such as [a, b].
     */
    override fun toString(): String {
        return "name = $name, type = $type" +
                " ," +
                "width_set_start =$width_set_start" +
                " ," +
                "width_set_end = $width_set_end" +
                " , " +
                "print_vertical_offset =$print_vertical_offset" +
                " , " +
                "print_horizontal_offset = $print_horizontal_offset" +
                " ," +
                "paper_type = $paper_type" +
                " , " +
                "paper_str = $paper_str" +
                ", fake = $fake" +
                " ," +
                "rfid_support_versions = ${rfid_support_versions?.toString()}" +
                ", " +
                "solubility_set_default = $solubility_set_default" +
                " , " +
                "solubility_set_start = $solubility_set_start" +
                " , " +
                "solubility_set_end = $solubility_set_end"
    }
}

/*
 * Holds one printer model's settings together with the identity of a connected device, as plain
 * mutable properties. Every value starts empty, zero, null or a fixed default, and nothing here
 * reads or checks them. Callers fill in the values and read them back. toString renders a subset
 * of the fields for logging.
 */
package com.ixlebex.appframework_library.common.module.print

class PDeviceInfo {



    var name: String = ""  //机型名
    var type: Int = 0  //机型type

    var width_set_start: Float = 0f
    var width_set_end: Float = 0f
    var print_horizontal_offset: Float = 0f
    var print_vertical_offset: Float = 0f
    var print_align: Int = 0
    var vOffset: Float = 0f
    var hOffset: Float = 0f

    var sort: Int = 0
    var sort2: Int = 0
    var status: Int = 0
    var paper_type: String = "" //标签类型/纸类型
    var paper_str: String = ""

    var display_boot_page: Int = 0
    var solubility_set_default: Int = 0
    /**
     * Unlike the other numeric settings, the solubility range is nullable and starts at 1 to 5
     * rather than zero.
     */
    var solubility_set_start: Int? = 1
    var solubility_set_end: Int? = 5
    var paccuracy: Int = 0
    var blind_zone: String = ""
    var speed_default: Int = 0
    var speed_max: Int = 0
    var speed_min: Int = 0
    var interface_type: Int = 0

    var securityAction: Int = 1  //耗材安全操作
    /**
     * Starts as an empty list rather than null.
     */
    var rfid_support_versions: List<String> = arrayListOf() //rfid支持版本

    var defaultWidth: Double = 0.0
    var defaultHeigth: Double = 0.0

    var print_method_id: String = ""
    var print_method_name: String = ""
    /**
     * Null until an id is assigned, while the other fields default to empty or zero.
     */
    var id: Long? = null

    var add_time: String = ""
    var hardware_series_id: String = ""
    var thumb: String = ""

    var fake: Int = 0
    var is_wifi: Int = 0
    var printDirection: Int = 0

    var paccuracyName = ""
    var deviceName = ""     //打印机蓝牙名
    var address = ""        //打印机蓝牙Mac地址
    var hardwareVersion = ""//打印机硬件版本
    var softwareVersion = ""//打印机软件版本

    /**
     * Includes only the model, width range, offsets, paper, fake flag, RFID versions, solubility
     * range and device identity, and leaves out sort, speed, status and print method fields.
     */
    override fun toString(): String {
        return "name = $name, type = $type" +
                " ,width_set_start =$width_set_start" +
                " ,width_set_end = $width_set_end" +
                " , print_vertical_offset =$print_vertical_offset" +
                " , print_horizontal_offset = $print_horizontal_offset" +
                " ,paper_type = $paper_type" +
                " , paper_str = $paper_str" +
                ", fake = $fake" +
                " ,rfid_support_versions = ${rfid_support_versions?.toString()}" +
                ", solubility_set_default = $solubility_set_default" +
                " , solubility_set_start = $solubility_set_start" +
                " , solubility_set_end = $solubility_set_end" +
                "deviceName = $deviceName" +
                ", address = $address" +
                ", hardwareVersion = $hardwareVersion" +
                ", softwareVersion = $softwareVersion" +
                "vOffset= $vOffset" +
                ", hOffset= $hOffset"
    }

}

/*
 * Carries one print record for upload, covering device, user, location, ribbon use and print
 * counts, and is serialized with fastjson, whose JSONField annotation pins the isCloudTemplate
 * key. Every field starts empty or zero, so unset values go out as blanks.
 */
package melon.south.com.baselibrary.module

import com.alibaba.fastjson.annotation.JSONField

class NewPrintDataBean {
    /**
     * 版本号
     */
    var applicationVersion = ""
    /**
     * 设备唯一标识
     */
    var machineId = ""
    /**
     * 有效打印时间
     */
    var allTimes = ""
    /**
     * 有效打印份数
     */
    var successTimes = ""
    /**
     * 打印形式 0:普通打印，1:蓝牙打印，2:RFID打印
     * 多面板：0:普通打印，1:蓝牙打印，2:RFID打印
     */
    var printStyle = ""
    /**
     * printStyle counts modes from 0 while oneCode below counts from 1, so a Bluetooth print is 1
     * here but 2 in oneCode.
     */
    var number = ""
    /**
     * 用户id
     */
    var userId: Long = 0L
    /**
     * 系统版本
     */
    var systemVersion = ""
    /**
     * 0 原厂纸，1 普通纸
     * 多面板用到
     */
    var recordType = 0
    /**
     * 2 android 系统版本
     * 多面板用到
     */
    var systemType = ""
    /**
     * 唯一值
     * 多面板用到
     */
    var uniqueValue = ""

    /**
     * 本次打印碳带用了多少
     */
    var ribbonUsed = 0.0

    /**
     * 模板Id
     */
    var templeteId = ""

    /**
     * 是否使用云打印模板
     */
    @JSONField(name = "isCloudTemplate")
    var isCloudTemplate = false
    /**************************************多面板上传**********************************************/

    var street = ""
    /**
     * The fields from street down to latitude form the multi-panel upload.
     */
    var machineType = ""
    var firmwareVersion = ""
    var country = ""
    var district = ""
    var hardwareVersion = ""
    var city = ""
    var phoneBrand = ""
    var longitude = ""
    var province = ""
    var addTime = ""
    var macNo = ""

    /**
     * 打印唯一值 1:普通打印，2:蓝牙打印，3:RFID打印
     */
    var oneCode = ""
    var rfidPrintNumber = ""
    var rfidSerialNumber = ""
    /**
     * 0 原厂纸，1 普通纸
     * 单面板用到
     */
    var recordSource = 0
    /**
     * 多面板用到
     */
    var machineStatus = true
    /**
     * Latitude and longitude are strings, so no numeric range is checked.
     */
    var latitude = ""
    /****************************************多面板上传结束********************************************/
}

/*
 * Builds a PrintRecordBean describing one finished print job and hands it to a location lookup.
 * Each device field is taken from RFIDConnectionProxyManager.connectedDevice when a printer is
 * connected, and otherwise from printRecordRequireInfo. The RFID counters and paper serial numbers
 * come from JCPrinterSdkExtension and sdkRFIDLabelInfo. When the connected device supports cards,
 * these values are written as pipe-joined pairs.
 */
package com.melbebex.print.draw.proxy

import android.os.Build

import com.melbebex.print.draw.manager.user.UserInfoManager
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.utiliylibray.util.logI

private const val TAG = "RFIDConnectionProxy"

fun upLoadPrintInfo(templateId: String,
                    printCount: Int,
                    printTime: String,
                    printCardPaperLength: Double,
                    isCloudTemplate: Boolean,
                    code: String) {
    val printRecordBean = PrintRecordBean()
    printRecordBean.status = 1
    printRecordBean.phone_brand = Build.BRAND
    printRecordBean.system_version = Build.VERSION.RELEASE
    printRecordBean.machine_type = ""
    printRecordBean.user_id = UserInfoManager.getUserId().toString()
    printRecordBean.templete_id = templateId //打印的模版ID
    printRecordBean.number = printCount.toString()
    logI(TAG, "当前打印张数：${printRecordBean.number}")
    printRecordBean.system_type = "2"
    printRecordBean.add_time = printTime
    printRecordBean.print_style = 1
    // The elvis fallback makes a missing connected device, or a null version on it, fall back to
    // the stored printRecordRequireInfo value.
    printRecordBean.hardware_version = RFIDConnectionProxyManager.connectedDevice?.hardwareVersion
            ?: RFIDConnectionProxyManager.printRecordRequireInfo.hardwareVersion //硬件版本
    printRecordBean.firmware_version = RFIDConnectionProxyManager.connectedDevice?.softwareVersion
            ?: RFIDConnectionProxyManager.printRecordRequireInfo.softwareVersion //固件版本
    printRecordBean.software_version = "1.0.0" //软件版本
    printRecordBean.application_version = "1.0.0" //目前版本
    printRecordBean.unique_value = System.currentTimeMillis().toString() //唯一标识
    printRecordBean.paperLength = printCardPaperLength //当前卡纸长度
    printRecordBean.recordSource = 1
    printRecordBean.isCloudTemplate = isCloudTemplate //是否云为模板
    printRecordBean.one_code = code
    printRecordBean.machine_id = RFIDConnectionProxyManager.connectedDevice?.deviceName
            ?: RFIDConnectionProxyManager.printRecordRequireInfo.deviceName //设备名
    // 设备版本为空时，用SDK读到的非纯数字版本补上
    val hardDevice = RFIDConnectionProxyManager.connectedDevice
    // This runs only when a connected device reports an empty hardware version. The SDK value is
    // kept only if it is non-empty and toInt throws on it: "V1.0" is stored and "12" is ignored.
    // The write goes to the device object.
    if (hardDevice?.hardwareVersion?.isEmpty() == true) {
        val sdkHard: String = JCPrinterSdkExtension.getHardWareVersion()
        if (sdkHard.isEmpty() == false) {
            try {
                sdkHard.toInt()
            } catch (e: Exception) {
                hardDevice?.hardwareVersion = sdkHard
            }
        }
    }
    val softDevice = RFIDConnectionProxyManager.connectedDevice
    // This applies the same rule as the hardware version: a purely numeric SDK software version is
    // discarded.
    if (softDevice?.softwareVersion?.isEmpty() == true) {
        val sdkSoftWare: String = JCPrinterSdkExtension.getSoftwareVersion()
        if (sdkSoftWare.isEmpty() == false) {
            try {
                sdkSoftWare.toInt()
            } catch (e: Exception) {
                softDevice?.softwareVersion = sdkSoftWare
            }
        }
    }
    printRecordBean.macNo = RFIDConnectionProxyManager.connectedDevice?.address
            ?: RFIDConnectionProxyManager.printRecordRequireInfo.address
    printRecordBean.machineStatus = RFIDConnectionProxyManager.printStrategy?.rfidStatus?.status ?: false//设备状态
    if (RFIDConnectionProxyManager.connectedDevice != null) {
        // record_type is 1 when RFID is supported and 0 otherwise. With no device, the stored
        // isSupportRfid flag decides.
        printRecordBean.record_type = if (RFIDConnectionProxyManager.checkDeviceSupportRFID()) 1 else 0
    } else {
        printRecordBean.record_type = if (RFIDConnectionProxyManager.printRecordRequireInfo.isSupportRfid) 1 else 0
    }
    if (RFIDConnectionProxyManager.connectedDevice != null) { //有连接设备
        if (RFIDConnectionProxyManager.checkDeviceSupportRFID()) {
            printRecordBean.record_type = 1
            // On card-capable devices, number becomes "count|length". For example, 3 prints on
            // 125.0 paper give "3|" followed by 12.5 formatted by double2StringByPoint with 2
            // digits.
            if (RFIDConnectionProxyManager.isSupportCard()) {
                printRecordBean.number = "$printCount|${RFIDConnectionProxyManager.double2StringByPoint(printCardPaperLength / 10f, 2)}"
                if (RFIDConnectionProxyManager.sdkHasRFIDLabel) {
                    // The SDK print_number is scaled by 1/10 like the paper length. A missing
                    // label gives the "-1|-1" and "0|0" placeholders.
                    printRecordBean.rfid_print_number = "0|" + RFIDConnectionProxyManager.double2StringByPoint(RFIDConnectionProxyManager.sdkRFIDLabelInfo.print_number / 10.0, 2)
                    printRecordBean.rfid_serial_number = "-1|" + RFIDConnectionProxyManager.sdkRFIDLabelInfo.serial_number
                } else {
                    printRecordBean.rfid_serial_number = "-1|-1"
                    printRecordBean.rfid_print_number = "0|0"
                }
                printRecordBean.success_times = "0|" + JCPrinterSdkExtension.getRfidReadSuccessNumber().toString()
                printRecordBean.all_times = "0|" + JCPrinterSdkExtension.getRfidReadTotalNumber().toString()
            } else {
                // Devices without card support record the raw, unprefixed SDK values.
                printRecordBean.rfid_print_number = RFIDConnectionProxyManager.sdkRFIDLabelInfo.print_number.toString()
                printRecordBean.rfid_serial_number = RFIDConnectionProxyManager.sdkRFIDLabelInfo.serial_number
                printRecordBean.success_times = JCPrinterSdkExtension.getRfidReadSuccessNumber().toString()
                printRecordBean.all_times = JCPrinterSdkExtension.getRfidReadTotalNumber().toString()
            }
        }
    } else {
        // With no device and rfidType 1, the serial becomes "-1|serial", or "-1|-1" when the
        // stored serial is empty. All other cases copy the stored serial unchanged.
        if (RFIDConnectionProxyManager.printRecordRequireInfo.isSupportRfid && RFIDConnectionProxyManager.printRecordRequireInfo.rfidType == 1) {
            printRecordBean.rfid_serial_number = "-1|-1"
            printRecordBean.rfid_serial_number = if (RFIDConnectionProxyManager.printRecordRequireInfo.rfidSerialNumber.isNotEmpty()) {
                "-1|${RFIDConnectionProxyManager.printRecordRequireInfo.rfidSerialNumber}"
            } else {
                "-1|-1"
            }
        } else {
            printRecordBean.rfid_serial_number = RFIDConnectionProxyManager.printRecordRequireInfo.rfidSerialNumber
        }
    }
    logI(TAG, "sdk已打张数${printRecordBean.rfid_print_number}")
    logI(TAG, "rfid纸序列号：${printRecordBean.rfid_serial_number}")
    logI(TAG, "upLoadPrintInfo, getLocation")
    // Nothing is sent from here. The record goes to UploadPrintInfoLocationCallback together with
    // the 3000L argument.
    LocationOptionUtils.getLocation(UploadPrintInfoLocationCallback(printRecordBean), 3000L)
}

/*
 * Keeps the current device series in memory, parsed from a JSON string, and also stores it in
 * preferences. getCurrentDeviceSeriesInfo serializes the in-memory value, not the stored copy.
 */
package com.ixlebex.appframework_library.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.ixlebex.appframework_library.common.module.print.DeviceSerialInfo
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.any2Json

object WifiConnectionProxyManager{
    
    /**
     * Set by setCurrentDeviceSeriesInfo and read by the other two methods.
     */
    var deviceSeries: DeviceSerialInfo? = null
    
    fun setCurrentDeviceSeriesInfo(deviceSeriesInfo: String) {
        deviceSeries = try {
            JSON.parseObject(deviceSeriesInfo.ifEmpty { "" }, DeviceSerialInfo::class.java)
        } catch (e: JSONException) {
            JSON.parseObject("", DeviceSerialInfo::class.java)
        }
        // Stored under the key "device_series" after each call, whatever the parse produced.
        PreferencesUtils.put("device_series", deviceSeries)
    }
    
    fun getCurrentDeviceSeriesInfo(): String {
        return any2Json(deviceSeries)
    }
    
    fun isSupportWifi(): Boolean {
        try {
            // Without a device series or machine name the result is false. Names are split on the
            // "、" separator.
            val machineName = deviceSeries?.machine_name?: return false
            val machineNameList = machineName.split("、")
            machineNameList.forEach { name ->
            
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}

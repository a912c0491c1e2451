/*
 * Maps a remote device-series record onto DeviceSerialInfo, renaming fields along the way. The
 * untyped overrides cast their input and delegate to the typed remoteToLocal, and the companion
 * convert functions call it on a fresh instance. The list form keeps input order and makes one
 * DeviceSerialInfo per element.
 */
package melon.south.com.baselibrary.moduleEx

import com.ixlebex.appframework_library.common.module.print.DeviceSerialInfo

class DeviceSeriesModuleR : RemoteToLocal
{
    var id = 0
    var orderNo = 0
    var name = ""
    var image = ""
    var hardwareNameStr = ""
    var hardwareIdStr = ""
    var createTime = ""


    override fun remoteToLocal(t : Any?) : Any?
    {
        return remoteToLocal(t as DeviceSeriesModuleR)
    }


    fun remoteToLocal(t : DeviceSeriesModuleR) : DeviceSerialInfo
    {
        val deviceSerialInfo = DeviceSerialInfo()

        // The id becomes its decimal string, e.g. 7 gives "7".
        deviceSerialInfo.id = t.id.toString()
        deviceSerialInfo.guide_name = t.name
        deviceSerialInfo.guide_image = t.image
        deviceSerialInfo.machine_name = t.hardwareNameStr
        // hardwareIdStr is already a string and is copied as is, unlike the Int id lists in the
        // other converters.
        deviceSerialInfo.hardware_series_id = t.hardwareIdStr
        // orderNo is stored as sort, and createTime is stored as update_time.
        deviceSerialInfo.sort = t.orderNo
        deviceSerialInfo.update_time = t.createTime

        return deviceSerialInfo
    }


    override fun remoteToLocalList(t : List<Any?>) : List<*>
    {
        val list = mutableListOf<DeviceSerialInfo>()

        // The unchecked cast fails only when the loop reaches an element of another type.
        for (deviceSeriesModuleR in t as List<DeviceSeriesModuleR>)
        {
            list.add(remoteToLocal(deviceSeriesModuleR))
        }

        return list
    }


    companion object
    {
        fun convert(t : DeviceSeriesModuleR) : DeviceSerialInfo
        {
            return DeviceSeriesModuleR().remoteToLocal(t)
        }

        fun convert(t : List<DeviceSeriesModuleR>) : List<DeviceSerialInfo>
        {
            return DeviceSeriesModuleR().remoteToLocalList(t) as List<DeviceSerialInfo>
        }
    }
}

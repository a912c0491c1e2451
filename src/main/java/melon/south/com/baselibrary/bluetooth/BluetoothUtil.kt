/*
 * Helpers for reading Bluetooth adapter state and for matching printer device names against
 * business-type strings. fitDevices splits the business list and hands each entry to deviceFilter.
 * deviceFilter accepts a name only when it starts with that entry followed by a hyphen or
 * underscore. getDeviceType strips the trailing suffix to recover the type prefix.
 */
package melon.south.com.baselibrary.bluetooth

import android.bluetooth.BluetoothAdapter
import android.text.TextUtils

import com.obvavo.watermelon.util.logE

object BluetoothUtil {
    /**
     * 打印机蓝牙状态
     */
    fun getBluetoothState(adapter: BluetoothAdapter): Boolean {
        // The adapter counts as on while it is still turning on, but as off while turning off.
        return when (adapter.state) {
            BluetoothAdapter.STATE_OFF -> {
                false
            }
            BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_ON -> {
                true
            }
            else -> false
        }
    }


    /**
     * 经营项目与当前连接的蓝牙是否对应合适（是否属于打印机类型）
     * @param deviceName 连接的打印机名称
     * @param machines 经营项目，以 "、" 或 "," 分割后逐个判断是否有和打印机类型合适的
     */
    fun fitDevices(deviceName: String, machines: String): Boolean {
        logE("fitDevices", "${deviceName}  $machines")
        // Splits on both 、 and the ASCII comma, so "A、B,C" gives A, B and C; entries are not
        // trimmed.
        val devices: Array<String> = machines.split("、", ",").toTypedArray()
        for (choose in devices) {
            if (deviceFilter(deviceName, choose)) {
                return true
            }
        }
        return false
    }

    /**
     * An empty device name never matches; for example "P1-1234" matches choose "P1" but not "P".
     */
    fun deviceFilter(deviceName: String, choose: String): Boolean {
        // 设备名以 "类型-" 或 "类型_" 开头
        return !TextUtils.isEmpty(deviceName) && (deviceName.startsWith("$choose-") || deviceName.startsWith("${choose}_"))
    }

    fun getDeviceType(name: String): String {
        var result: String = name
        // A hyphen wins over an underscore and the last one is cut, so "A_B-C-1" gives "A_B-C";
        // names with neither come back whole.
        if (name.contains("-")) {
            result = name.substring(0, name.lastIndexOf("-"))
        } else if (name.contains("_")) {
            result = name.substring(0, name.lastIndexOf("_"))
        }
        return result
    }
}

/*
 * Top-level helpers that trim trailing zeros from a decimal string, wrap a context with a locale
 * (by default TextHookUtil.instance.locale), and match a device name against a comma-separated
 * list of machine names.
 */
@file:JvmName("UtilsKt")

package melon.south.com.baselibrary.util

import android.content.Context
import android.content.res.Configuration
import com.pelvalor.languagelibrary.utils.TextHookUtil
import java.util.Locale
import melon.south.com.baselibrary.local.util.DevicesLocalUtils

/**
 * 根据精度截取数值
 * 2.560->2.56
 */
fun getRealitySize(size: String): String {
    val point = "."
    // Only the first '.' counts. The part after it must be digits that fit in an Int, or toInt
    // throws NumberFormatException, as it does for "5.".
    return if (size.indexOf(point) != -1) {
        val decimals = size.substringAfter(point)
        // "3.000" gives decimals "000", which is 0 as an Int, so the result is "3". "2.560" trims
        // to "56" and returns "2.56".
        if (decimals.toInt() == 0) {
            size.substringBefore(point)
        } else {
            val data = decimals.trimEnd('0')
            size.substringBefore(point) + point + data
        }
    } else {
        size
    }
}

/**
 * A null receiver returns null instead of throwing.
 */
fun Context?.attachBaseContext(): Context? = this?.attachBaseContext(TextHookUtil.instance.locale)

fun Context?.attachBaseContext(locale: Locale): Context? =
    this?.let { updateResources(it, locale) }

private fun updateResources(context: Context, locale: Locale): Context =
    context.run {
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        // The resources of the passed context are updated in place before a new context is created
        // from the same configuration.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        createConfigurationContext(configuration)
    }

fun isMatch(machine_name: String, device: String): Boolean {
    if (device.isEmpty()) {
        return false
    }

    val machineList = machine_name.split(",").toTypedArray()
    var deviceArray: Array<String>
    var separator = "--"
    // Separators are tried in the order "--", "-", "__", "_", and a separator only counts if it
    // appears after index 0. If none is found, the device stays whole and the separator is empty.
    deviceArray = if (device.indexOf("--") > 0) {
        device.split("--").toTypedArray()
    } else if (device.indexOf("-") > 0) {
        separator = "-"
        device.split("-").toTypedArray()
    } else if (device.indexOf("__") > 0) {
        separator = "__"
        device.split("__").toTypedArray()
    } else if (device.indexOf("_") > 0) {
        separator = "_"
        device.split("_").toTypedArray()
    } else {
        separator = ""
        device.split("--").toTypedArray()
    }
    // With three or more parts, the name is the first two parts joined by the separator, so
    // "AA-BB-CC" gives "AA-BB". "AA-BB" gives just "AA".
    var name = if (deviceArray.size > 2) deviceArray[0] + separator + deviceArray[1] else deviceArray[0]
    if (deviceArray.size > 2) {
        // If the first part equals any device from DevicesLocalUtils.getDevicesAll, the name
        // shrinks to that part, for example "AA" for "AA-BB-CC".
        for (knownDevice in DevicesLocalUtils.getDevicesAll()) {
            name = if (knownDevice.equals(deviceArray[0])) {
                deviceArray[0]
            } else {
                name
            }
        }
    }
    if (machineList != null) {
        // Entries are compared whole and untrimmed, so " AA" does not match "AA".
        for (i in machineList.indices) {
            val machine = machineList[i]
            if (machine == name) {
                return true
            }
        }
    }
    return false
}

package com.melbebex.connect.filter

/**
 * By default every name is accepted, so implementations override only to hide devices.
 */
interface DeviceNameFilter {
    /**
     * return true => 放行展示
     * return false => 不展示
     */
    fun onFilter(device: String): Boolean = true
}

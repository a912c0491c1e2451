/*
 * Keeps an in-memory list of device-serial entries and the current serial name saved in
 * preferences, and from these resolves the current entry, its id and the supported machine names.
 * setSerialList fills the list, and until it runs, lookups return null or 0 and the machine lists
 * fall back to fixed names. setSerialType is the only writer of the saved name, and it also asks
 * LabelManager for label info whenever the name changes. A connected device is matched by prefix:
 * its trimmed name must start with one of an entry's adapted machine names.
 */
package com.melbebex.print.draw.manager.device

import com.melbebex.print.draw.manager.label.LabelManager
import com.melbebex.print.draw.manager.template.bean.DeviceSerialBean
import com.melbebex.print.draw.manager.template.bean.MachineBean
import com.ixlebex.utiliylibray.util.PreferencesUtils

object DeviceSerialManager {
    const val SP_DEVICE_TYPE = "deviceType"
    const val DEVICE_TYPE_D11 = "D11"
    const val DEVICE_TYPE_B21 = "B21"

    //设备对应型号的信息
    private var deviceSerials = ArrayList<DeviceSerialBean>()

    /**
     * 更新设备型号信息
     */
    fun setSerialList(serialList: List<DeviceSerialBean>) {
        this.deviceSerials.clear()
        this.deviceSerials.addAll(serialList)
    }

    /**
     * 设置设备型号
     */
    fun setSerialType(serialType: String) {
        // The label request runs only when the name actually changes, so setting "B21" while "B21"
        // is already stored does nothing.
        val curType = PreferencesUtils.getString(SP_DEVICE_TYPE)
        if (serialType != curType) {
            PreferencesUtils.put(SP_DEVICE_TYPE, serialType)
            // This must come after the put, because getDeviceId reads the saved name back from
            // preferences to find the new entry's id.
            LabelManager.requestLabelInfo(getDeviceId())
        }
    }

    /**
     * 获取设备型号信息
     */
    fun getDeviceSerial(): DeviceSerialBean? {
        val curType = PreferencesUtils.getString(SP_DEVICE_TYPE)
        // If several entries share the stored name, the first one in list order is returned.
        for (deviceSerial in deviceSerials) {
            if (deviceSerial.name == curType) return deviceSerial
        }
        return null
    }

    /**
     * 通过设备名称匹配设备型号
     */
    fun setSerialTypeByDeviceName(deviceName: String): Boolean {
        // Entries are scanned in list order, and the first entry that owns a prefix-matching
        // machine decides the result.
        for (deviceSerial in deviceSerials) {
            val adaptMachines = deviceSerial.adaptMachines ?: continue

            var matchMachineName: String? = null
            for (machine in adaptMachines) {
                val machineName = machine.machineName
                // Empty machine names are skipped because every string starts with an empty
                // prefix. For example, "D11-ABC " is trimmed to "D11-ABC", which starts with
                // "D11".
                if (!machineName.isNullOrEmpty() && deviceName.trim().startsWith(machineName)) {
                    matchMachineName = machineName
                    break
                }
            }
            // If no machine in this entry matches, the scan moves on to the next entry.
            if (matchMachineName.isNullOrEmpty()) continue

            val serialName = deviceSerial.name
            if (!serialName.isNullOrEmpty()) {
                setSerialType(serialName)
                return true
            }
            // A matched entry with a null or empty name ends the scan without checking later
            // entries, so the method returns false.
            break
        }
        return false
    }

    /***
     * 获取当前连接设备id
     */
    fun getDeviceId(): Long {
        val curName = PreferencesUtils.getString(SP_DEVICE_TYPE, "")
        // Returns 0 when no entry's name equals the saved name, including before setSerialList has
        // been called.
        return deviceSerials.firstOrNull { it.name == curName }?.id ?: 0

    }

    /**
     * Names are ordered D11 first, then B21, then every other entry. Duplicates are kept.
     */
    fun getSupportMachineList(): ArrayList<String> {
        val supportMachineList = ArrayList<String>()
        supportMachineList.addAll(getD11MachineList())
        supportMachineList.addAll(getB21MachineList())
        supportMachineList.addAll(getOtherMachineList())
        return supportMachineList
    }

    private fun getD11MachineList(): ArrayList<String> {

        val supportMachineList = ArrayList<String>()

        //type = D11
        val d11Machines = deviceSerials.filter { it.name == DEVICE_TYPE_D11 }
        for (d11Machine in d11Machines) {
            d11Machine.adaptMachines?.let {
                for (adaptMachine in it){
                    adaptMachine.machineName.takeIf {
                            name -> !name.isNullOrEmpty()
                    }?.also { name ->
                        supportMachineList.add(name)
                    }
                }
            }
        }
        // When no D11 entry supplies any name, including when the list is empty, these fixed names
        // are used instead.
        if (supportMachineList.isEmpty()){
            supportMachineList.add("D11")
            supportMachineList.add("Dxx")
            supportMachineList.add("D41")
            supportMachineList.add("D61")
        }
        return supportMachineList
    }

    private fun getB21MachineList(): ArrayList<String> {
        val supportMachineList = ArrayList<String>()
        //type = B21
        val b21Machines = deviceSerials.filter { it.name == DeviceSerialManager.DEVICE_TYPE_B21 }
        for (b21Machine in b21Machines) {
            b21Machine.adaptMachines?.let {
                for (adaptMachine in it){
                    adaptMachine.machineName.takeIf {
                        name -> !name.isNullOrEmpty()
                    }?.also { name ->
                        supportMachineList.add(name)
                    }
                }
            }
        }
        // This is the same fallback as for D11, with a single name.
        if (supportMachineList.isEmpty()){
            supportMachineList.add("B21")
        }
        return supportMachineList
    }

    private fun getOtherMachineList(): ArrayList<String> {
        val supportMachineList = ArrayList<String>()
        //type != D11 && type != B21
        val machines = deviceSerials.filter { it.name != DEVICE_TYPE_D11 && it.name != DeviceSerialManager.DEVICE_TYPE_B21 }
        for (machine in machines) {
            machine.adaptMachines?.let {
                for (adaptMachine in it){
                    adaptMachine.machineName.takeIf {
                        name -> !name.isNullOrEmpty()
                    }?.also { name ->
                        supportMachineList.add(name)
                    }
                }
            }
        }
        return supportMachineList
    }

    /**
     * Uses the same prefix match as setSerialTypeByDeviceName but saves nothing. It returns the
     * first matching entry even if its name is empty, keeps scanning later entries after a
     * non-matching one, and returns null when nothing matches.
     */
    fun getDeviceSerialByName(deviceName: String): DeviceSerialBean? {
        for (deviceSerial in deviceSerials) {
            val adaptMachines = deviceSerial.adaptMachines
            if (adaptMachines != null) {
                for (machine in adaptMachines) {
                    val machineName = machine.machineName
                    if (!machineName.isNullOrEmpty() && deviceName.trim()
                            .startsWith(machineName)
                    ) {
                       return deviceSerial
                    }
                }
            }
        }
        return null
    }

}

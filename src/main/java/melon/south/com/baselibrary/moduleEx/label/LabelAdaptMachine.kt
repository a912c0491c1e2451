/*
 * Machine id and name, kept in LabelModuleR.adaptMachines.
 */
package melon.south.com.baselibrary.moduleEx.label

class LabelAdaptMachine {
    var machineId: Long = 0
    var machineName: String = ""
}

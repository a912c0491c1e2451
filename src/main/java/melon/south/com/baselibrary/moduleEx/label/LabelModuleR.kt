/*
 * Serializable label response from which toLabelModule builds the local LabelModule. Every field
 * is copied across as it is, except adaptMachines, which is first converted with any2Json.
 */
package melon.south.com.baselibrary.moduleEx.label

import com.ixlebex.utiliylibray.util.any2Json

import java.io.Serializable

import melon.south.com.baselibrary.local.module.LabelModule

class LabelModuleR : Serializable {
    var id: Long = 0 //模版id
    var categoryId: Long = 0
    var templateId: Long = 0 //模版id
    var userId: Long = 0
    var name: String = ""
    var size: String = ""//297*210
    var width: Float = 0f  //模版的宽度，单位mm
    var height: Float = 0f  //模版的高度，单位mm
    var status: Boolean =false  //模版是否启用状态，是否显示
    var thumbnail: String = ""
    var adaptMachines: ArrayList<LabelAdaptMachine> = ArrayList()
    var backgroundImages: List<String> = ArrayList()
    var machineId: Long = 0

    /**
     * Builds the local LabelModule from this response, with the owner (userId or machineId) that
     * LabelManager queries it by.
     */
    fun toLabelModule() : LabelModule{
        // Each call creates a new LabelModule and leaves this response unchanged.
        val labelModule  = LabelModule()
        labelModule.categoryId = categoryId
        labelModule.id = id
        labelModule.name = name
        labelModule.width =width
        labelModule.height = height
        labelModule.size = size
        labelModule.status = status
        labelModule.templateId = templateId
        labelModule.thumbnail = thumbnail
        // Code that reads LabelModule.adaptMachines must decode this JSON back into
        // LabelAdaptMachine entries to get machine ids or names.
        labelModule.adaptMachines = any2Json(adaptMachines)
        labelModule.machineId = machineId
        labelModule.userId = userId
        labelModule.backgroundImages = backgroundImages
        return labelModule
    }

}

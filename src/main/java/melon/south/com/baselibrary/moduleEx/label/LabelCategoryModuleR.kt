package melon.south.com.baselibrary.moduleEx.label

import com.ixlebex.utiliylibray.util.any2Json

import java.io.Serializable

import melon.south.com.baselibrary.local.module.LabelCategoryModule

/**
 * A label category of a device, as the server sends it, plus the paging state kept locally.
 */
class LabelCategoryModuleR : Serializable {
    var id: Long = 0
    var name: String = ""//名称
    var width: Float = 0f//宽
    var height: Float = 0f//高
    var status: Boolean = false//是否启用
    var adaptMachines: ArrayList<LabelAdaptMachine> = ArrayList()//适配机器
    var page: Int = 0//当前页数
    var hasMore: Boolean = false//是否可以下一页
    var deviceId: Long = 0
    var userId: Long = 0

    /**
     * Builds the local LabelCategoryModule; deviceId is stored as machineId and the adapted
     * machines as JSON text.
     */
    fun toLabelCategoryModule(): LabelCategoryModule {
        return LabelCategoryModule(null, id, name, width, height, status, any2Json(adaptMachines), page, hasMore, deviceId, userId)
    }
}

/*
 * Describes one print job, with its background images, size, title, type and item models, in a
 * form that can be serialized.
 */
package melon.south.com.baselibrary.module

import com.obvavo.watermelon.util.LogUtils
import java.io.Serializable

class PrintModule : Serializable {
    var background: String = ""
    var width: Long = 0
    var height: Long = 0
    var title = ""
    var type = 0
    /**
     * 0  正常打印
     * 1  修改型号
     */
    var isChange_name = 0

    var localBackground = arrayListOf<String>()
    var actionModel = ActionModelBean()
    var local_background = ""
    var printerType = ""
    var goods_code = ""
    /**
     * Splits the comma-joined background and drops blanks, so "a.png,,b.png" gives two entries and
     * an empty string gives none.
     */
    fun backgrounds(): List<String> = if (background.isEmpty()) arrayListOf() else background.split(",").filter { it.isNotBlank() }

    /**
     * Logs every model as a side effect whenever the string form is built.
     */
    override fun toString(): String {
        actionModel.models.forEach {
            LogUtils.d("ActionModelBean= ${it.toString()}")
        }
        return "background = $background  ,width = $width , height = $height , title = $title ,type = $type"
    }

    class ActionModelBean(var models: ArrayList<BaseItemModule> = arrayListOf()) : Serializable
}

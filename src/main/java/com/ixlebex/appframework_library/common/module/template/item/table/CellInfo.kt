/*
 * Holds the serializable text, styling and grid placement of one table cell, and reports whether
 * another copy of it has been edited. isEdit steps through a fixed list of fields and returns true
 * at the first mismatch. TableItemModule calls it for each pair of cells at the same index, after
 * confirming that their ids match.
 */
package com.ixlebex.appframework_library.common.module.template.item.table

import com.ixlebex.appframework_library.utils.font.FontUtils

import java.io.Serializable

class CellInfo : Serializable {

    var id: String = ""

    /**
     * Compared in isEdit, unlike id, rowIndex, columnIndex, lineMode, fontFamily and
     * letterSpacing, so changing only those fields reports no edit.
     */
    var combineId: String = ""

    var rowIndex: Int = 0

    var columnIndex: Int = 0

    var lineMode: Int = 4

    var value: String = ""

    var fontSize: Float = 0f

    var fontCode: String = "ZT001"
    var fontFamily: String = FontUtils.getDefaultFontName()

    /**
     * 行距
     */
    var lineSpacing: Float = 0f

    /**
     * 字体样式
     */
    var fontStyle: ArrayList<String> = ArrayList<String>()

    /**
     * 字间距
     */
    var wordSpacing: Float = 0f

    var letterSpacing: Float = 0f

    /**
     * 字体水平方向向对齐
     */
    var textAlignHorizonral: Int = 0

    /**
     * 字体垂直方向向对齐
     */
    var textAlignVertical: Int = 0

    fun isEdit(compareCellInfo: CellInfo):Boolean{
        if (compareCellInfo.combineId != this.combineId) {
            return true
        }
        if (compareCellInfo.textAlignHorizonral != this.textAlignHorizonral){
            return true
        }
        if (compareCellInfo.textAlignVertical != this.textAlignVertical){
            return true
        }
        if (compareCellInfo.value != this.value){
            return true
        }
        if (compareCellInfo.wordSpacing != this.wordSpacing){
            return true
        }
        if (compareCellInfo.lineSpacing != this.lineSpacing){
            return true
        }
        if (compareCellInfo.fontCode != this.fontCode){
            return true
        }
        // Styles are compared without regard to order: the sizes must match and every entry of the
        // other list must appear in this one, so [bold, italic] against [italic, bold] reports no
        // edit.
        if (compareCellInfo.fontStyle.size != this.fontStyle.size){
            return true
        }else{
            for (p in compareCellInfo.fontStyle){
                var isContain = false
                for (q in this.fontStyle){
                    if (p == q){
                        isContain = true
                    }
                }

                if (!isContain){
                    return true
                }
            }

        }
        if (compareCellInfo.fontSize != this.fontSize){
            return true
        }
        return false
    }

}

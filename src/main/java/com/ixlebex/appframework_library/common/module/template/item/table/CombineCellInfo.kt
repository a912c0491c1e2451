/*
 * Holds the serializable text and styling of a merged cell region, and reports whether another
 * copy of it has been edited. isEdit checks the same fields as the per-cell check except the
 * combine id, and returns true at the first difference. TableItemModule pairs these entries by
 * list index and checks that their ids are equal before calling it.
 */
package com.ixlebex.appframework_library.common.module.template.item.table

import com.ixlebex.appframework_library.utils.font.FontUtils

import java.io.Serializable

class CombineCellInfo : Serializable {

    var id: String = ""

    var lineMode: Int = 1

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

    /**
     * Float fields are compared exactly, so a font size of 12.0 against 12.01 already counts as an
     * edit; fontFamily, letterSpacing and lineMode are not checked.
     */
    fun isEdit(compareCombineCellInfo: CombineCellInfo):Boolean{
        if (compareCombineCellInfo.textAlignHorizonral != this.textAlignHorizonral){
            return true
        }
        if (compareCombineCellInfo.textAlignVertical != this.textAlignVertical){
            return true
        }
        if (compareCombineCellInfo.value != this.value){
            return true
        }
        if (compareCombineCellInfo.wordSpacing != this.wordSpacing){
            return true
        }
        if (compareCombineCellInfo.lineSpacing != this.lineSpacing){
            return true
        }
        if (compareCombineCellInfo.fontCode != this.fontCode){
            return true
        }
        // Style order is ignored: when the sizes are equal and every style of the argument is
        // found in this list, the styles count as unchanged.
        if (compareCombineCellInfo.fontStyle.size != this.fontStyle.size){
            return true
        }else{
            for (p in compareCombineCellInfo.fontStyle){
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
        if (compareCombineCellInfo.fontSize != this.fontSize){
            return true
        }
        return false
    }

}

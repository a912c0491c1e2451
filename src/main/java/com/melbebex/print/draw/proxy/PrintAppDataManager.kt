/*
 * Works out the printable size and the four print margins for the current template. It combines
 * the template's size, rotation and cable settings with the connected device's blind-zone string,
 * print width and alignment. handleMargin parses the blind zone into marginInfo, and
 * handlePrintMargin builds printMarginInfo from it. Set templateModuleLocal, then call
 * handlePrintMargin, before reading any margin getter. Both arrays use the index order top,
 * bottom, left, right.
 */
package com.melbebex.print.draw.proxy

import com.melbebex.print.draw.DrawIntentParams
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal

class PrintAppDataManager {

    var templateModuleLocal: TemplateModuleLocal = TemplateModuleLocal()

    /**
     * Only cable directions 1 and 3 widen the label. For example, width 40 with cableLength 10
     * gives 50 for direction 1 but 40 for direction 0.
     */
    fun getPrintWidth(): Float {
        return if (templateModuleLocal.cableLength > 0 && (templateModuleLocal.cableDirection == 1
                    || templateModuleLocal.cableDirection == 3)
        )
            templateModuleLocal.width + templateModuleLocal.cableLength
        else
            templateModuleLocal.width
    }

    /**
     * Only cable directions 0 and 2 lengthen the label, so the cable length is added to height in
     * exactly the cases where getPrintWidth does not add it.
     */
    fun getPrintHeight(): Float {
        return if (templateModuleLocal.cableLength > 0 && (templateModuleLocal.cableDirection == 0
                    || templateModuleLocal.cableDirection == 2)
        )
            templateModuleLocal.height + templateModuleLocal.cableLength
        else
            templateModuleLocal.height
    }

    /**
     * Holds the parsed blind-zone margins for the current paper type, with every value 0 until
     * handleMargin finds an entry.
     */
    private val marginInfo = arrayListOf(0f, 0f, 0f, 0f)

    /**
     * Holds the final margins after the width and cable adjustments, and is rebuilt from
     * marginInfo on each handlePrintMargin call.
     */
    private val printMarginInfo = arrayListOf(0f, 0f, 0f, 0f)

    fun handlePrintMargin() {
        handleMargin()
        printMarginInfo[0] = marginInfo[0]
        printMarginInfo[1] = marginInfo[1]
        printMarginInfo[2] = marginInfo[2]
        printMarginInfo[3] = marginInfo[3]
        // 左右边距
        val baseWidth = if (templateModuleLocal.rotate == 90 || templateModuleLocal.rotate == 270) {
            // 宽高兼容
            templateModuleLocal.height
        } else {
            templateModuleLocal.width
        }
        // When no device is connected, widthEnd is 0, so every width adjustment below is skipped.
        val widthEnd = (RFIDConnectionProxyManager.connectedDevice?.width_set_end ?: 0.0).toInt()
        when {
            widthEnd <= 0 -> {}
            RFIDConnectionProxyManager.connectedDevice?.print_align == DrawIntentParams.TypeData.PRINTER_ALIGN_TYPE_LEFT -> {
                // With left alignment, the whole spare width goes to the right margin and replaces
                // the blind-zone value. For example, baseWidth 50 and widthEnd 48 give 2, and any
                // spare below 1, negative included, gives 0.5.
                val margin = baseWidth - widthEnd
                if (margin >= 1) {
                    printMarginInfo[3] = margin.toFloat()
                } else {
                    printMarginInfo[3] = 0.5f
                }
            }
            RFIDConnectionProxyManager.connectedDevice?.print_align == DrawIntentParams.TypeData.PRINTER_ALIGN_TYPE_RIGHT -> {
                val margin = baseWidth - widthEnd
                if (margin >= 1) {
                    printMarginInfo[2] = margin.toFloat()
                } else {
                    printMarginInfo[2] = 0.5f
                }
            }
            else -> {
                // Any other alignment splits the spare width evenly, so baseWidth 50 and widthEnd
                // 46 give 2 on each side.
                val margin = baseWidth - widthEnd
                if (margin >= 1) {
                    printMarginInfo[3] = margin * 0.5f
                    printMarginInfo[2] = margin * 0.5f
                } else {
                    printMarginInfo[3] = 0.5f
                    printMarginInfo[2] = 0.5f
                }
            }
        }

        val direction = templateModuleLocal.cableDirection
        val length = templateModuleLocal.cableLength
        // The cable side is turned by the template rotation to find the printed side it lands on.
        // For example, direction 1 with rotate 270 gives 0, which is the top.
        if (direction in (0..3) && length > 0) {
            val rotate = templateModuleLocal.rotate
            val realDirection = when (direction) {
                1 -> {
                    (rotate + 90) % 360
                }
                2 -> {
                    (rotate + 180) % 360
                }
                3 -> {
                    (rotate + 270) % 360
                }
                else -> {
                    rotate % 360
                }
            }
            // 90 maps to right, 180 to bottom and 270 to left, and any other value goes to top.
            // The length is added on top of the width-adjusted margin.
            when (realDirection) {
                90 -> {
                    printMarginInfo[3] = printMarginInfo[3] + length
                }
                180 -> {
                    printMarginInfo[1] = printMarginInfo[1] + length
                }
                270 -> {
                    printMarginInfo[2] = printMarginInfo[2] + length
                }
                else -> {
                    printMarginInfo[0] = printMarginInfo[0] + length
                }
            }
        }
    }

    fun getPrintLeftMargin(): Float {
        return printMarginInfo[2]
    }

    fun getPrintRightMargin(): Float {
        return printMarginInfo[3]
    }

    fun getPrintTopMargin(): Float {
        return printMarginInfo[0]
    }

    fun getPrintBottomMargin(): Float {
        return printMarginInfo[1]
    }

    fun handleMargin() {
        marginInfo[0] = 0f
        marginInfo[1] = 0f
        marginInfo[2] = 0f
        marginInfo[3] = 0f
        val blindZone = RFIDConnectionProxyManager.connectedDevice?.blind_zone
        if (blindZone == null || blindZone.isEmpty()) return
        // paperType counts from 1. With "1|1|0|0,2|2|1|1" and paperType 2, the margins become 2,
        // 2, 1, 1, and an index out of range leaves all four at 0.
        val paperTypeBlindZone = blindZone.split(",").getOrNull(templateModuleLocal.paperType - 1)
        // 上|下|左|右
        val margin = paperTypeBlindZone?.split("|")
        try {
            marginInfo[0] = margin?.getOrNull(0)?.toFloat() ?: 0f
            marginInfo[1] = margin?.getOrNull(1)?.toFloat() ?: 0f
            marginInfo[2] = margin?.getOrNull(2)?.toFloat() ?: 0f
            marginInfo[3] = margin?.getOrNull(3)?.toFloat() ?: 0f
        } catch (e: Exception) {
            // 格式异常时忽略，保留已解析的边距
        }
    }

    /**
     * These getters return the raw blind-zone margins, without the width or cable adjustments.
     */
    fun getLeftMargin(): Float {
        return marginInfo[2]
    }

    fun getRightMargin(): Float {
        return marginInfo[3]
    }

    fun getTopMargin(): Float {
        return marginInfo[0]
    }

    fun getBottomMargin(): Float {
        return marginInfo[1]
    }

}

/*
 * Converts editor sizes between physical millimetres and display pixels through JcImageSdkApi,
 * using one shared display multiple that initDisplayMultiple must set first, and keeps a fixed
 * ascending list of common font sizes in millimetres.
 */
package com.melbebex.print.draw.util

import com.jingchen.jcimagesdk.JcImageSdkApi

import kotlin.math.abs

/**
 * mm ↔ display px conversions of the editor, and the common font sizes.
 */
object MultipleTranslateUtils {

//物理尺寸的常用字体大小
private var physicalTextSizeList = arrayListOf(
    1.8f,
    1.9f,
    2.3f,
    2.6f,
    3.2f,
    3.7f,
    4.2f,
    4.9f,
    5.3f,
    5.6f,
    6.3f,
    7.8f,
    8.5f,
    9.2f,
    12.7f,
    14.8f,
    19.0f,
    22.2f,
    25.4f
)
/**
 * Stays 1 until initDisplayMultiple succeeds, and both conversion methods read it.
 */
private var displayMultiple = 1f

@JvmStatic
fun getPhysicalTextSizeList() = physicalTextSizeList

@JvmStatic
fun getDisplayMultiple() = displayMultiple

/**
 * 在使用MultipleTranslate之前必须要初始化显示倍数
 */
@JvmStatic
fun initDisplayMultiple(templatePhysicalWidth: Float, templateDisplayWidth: Int) {
    // A zero width on either side leaves the previous multiple unchanged.
    if (templatePhysicalWidth != 0f && templateDisplayWidth != 0) {
        displayMultiple =
            JcImageSdkApi.getDisplayMultiple(templatePhysicalWidth, templateDisplayWidth)
    }
}

/**
 * 通过实际的大小找到常用字体的指定位置
 */
@JvmStatic
fun getPositionFromPhysicalTextSize(textSize: Float): Int {
    for (index in physicalTextSizeList.indices) {
        if (textSize == physicalTextSizeList[index]) {
            return index
        }
    }
    // With no exact match, picks the nearest size. For 3.0 the distances to 2.6 and 3.2 are 0.4
    // and 0.2, so index 4 is returned; ties keep the lower index because the comparison is strict.
    var min: Float = abs(textSize - physicalTextSizeList[0])
    var position = 0
    for (index in physicalTextSizeList.indices) {
        if (abs(textSize - physicalTextSizeList[index]) < min) {
            min = abs(textSize - physicalTextSizeList[index])
            position = index
        }
    }
    return position
}

@JvmStatic
fun getDisplayPxByPhysicalMm(physicalMm: Float): Int {
    return JcImageSdkApi.mmToPixel(physicalMm, displayMultiple)
}

@JvmStatic
fun getPhysicalMmByDisplayPx(displayPx: Int): Float {
    return JcImageSdkApi.pixelToMm(displayPx, displayMultiple)
}

@JvmStatic
fun getRate(templateWidth: Float, templateMMWidth: Float) =
    templateWidth / templateMMWidth
}

package com.jingchen.jcimagesdk

/**
 * Stand-in for `com.jingchen.jcimagesdk.ImageParam` of the native image SDK (not served): the raster
 * that [JcImageSdkApi] hands back.
 *
 * Previews hold 4 channels per pixel in the order B, G, R, A; print data holds 1 channel per dot, a
 * grey level where 0 is black (a dot to print) and 255 is white. Rows are packed, [width] pixels each.
 */
class ImageParam(
    @JvmField var width: Int,
    @JvmField var height: Int,
    @JvmField var channels: Int,
    @JvmField var data: ByteArray
)

/*
 * Carries text position and sizes that createBarcode copies onto the barcode model.
 */
package com.ixlebex.jcsdk_extension_library

class BarcodeTextInfo(
    var textPosition: Int = 2,
    var textHeight: Float = 0f,
    var fontSize: Float = 0f)

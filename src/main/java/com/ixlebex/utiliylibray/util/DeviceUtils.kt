package com.ixlebex.utiliylibray.util

import android.os.Build

object DeviceUtils {

    /** The phone model, e.g. "Pixel 7". */
    @JvmStatic
    fun getSystemModel(): String = Build.MODEL
}

/*
 * Checks device names against a fixed set of model strings, and tests whether a width and height
 * fit within D11_WIDTH and D11_HEIGHT, swapping the two limits when the rotation is 90 or 270. It
 * also reports whether external storage is mounted.
 */
package melon.south.com.baselibrary.util

import android.os.Environment

object DeviceUtils {
    const val D11_WIDTH = 15
    const val D11_HEIGHT = 75

    @JvmStatic fun isD11(deviceName: String): Boolean {
        // Exact, case-sensitive match against six strings, so a name with a trailing space or a
        // different model number returns false.
        return deviceName == "D11"
                || deviceName == "D61"
                || deviceName == "d11"
                || deviceName == "d61"
                || deviceName == "D41"
                || deviceName == "d41"
    }

    @JvmStatic fun checkD11Paper(rotate: Int,
                                 width: Int, height: Int,
                                 listener: (suc: Boolean) -> Unit) {
        // Example: at rotate 90, width 70 and height 10 fit because 10 <= 15 and 70 <= 75; at
        // rotate 0 the same size fails because width 70 > 15.
        if (rotate == 90 || rotate == 270) {
            listener.invoke(height <= D11_WIDTH && width <= D11_HEIGHT)
        } else {
            listener.invoke(width <= D11_WIDTH && height <= D11_HEIGHT)
        }
    }

    @JvmStatic fun isExitsSdcard():Boolean{
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    @JvmStatic fun checkD11Paper(rotate: Int,
                                 width: Float, height: Float): Boolean {
        if (rotate == 90 || rotate == 270) {
            if (height > D11_WIDTH || width > D11_HEIGHT) {
                return false
            }
        } else {
            if (width > D11_WIDTH || height > D11_HEIGHT) {
                return false
            }
        }
        return true
    }
}

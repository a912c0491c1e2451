/*
 * Height comes from the system Resources, so no Context is needed.
 */
package melon.south.com.baselibrary.util

import android.content.res.Resources

object SizeUtils {
    /**
     * 屏幕高度(px)
     */
    fun getHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }
}

/*
 * Converts dp to pixels, rounding by adding 0.5, so 3dp at density 1.5 gives 5 px.
 */
package melon.south.com.baselibrary.view.smarttab.utils

import android.content.Context

object DensityUtils {
    /**
     * dp 转 px，四舍五入
     */
    fun dp2px(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

/*
 * Formats the present moment with a caller-given pattern in the default locale and time zone.
 */
package melon.south.com.baselibrary.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * 当前本地时间，按 pattern 格式化，如 "yyyy-MM-dd HH:mm:ss"
     */
    fun getLocalTimeString(pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
    }
}

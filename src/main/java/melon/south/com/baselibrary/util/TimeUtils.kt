/*
 * Formats an epoch-millisecond value as local time text.
 */
package melon.south.com.baselibrary.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * 毫秒时间戳转本地时间字符串，默认 "yyyy-MM-dd HH:mm:ss"
     */
    fun millis2String(millis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // In a UTC+8 zone, millis 0 gives "1970-01-01 08:00:00".
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}

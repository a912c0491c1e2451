package melon.south.com.baselibrary.util

import android.content.Context
import java.util.Locale

object AppLanguageUtils {
    /**
     * Wraps the context in the given language, written as Locale.toString() gives it ("en",
     * "zh_CN"), so its resources load in that language.
     */
    fun attachBaseContext(context: Context, language: String): Context {
        val parts = language.split("_")
        val locale = if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        return context.attachBaseContext(locale) ?: context
    }
}

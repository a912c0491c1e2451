/*
 * Keeps language data as JSON in SharedPreferences, one file per key, each named by a fixed prefix
 * plus the key. A shared info file holds the last chosen language code and the cached language
 * list. A file per language code holds that language's list entry and its content. Save methods
 * store either any2Json output or a raw JSON string, and getters parse the stored text back,
 * giving null when nothing was stored. The last-language getters only find data when
 * setLanguageSuccess and saveLanguage or saveLanguageContent were called with the same code.
 */
package com.pelvalor.languagelibrary.utils

import android.content.SharedPreferences
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.json2Array
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.LanguageListResult
import com.pelvalor.languagelibrary.LanguageResult

object LanguageSPHelper {

    private const val PREFIX_SP = "language_online_"
    private const val SP_LANGUAGE_INFO = "sp_language_info"
    private const val LAST_LANGUAGE = "last_language"
    /**
     * Each key gets its own file, e.g. code "en" opens "language_online_en" and the info key opens
     * "language_online_sp_language_info".
     */
    private fun get(spKey: String): SharedPreferences {
        return PreferencesUtils.getSharedPreferences(PREFIX_SP + spKey)
    }

    /**
     * 是否设置过语言
     */
    fun hasSetLanguage(): Boolean {
        // A non-null default is passed, which is what the !! relies on.
        val lastLanguage = get(SP_LANGUAGE_INFO).getString(LAST_LANGUAGE, "")!!
        return lastLanguage.isNotEmpty()
    }

    /**
     * 获取上次设置的语言
     */
    fun getLastLanguage(): LanguageListResult? {
        // Only looks up the per-code entry once a code has been recorded.
        return if (hasSetLanguage()) {
            getLanguage(getLastLanguageCode())
        } else {
            null
        }
    }

    /**
     * 获取上次设置的语言内容
     */
    fun getLastLanguageContent(): LanguageResult? {
        // Unlike getLastLanguage, this does not check hasSetLanguage first.
        return getLanguageContent(getLastLanguageCode())
    }

    /**
     * 上次设置语言的code
     */
    fun getLastLanguageCode(): String {
        return get(SP_LANGUAGE_INFO).getString(LAST_LANGUAGE, "")!!
    }

    /**
     * 设置成功
     */
    fun setLanguageSuccess(languageCode: String): Boolean {
        // commit writes synchronously and returns whether the write succeeded. The stored code is
        // the key the last-language getters later use to open the per-language file.
        return get(SP_LANGUAGE_INFO).edit().putString(LAST_LANGUAGE, languageCode).commit()
    }

    private const val LANGUAGE_KEY = "language_key"
    /**
     * 保存语言设置
     */
    fun saveLanguage(lk: LanguageListResult?) {
        // A null entry writes nothing. The entry lands in the file named by its own code, so
        // getLanguage(code) finds it.
        lk?.apply {
            val key = code
            get(key).edit().putString(LANGUAGE_KEY, any2Json(lk)).commit()
        }
    }

    /**
     * The string is stored as given, with no parsing. Malformed text only shows up later, when
     * getLanguage returns null.
     */
    fun saveLanguage(languageCode: String,languageListResult: String?) {
        languageListResult?.apply {
            get(languageCode).edit().putString(LANGUAGE_KEY, this).commit()
        }
    }

    /**
     * 读取语言设置
     */
    fun getLanguage(languageCode: String): LanguageListResult? {
        return try {
            var result: LanguageListResult? = null
            val lk = get(languageCode).getString(LANGUAGE_KEY, "") ?: "";
            if (lk.isNotEmpty()) {
                result = json2Any(lk, LanguageListResult::class.java)
            }
            result
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private const val LANGUAGE_CONTENT = "language_content"
    /**
     * 保存语言内容
     */
    fun saveLanguageContent(languageCode: String,lc: LanguageResult?) {
        get(languageCode).edit().putString(LANGUAGE_CONTENT, any2Json(lc)).commit()
    }

    /**
     * A null string skips the write and leaves any earlier content in place.
     */
    fun saveLanguageContent(languageCode: String, languageResult: String?) {
        languageResult?.apply {
            get(languageCode).edit().putString(LANGUAGE_CONTENT, this).commit()
        }
    }

    fun getLanguageContent(languageCode: String): LanguageResult? {
        return try {
            var result: LanguageResult? = null
            val lc = get(languageCode).getString(LANGUAGE_CONTENT, "") ?: "";
            if (lc.isNotEmpty()) {
                result = json2Any(lc, LanguageResult::class.java)
            }
            result
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private const val LANGUAGE_LIST = "language_list"
    /**
     * 保存语言列表
     */
    fun saveLanguageList(list: List<LanguageListResult>) {
        // An empty list is ignored, so a previously cached list survives.
        if (list.isNotEmpty()) {
            get(SP_LANGUAGE_INFO).edit().putString(LANGUAGE_LIST, any2Json(list)).commit()
        }
    }

    /**
     * 读取缓存的语言列表
     */
    fun getLanguageList(): List<LanguageListResult>? {
        val lc = get(SP_LANGUAGE_INFO).getString(LANGUAGE_LIST, "") ?: ""
        return if (lc.isEmpty()) {
            null
        } else {
            // Unlike getLanguage and getLanguageContent, this parse is not wrapped in try/catch.
            json2Array(lc, LanguageListResult::class.java)
        }
    }

}

/*
 * Holds one process-wide object for the current LanguageResult and the chosen language name. It
 * maps the device's preferred system locale to one of the supported codes and tells registered
 * listeners when the language changes. Setting languageName also updates locale, while the device
 * checks read the system locale list rather than that field. postChange calls each queued listener
 * once and then empties the queue, so a listener must register again to hear a later change.
 */
package com.pelvalor.languagelibrary.utils

import android.os.Build
import android.os.LocaleList
import com.pelvalor.languagelibrary.LanguageResult
import java.util.Locale

/**
 * Description: 文字切换辅助类
 */

class TextHookUtil private constructor() {
    companion object {

        /**
         * Holder is initialised on first access, so every call returns the same object.
         */
        val instance: TextHookUtil
            get() = Holder.INSTANCE

        const val IS_ZH_TW = "is_zh_tw"
        const val LANGUAGE_ZH_TW: String = "zh-cn-t"
        const val LANGUAGE_ZH_CN: String = "zh-cn"
        const val LANGUAGE_EN = "en"
        const val LANGUAGE_JA = "ja"
        const val LANGUAGE_RU = "ru"
        const val LANGUAGE_KO = "ko"
        const val LANGUAGE_FR = "fr"
        const val LANGUAGE_IT = "it"
        const val LANGUAGE_GE = "de"
        const val LANGUAGE_ES = "es"

        /**
         * The match is exact and case-sensitive against the ten constants, so "EN" or "zh-tw"
         * return false.
         */
        fun isSupportLanguages(lang: String): Boolean {
            return LANGUAGE_ZH_CN == lang
                    || LANGUAGE_ZH_TW == lang
                    || LANGUAGE_EN == lang
                    || LANGUAGE_JA == lang
                    || LANGUAGE_RU == lang
                    || LANGUAGE_KO == lang
                    || LANGUAGE_FR == lang
                    || LANGUAGE_IT == lang
                    || LANGUAGE_GE == lang
                    || LANGUAGE_ES == lang
        }
    }

    /**
     * 中国可为繁体，也可为简体
     */
    var locale: Locale = Locale("zh")
        private set
    /**
     * Listeners are called in list order. registerContextChange puts its listener at the front.
     */
    val array by lazy {
        ArrayList<TextChangeListener>()
    }

    private var chTwSet = false

    private object Holder {
        val INSTANCE = TextHookUtil()
    }

    var language:LanguageResult? = null

    var languageName = "zh-cn"
        get() = field
        set(value) {
            // The test asks whether "zh-cn" contains the value. So "zh" and "zh-cn" give
            // SIMPLIFIED_CHINESE, while "zh-cn-t" gives Locale("zh") and "en-us" gives
            // Locale("en").
            locale = if (LANGUAGE_ZH_CN.contains(value)) Locale.SIMPLIFIED_CHINESE else Locale(value.split("-")[0])
            field = value
        }

    fun setChTw(isChTw: Boolean) {
        chTwSet = isChTw
    }

    fun isChTw(): Boolean {
        // True if set through setChTw, if the system locale is Traditional Chinese, or if the
        // chosen name is "zh-cn-t" in any case.
        return chTwSet || isTaiwan || "zh-cn-t".equals(languageName, ignoreCase = true)
    }

    /**
     * The last clause covers the first, e.g. "zh-cn-t" counts as China.
     */
    val isChina: Boolean
        get() = languageName == LANGUAGE_ZH_CN || isChTw() || languageName.contains("zh")

    val isSimpleChinese: Boolean
        get() = languageName == LANGUAGE_ZH_CN

    val isRussian: Boolean
        get() = isThisCountry("ru")

    val isItaly: Boolean
        get() = isThisCountry("it")

    val isGerman: Boolean
        get() = isThisCountry("de")

    val isSpanish: Boolean
        get() = isThisCountry("es")

    val isKorea: Boolean
        get() = isThisCountry("ko")

    val isFrance: Boolean
        get() = isThisCountry("fr")

    val isJapanese: Boolean
        get() = isThisCountry("ja")

    val isMainland: Boolean
        get() {
            // Locale.toString gives forms like "zh_CN" or "zh_CN_#Hans", which become "zh_cn" or
            // "zh_cn_#hans" here. Either form passes, but "zh_HK" without a script does not.
            val localeName = langLocale.toString().lowercase(Locale.getDefault())
            return isChinese && (localeName.contains("cn") || localeName.contains("hans"))
        }

    val isTaiwan: Boolean
        get() = isChinese && langLocale.toString().lowercase(Locale.getDefault()).contains("hant")

    val isChinese: Boolean
        get() = langLocale.language.equals("zh", ignoreCase = true)

    val languageCode: String
        get() {
            // Order matters. Mainland Chinese is checked first, and any other Chinese locale, such
            // as "zh_HK" with no script, falls to the traditional code. A language not listed here
            // becomes English.
            return when {
                isMainland -> LANGUAGE_ZH_CN
                isTaiwan || isChinese -> LANGUAGE_ZH_TW
                isKorea -> LANGUAGE_KO
                isFrance -> LANGUAGE_FR
                isRussian -> LANGUAGE_RU
                isItaly -> LANGUAGE_IT
                isGerman -> LANGUAGE_GE
                isSpanish -> LANGUAGE_ES
                isJapanese -> LANGUAGE_JA
                else -> LANGUAGE_EN
            }
        }

    /**
     * 获取首选语言 兼容android N以下版本
     */
    private val langLocale: Locale
        get() = if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and later this is the first entry of the user's locale preference list.
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }

    private fun isThisCountry(countryCode: String): Boolean {
        return langLocale.language.equals(countryCode, ignoreCase = true)
    }

    fun init(languageResult: LanguageResult?) {
        language = languageResult
    }

    fun setLanguageAndPost(languageResult: LanguageResult) {
        init(languageResult)
        postChange()
    }

    fun postChange() {
        // The queue is copied and cleared before any callback runs. A listener that registers
        // again inside languageUpdate goes into the fresh list and is not called twice in this
        // pass.
        val temp = ArrayList<TextChangeListener>()
        temp.addAll(array)
        array.clear()
        for (textChangeListener in temp) {
            textChangeListener.languageUpdate()
        }
        temp.clear()
    }

    fun registerChange(textChangeListener: TextChangeListener) {
        // A duplicate registration is ignored, so each listener is called at most once per
        // postChange.
        if (!array.contains(textChangeListener)) {
            array.add(textChangeListener)
        }
    }

    fun registerContextChange(textChangeListener: TextChangeListener) {
        if (!array.contains(textChangeListener)) {
            // Inserted at index 0, so it is notified before listeners added with registerChange.
            array.add(0, textChangeListener)
        }
    }

    fun unregisterChange(textChangeListener: TextChangeListener) {
        array.remove(textChangeListener)
    }


    interface TextChangeListener {
        fun languageUpdate()
    }
}

package com.ixlebex.cprinter

import android.app.Application
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.Utils
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.TextHookUtil

/**
 * The application: sets up the global contexts and the language state before any screen opens.
 */
class App : Application() {

    companion object {
        const val TAG = "App"
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        SuperUtils.init(this)
        Utils.init(this)
        initLanguage()
    }

    /**
     * The language chosen last (else the system's) and its downloaded texts, if any.
     */
    private fun initLanguage() {
        val textHook = TextHookUtil.instance
        val lastCode = LanguageSPHelper.getLastLanguageCode()
        textHook.languageName = lastCode.ifEmpty { textHook.languageCode }
        textHook.init(LanguageSPHelper.getLanguageContent(textHook.languageName))
    }
}

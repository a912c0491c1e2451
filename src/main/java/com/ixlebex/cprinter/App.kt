package com.ixlebex.cprinter

import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.Utils
import com.obvavo.watermelon.base.SuperApplication
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.TextHookUtil

/**
 * The application: sets up the global contexts and the language state before any screen opens.
 * SuperApplication (through BaseApplication) holds the config → activity registry of the message
 * bus, the framework's own context, the common request params and cookies, and tracks activities.
 */
class App : SuperApplication() {

    companion object {
        const val TAG = "App"
        lateinit var instance: App
    }

    override fun onCreate() {
        instance = this
        super.onCreate()
    }

    /**
     * Called by SuperApplication.onCreate once the framework is set up.
     */
    override fun init() {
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

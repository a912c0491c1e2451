package com.ixlebex.cprinter

import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.Utils
import com.melbebex.connect.JCConnectionManager
import com.melbebex.print.draw.activity_register.JCPrintActivityRegister
import com.melbebex.www.jcprintersdk.JCAPI
import com.obvavo.watermelon.base.SuperApplication
import com.obvavo.watermelon.request.HttpRequestHelper
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import melon.south.com.baselibrary.base.JCHttpConfig
import melon.south.com.baselibrary.local.util.DaoFactory

/**
 * The application: sets up the global contexts and the language state before any screen opens.
 * SuperApplication (through BaseApplication) holds the config → activity registry of the message
 * bus, the framework's own context, the common request params and cookies, and tracks activities.
 */
class App : SuperApplication() {

    companion object {
        const val TAG = "App"
        lateinit var instance: App

        /**
         * The system property that points the app at another server (the tests and the start set
         * it to the server stand-in).
         */
        const val SERVER_ROOT_PROPERTY = "cprinter.server.root"

        /**
         * The server root read at start from [SERVER_ROOT_PROPERTY]; null keeps the roots written
         * in the code.
         */
        var serverRoot: String? = null
            private set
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
        initServer()
        initPrinter()
        initRefreshLayout()
        // the local database of the current language (DaoFactory opens both files as needed)
        DaoFactory.session
        // the editor's screens for the configs the message bus is given (its static block registers them)
        JCPrintActivityRegister()
    }

    /**
     * The pull-to-refresh header and footer every list uses.
     */
    private fun initRefreshLayout() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterCreator)
    }

    /**
     * The server roots from the one setting, then the HTTP clients: every okgo request, and the
     * Retrofit helper (SuperRequest) whose base is the same root; then the font library list
     * that FontUtils downloads fonts by; the base library's facades (JCApi) are built on
     * JCHttpConfig's root.
     */
    private fun initServer() {
        serverRoot = System.getProperty(SERVER_ROOT_PROPERTY)
        DokitOkGo.getInstance().init(this)
        serverRoot?.let {
            HttpRequestHelper.setBaseUrl("$it/")
            FontUtils.initFontInfo(this, "$it/kraken/operation/fontlib/list", true)
            JCHttpConfig.ROOT_URL = it
        }
    }

    /**
     * The printer SDK with the status callback that fans out to the registered listeners (before
     * anything asks for JCAPI.getInstance(null)), the image SDK's default fonts (copied from the
     * assets), and the Bluetooth / WiFi connection manager.
     */
    private fun initPrinter() {
        JCPrinterSdkExtension.initJCAPI()
        JCAPI.getInstance(null).init(this)
        JCPrinterSdkExtension.initImageProcessingDefault("", "")
        JCConnectionManager.create(this)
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

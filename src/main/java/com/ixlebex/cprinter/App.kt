package com.ixlebex.cprinter

import com.ixlebex.appframework_library.common.module.print.PDeviceInfo
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.appframework_library.utils.font.initFontFilesWithAction
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.templatecoordinator.manager.TemplateManager
import com.ixlebex.utiliylibray.util.AssetsUtil
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.Utils
import com.melbebex.connect.JCConnectionManager
import com.melbebex.print.draw.activity_register.JCPrintActivityRegister
import com.melbebex.print.draw.api.IxlebexDrawConfig
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.www.jcprintersdk.JCAPI
import com.obvavo.watermelon.base.SuperApplication
import com.obvavo.watermelon.request.HttpRequestHelper
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.ixlebex.utiliylibray.util.logI
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import melon.south.com.baselibrary.base.JCHttpConfig
import melon.south.com.baselibrary.bluetooth.BluetoothStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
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
         * The system property that points the app at another server than the roots written in
         * the code.
         */
        const val SERVER_ROOT_PROPERTY = "cprinter.server.root"

        /**
         * The server root read at start from [SERVER_ROOT_PROPERTY]; null keeps the roots written
         * in the code.
         */
        var serverRoot: String? = null
            private set

        private var printerCallback: PrinterCallback? = null

        /**
         * The preference RFIDConnectionProxyManager reads the printer models' properties from.
         */
        private const val DEVICES_PROP_KEY = "devices_prop_sp"
    }

    /**
     * Set when the server refuses a call made with the login token (HTTP 401): the token is no
     * longer valid. MainActivity tells the Dart side when it starts next, and clears it.
     */
    @Volatile
    var isNeedHandTokenInvalid = false

    /**
     * Whether the Dart side has reached its home page (push_HomePage).
     */
    var isHomePageShown = false
        private set

    /**
     * The connected printer's battery level; -1 while no printer is connected.
     */
    var printerElectricity = -1
        private set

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
        // the template events (save, print record, analytics, scanned code, printer offset)
        TemplateManager.register()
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
     * JCHttpConfig's root, the editor's requests (Constant) on IxlebexDrawConfig's.
     */
    private fun initServer() {
        serverRoot = System.getProperty(SERVER_ROOT_PROPERTY)
        val okGo = DokitOkGo.getInstance().init(this)
        okGo.setOkHttpClient(okGo.okHttpClient.newBuilder().addInterceptor(tokenInvalidInterceptor).build())
        serverRoot?.let {
            HttpRequestHelper.setBaseUrl("$it/")
            FontUtils.initFontInfo(this, "$it/kraken/operation/fontlib/list", true)
            JCHttpConfig.ROOT_URL = it
            JCHttpConfig.SHOP_ROOT = it
            IxlebexDrawConfig.ROOT_URL = it
        }
    }

    /**
     * The printer SDK with the status callback that fans out to the registered listeners (before
     * anything asks for JCAPI.getInstance(null)), the image SDK's fonts (FontUtils' default font
     * and font config, copied from the assets), the printer models' properties, and the
     * Bluetooth / WiFi connection manager.
     */
    private fun initPrinter() {
        JCPrinterSdkExtension.initJCAPI()
        JCAPI.getInstance(null).init(this)
        // the default font (ZT001) and the font config copied into FontUtils' folders, then
        // handed to the image SDK
        GlobalScope.launch(Dispatchers.IO) {
            initFontFilesWithAction(this@App, { customFontPath, systemFontConfigFile ->
                JCPrinterSdkExtension.initImageProcessingDefault(customFontPath, systemFontConfigFile)
            }, FontUtils.customFontFilePath, FontUtils.systemFontFilePath + "language.json")
        }
        // the printer models' stored properties (RFID support, density, paper types), read when a
        // printer connects: the shipped list where none is stored yet
        if (PreferencesUtils.getString(DEVICES_PROP_KEY).isEmpty()) {
            PreferencesUtils.put(DEVICES_PROP_KEY, AssetsUtil.getJson("devices_prop.json", this))
        }
        JCConnectionManager.create(this)
        // one listener a process: an Application made again in the same process replaces the one
        // before
        printerCallback?.let { JCPrinterSdkExtension.unRegisterPrinterSdkCallbackListener(it) }
        printerCallback = PrinterCallback(this).also { JCPrinterSdkExtension.registerPrinterSdkCallbackListener(it) }
    }


    /**
     * Marks the login token invalid when the server refuses a call that carried it.
     */
    private val tokenInvalidInterceptor = Interceptor { chain ->
        val request = chain.request()
        chain.proceed(request).also {
            if (it.code() == 401 && !request.header("Authorization").isNullOrEmpty()) {
                isNeedHandTokenInvalid = true
            }
        }
    }

    /**
     * The Dart side shows its home page.
     */
    fun notifyPushHomePage() {
        isHomePageShown = true
    }

    /**
     * A printer connected or disconnected: the Dart side hears it on the printer event channel;
     * a connected printer becomes the print module's device (its model from the printer's type).
     * A disconnect reaches the print module from PrinterCallback.
     */
    fun handleConnectChanged(connected: Boolean, deviceName: String? = null, address: String? = null) {
        logI(TAG, "handleConnectChanged: connected = $connected, deviceName = $deviceName, address = $address")
        PrinterChannel.sendConnectStatusChangedEvent(connected, deviceName ?: "")
        if (connected) {
            val proxy = ConnectionProxyManager.getInstance()
            val device = PDeviceInfo().apply {
                name = proxy.getDeviceNameByCode(JCPrinterSdkExtension.getPrintType(), deviceName ?: "")
                this.deviceName = deviceName ?: ""
                this.address = address ?: ""
            }
            proxy.onConnected(device, ConnectionProxyManager.ConnectType.Bluetooth)
            // the model's stored properties (RFID support, density range), where the machine list was kept
            RFIDConnectionProxyManager.updateConnectDeviceInfoIfNecessary()
        }
    }

    /**
     * The cover closed on a connected printer: the RFID label is read again, then the watchers
     * hear that the cover is closed.
     */
    fun checkRfid() {
        RFIDConnectionProxyManager.initRFID({ BluetoothStatusManager.sendMsg(1) })
    }

    fun setCurrentElectricity(level: Int) {
        printerElectricity = level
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

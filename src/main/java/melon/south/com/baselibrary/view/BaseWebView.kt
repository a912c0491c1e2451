/*
 * A WebView subclass that applies fixed settings, loads every navigation into itself, and reports
 * page events to one optional IBaseWebView listener. Each constructor adjusts the context and
 * registers the view as a lifecycle observer when its context is a LifecycleOwner. It then applies
 * initWebView and installs BaseWebViewClient and BaseWebChromeClient. The client's page start and
 * finish callbacks toggle isFinishLoad, which doJsMethod checks before running script. The chrome
 * client forwards progress, title, icon and JS dialogs to the listener.
 */
package melon.south.com.baselibrary.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixlebex.utiliylibray.util.logE

open class BaseWebView : WebView, LifecycleObserver {

    companion object {
        fun getFixedContext(context: Context): Context {
            // Only on API 21 and 22 is the context replaced by one created from an empty
            // Configuration. On other levels it passes through unchanged.
            return if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context
        }
    }

    constructor(context: Context) : super(getFixedContext(context)) {
        // getContext() returns the context given to super, so on API 21–22 this tests the
        // configuration context rather than the one the caller passed.
        if (getContext() is LifecycleOwner) {
            (getContext() as LifecycleOwner).lifecycle.addObserver(this)
        }
        initWebView()
        // The clients are installed after the settings. A caller that later sets its own client
        // loses the listener callbacks and the isFinishLoad updates these clients provide.
        webViewClient = BaseWebViewClient()
        webChromeClient = BaseWebChromeClient()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        getFixedContext(context), attrs
    ) {
        if (getContext() is LifecycleOwner) {
            (getContext() as LifecycleOwner).lifecycle.addObserver(this)
        }
        initWebView()
        webViewClient = BaseWebViewClient()
        webChromeClient = BaseWebChromeClient()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(
        getFixedContext(context), attrs, defStyleAttr
    ) {
        if (getContext() is LifecycleOwner) {
            (getContext() as LifecycleOwner).lifecycle.addObserver(this)
        }
        initWebView()
        webViewClient = BaseWebViewClient()
        webChromeClient = BaseWebChromeClient()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(
        getFixedContext(context), attrs, defStyleAttr, defStyleRes
    ) {
        if (getContext() is LifecycleOwner) {
            (getContext() as LifecycleOwner).lifecycle.addObserver(this)
        }
        initWebView()
        webViewClient = BaseWebViewClient()
        webChromeClient = BaseWebChromeClient()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, privateBrowsing: Boolean
    ) : super(
        getFixedContext(context), attrs, defStyleAttr, privateBrowsing
    ) {
        if (getContext() is LifecycleOwner) {
            (getContext() as LifecycleOwner).lifecycle.addObserver(this)
        }
        initWebView()
        webViewClient = BaseWebViewClient()
        webChromeClient = BaseWebChromeClient()
    }

    /**
     * Receives every page and dialog event. When it is null, events are dropped and JS dialogs
     * fall back to WebView's default handling.
     */
    var listener: IBaseWebView? = null
    /**
     * Stays false from page start until onPageFinished, and gates doJsMethod.
     */
    var isFinishLoad = false

    override fun loadUrl(url: String?) {
        // Every load is logged, including the ones issued by doJsMethod and by the error handler.
        logE("url", url.toString())
        super.loadUrl(url)
    }

    fun setJavascriptInterface(javascriptInterface: Any, javascriptInterfaceName: String) {
        addJavascriptInterface(javascriptInterface, javascriptInterfaceName)
    }

    fun doJsMethod(methodName: String) {
        if (isFinishLoad) {
            // methodName must be a full call, so "refresh()" becomes "javascript:refresh()". Calls
            // made before the page finishes are dropped, not queued.
            loadUrl("javascript:$methodName")
        }
    }

    fun back() {
        // Does nothing when the history has no earlier entry.
        if (canGoBack()) {
            goBack()
        }
    }

    private fun initWebView() {
        settings.run {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            // Fixed at 100 so page text ignores the system font scale.
            textZoom = 100
            builtInZoomControls = false
            displayZoomControls = false
            // Every load bypasses the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // File access is on, but pages loaded from file URLs may not read other file or
            // cross-origin URLs.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            databaseEnabled = true
        }
    }

    inner class BaseWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Every navigation loads in this same view and is reported as handled, so links never
            // leave for another app.
            view?.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Reset at each page start so doJsMethod waits for the new page to finish.
            isFinishLoad = false
            listener?.onStartLoad()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            isFinishLoad = true
            listener?.onEndLoad()
        }

        override fun onLoadResource(view: WebView?, url: String?) {}
        override fun onReceivedError(
            view: WebView?, errorCode: Int, description: String?, failingUrl: String?
        ) {
            // Loads an empty URL over the failing page before passing the error code to the
            // listener. This goes through the overridden loadUrl, so it is logged too.
            view?.loadUrl("")
            listener?.onErrorLoad(errorCode)
        }
    }

    inner class BaseWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // newProgress runs from 0 to 100.
            listener?.onLoading(newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            listener?.onPageTitle(title)
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            listener?.onPageIcon(icon)
        }

        override fun onJsAlert(
            view: WebView?, url: String?, message: String?, result: JsResult?
        ): Boolean {
            // A listener that returns true has taken over the dialog and must confirm or cancel
            // result. Returning false, or having no listener, lets WebView show its default
            // dialog.
            return listener?.onAlert(message, result) ?: false
        }

        override fun onJsConfirm(
            view: WebView?, url: String?, message: String?, result: JsResult?
        ): Boolean {
            return listener?.onConfirm(message, result) ?: false
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            // The JsPromptResult is passed as its parent type JsResult, so the listener needs a
            // cast to answer with text.
            return listener?.onPrompt(message, defaultValue, result) ?: false
        }
    }
}

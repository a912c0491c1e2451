/*
 * Wraps WebView so that every constructor first passes its context through getFixedContext. On API
 * 21 and 22 the view is built on a context created from an empty Configuration; on other versions
 * it gets the caller's context unchanged.
 */
package melon.south.com.baselibrary.view.webview

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Suppresses the deprecation warning for the privateBrowsing WebView constructor forwarded below.
 */
@Suppress("DEPRECATION")
class LollipopFixedWebView : WebView {

    constructor( context: Context) : super(getFixedContext(context)) {}

    constructor( context: Context,  attrs: AttributeSet) : super(getFixedContext(context), attrs) {}

    constructor( context: Context,  attrs: AttributeSet, defStyleAttr: Int) : super(getFixedContext(context), attrs, defStyleAttr) {}

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(getFixedContext(context), attrs, defStyleAttr, defStyleRes) {}

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        privateBrowsing: Boolean
    ) : super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing) {}

    companion object {
        fun getFixedContext(context: Context): Context {
            // For example, SDK_INT 22 gets the derived context, while SDK_INT 23 returns the input
            // as is.
            return if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(
                Configuration()
            ) else context
        }
    }
}

/*
 * Callbacks that BaseWebView's clients fire for page loading, title, icon and JS dialogs. The
 * Boolean dialog methods return true when the listener handled the dialog itself.
 */
package melon.south.com.baselibrary.view

import android.graphics.Bitmap
import android.webkit.JsResult

interface IBaseWebView : IView {
    fun onAlert(message: String?, result: JsResult?): Boolean
    fun onConfirm(message: String?, result: JsResult?): Boolean
    fun onPageTitle(title: String?)
    fun onPageIcon(icon: Bitmap?)
    fun onPrompt(message: String?, defaultValue: String?, result: JsResult?): Boolean
    fun onStartLoad()
    fun onErrorLoad(errorCode: Int)
    fun onLoading(progress: Int)
    fun onEndLoad()
}

/*
 * Adapts a JSON network callback to a JCTResponseListener, so font list results arrive as either a
 * list or an error message.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response

class FontUtilsGetFontListCallback(
    private val jcResponseListener: JCTResponseListener<ArrayList<FontLibBean>>
) :
    JsonCallback<ArrayList<FontLibBean>>() {
    override fun onSuccess(response: Response<ArrayList<FontLibBean>>) {
        // A null body is reported as an error with the same fixed fallback message used when the
        // response carries no error message.
        if (response.body() != null) {
            jcResponseListener.onSuccess(response.body())
        } else {
            jcResponseListener.onError(("获取字体信息失败"))
        }
    }

    override fun onError(response: Response<ArrayList<FontLibBean>>) {
        jcResponseListener.onError(response.errorMessage() ?: "获取字体信息失败")
    }
}

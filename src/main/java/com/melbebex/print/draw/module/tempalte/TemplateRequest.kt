/*
 * Fetches a template's content by id with an HTTP GET and reports the outcome through a listener.
 * The id is sent as the imprintId parameter. The response body is parsed with TemplateModuleR,
 * converted, and passed to onSuccess, while a null parse result and a failed request both go to
 * onError.
 */
package com.melbebex.print.draw.module.tempalte

import com.melbebex.print.draw.Constant
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.TemplateModuleR
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response

object TemplateRequest {

    /**
     * 通过作品id获取作品详情
     */
    fun getTemplateContentById(templateId: Long, jcResponseListener: JCTResponseListener<TemplateModuleLocal>) {
        DokitOkGo.get<String>(Constant.GET_IMPRINT_CONTENT)
            .params("imprintId", templateId)
            .execute(object : JsonCallback<String>() {

                override fun onSuccess(response: Response<String>) {
                    val convertResponse = TemplateModuleR.fromJson(response.body())
                    if (convertResponse != null) {
                        val transformer = TemplateModuleR.convert(convertResponse)
                        jcResponseListener.onSuccess(transformer)
                    } else {
                        // A body that parses to null is reported with an empty message.
                        jcResponseListener.onError("")
                    }
                }

                override fun onError(response: Response<String>) {
                    // Falls back to an empty message when the response carries none.
                    jcResponseListener.onError(response.errorMessage() ?: "")
                }
            })
    }
}

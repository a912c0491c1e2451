/*
 * Wraps two network calls for material browsing: one fetches the category list for a type and
 * folds it into an IndustryModule, and the other posts a paging query and hands back the page.
 * Both run asynchronously through DokitOkGo and report to the caller's listener, which gets the
 * response error message on failure.
 */
package com.melbebex.print.draw.module.logo

import com.melbebex.print.draw.Constant
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.any2Json

object LogoRequest {

    /**
     * 材料大分类列表
     */
    fun getIndustryCategoryList(
        type: Int,
        jcResponseListener: JCTResponseListener<IndustryModule>
    ) {
        DokitOkGo.get<ArrayList<CategoryModule>>(Constant.MATERIAL_CATEGORY_LIST)
            .params("type", type)
            .execute(object : JsonCallback<ArrayList<CategoryModule>>() {
                override fun onSuccess(response: Response<ArrayList<CategoryModule>>) {
                    val industryModule = IndustryModule()
                    val body = response.body()
                    // An empty body still reports success, with an IndustryModule whose id is 0
                    // and whose category list is empty.
                    if (body.isNotEmpty()) {
                        // The industry id comes from the first category alone; the industryId
                        // values of later entries are not checked.
                        industryModule.id = body.first().industryId
                        industryModule.cat.addAll(body)
                    }
                    jcResponseListener.onSuccess(industryModule)
                }

                override fun onError(response: Response<ArrayList<CategoryModule>>) {
                    jcResponseListener.onError(response.errorMessage())
                }
            })
    }

    /**
     * 材料分页查询
     */
    fun getLogoList(
        param: PageLogoRequestParam,
        jcResponseListener: JCTResponseListener<PageLogoResponseData>
    ) {
        DokitOkGo.post<PageLogoResponseData>(Constant.MATERIAL_PAGE)
            .upJson(any2Json(param))
            .execute(object : JsonCallback<PageLogoResponseData>() {
                override fun onSuccess(response: Response<PageLogoResponseData>) {
                    jcResponseListener.onSuccess(response.body())
                }

                override fun onError(response: Response<PageLogoResponseData>) {
                    jcResponseListener.onError(response.errorMessage())
                }

            })
    }

}

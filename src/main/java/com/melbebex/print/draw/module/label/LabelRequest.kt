/*
 * Sends label requests over HTTP through DokitOkGo and passes each outcome to the caller's
 * JCTResponseListener. Category and list calls POST the parameter object, serialized by any2Json,
 * as a JSON body. Detail and size lookups use GET with templateId as a query parameter. The object
 * has no fields, so calls share no state and need no order, and results reach the caller only
 * through the listener.
 */
package com.melbebex.print.draw.module.label

import com.melbebex.print.draw.Constant
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.any2Json
import melon.south.com.baselibrary.moduleEx.label.LabelCategoryModuleR
import melon.south.com.baselibrary.moduleEx.label.LabelDetailModuleR

object LabelRequest {

    /**
     * 获取标签分类
     */
    fun getLabelCategory(param: LabelCategoryRequestParam, jcResponseListener: JCTResponseListener<ArrayList<LabelCategoryModuleR>>) {
        // The body is the JSON form of param, so deviceId and status are sent as fields;
        // JsonCallback parses the reply into the list type given as its generic argument.
        DokitOkGo.post<ArrayList<LabelCategoryModuleR>>(Constant.GET_LABEL_CATEGORY)
                .upJson(any2Json(param))
                .execute(object : JsonCallback<ArrayList<LabelCategoryModuleR>>() {

                    override fun onSuccess(response: Response<ArrayList<LabelCategoryModuleR>>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<ArrayList<LabelCategoryModuleR>>) {
                        // Only the error message string reaches the listener, so the status code
                        // and any response body are dropped; every method below does the same.
                        jcResponseListener.onError(response.errorMessage())
                    }

                })
    }

    /**
     * 获取标签模版列表
     */
    fun getLabelListByCategoryId(param: PageLabelRequestParam, jcResponseListener: JCTResponseListener<PageLabelResponseData>) {
        // Posts the paging parameters as JSON and expects a PageLabelResponseData back, whose list
        // may be null.
        DokitOkGo.post<PageLabelResponseData>(Constant.GET_LABEL_LIST)
                .upJson(any2Json(param))
                .execute(object : JsonCallback<PageLabelResponseData>() {

                    override fun onSuccess(response: Response<PageLabelResponseData>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<PageLabelResponseData>) {
                        jcResponseListener.onError(response.errorMessage())
                    }

                })
    }

    /**
     * 通过关键字搜索获取标签模版列表
     */
    fun searchLabelListByKeyword(param: PageLabelRequestParam, jcResponseListener: JCTResponseListener<PageLabelResponseData>) {
        // Uses the same GET_LABEL_LIST endpoint and handling as getLabelListByCategoryId; the two
        // differ only in which fields the caller sets in PageLabelRequestParam.
        DokitOkGo.post<PageLabelResponseData>(Constant.GET_LABEL_LIST)
                .upJson(any2Json(param))
                .execute(object : JsonCallback<PageLabelResponseData>() {

                    override fun onSuccess(response: Response<PageLabelResponseData>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<PageLabelResponseData>) {
                        jcResponseListener.onError(response.errorMessage())
                    }

                })
    }

    /**
     * 获取标签模版详情
     */
    fun getLabelDetail(templateId: Int, jcResponseListener: JCTResponseListener<LabelDetailModuleR>) {
        DokitOkGo.get<LabelDetailModuleR>(Constant.GET_LABEL_DETAIL)
                .params("templateId", templateId.toString())
                .execute(object : JsonCallback<LabelDetailModuleR>() {

                    override fun onSuccess(response: Response<LabelDetailModuleR>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<LabelDetailModuleR>) {
                        jcResponseListener.onError(response.errorMessage())
                    }

                })
    }

    /**
     * 根据模版内容获取纸张类型
     */
    fun getLabelSizeIdByContent(templateId: Long, jcResponseListener: JCTResponseListener<Long>) {
        DokitOkGo.get<Long>(Constant.GET_LABEL_SIZE_ID_BY_CONTENT)
                .params("templateId", templateId)
                .execute(object : JsonCallback<Long>() {

                    override fun onSuccess(response: Response<Long>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<Long>) {
                        jcResponseListener.onError(response.errorMessage())
                    }

                })
    }

}

/*
 * Wraps the template, goods and shop-code network calls behind one stateless object, each call
 * running asynchronously through DokitOkGo with a JsonCallback. Every public method builds a
 * request from form parameters or a JSON body, then sends the outcome to the caller's
 * JCTResponseListener. On failure the listener's onError gets the network error message, or a
 * fixed fallback when there is none. The list queries share handleGetTemplateListSuccess, which
 * parses the body into GetTemplateListResponseData and converts it to TemplateInfo. The
 * single-template queries parse a TemplateModuleR, run it through TemplateModuleR.convert and then
 * TemplateModuleTransform to get a TemplateModule. No state is kept between calls, so they can be
 * made in any order.
 */
package com.ixlebex.templatecoordinator.module

import com.ixlebex.appframework_library.common.module.template.TemplateModuleR
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.templatecoordinator.transform.TemplateModuleTransform
import com.ixlebex.utiliylibray.util.any2Json

import melon.south.com.baselibrary.JCApi
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.module.ShopTemplateCode
import melon.south.com.baselibrary.module.TemplateExampleModule
import melon.south.com.baselibrary.module.TemplateExampleModuleNew
import melon.south.com.baselibrary.module.TemplateInfo
import melon.south.com.baselibrary.moduleEx.GoodsInfoR
import melon.south.com.baselibrary.util.StatisticsUtil
import melon.south.com.baselibrary.util.Text

import org.json.JSONObject

/**
 * Holds no fields. Each method returns as soon as its request is queued, and the result arrives
 * later through the listener. Every onSuccess and onError branch shown here calls the listener
 * exactly once.
 */
object TemplateRequest {
    /**
     * 创建个人模板
     * @param templateModuleR 模板数据
     * @param jcResponseListener 回调+请求成功返回的模板id
     */
    fun createPersonalTemplate(templateModuleR: TemplateModuleR, jcResponseListener: JCTResponseListener<Long>) {
        // The whole template is serialized first. It is a var because the empty-goods branch below
        // may replace it with a trimmed copy.
        var json = any2Json(templateModuleR)

        // Only an empty goods list triggers the rewrite. Any other template is sent exactly as
        // serialized, with its externalData, task and page counts intact. For example, an
        // empty-list template with totalPage 3 goes out with totalPage 1.
        if (templateModuleR.externalData.list.isEmpty()) {
            //如果商品列表为空，则从模板对象json中移除"externalData","task"，并且修改totalPage和currentPage为1
            val jsonObject = JSONObject(json)
            jsonObject.remove("externalData")
            jsonObject.remove("task")
            jsonObject.put("totalPage", 1)
            jsonObject.put("currentPage", 1)
            // The string is rebuilt from the org.json tree, so the uploaded body is this
            // re-serialized form, not the any2Json output.
            json = jsonObject.toString()
        }

        // The generic type makes JsonCallback parse the body into CreateTemplateResponseData. Only
        // its id is handed to the listener.
        DokitOkGo.post<CreateTemplateResponseData>(JCApi.CREATE_PERSONAL_TEMPLATE)
                .upJson(json).execute(object : JsonCallback<CreateTemplateResponseData>() {
                    override fun onSuccess(response: Response<CreateTemplateResponseData>) {
                        jcResponseListener.onSuccess(response.body().id)
                    }

                    override fun onError(response: Response<CreateTemplateResponseData>) {
                        // A null error message becomes an empty string, so listeners never receive
                        // null. The same pattern is used in every error callback below.
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 删除个人模板
     * @param ids 模板id集合
     * @param jcResponseListener 回调+响应内容
     */
    fun deletePersonalTemplates(ids: ArrayList<String>, jcResponseListener: JCTResponseListener<String>) {
        // Joins the ids with commas and no trailing comma. For ["a","b","c"], the loop adds "a,"
        // and "b,", then the last element adds "c", giving "a,b,c". One id gives just that id, and
        // an empty list sends an empty ids parameter.
        var id: String = ""
        if (!ids.isEmpty()) {
            for (i in 0 until ids.size - 1) {
                id += ids[i] + ","
            }
            id += ids[ids.size - 1]
        }
        // The ids go as a single form parameter. The raw response body string is returned
        // unparsed.
        DokitOkGo.post<String>(JCApi.DELETE_PERSONAL_TEMPLATE)
                .params("ids", id).execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 修改个人模板
     * @param templateModuleR 模板数据
     * @param jcResponseListener 回调+响应内容
     */
    fun updatePersonalTemplate(templateModuleR: TemplateModuleR, jcResponseListener: JCTResponseListener<String>) {
        // Applies the same empty-goods trimming as createPersonalTemplate, so both uploads send
        // the same shape. Here the raw response body is returned instead of an id.
        var json = any2Json(templateModuleR)

        if (templateModuleR.externalData.list.isEmpty()) {
            //如果商品列表为空，则从模板对象json中移除"externalData","task"，并且修改totalPage和currentPage为1
            val jsonObject = JSONObject(json)
            jsonObject.remove("externalData")
            jsonObject.remove("task")
            jsonObject.put("totalPage", 1)
            jsonObject.put("currentPage", 1)
            json = jsonObject.toString()
        }

        DokitOkGo.post<String>(JCApi.UPDATE_PERSONAL_TEMPLATE)
                .upJson(json).execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * Shared success path for every list query except the private-cloud one. If fromJson returns
     * null, the listener gets onError with an empty string, which looks the same as a blank
     * network error.
     */
    private fun handleGetTemplateListSuccess(response: Response<String>, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        val responseData = GetTemplateListResponseData.fromJson(response.body())

        if (responseData != null) {
            jcResponseListener.onSuccess(responseData.toTemplateInfo())
        } else
            jcResponseListener.onError("")
    }

    /**
     * 获取个人模板列表
     * @param page 页数
     * @param limit 每页条数
     * @param jcResponseListener 回调+模板列表
     */
    fun getPersonalTemplateList(page: Int, limit: Int, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // page and limit are passed through without checks. Paging rules are left to the server.
        DokitOkGo.post<String>(JCApi.GET_PERSONAL_TEMPLATE_LIST)
                .params("page", page)
                .params("limit", limit)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        handleGetTemplateListSuccess(response, jcResponseListener)
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 根据文件夹id获取个人模板列表
     * @param folderId 文件夹id
     * @param page 页数
     * @param limit 每页条数
     * @param jcResponseListener 回调+模板列表
     */
    fun getPersonalTemplateListByFolderId(folderId: Int, page: Int, limit: Int, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // Uses the same endpoint as getPersonalTemplateList, with an extra folderId filter.
        DokitOkGo.post<String>(JCApi.GET_PERSONAL_TEMPLATE_LIST)
                .params("folderId", folderId)
                .params("page", page)
                .params("limit", limit)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        handleGetTemplateListSuccess(response, jcResponseListener)
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 根据名称查询个人模板列表
     * @param templateName 模板名称
     * @param page 页数
     * @param limit 每页条数
     * @param jcResponseListener 回调+模板列表
     */
    fun getPersonalTemplateListByName(templateName: String, page: Int, limit: Int, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // templateName is always sent, even when empty. getRfidTemplateListByName, by contrast,
        // omits an empty name.
        DokitOkGo.post<String>(JCApi.GET_PERSONAL_TEMPLATE_LIST)
                .params("templateName", templateName)
                .params("page", page)
                .params("limit", limit)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {

                        handleGetTemplateListSuccess(response, jcResponseListener)
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 根据id获取个人模板数据
     * @param id 模板id
     * @param jcResponseListener 回调+模板数据
     */
    fun getPersonalTemplateById(id: String, jcResponseListener: JCTResponseListener<TemplateModule>) {
        // The id is appended directly to the endpoint constant, so the request URL is that
        // constant followed by the id text.
        DokitOkGo.post<String>(JCApi.GET_PERSONAL_TEMPLATE_BY_ID + id)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        // A null or empty body is rejected before parsing, with an empty error
                        // message.
                        if (response.body().isNullOrEmpty()) {
                            jcResponseListener.onError("")
                            return
                        }
                        // If parsing succeeds, the template is converted to the local model and
                        // then to TemplateModule. The also block returns the non-null parsed
                        // object, so the elvis branch runs only when fromJson returns null.
                        val templateModuleR = TemplateModuleR.fromJson(response.body())
                        templateModuleR?.also {
                            val templateModuleLocal = TemplateModuleR.convert(templateModuleR)
                            val templateModule = TemplateModuleTransform.templateModuleLocalToTemplateModule(templateModuleLocal)
                            jcResponseListener.onSuccess(templateModule)
                        } ?: jcResponseListener.onError("")

                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })

    }

    /**
     * 获取行业云列表
     * @param page 页数
     * @param limit 每页条数
     * @param industryId 行业id
     * @param categoryId 分类id
     * @param hardwareIds 设备识别码集合
     * @param jcResponseListener 回调+模板列表
     */
    fun getIndustryCloudTemplateList(page: Int, limit: Int, industryId: Int, categoryId: Int, hardwareIds: ArrayList<String>, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // Uses the same comma join as deletePersonalTemplates. For ["M1","M2"] the result is
        // "M1,M2"; an empty list leaves the string empty.
        var hardwareId = ""
        if (hardwareIds.isNotEmpty()) {
            for (i in 0 until hardwareIds.size - 1) {
                hardwareId += hardwareIds[i] + ","
            }
            hardwareId += hardwareIds.last()
        }

        // apply calls params on the same request builder, so all five parameters land on
        // httpRequest. privated is fixed at 0 for this query.
        val httpRequest = DokitOkGo.post<String>(JCApi.GET_CLOUD_TEMPLATE_LIST).apply {
            params("page", page)
            params("limit", limit)
            params("industryId", industryId)
            params("categoryId", categoryId)
            params("privated", 0)
        }
        // The machine filter is added only when at least one hardware id was given. An empty list
        // sends no machineIdList at all.
        if (hardwareId.isNotEmpty()) {
            httpRequest.params("machineIdList", hardwareId)
        }

        httpRequest.execute(object : JsonCallback<String>() {
            override fun onSuccess(response: Response<String>) {
                handleGetTemplateListSuccess(response, jcResponseListener)
            }

            override fun onError(response: Response<String>) {
                jcResponseListener.onError(response.errorMessage() ?: "")
            }
        })
    }

    /**
     * 获取私有云列表
     * @param page 页数
     * @param limit 每页条数
     * @param phone 手机号
     * @param jcResponseListener 回调+模板列表
     */
    fun getPrivateCloudTemplateList(page: Int, limit: Int, phone: String, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // Hits the same endpoint as the industry list, but filters by phone and sends no privated
        // or industry parameters.
        DokitOkGo.post<String>(JCApi.GET_CLOUD_TEMPLATE_LIST)
                .params("page", page)
                .params("limit", limit)
                .params("phone", phone)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        // Parses the body inline instead of calling handleGetTemplateListSuccess,
                        // because each template needs rewriting before it is returned.
                        val getTemplateListResponseData = GetTemplateListResponseData.fromJson(response.body())
                        if (getTemplateListResponseData != null) {
                            val templateInfo = getTemplateListResponseData.toTemplateInfo()
                            // Each returned template's phone list is replaced by the single
                            // queried phone. A template that came back with two phones leaves here
                            // holding only the phone argument.
                            for (i in 0 until templateInfo.list.size) {
                                templateInfo.list[i].phone.clear()
                                templateInfo.list[i].phone.add(phone)
                            }
                            jcResponseListener.onSuccess(templateInfo)
                        } else {
                            jcResponseListener.onError("")
                        }
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 根据关键字查询公共云列表
     * @param keyword 关键字
     * @param page 页数
     * @param limit 每页条数
     * @param jcResponseListener 回调+模板列表
     */
    fun getCloudTemplateListByKeywords(keyword: String, page: Int, limit: Int, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // A keyword search on the same cloud endpoint, using the shared list handler.
        DokitOkGo.post<String>(JCApi.GET_CLOUD_TEMPLATE_LIST)
                .params("keywords", keyword)
                .params("page", page)
                .params("limit", limit)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        handleGetTemplateListSuccess(response, jcResponseListener)
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 根据id获取云端模板数据
     * @param id 模板id
     * @param jcResponseListener 回调+模板数据
     */
    fun getCloudTemplateById(id: String, jcResponseListener: JCTResponseListener<TemplateModule>) {
        // Works like getPersonalTemplateById, but there is no empty-body check. An unusable body
        // is caught only by fromJson returning null.
        DokitOkGo.post<String>(JCApi.GET_CLOUD_TEMPLATE_BY_ID + id)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        val templateModuleR = TemplateModuleR.fromJson(response.body())
                        if (templateModuleR == null) {
                            jcResponseListener.onError("")
                            return
                        }

                        jcResponseListener.onSuccess(TemplateModuleTransform.templateModuleLocalToTemplateModule(TemplateModuleR.convert(templateModuleR)))

                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 根据扫码枪扫码内容获取云端模板数据
     * @param oneCode 扫码枪扫码内容
     * @param jcResponseListener 回调+模板
     */
    fun getCloudTemplateByScanCode(oneCode: String, jcResponseListener: JCTResponseListener<TemplateModuleR>) {
        // This is the only GET request here, so oneCode travels as a query parameter.
        DokitOkGo.get<String>(JCApi.GET_CLOUD_TEMPLATE_BY_SCAN_CODE)
                .params("oneCode", oneCode)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        // An empty body is treated as not found. The listener receives the code
                        // "app00321" as its error text, which the network error path also uses as
                        // its fallback.
                        if (response.body().isEmpty()) {
                            jcResponseListener.onError("app00321")
                            return
                        }
                        val templateModuleR = TemplateModuleR.fromJson(response.body())
                        // A template that parses but has an empty id counts as not found too. The
                        // raw TemplateModuleR is returned without conversion.
                        if (templateModuleR == null || templateModuleR.id.isEmpty()) {
                            jcResponseListener.onError("app00321")
                            return
                        }
                        jcResponseListener.onSuccess(templateModuleR)
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "app00321")
                    }
                })
    }

    /**
     * 根据扫码枪扫码内容获取对应商品信息和模板信息
     * @param goodsCode 扫码枪扫码内容
     * @param jcResponseListener 回调+模板及商品
     */
    fun getGoodsInfoByScanCode(goodsCode: String, jcResponseListener: JCTResponseListener<TemplateExampleModuleNew>) {
        DokitOkGo.post<String>(JCApi.GET_GOODS_IFNO_BY_SCAN_CODE)
                .params("barcode", goodsCode)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        // The result and its goods_info are built before parsing, with one_code
                        // set to the scanned code. So even when the server returns nothing useful,
                        // the listener still gets goods info carrying that code.
                        val templateExampleModule = TemplateExampleModuleNew()
                        val goodsInfo = TemplateExampleModule()
                        goodsInfo.one_code = goodsCode
                        templateExampleModule.goods_info = goodsInfo
                        // The body is parsed with fastjson here, not org.json. The safe calls on
                        // result and csDto let a missing object or field fall through to the
                        // defaults.
                        val result = com.alibaba.fastjson.JSONObject.parseObject(response.body())
                        val csDto = result?.getObject<GoodsInfoR>("csDto", GoodsInfoR::class.java)
                        //扫码打印-商品
                        if (csDto != null && !csDto.barcode.isNullOrEmpty()) {
                            // Success is logged only when csDto exists and has a non-empty
                            // barcode. Anything else, including a successful response with no
                            // goods, is logged as a failure.
                            StatisticsUtil.saveEventData("click_scan_print_callBack_success", true)
                        } else
                            StatisticsUtil.saveEventData("click_scan_print_callBack_faild", true)

                        // Copies the server's goods fields into the TemplateExampleModule fields
                        // the template rewrite below reads. Without csDto those fields keep their
                        // defaults.
                        csDto?.also {
                            goodsInfo.cat_id = it.categoryId
                            goodsInfo.goods_name = it.name
                            goodsInfo.id = it.id
                            goodsInfo.industry_id = it.industryId
                            goodsInfo.level = it.level
                            goodsInfo.norm = it.norm
                            goodsInfo.origin = it.originPlace
                            goodsInfo.price_officer = it.priceOfficer
                            goodsInfo.retail_price = it.retailPrice
                            goodsInfo.rush_price = it.rushPrice
                            goodsInfo.unit = it.unit
                        }

                        // The template arrives as a nested JSON string. It is parsed only when
                        // that string is non-empty.
                        val templateModuleRJson = result?.getString("customTemplateDTO")
                        if (!templateModuleRJson.isNullOrEmpty()) {
                            TemplateModuleR.fromJson(templateModuleRJson)?.also {

                                //判断模板条码是否为当前商品条码
                                if (it.profile.extrain.goodsCode != goodsCode) {
                                    // Runs only when the template's stored goods code differs from
                                    // the scanned one. A matching template is used unchanged.
                                    val items = it.elements
                                    //修改模板对象中的条码内容为最新的扫码枪内容
                                    items.filterIsInstance<BarcodeItemModule>().filter { !it.fieldName.isNullOrEmpty() }.firstOrNull()?.value = goodsCode
                                    // Text elements are matched by fieldName against the Text
                                    // constants. Each is overwritten only when the matching goods
                                    // field is non-empty. For example, with goods_name "Apple" and
                                    // origin null, the name element becomes "Apple" and the origin
                                    // element keeps its template text.
                                    items.filterIsInstance<TextItemModule>().forEach {
                                        when (it.fieldName) {
                                            Text.GOODS_NAME.fledName -> {
                                                if (!goodsInfo.goods_name.isNullOrEmpty())
                                                    it.value = goodsInfo.goods_name!!
                                            }
                                            Text.ORIGIN.fledName -> {
                                                if (!goodsInfo.origin.isNullOrEmpty())
                                                    it.value = goodsInfo.origin!!
                                            }
                                            Text.NORM.fledName -> {
                                                if (!goodsInfo.norm.isNullOrEmpty())
                                                    it.value = goodsInfo.norm!!
                                            }
                                            Text.UNIT.fledName -> {
                                                if (!goodsInfo.unit.isNullOrEmpty())
                                                    it.value = goodsInfo.unit!!
                                            }
                                            Text.RETAIL_PRICE.fledName -> {
                                                if (!goodsInfo.retail_price.isNullOrEmpty())
                                                    it.value = goodsInfo.retail_price!!
                                            }
                                            Text.RUSH_PRICE.fledName -> {
                                                if (!goodsInfo.rush_price.isNullOrEmpty())
                                                    it.value = goodsInfo.rush_price!!
                                            }
                                            Text.LEVEL.fledName -> {
                                                if (!goodsInfo.level.isNullOrEmpty())
                                                    it.value = goodsInfo.level!!
                                            }
                                            Text.PRICE_OFFICER.fledName -> {
                                                if (!goodsInfo.price_officer.isNullOrEmpty())
                                                    it.value = goodsInfo.price_officer!!
                                            }
                                        }
                                    }
                                }
                                // The conversion runs whether or not the elements were rewritten.
                                // If fromJson returns null, template_info is left unset.
                                templateExampleModule.template_info = TemplateModuleTransform.templateModuleLocalToTemplateModule(TemplateModuleR.convert(it))
                            }
                        }
                        // Reached on every path through this handler that does not throw, so
                        // missing goods or a missing template still end in onSuccess.
                        jcResponseListener.onSuccess(templateExampleModule)

                    }

                    override fun onError(response: Response<String>) {
                        // A network failure also records the failure statistics event before the
                        // error is forwarded.
                        StatisticsUtil.saveEventData("click_scan_print_callBack_faild", true)
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })

    }

    /**
     * 获取rfid标签对应云端模板
     * oneCode  与rfid标签id对应的oneCode
     * jcResponseListener 回调 +模板数据
     */
    fun getRfidCloudTemplate(oneCode: String, jcResponseListener: JCTResponseListener<TemplateModule>) {
        DokitOkGo.post<String>(JCApi.GET_RFID_CLOUD_TEMPLATE)
                .params("oneCode", oneCode)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        // A body of exactly "{}" means no template is bound to this oneCode. Any
                        // other body goes to fromJson.
                        if ("{}" == response.body()) {
                            jcResponseListener.onError("")
                            return
                        }
                        val templateModuleR = TemplateModuleR.fromJson(response.body())
                        if (templateModuleR != null) {
                            jcResponseListener.onSuccess(TemplateModuleTransform.templateModuleLocalToTemplateModule(TemplateModuleR.convert(templateModuleR)))
                        } else
                            jcResponseListener.onError("")
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 获取rfid标签对应的云端模板列表
     * oneCode  与rfid标签id对应的oneCode
     * templateName  查询模板列表用的模板名称
     * page 当前页码
     * limit 每页条数
     * jcResponseListener 回调 +模板列表
     */
    fun getRfidTemplateListByName(oneCode: String, templateName: String = "", page: Int, limit: Int, jcResponseListener: JCTResponseListener<TemplateInfo>) {
        // templateName defaults to empty and sits before page and limit. Callers that skip it must
        // pass page, limit and the listener as named arguments.
        val httpRequest = DokitOkGo.post<String>(JCApi.GET_RFID_PERSONAL_TEMPLATE_LIST).apply {
            params("oneCode", oneCode)
            params("page", page)
            params("limit", limit)
        }
        // The name filter is sent only when non-empty, unlike getPersonalTemplateListByName.
        if (templateName.isNotEmpty()) {
            httpRequest.params("templateName", templateName)
        }
        httpRequest.execute(object : JsonCallback<String>() {
            override fun onSuccess(response: Response<String>) {
                handleGetTemplateListSuccess(response, jcResponseListener)
            }

            override fun onError(response: Response<String>) {
                jcResponseListener.onError(response.errorMessage() ?: "")
            }
        })

    }

    /**
     * Posts oneCode and id. JsonCallback parses the body into ShopTemplateCode, which is passed to
     * the listener unchanged.
     */
    fun getShopTemplateCode(code: String, id: String, jcResponseListener: JCTResponseListener<ShopTemplateCode>) {
        DokitOkGo.post<ShopTemplateCode>(JCApi.IS_SHOP_SWITCH)
                .params("oneCode", code).params("id", id)
                .execute(object : JsonCallback<ShopTemplateCode>() {
                    override fun onSuccess(response: Response<ShopTemplateCode>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<ShopTemplateCode>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }
}

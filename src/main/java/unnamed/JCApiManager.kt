/*
 * Wraps a set of server endpoints so that callers get typed results through a JCTResponseListener
 * and never touch the HTTP layer. Each method builds one DokitOkGo request from a JCApi address,
 * adds form params, headers or a JSON body, and executes it with a JsonCallback. The callback
 * parses the response into the requested type and relays it: the body goes to onSuccess, and the
 * error message goes to onError. No state is kept between calls, so the methods can be called in
 * any order; results arrive later through the listener, not as return values.
 */
package unnamed

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.pelvalor.languagelibrary.LanguageListResult
import com.obvavo.watermelon.util.LogUtils

import java.io.File

import melon.south.com.baselibrary.JCApi
import melon.south.com.baselibrary.local.module.AdBean
import melon.south.com.baselibrary.local.module.ClassificationModule
import melon.south.com.baselibrary.local.module.VersionBean
import melon.south.com.baselibrary.module.DevicesInfo
import melon.south.com.baselibrary.module.RollBackInfo
import melon.south.com.baselibrary.module.ShopFirstPurchaseBean
import melon.south.com.baselibrary.module.ShopHomeTypeData
import melon.south.com.baselibrary.moduleEx.ClassificationModuleR
import melon.south.com.baselibrary.moduleEx.DeviceSeriesModuleR
import melon.south.com.baselibrary.moduleEx.ExcelModuleR
import melon.south.com.baselibrary.moduleEx.FolderInfoR
import melon.south.com.baselibrary.moduleEx.RemoteConstants
import melon.south.com.baselibrary.util.TimeUtil

import org.json.JSONObject

/**
 * Stateless singleton: each public method sends exactly one request and reports back only through
 * the listener it is given.
 */
object JCApiManager {



    /**
     * 获取指定语言
     */
    fun getAppLanguage(code: String, jcResponseListener: JCTResponseListener<String>) {
        // The language code travels as a languageCode header, while platformId is always the form
        // value "1"; the raw response body is handed on as a String without parsing.
        DokitOkGo.post<String>(JCApi.LANGUAGE_GET)
                .params("platformId", "1")
                .headers("languageCode", code)
                .setHasAddLanguageHeader(true)
                .execute(object : JsonCallback<String>() {
                    // The body is forwarded untouched, so the caller receives the server's raw
                    // text and must parse it itself.
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())

                    }

                    // A null error message is replaced by an empty string, so the listener always
                    // gets a non-null String.
                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }


    /**
     * 获取设备列表
     */
    fun getMachineList(jcResponseListener: JCTResponseListener<DevicesInfo>) {
        // Paging is fixed here, so one call covers at most the first 100 devices, with no request
        // for later pages.
        var jsonObject = JSONObject()
        jsonObject.put("page", 1)
        jsonObject.put("limit", 100)
        // The body becomes the text {"page":1,"limit":100}, which upJson below sends as JSON
        // rather than as form fields.
        var json = jsonObject.toString()
        DokitOkGo.post<DevicesInfo>(JCApi.MACHINE_LIST)
                .upJson(json)
                .execute(object : JsonCallback<DevicesInfo>() {
                    override fun onSuccess(response: Response<DevicesInfo>) {
                        jcResponseListener.onSuccess(response.body())

                    }

                    override fun onError(response: Response<DevicesInfo>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 设备信息
     */
    fun getMachineInfo(jcResponseListener: JCTResponseListener<List<ClassificationModule>>) {
        // The request is parsed as ClassificationModuleR, but the listener is typed for
        // ClassificationModule, so the result is converted before it is delivered.
        DokitOkGo.post<List<ClassificationModuleR>>(JCApi.ALL_CAT_FROM_MACHINE)
                .execute(object : JsonCallback<List<ClassificationModuleR>>() {
                    override fun onSuccess(response: Response<List<ClassificationModuleR>>) {
                        // Logs the parsed list before conversion, which helps compare server data
                        // with what the caller receives.
                        LogUtils.d("===========ClassificationModule=============== " + response.body())

                        // ClassificationModuleR.convert maps the parsed list to the
                        // ClassificationModule list that the listener's type requires.
                        jcResponseListener.onSuccess(ClassificationModuleR.convert(response.body()))
                    }

                    override fun onError(response: Response<List<ClassificationModuleR>>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })

    }

    /**
     * 设备连接引导页
     */
    fun getGuidePage(jcResponseListener: JCTResponseListener<List<DeviceSeriesModuleR>>) {
        // The request has no params, so the result depends only on the endpoint and on anything
        // the DokitOkGo layer adds.
        DokitOkGo.post<List<DeviceSeriesModuleR>>(JCApi.GUIDE_PAGE)
                .execute(object : JsonCallback<List<DeviceSeriesModuleR>>() {
                    override fun onSuccess(response: Response<List<DeviceSeriesModuleR>>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<List<DeviceSeriesModuleR>>) {
                        // Unlike most methods here, errorMessage() is passed to the listener as it
                        // is, with no empty-string fallback.
                        jcResponseListener.onError(response.errorMessage())

                    }
                })
    }

    /**
     * 语言列表
     */
    fun getLanguageList(jcResponseListener: JCTResponseListener<List<LanguageListResult>>) {
        // Both values are constants: version is the literal "1.0.0", and platformId is the Int 1,
        // not the String "1" that getAppLanguage sends.
        DokitOkGo.post<List<LanguageListResult>>(JCApi.LANGUAGE_LIST)
                .params("version", "1.0.0")
                .params("platformId", 1)
                .execute(object : JsonCallback<List<LanguageListResult>>() {
                    override fun onSuccess(response: Response<List<LanguageListResult>>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<List<LanguageListResult>>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 文件上传到提雅云
     */
    fun getUploadCloudFile(file: File, jcResponseListener: JCTResponseListener<String>) {
        // The File object itself is added as a param next to appCode from RemoteConstants, and the
        // server's reply reaches the caller as a raw String.
        DokitOkGo.post<String>(JCApi.UPLOAD_CLOUD_FILE)
                .params("file", file)
                .params("appCode", RemoteConstants.appCode)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 提雅云模版列表
     */
    fun getCloudFiles(page: Int, limit: Int, jcResponseListener: JCTResponseListener<ExcelModuleR>) {

        // The page and limit values are passed through unchanged, with no range check, so
        // validating them is the caller's job.
        DokitOkGo.post<ExcelModuleR>(JCApi.GET_CLOUD_FILE)
                .params("appCode", RemoteConstants.appCode)
                .params("page", page)
                .params("limit", limit)
                .execute(object : JsonCallback<ExcelModuleR>() {
                    override fun onSuccess(response: Response<ExcelModuleR>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<ExcelModuleR>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 模版详情列表
     */
    fun getCloudFileDetail(id: String, jcResponseListener: JCTResponseListener<String>) {
        // The single id is sent under the list key idList, so a caller can also pass an already
        // joined id string.
        DokitOkGo.post<String>(JCApi.GET_CLOUD_FILE_DETAIL)
                .params("idList", id)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())

                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 删除模版
     */
    fun deleteCloudFile(ids: String, jcResponseListener: JCTResponseListener<String>? = null) {
        // The listener defaults to null, so callers can fire the delete and ignore its outcome.
        DokitOkGo.post<String>(JCApi.DELETE_CLOUD_FILE)
                .params("idList", ids)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {

                        // The safe call makes both callbacks do nothing when no listener was
                        // given, so the response is simply dropped.
                        jcResponseListener?.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener?.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 创建模版文件夹
     */
    fun createCloudFolder(name: String, jcResponseListener: JCTResponseListener<String>) {

        // The folder name is sent exactly as given; the reply is logged and then relayed as a raw
        // String.
        DokitOkGo.post<String>(JCApi.FOLDER_ADD)
                .params("name", name)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtils.d("==============createCloudFolder================ " + response.body())
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 模版文件夹列表
     */
    fun getCloudFolderList(page: String, limit: String, jcResponseListener: JCTResponseListener<FolderInfoR>) {
        // The page and limit values are Strings here, while getCloudFiles takes Ints; either way
        // they go out as form values.
        DokitOkGo.post<FolderInfoR>(JCApi.FOLDER_LIST)
                .params("page", page)
                .params("limit", limit)
                .execute(object : JsonCallback<FolderInfoR>() {
                    override fun onSuccess(response: Response<FolderInfoR>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<FolderInfoR>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 删除模版文件夹
     */
    fun deleteCloudFolder(ids: String, jcResponseListener: JCTResponseListener<String>) {
        // The ids go out as one idList value, the same format that deleteCloudFile uses for
        // templates.
        DokitOkGo.post<String>(JCApi.FOLDER_DEL)
                .params("idList", ids)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 模版移动文件夹
     */
    fun moveFolderTemplate(folderId: String, ids: String, jcResponseListener: JCTResponseListener<String>) {
        // Two params are needed: folderId names the target folder, and templeteIdList carries the
        // template ids; the key is sent exactly as spelled, so renaming it changes the request.
        DokitOkGo.post<String>(JCApi.FOLDER_TEMPLATE_MOVE)
                .params("folderId", folderId)
                .params("templeteIdList", ids)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 检测升级
     */
    fun validateAppVersion(jcResponseListener: JCTResponseListener<VersionBean>) {
        // The version sent is always the literal "1.0.0", paired with osType from RemoteConstants;
        // the parsed VersionBean is handed on to decide about the upgrade.
        DokitOkGo.post<VersionBean>(JCApi.VALIDATE_APP_VERSION)
                .params("version", "1.0.0")
                .params("osType", RemoteConstants.osType)
                .execute(object : JsonCallback<VersionBean>() {
                    override fun onSuccess(response: Response<VersionBean>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<VersionBean>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")


                    }
                })
    }

    /**
     * 启动页广告
     */
    fun lanchAd(jcResponseListener: JCTResponseListener<List<AdBean>>) {
        // The request has no params, and the reply is parsed as a list of AdBean for the launch
        // page.
        DokitOkGo.post<List<AdBean>>(JCApi.START_PAGE)
                .execute(object : JsonCallback<List<AdBean>>() {
                    override fun onSuccess(response: Response<List<AdBean>>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<List<AdBean>>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 埋点数据上传
     */
    fun uploadBuriedData(json: String, jcResponseListener: JCTResponseListener<String>) {
        // The caller's JSON string is sent unchanged as the request body, so building and escaping
        // it is the caller's job.
        DokitOkGo.post<String>(JCApi.BURIED_DATA_UPLOAD)
                .upJson(json)
                .execute(object : JsonCallback<String>() {
                    override fun onSuccess(response: Response<String>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<String>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }
                })
    }

    /**
     * 获取商店首页样式
     */
    fun getStoreHomeStyle(platformSystemId: String, jcResponseListener: JCTResponseListener<ShopHomeTypeData>) {
        // The platformSystemId comes from the caller here, while getStoreFirstShopIcon always
        // sends 1.
        DokitOkGo.post<ShopHomeTypeData>(JCApi.GET_SHOP_HOME_TYPE)
                .params("platformSystemId", platformSystemId)
                .execute(object : JsonCallback<ShopHomeTypeData>() {
                    override fun onSuccess(response: Response<ShopHomeTypeData>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<ShopHomeTypeData>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 获取商店首页第一次开启入口icon
     */
    fun getStoreFirstShopIcon(jcResponseListener: JCTResponseListener<ShopFirstPurchaseBean>) {
        // The platformSystemId is fixed at the Int 1, so this call cannot ask for another
        // platform.
        DokitOkGo.post<ShopFirstPurchaseBean>(JCApi.SHOP_FIRST_PURCHASE)
                .params("platformSystemId", 1)
                .execute(object : JsonCallback<ShopFirstPurchaseBean>() {
                    override fun onSuccess(response: Response<ShopFirstPurchaseBean>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<ShopFirstPurchaseBean>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }

                })
    }

    /**
     * 获取回退选项
     */
    fun getRollbackInfo(jcResponseListener: JCTResponseListener<RollBackInfo>) {
        // This is the only GET in the object; it sends no params, and the reply is parsed as
        // RollBackInfo.
        DokitOkGo.get<RollBackInfo>(JCApi.GET_ROLLBACK_REASON)
                .execute(object : JsonCallback<RollBackInfo>() {
                    override fun onSuccess(response: Response<RollBackInfo>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<RollBackInfo>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")
                    }
                })
    }

    /**
     * 上传回退信息
     */
    fun postRollbackInfo(backReasons: ArrayList<String>, jcResponseListener: JCTResponseListener<Boolean>) {
        // The backTime value is the current local time, taken when the request is built, in the
        // format yyyy-MM-dd HH:mm:ss. The reasons are joined with commas, so ["slow","crash"]
        // becomes "slow,crash", and an empty list sends an empty string.
        DokitOkGo.post<Boolean>(JCApi.POST_ROLLBACK_INFO)
                .params("backTime", TimeUtil.getLocalTimeString("yyyy-MM-dd HH:mm:ss"))
                .params("backReasons", backReasons.joinToString(","))
                .execute(object : JsonCallback<Boolean>() {
                    // The parsed Boolean result goes straight to the listener without any further
                    // check.
                    override fun onSuccess(response: Response<Boolean>) {
                        jcResponseListener.onSuccess(response.body())
                    }

                    override fun onError(response: Response<Boolean>) {
                        jcResponseListener.onError(response.errorMessage() ?: "")

                    }

                })
    }


}

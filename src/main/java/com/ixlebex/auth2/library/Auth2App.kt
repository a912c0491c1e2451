/*
 * Keeps the process-wide auth config and sets up the shared HTTP client. init must be called with
 * non-empty URL parameters; if they are empty, it shows a toast and keeps the earlier config.
 */
package com.ixlebex.auth2.library

import android.app.Application

import com.ixlebex.auth2.library.config.ApiAuth2Config
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.model.HttpHeaders
import com.ixlebex.okgolibrary.okgo.model.HttpParams
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.ToastUtils

object Auth2App {
    private lateinit var mApp:Application
    /**
     * Starts as a default config, so get() returns a value even before init succeeds.
     */
    private var mApiAuth2Config = ApiAuth2Config()

    fun get():ApiAuth2Config{
        return mApiAuth2Config
    }

    fun init(app: Application, apiAuth2Config: ApiAuth2Config) {
        if (apiAuth2Config.reqUrlParameters.isEmpty()){
            ToastUtils.makeText(app,"请填写请求url")
            return
        }
        mApiAuth2Config = apiAuth2Config
        mApp = app
        initDokitOkGo(app)
    }

    const val AUTH2_LOG = "AUTH2_LOG"
    /**
     * init calls this after storing the config; it gives the shared client a cookie jar plus empty
     * common headers and params.
     */
    fun initDokitOkGo(app: Application) {
        SuperUtils.init(app)
        //公共全局请求头
        val headers = HttpHeaders()
        //公共全局请求参数
        val params = HttpParams()
        DokitOkGo.getInstance()
            .init(app)
            .cookieJar()
            .addCommonHeaders(headers) //设置全局公共头
            .addCommonParams(params) //设置全局公共参数

    }
}

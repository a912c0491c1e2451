package com.ixlebex.flutter.auth2plugin.ixlebex_flutter_auth2login

import android.app.Activity
import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.ixlebex.auth2.library.JCAuth2LoginAPI
import com.ixlebex.auth2.library.JCLOGIN_TYPE
import com.ixlebex.auth2.library.config.ApiAuth2Config
import com.ixlebex.auth2.library.listener.JCAuth2APIListener
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.ixlebex.utiliylibray.util.DeviceUtils
import com.ixlebex.utiliylibray.util.GetAndroidUniqueMark
import com.ixlebex.utiliylibray.util.SystemUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.PluginRegistry.Registrar
import org.json.JSONObject

/** IxlebexFlutterAuth2loginPlugin */
class IxlebexFlutterAuth2loginPlugin : MethodCallHandler, StreamHandler,
    FlutterPlugin, ActivityAware {

    private var applicationContext: Context? = null
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    /**
     * Result of the most recent login call while it is unanswered. setPublishJSONString answers
     * this one later.
     */
    private var mResult: MethodChannel.Result? = null

    /**
     * Needed by every library call and most device calls, which read it through !!. It is set by
     * registerWith or onAttachedToActivity, and stays null on the engine path until an activity
     * binds.
     */
    private var mActivity: Activity? = null
    /**
     * Last string given to setPublishJSONString; once set, it replaces the library's result in
     * later one-key default-UI login successes.
     */
    private var jsonString: String? = null
    /**
     * The Dart side's listener on flutter://auth2plugin/login2: onAuth2Start and onAuth2End go
     * there, since a call's Result takes one reply only (success, fail or cancel).
     */
    private var eventSink: EventSink? = null

    companion object {
        /**
         * The plug-in attached last (by registerWith or by the engine), which the companion's
         * setPublishJSONString answers through.
         */
        private lateinit var attachedPlugin: IxlebexFlutterAuth2loginPlugin

        /**
         * 必须实现此方法，此方法是JAVA声明的插件加载入口
         */
        @JvmStatic
        fun registerWith(registrar: Registrar) {

            Log.e("Auth2login", "registerWith()")
            this.attachedPlugin = IxlebexFlutterAuth2loginPlugin()
            this.attachedPlugin.onAttachedToEngine(
                registrar.context(),
                registrar.messenger(),
                registrar.activity()
            )
        }

        /**
         * Needs a plug-in to have been attached first; before that, reading the lateinit
         * attachedPlugin throws UninitializedPropertyAccessException.
         */
        fun setPublishJSONString(jsonString: String) {
            this.attachedPlugin.setPublishJSONString(jsonString)
        }
    }

    /**
     * Shared by both attach paths: it records context and activity, makes this instance the
     * companion's target, and binds both channels to this handler. mActivity is null on the engine
     * path.
     */
    private fun onAttachedToEngine(
        applicationContext: Context,
        messenger: BinaryMessenger,
        mActivity: Activity?
    ) {
        Log.e("Auth2login", "onAttachedToEngine()")
        this.applicationContext = applicationContext
        this.mActivity = mActivity
        attachedPlugin = this
        // 接收创建注册
        methodChannel = MethodChannel(messenger, "flutter://auth2plugin/login")
        eventChannel = EventChannel(messenger, "flutter://auth2plugin/login2")
        // Handlers are set only after both channels exist; onDetachedFromEngine removes both.
        methodChannel?.setMethodCallHandler(this)
        eventChannel?.setStreamHandler(this)


        // 初始化SDK
        initSDK()
    }

    private fun initSDK() {
    }

    /**
     * Dispatches by call.method. The arguments jsonStr (empty when absent) and jclogin_Type are
     * read up front for every method, though only some branches use them. Synchronous branches
     * answer at once, and library branches answer from a listener callback.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.e("Auth2login", "call == " + call.method)
        // Only login is remembered, and before dispatch, so a setPublishJSONString arriving during
        // the login can answer it.
        if (call.method == "login") mResult = result
        val jsonStr = call.argument<String>("jsonStr") ?: ""
        val jcloginType = call.argument<String>("jclogin_Type")

        Log.e("Auth2login", "jsonStr == $jsonStr")
        Log.e("Auth2login", "jclogin_Type == $jcloginType")

        when (call.method) {
            "init" -> {
                // jsonStr must hold a JSON object here: JSONObject throws JSONException on an
                // empty or malformed string, and optString yields an empty string for missing
                // keys.
                val jsonObject = JSONObject(jsonStr)
                val apiAuth2Config = ApiAuth2Config()
                apiAuth2Config.themeType = 0
                apiAuth2Config.oneKeyAuthSecret = jsonObject.optString("oneKeyAuthSecret")
                apiAuth2Config.wxAppKey = jsonObject.optString("wxAppKey")
                apiAuth2Config.qqAppKey = jsonObject.optString("qqAppKey")
                apiAuth2Config.sinaAppKey = jsonObject.optString("sinaAppKey")
                apiAuth2Config.sinaRedirectURL = jsonObject.optString("sinaRedirectURL")
                apiAuth2Config.hasFlutter = true
                apiAuth2Config.clientId = jsonObject.optString("clientId")
                // reqUrlParameters and dynamicHeaderParameters are nested JSON objects sent as
                // strings; an empty value leaves the config field untouched.
                val reqUrlParametersStr = jsonObject.optString("reqUrlParameters")
                if (reqUrlParametersStr.isNotEmpty()) {
                    apiAuth2Config.reqUrlParameters = jsonToMap(JSONObject(reqUrlParametersStr))
                }
                val dynamicHeaderParametersStr = jsonObject.optString("dynamicHeaderParameters")
                if (dynamicHeaderParametersStr.isNotEmpty()) {
                    apiAuth2Config.dynamicHeaderParameters =
                        jsonToMap(JSONObject(dynamicHeaderParametersStr))
                }
                // Initialises the library with the application of the bound activity, so init
                // needs an activity to be attached.
                JCAuth2LoginAPI.init(mActivity!!.application, apiAuth2Config)
                result.success(null)
            }

            "getVerifyCode" -> {
                // Success, fail and cancel answer the result with createResultJSON, start and end go
                // to the event channel. body carries the SDK result on success, and message carries
                // the error on failure.
                JCAuth2LoginAPI.getVerifyCode(mActivity!!, jsonStr, object : JCAuth2APIListener {
                    // getVerifyCode does not touch mResult, so setPublishJSONString never answers
                    // it.
                    override fun onAuth2Start() {
                        eventSink?.success(
                            createResultJSON(
                                "getVerifyCode",
                                "onAuth2Start",
                                "",
                                ""
                            )
                        )
                    }

                    override fun onAuth2Success(strResult: String) {
                        result.success(
                            createResultJSON(
                                "getVerifyCode",
                                "onAuth2Success",
                                strResult,
                                ""
                            )
                        )
                    }

                    override fun onAuth2Fail(strError: String) {
                        result.success(
                            createResultJSON(
                                "getVerifyCode",
                                "onAuth2Fail",
                                "",
                                strError
                            )
                        )
                    }

                    override fun onAuth2End() {
                        eventSink?.success(
                            createResultJSON(
                                "getVerifyCode",
                                "onAuth2End",
                                "",
                                ""
                            )
                        )
                    }

                    override fun onCancel() {
                        result.success(
                            createResultJSON(
                                "getVerifyCode",
                                "onCancel",
                                "",
                                ""
                            )
                        )
                    }

                    override fun onDynamicHeader(request: Request<String, out Request<Any, Request<*, *>>>?) {

                    }
                })
            }

            "login" -> {
                // jclogin_Type must name a JCLOGIN_TYPE constant: a missing value fails the !!,
                // and an unknown name makes valueOf throw IllegalArgumentException.
                JCAuth2LoginAPI.login(
                    mActivity!!,
                    JCLOGIN_TYPE.valueOf(jcloginType!!),
                    jsonStr,
                    object : JCAuth2APIListener {
                        // Start and end go to the event sink, which is null when Dart is not
                        // listening, so they are dropped then.
                        override fun onAuth2Start() {
                            eventSink?.success(
                                createResultJSON(
                                    "login",
                                    "onAuth2Start",
                                    "",
                                    ""
                                )
                            )
                        }

                        override fun onAuth2Success(strResult: String) {
                            // Clears mResult only if it still points at this call, so a newer
                            // pending login is left for setPublishJSONString.
                            if (mResult == result) mResult = null
                            result.success(
                                if (jsonString != null && JCLOGIN_TYPE.valueOf(jcloginType) == JCLOGIN_TYPE.ONE_KEY_DEF_UI) {
                                    createResultJSON("login", "onAuth2Success", jsonString!!, "")
                                } else {
                                    createResultJSON(
                                        "login",
                                        "onAuth2Success",
                                        strResult,
                                        ""
                                    )
                                }
                            )
                        }

                        override fun onAuth2Fail(strError: String) {
                            // Same clearing rule as on success; the failure text goes in message
                            // and body stays empty.
                            if (mResult == result) mResult = null
                            result.success(
                                createResultJSON(
                                    "login",
                                    "onAuth2Fail",
                                    "",
                                    strError
                                )
                            )
                        }

                        override fun onAuth2End() {
                            eventSink?.success(
                                createResultJSON(
                                    "login",
                                    "onAuth2End",
                                    "",
                                    ""
                                )
                            )
                        }

                        override fun onCancel() {
                            if (mResult == result) mResult = null
                            result.success(
                                createResultJSON(
                                    "login",
                                    "onCancel",
                                    "",
                                    ""
                                )
                            )
                        }

                        override fun onDynamicHeader(request: Request<String, out Request<Any, Request<*, *>>>?) {

                        }

                    }, null
                )
            }

            "onActivityResult" -> result.success(null)

            "systemVersion" -> {
                // This query and the ones below answer synchronously from utility calls; all
                // except systemVersion, systemModel and brand need mActivity.
                result.success(SystemUtil.getSystemVersion())
            }

            "systemVersionName" -> result.success(SystemUtil.getVersionName(mActivity!!))

            "appId" -> result.success(SystemUtil.getPackageName(mActivity!!))

            "systemModel" -> result.success(DeviceUtils.getSystemModel())

            "brand" -> result.success(SystemUtil.getDeviceBrand())

            "getTokenString" -> result.success(
                JCAuth2LoginAPI.getTokenString(
                    mActivity!!
                )
            )

            "deviceId" -> result.success(GetAndroidUniqueMark.getUniqueId(mActivity!!))

            "deviceInfo" -> {
                // Gathers the single-value queries above plus app version code, version name and a
                // fixed os of Android into one JSON object, answered as its string form.
                val jsonObject = JSONObject()
                jsonObject.put("deviceId", GetAndroidUniqueMark.getUniqueId(mActivity!!))
                jsonObject.put("appId", SystemUtil.getPackageName(mActivity!!))
                jsonObject.put("systemVersion", SystemUtil.getSystemVersion())
                jsonObject.put("systemVersionName", SystemUtil.getVersionName(mActivity!!))
                jsonObject.put("brand", SystemUtil.getDeviceBrand())
                jsonObject.put("systemModel", DeviceUtils.getSystemModel())
                jsonObject.put("appVersionCode", AppUtils.getAppVersionCode())
                jsonObject.put("appVersionName", AppUtils.getAppVersionName())
                jsonObject.put("os", "Android")
                result.success(jsonObject.toString())
            }

            "getUser" -> JCAuth2LoginAPI.getUser(mActivity!!, object : JCAuth2APIListener {
                // getUser answers only on success or failure; its start, end and cancel callbacks
                // send nothing.
                override fun onAuth2Start() {
                }

                override fun onAuth2Success(strResult: String) {
                    result.success(
                        createResultJSON(
                            "getUser",
                            "onAuth2Success",
                            strResult,
                            ""
                        )
                    )
                }

                override fun onAuth2Fail(strError: String) {
                    result.success(
                        createResultJSON(
                            "getUser",
                            "onAuth2Fail",
                            "",
                            strError
                        )
                    )
                }

                override fun onAuth2End() {
                }

                override fun onCancel() {
                }

                override fun onDynamicHeader(request: Request<String, out Request<Any, Request<*, *>>>?) {

                }
            })

            "clearToken" -> {
                JCAuth2LoginAPI.clearToken(mActivity!!)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The engine path passes no activity; mActivity arrives later through
        // onAttachedToActivity.
        onAttachedToEngine(binding.getApplicationContext(), binding.getBinaryMessenger(), null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unbinds both channel handlers so Dart calls no longer reach this instance.
        applicationContext = null
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        eventChannel?.setStreamHandler(null)
        eventChannel = null
    }

    override fun onListen(arguments: Any?, events: EventSink?) {
        // Stores the sink that the start and end notices of getVerifyCode and login are sent
        // through.
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }


    /**
     * Builds the uniform reply string: callMethod names the Dart call, method the callback, body
     * the result and message the error. For example, createResultJSON("login", "onCancel", "", "")
     * gives a JSON object with callMethod "login", method "onCancel", and empty body and message.
     */
    private fun createResultJSON(
        callMethod: String,
        method: String,
        body: String,
        message: String
    ): String {
        val jsonObject = JSONObject()
        jsonObject.put("callMethod", callMethod)
        jsonObject.put("method", method)
        jsonObject.put("body", body)
        jsonObject.put("message", message)
        return jsonObject.toString()
    }


    /**
     * ----------  ActivityAware ---------
     */
    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        // Also runs after configuration changes and replaces mActivity with the recreated
        // activity; the detach callbacks leave mActivity as it is.
        mActivity = activityPluginBinding.activity
    }

    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        onAttachedToActivity(activityPluginBinding)
    }

    override fun onDetachedFromActivity() {}
    override fun onDetachedFromActivityForConfigChanges() {}

    /**
     * 保存JSON字符串并作为登录成功结果回传
     */
    fun setPublishJSONString(jsonString: String) {
        Log.e("Auth2login", "setPublishJSONString() -> $jsonString")
        // Stored even when no login is pending, so a later one-key default-UI login success still
        // uses it.
        this.jsonString = jsonString

        // Answers a pending login, if any, with a login success built from the published
        // string.
        if(mResult != null){
            // mResult is cleared before replying, so this method cannot answer the same Result a
            // second time.
            val pending = mResult
            mResult = null
            pending?.success(createResultJSON("login", "onAuth2Success", this.jsonString!!, ""))
        }
    }

    /**
     * Copies a flat JSON object into a string map. Each value must be a JSON string, since the
     * cast throws ClassCastException on numbers, booleans or nested objects. An empty object gives
     * an empty map.
     */
    private fun jsonToMap(jsonObject: JSONObject): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        for (key in jsonObject.keys()) {
            val value = jsonObject[key] as String
            map[key] = value
        }
        return map
    }
}

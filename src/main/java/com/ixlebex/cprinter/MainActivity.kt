/*
 * Hosts the app's Flutter UI and answers the Dart side's calls on one method channel. Each call
 * goes to NativeApi, and its Boolean result becomes either a success reply or an error code. The
 * channel handler is attached in configureFlutterEngine, which FlutterActivity calls for the
 * engine it attaches. A second engine is started in onCreate and kept in FlutterEngineCache; it
 * opens in a new FlutterActivity when an EventBus "launchSkip" string arrives. The permission
 * check shares a pending reply with onActivityResult, and results from other screens come back
 * through onActivityResult to the login plugin or to the QQ and SINA handlers.
 */
package com.ixlebex.cprinter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.ixlebex.auth2.library.JCAuth2LoginAPI
import com.ixlebex.auth2.library.JCLOGIN_TYPE
import com.ixlebex.flutter.auth2plugin.ixlebex_flutter_auth2login.IxlebexFlutterAuth2loginPlugin
import com.melbebex.print.draw.DrawIntentParams
import com.melbebex.print.draw.util.DrawPermissionHelper
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.utiliylibray.util.EventBusUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import com.obvavo.watermelon.util.logI

import melon.south.com.baselibrary.local.util.PrintDataLocalUtils
import melon.south.com.baselibrary.util.AppLanguageUtils
import melon.south.com.baselibrary.util.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : FlutterActivity(), NetworkUtils.OnNetChangeListener {
    /**
     * Only written in initFlutterEngine. onMessageEvent opens the engine by its cache key, not
     * through this field, and the cache keeps the engine after this activity is destroyed.
     */
    private var mFlutterEngine: FlutterEngine? = null

    /**
     * Pending reply for the latest permission-check call. Whichever path answers it sets it to
     * null, so a later onActivityResult sends nothing for that call. A new check that arrives
     * before the answer replaces it.
     */
    private var methodResult: MethodChannel.Result? = null

    companion object {
        const val TAG = "MainActivity"
        /**
         * Must match the channel name the Dart side opens; calls on any other name never reach the
         * handler below.
         */
        const val JC_METHOD_CHANNEL = "com.ixlebex.cprinter/Method/Channel"
        const val METHOD_SET_TOKEN = "set_Token"    //设置token
        const val METHOD_SET_USER_INFO = "set_User"  //设置用户信息
        const val METHOD_SET_DEVICE_LIST = "set_DeviceList"  //设置连接过的设备列表
        const val METHOD_SET_DEVICE_ITEM = "set_DeviceItem"  //设置连接过的当前设备
        const val METHOD_PRINT_SAME = "print_Same"  //印同款调用
        const val METHOD_CHECK_PERMISSION = "authorization_Status" //需要检查权限
        const val METHOD_LOG_OUT = "log_Out"          //退出登录或注销
        const val METHOD_GET_AGENT = "get_Agent"      //获取原生UA请求头
        const val METHOD_PUSH_HOME_PAGE = "push_HomePage"  //flutter跳转主界面后通知原生
        const val METHOD_GO_TO_PAGE = "goToNativePage"     //跳转到相关界面
        const val METHOD_CLEAR_CACHE = "clearCache"    //清除缓存
        const val METHOD_CHOOSE_DEVICE_DISCONNECT = "dis_connect" //断开设备连接
        const val PARAM_KEY_CURRENT_DEVICE = "currentDevice" //于连接设备后的Json对象
        const val PARAM_KEY_DEVICE_LIST = "deviceList"   //已连接设备列表Json对象
        const val PARAM_KEY_PAGE_NAME = "vcName"          //需要跳转的界面，包含属性
        const val PARAM_KEY_TEMPLATE_ID = "templateId"    //模板id
        const val PARAM_KEY_USER_JSON = "userJson"    //用户信息
        const val PARAM_KEY_TOKEN = "token"         //token
        const val PARAM_KEY_OUT_TYPE = "outType"    //退出类型
        const val PARAM_VALUE_SEARCH_PAGE = "ToSearchPage"         //搜索设备界面
        const val PARAM_VALUE_TEMPLATE_PAGE = "ToTemplatePage"     //模板列表界面界面
        const val PARAM_VALUE_DEVICE_DETAIL_PAGE = "DeviceDetail"  //设备详情界面
        const val PARAM_VALUE_TEST_CHANNEL = "ToTestChannelPage"  //测试通道界面

        const val NATIVE_TO_FLUTTER_PAGE_ENGINE = "nativeToFlutterPage"   //从原生跳转到flutter界面设置engine的路由名
        /**
         * Initial route for the cached engine. The cache key used alongside it is the separate
         * literal "FirstLoginSkip1".
         */
        const val FIRST_LOGIN_SKIP = "FirstLoginSkip"
        const val ERROR_TOKEN_NULL = "100001"   //token为空
        const val ERROR_USER_INFO_NULL = "100002"  //用户信息为空
        const val ERROR_PAGE_NAME = "100003"    //跳转原生指定页面失败
        const val ERROR_DEVICE_LIST = "100004"  //设置设备列表错误
        const val ERROR_DEVICE_TYPE = "100005"   //设置设备类型错误
        const val ERROR_TEMPLATE_ID = "100006"  //印同款模板id错误
        const val ERROR_LOGOUT_TYPE = "100007"  //错误的类型代号

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the activity is set up before it serves as context for a
        // new FlutterEngine. On later creations the cached engine is reused, and its Dart code is
        // not started again.
        initFlutterEngine() //"launchSkip"打开的缓存engine
        // This registration and the network listener below are both undone in onDestroy. Without
        // that, the bus and the listener would keep a destroyed activity reachable.
        EventBusUtils.register(this) //注册EventBus
        NetworkUtils.registerNetWorkListener(
            this,
            this
        ) //注册网络状态监听
    }

    override fun onStart() {
        super.onStart()
        //token失效处理
        if (App.instance.isNeedHandTokenInvalid) {
            // The flag is cleared before the event is sent, so each invalid-token state reaches
            // Flutter once rather than on every return to the foreground.
            App.instance.isNeedHandTokenInvalid = false
            PrinterChannel.sendTokenInvalidEvent()
        }
    }

    override fun onNetChange(isNet: Boolean) {
        //当前有网络，去同步没有转到云端的离线模板数据
        if (isNet) PrintDataLocalUtils.syncData()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        handleRegisterEngine(flutterEngine)
    }

    /**
     * Generated plugins are registered first, then PrinterChannel, then the method channel. Every
     * branch replies once through result, except authorization_Status, whose reply can come later
     * from the check callback or from onActivityResult.
     */
    private fun handleRegisterEngine(flutterEngine: FlutterEngine) {
        //注册插件
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        //注册自定义插件
        PrinterChannel.register(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(
            messenger,
            JC_METHOD_CHANNEL
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                METHOD_SET_TOKEN -> {
                    // A missing token reaches NativeApi as an empty string. Only its length is
                    // logged, never the value.
                    val token = call.argument<String>(PARAM_KEY_TOKEN) ?: ""
                    logI(TAG, "set_Token: token length = ${token.length}")
                    if (NativeApi.handleSetToken(token)) {
                        result.success("设置token成功")
                    } else {
                        result.error(ERROR_TOKEN_NULL, "token为空", null)
                    }
                }

                METHOD_SET_USER_INFO -> {
                    val userInfo = call.argument<String>(PARAM_KEY_USER_JSON) ?: ""
                    logI(TAG, "set_User: userJson = $userInfo")
                    if (NativeApi.handleSetUserInfo(userInfo)) {
                        result.success("设置用户信息成功")
                    } else {
                        result.error(ERROR_USER_INFO_NULL, "用户信息为空", null)
                    }
                }

                METHOD_SET_DEVICE_LIST -> {
                    val deviceListJson = call.argument<String>(PARAM_KEY_DEVICE_LIST) ?: ""
                    logI(TAG, "set_DeviceList: deviceListJson = $deviceListJson")
                    if (NativeApi.handleSetDeviceList(deviceListJson)) {
                        result.success("设置设备列表成功")
                    } else {
                        result.error(ERROR_DEVICE_LIST, "设置设备列表失败", null)
                    }
                }
                METHOD_SET_DEVICE_ITEM -> {
                    val currentDeviceJson = call.argument<String>(PARAM_KEY_CURRENT_DEVICE) ?: ""
                    logI(TAG, "set_DeviceItem: currentDeviceJson = $currentDeviceJson")
                    if (NativeApi.handleSetDeviceItem(currentDeviceJson)) {
                        result.success("设置设备类型成功")
                    } else {
                        result.error(ERROR_DEVICE_TYPE, "设备类型不正确", null)
                    }
                }
                METHOD_PRINT_SAME -> {
                    // A missing id falls back to 0. That fails the > 0 check and returns
                    // ERROR_TEMPLATE_ID.
                    // Dart sends an int past 32 bits as a Long, so any Number is read as a Long.
                    val templateId = call.argument<Number>(PARAM_KEY_TEMPLATE_ID)?.toLong() ?: 0
                    // Success is replied before the print-same page opens, so the Dart future
                    // completes even though navigation happens afterwards. For example, templateId
                    // 42 replies success, then opens print-same for 42.
                    if (templateId > 0) {
                        result.success("印同款调用成功")
                        //进入印同款
                        NativeApi.handlePrintSame(this, templateId)
                    } else {
                        result.error(ERROR_TEMPLATE_ID, "模板id不正确", null)
                    }
                }
                METHOD_LOG_OUT -> {
                    // A missing outType is treated as 1, so the call goes ahead with that type
                    // instead of failing at once.
                    val outType = call.argument<Int>(PARAM_KEY_OUT_TYPE) ?: 1
                    if (NativeApi.handleLogOut(outType)) {
                        result.success("退出登录或注销成功")
                    } else {
                        result.error(ERROR_LOGOUT_TYPE, "类型参数不正确", null)
                    }
                }

                METHOD_GET_AGENT -> {
                    // The reply is a map with a single "agent" entry, which Dart receives as a
                    // Map.
                    result.success(NativeApi.handleGetAgent())
                }
                METHOD_PUSH_HOME_PAGE -> {
                    NativeApi.handlePushHomePage()
                    result.success("flutter跳转主界面通知原生成功")
                }
                METHOD_GO_TO_PAGE -> {
                    // Arguments that are not a map become null, which NativeApi rejects, so the
                    // reply is ERROR_PAGE_NAME.
                    val pageParams = call.arguments as? Map<String, Any>
                    if (NativeApi.handleGoToNativePage(pageParams, activity)) {
                        result.success("界面跳转成功")
                    } else {
                        result.error(ERROR_PAGE_NAME, "跳转界面未找到", null)
                    }
                }
                //页面资源回收
                METHOD_CLEAR_CACHE -> {
                    NativeApi.handleClearCache()
                    result.success("缓存已清除")
                }
                //断开当前连接并清除自动连接
                METHOD_CHOOSE_DEVICE_DISCONNECT -> {
                    NativeApi.handleChooseDeviceDisconnect()
                    result.success("断开成功")
                }
                METHOD_CHECK_PERMISSION -> {
                    // The reply is 2 when permission is granted and 1 otherwise, the same codes
                    // the 1103 branch of onActivityResult uses; that branch answers when the user
                    // comes back from the settings screen.
                    methodResult = result
                    NativeApi.handleCheckPermission(this) {
                        methodResult = null
                        if (it) {
                            result.success(2)
                        } else {
                            result.success(1)
                        }
                    }
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Wraps the base context with the locale from TextHookUtil before the activity uses it, so
     * resources load in the app's chosen language instead of the system one.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            AppLanguageUtils.attachBaseContext(
                newBase,
                TextHookUtil.instance.locale.toString()
            )
        );
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this) //解除注册EventBus
        NetworkUtils.unRegisterNetWorkListener(this)//注销监听
    }

    /**
     * Reuses the engine cached under "FirstLoginSkip1" if one exists. Otherwise it builds one,
     * sets the first route to FirstLoginSkip, starts the default Dart entrypoint and caches the
     * engine. The route must be set before executeDartEntrypoint because the Dart app reads it at
     * startup.
     */
    private fun initFlutterEngine() {
        // 缓存池中已有engine时直接复用
        FlutterEngineCache.getInstance().get("FirstLoginSkip1")?.let {
            mFlutterEngine = it
            return
        }
        // 实例化FlutterEngine
        mFlutterEngine = FlutterEngine(this)
        // 初始化路由
        mFlutterEngine?.navigationChannel?.setInitialRoute(FIRST_LOGIN_SKIP)
        // 开始执行Dart代码来预热FlutterEngine
        mFlutterEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        // 存入FlutterEngine缓存池
        FlutterEngineCache.getInstance().put("FirstLoginSkip1", mFlutterEngine)
    }

    //定义EventBus相关的订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(data: String) { //单一事件类型
        // Runs on the main thread because it shows a toast and may start an activity. Every
        // non-empty string is toasted, but only "launchSkip" also opens a FlutterActivity. The
        // cached-engine id used here must equal the key in initFlutterEngine, or withCachedEngine
        // finds no engine.
        LogUtils.d("========================data = $data")
        if (!TextUtils.isEmpty(data)) {
            ToastUtils.showToast(data)
            if ("launchSkip" == data) {
                startActivity(FlutterActivity.withCachedEngine("FirstLoginSkip1").build(this))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //从权限设置界面返回，回传相机权限状态
            DrawIntentParams.IntentRequestCode.TEMPLATE_PALETTE_APPLICATION_DETAIL_SETTING -> {
                // Answers 2 or 1 from the camera permission state at return, then clears the
                // pending reply. If no check is pending, methodResult is null and nothing is sent.
                if (DrawPermissionHelper.hasCameraPermission(this)) {
                    methodResult?.success(2)
                } else {
                    methodResult?.success(1)
                }
                methodResult = null
            }
            //一键登录默认界面返回，登录结果经本界面engine上的登录插件回传flutter
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The plugin is looked up on this activity's engine. If it is absent, the cast
                    // yields null and the "jsonString" extra is dropped, just as it is when the
                    // result is not RESULT_OK.
                    val plugin = flutterEngine.plugins.get(IxlebexFlutterAuth2loginPlugin::class.java) as? IxlebexFlutterAuth2loginPlugin
                    data?.getStringExtra("jsonString")?.let { plugin?.setPublishJSONString(it) }
                }
            }
            //QQ、微博授权返回，各自只处理自己的请求码
            else -> {
                // Both handlers are called in turn for every request code other than the two
                // matched above.
                JCAuth2LoginAPI.onActivityResult(requestCode, resultCode, data, JCLOGIN_TYPE.QQ)
                JCAuth2LoginAPI.onActivityResult(requestCode, resultCode, data, JCLOGIN_TYPE.SINA)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarded before super so that XPermissionUtils can run the callbacks for requests it
        // started.
        XPermissionUtils.onRequestPermissionsResult(
            this@MainActivity, requestCode, permissions, grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }
}

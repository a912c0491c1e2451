package com.ixlebex.cprinter.wxapi

import android.app.Activity
import android.os.Bundle
import com.ixlebex.auth2.library.Auth2App
import com.ixlebex.auth2.library.Auth2LoginUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat answers a login (SendAuth) by opening <applicationId>.wxapi.WXEntryActivity: the login
 * library's waiting listener gets the authorization code, the cancel or the failure.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, Auth2App.get().wxAppKey, false).handleIntent(intent, this)
        finish()
    }

    // Only answers (onResp) are expected: the app sends WeChat no share or launch requests.
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        val listener = Auth2LoginUtils.getAuth2Listener()
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> listener.onAuth2Success(mapOf("access_token_code" to (resp as SendAuth.Resp).code))
            BaseResp.ErrCode.ERR_USER_CANCEL -> listener.onCancel()
            else -> listener.onAuth2Fail(resp.errCode, resp.errStr ?: "")
        }
    }
}

package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), a sign-in service that logs no one in by
 * itself: authorize asks Weibo (app or web page) for the installed app's authorization with
 * startActivityForResult; the host hands its result to authorizeCallBack, which reports the answer
 * (RESULT_OK with "uid", "access_token", "expires_in"), a cancel, or an error ("error_code",
 * "error").
 */
public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        LogUtil.d("SsoHandler", "authorize appKey=" + info.getAppKey());
        Intent intent = new Intent(ACTION_AUTHORIZE).putExtra("appKey", info.getAppKey())
                .putExtra("redirectUri", info.getRedirectUrl()).putExtra("scope", info.getScope());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        WbAuthListener l = listener;
        listener = null;
        if (data != null && data.hasExtra("error_code")) {
            l.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            l.cancel();
        } else {
            long expiresIn = Long.parseLong(data.getStringExtra("expires_in") == null ? "0" : data.getStringExtra("expires_in"));
            l.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token"),
                    System.currentTimeMillis() + expiresIn * 1000));
        }
    }
}

package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in service that logs no one in by
 * itself: login asks the QQ app (package com.tencent.mobileqq) for authorization with
 * startActivityForResult; the host hands its result to onActivityResultData, which reports the
 * app's answer (RESULT_OK with the JSON under "key_response": openid, access_token, expires_in),
 * a cancel, or an error ("key_error_code" / "key_error_msg"), and keeps the session.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.open.agent.LOGIN";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private static final Map<String, Tencent> instances = new HashMap<>();
    private static Tencent pendingLogin;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /** Opens the QQ app's authorization; 0 when it was asked, -1 when QQ is not there. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("client_id", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
            return -1;
        }
        pendingLogin = this;
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /** The QQ app's answer to login; false when the request code is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        Tencent tencent = pendingLogin;
        pendingLogin = null;
        if (data != null && data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), data.getStringExtra(KEY_ERROR_MSG), null));
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onCancel();
        } else {
            try {
                JSONObject response = new JSONObject(data.getStringExtra(KEY_RESPONSE));
                if (tencent != null) {
                    tencent.openId = response.optString("openid");
                    tencent.accessToken = response.optString("access_token");
                    tencent.expiresAt = System.currentTimeMillis() + response.optLong("expires_in") * 1000;
                }
                response.put("expires_time", System.currentTimeMillis() + response.optLong("expires_in") * 1000);
                listener.onComplete(response);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        }
        return true;
    }

    public String getOpenId() {
        return openId;
    }
}

package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in service that logs no one in by
 * itself: login asks the QQ app (package com.tencent.mobileqq) for authorization with
 * startActivityForResult; the host hands its result to onActivityResultData, which reports the
 * app's answer (RESULT_OK with the JSON under "key_response": openid, access_token, expires_in),
 * a cancel, or an error ("key_error_code" / "key_error_msg"), and keeps the session in the app's
 * preferences.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.open.agent.LOGIN";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private static Tencent pendingLogin;

    private final String appId;
    private final SharedPreferences session;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        session = context.getApplicationContext().getSharedPreferences("tencent_session_" + appId, Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return !session.getString("access_token", "").isEmpty()
                && System.currentTimeMillis() < session.getLong("expires_at", 0);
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
        session.edit().clear().apply();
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
                long expiresAt = System.currentTimeMillis() + response.optLong("expires_in") * 1000;
                if (tencent != null) {
                    tencent.session.edit().putString("openid", response.optString("openid"))
                            .putString("access_token", response.optString("access_token"))
                            .putLong("expires_at", expiresAt).apply();
                }
                response.put("expires_time", expiresAt);
                listener.onComplete(response);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        }
        return true;
    }
}

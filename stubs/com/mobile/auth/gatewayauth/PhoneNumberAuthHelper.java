package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * Stand-in for Aliyun's one-key login SDK (com.mobile.auth.gatewayauth), a sign-in service that
 * logs no one in by itself: getLoginToken reads the SIM's own number, shows the (view-less)
 * authorization page ("600001") and hands over a carrier token for that number ("600000") that the
 * login server exchanges for the number, or fails ("600011") without an app secret or a SIM number.
 * Results arrive on the main thread, for the listener set at that time.
 */
public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_FAILED = "600011";

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String authSecret;
    private AuthUIConfig authUIConfig;
    private boolean pageShown;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        authSecret = secret;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    /** The token, or the failure, within timeout ms (the stand-in answers at once). */
    public void getLoginToken(Context context, int timeout) {
        reporter.log("getLoginToken timeout=" + timeout);
        if (TextUtils.isEmpty(authSecret)) {
            deliver(false, TokenRet.toJson(CODE_FAILED, "no app secret (setAuthSDKInfo)", ""));
            return;
        }
        String number = simNumber();
        if (TextUtils.isEmpty(number)) {
            deliver(false, TokenRet.toJson(CODE_FAILED, "no SIM number / mobile network", ""));
            return;
        }
        pageShown = true;
        deliver(true, TokenRet.toJson(CODE_START_AUTHPAGE_SUCCESS, "auth page shown", ""));
        String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        deliver(true, TokenRet.toJson(CODE_SUCCESS, "token", token));
    }

    public void quitLoginPage() {
        reporter.log("quitLoginPage shown=" + pageShown);
        pageShown = false;
    }

    private String simNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            reporter.log("no permission to read the SIM number: " + e.getMessage());
            return null;
        }
    }

    private void deliver(boolean success, String ret) {
        mainHandler.post(() -> {
            reporter.log(ret);
            TokenResultListener l = listener;
            if (l == null) {
                return;
            }
            if (success) {
                l.onTokenSuccess(ret);
            } else {
                l.onTokenFailed(ret);
            }
        });
    }
}

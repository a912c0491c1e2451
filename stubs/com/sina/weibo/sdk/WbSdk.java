package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): keeps the app's key, redirect URL and
 * scope for the authorizations that follow.
 */
public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The installed app info; IllegalStateException before install. */
    public static AuthInfo getAuthInfo() {
        if (authInfo == null) {
            throw new IllegalStateException("please install WbSdk first");
        }
        return authInfo;
    }
}

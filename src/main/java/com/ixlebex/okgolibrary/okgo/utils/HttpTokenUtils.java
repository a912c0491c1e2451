package com.ixlebex.okgolibrary.okgo.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlebex.okgolibrary.okgo.DokitOkGo;

/**
 * The login token for the "Authorization" header, read from the token JSON (token_type,
 * access_token, …) that login keeps in the default preferences under "jccloud_token_data".
 */
public class HttpTokenUtils {

    public static final String TOKEN_KEY = "jccloud_token_data";

    /**
     * "token_type access_token", e.g. "bearer 2f9c…"; "" when nobody is logged in.
     */
    public static String getToken() {
        Context context = DokitOkGo.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String data = PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN_KEY, "");
        JSONObject token;
        try {
            token = JSON.parseObject(data);
        } catch (Exception e) {
            return "";
        }
        String accessToken = token == null ? null : token.getString("access_token");
        if (accessToken == null || accessToken.isEmpty()) {
            return "";
        }
        String type = token.getString("token_type");
        return type == null || type.isEmpty() ? accessToken : type + " " + accessToken;
    }
}

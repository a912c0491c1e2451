/*
 * Holds the login library's settings as plain fields with getters and setters: app keys for wx, qq
 * and sina, the one-key secret and theme, a client id, a Flutter flag and two string maps. The
 * maps start empty and clientId starts as an empty string. The other object fields start null, so
 * readers must handle null for them. The map setters keep the caller's map itself rather than a
 * copy, so later changes to that map show through this config.
 */
package com.ixlebex.auth2.library.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录库配置。 Handed to JCAuth2LoginAPI.init by the host (the Flutter plug-in's init).
 * <p>
 * reqUrlParameters holds the full URL of each login request, under the name of the
 * Auth2HttpUtil call that sends it: getTokenIfPassword, getTokenIfVerifyCode, getTokenIfOneKey,
 * getTokenIfSocial, getTokenIfSocialUA, getTokenIfSOCBinding, getTokenIfSOCUNBinding,
 * getVerifyCodeIfPhone, getUserinfo, getCountryList. dynamicHeaderParameters are headers sent with
 * every request.
 */
public class ApiAuth2Config {
    /** 一键登录授权页主题，0 = 默认全屏 */
    private Integer themeType;
    private String oneKeyAuthSecret;
    private String wxAppKey;
    private String qqAppKey;
    private String sinaAppKey;
    private String sinaRedirectURL;
    /**
     * Empty rather than null by default. It only becomes null if setClientId(null) is called.
     */
    private String clientId = "";
    /** Flutter 宿主：社交账号未绑定时把结果交回，不打开原生绑定界面 */
    private boolean hasFlutter;
    private Map<String, String> reqUrlParameters = new HashMap<>();
    private Map<String, String> dynamicHeaderParameters = new HashMap<>();

    /**
     * Returns null until set, so unboxing it into an int throws a NullPointerException.
     */
    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public String getOneKeyAuthSecret() {
        return oneKeyAuthSecret;
    }

    public void setOneKeyAuthSecret(String oneKeyAuthSecret) {
        this.oneKeyAuthSecret = oneKeyAuthSecret;
    }

    public String getWxAppKey() {
        return wxAppKey;
    }

    public void setWxAppKey(String wxAppKey) {
        this.wxAppKey = wxAppKey;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public void setSinaAppKey(String sinaAppKey) {
        this.sinaAppKey = sinaAppKey;
    }

    public String getSinaRedirectURL() {
        return sinaRedirectURL;
    }

    public void setSinaRedirectURL(String sinaRedirectURL) {
        this.sinaRedirectURL = sinaRedirectURL;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean getHasFlutter() {
        return hasFlutter;
    }

    public void setHasFlutter(boolean hasFlutter) {
        this.hasFlutter = hasFlutter;
    }

    public Map<String, String> getReqUrlParameters() {
        return reqUrlParameters;
    }

    /**
     * Passing null here replaces the empty default with null, and every later read of the map must
     * then check for it.
     */
    public void setReqUrlParameters(Map<String, String> reqUrlParameters) {
        this.reqUrlParameters = reqUrlParameters;
    }

    public Map<String, String> getDynamicHeaderParameters() {
        return dynamicHeaderParameters;
    }

    public void setDynamicHeaderParameters(Map<String, String> dynamicHeaderParameters) {
        this.dynamicHeaderParameters = dynamicHeaderParameters;
    }
}

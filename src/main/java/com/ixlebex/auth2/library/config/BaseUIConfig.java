package com.ixlebex.auth2.library.config;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.ixlebex.auth2library.R;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页配置。 init picks the page for the theme (0 = the default full-screen page) unless
 * the caller brings its own config; configAuthPage hands the page's look to the auth helper.
 */
public class BaseUIConfig {
    protected Activity mActivity;
    public PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    /**
     * The caller's own config (given the helper) or, for themeType 0, the default page; null for
     * an unknown theme.
     */
    public static BaseUIConfig init(int themeType, Activity activity, PhoneNumberAuthHelper authHelper, BaseUIConfig baseUIConfig) {
        if (baseUIConfig != null) {
            return baseUIConfig;
        }
        if (themeType == 0) {
            return new BaseUIConfig(activity, authHelper);
        }
        return null;
    }

    public void setmAuthHelper(PhoneNumberAuthHelper authHelper) {
        mAuthHelper = authHelper;
    }

    /**
     * 配置授权页
     */
    public void configAuthPage() {
        if (mAuthHelper == null) {
            return;
        }
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .setStatusBarColor(ContextCompat.getColor(mActivity, R.color.auth2_ffffff))
                .create());
    }

    /**
     * The page is configured again when its activity comes back (the helper is shared).
     */
    public void onResume() {
        configAuthPage();
    }
}

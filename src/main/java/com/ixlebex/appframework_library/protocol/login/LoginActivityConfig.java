/*
 * Carries no extras. Only the base config's intent is used, and the registered activity is
 * resolved for it.
 */
package com.ixlebex.appframework_library.protocol.login;

import android.content.Context;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

/**
 * 打开登录界面。
 */
public class LoginActivityConfig extends LeIntentConfig {

    public LoginActivityConfig(Context context) {
        super(context);
    }
}

/*
 * Carries no extras; the config class alone selects which registered activity opens.
 */
package com.ixlebex.appframework_library.protocol.template;

import android.content.Context;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

/**
 * 打开扫码搜索模板界面。
 */
public class SearchScanActivityConfig extends LeIntentConfig {

    public SearchScanActivityConfig(Context context) {
        super(context);
    }
}

/*
 * Adds no members of its own to LeIntentConfig; its one constructor passes the Context to the
 * superclass unchanged.
 */
package com.ixlebex.appframework_library.protocol.webview;

import android.content.Context;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

/**
 * 打开网页界面；标题、地址和 userAgent 由调用方放入 intent（"title"、"url"、"userAgent"）。
 */
public class WebViewActivityConfig extends LeIntentConfig {

    public WebViewActivityConfig(Context context) {
        super(context);
    }
}

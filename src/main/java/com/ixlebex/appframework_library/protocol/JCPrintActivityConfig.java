/*
 * At construction, puts the given draw-data string into the base config's intent under
 * IXLEBEX_DRAW_DATA, so the screen opened from this config can read it by that key.
 */
package com.ixlebex.appframework_library.protocol;

import android.content.Context;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

/**
 * 打开画板：模板数据（IxlebexDrawData 的 json）放在 intent 的 "ixlebexDrawData" 中。
 */
public class JCPrintActivityConfig extends LeIntentConfig {
    public static final String IXLEBEX_DRAW_DATA = "ixlebexDrawData";

    public JCPrintActivityConfig(Context context, String drawData) {
        super(context);
        getIntent().putExtra(IXLEBEX_DRAW_DATA, drawData);
    }
}

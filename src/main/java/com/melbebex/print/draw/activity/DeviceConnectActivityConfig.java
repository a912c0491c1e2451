package com.melbebex.print.draw.activity;

import android.content.Context;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

/**
 * Adds nothing beyond the context that LeIntentConfig takes.
 */
public class DeviceConnectActivityConfig extends LeIntentConfig {

    public DeviceConnectActivityConfig(Context context) {
        super(context);
    }


}

package com.melbebex.print.draw.activity_register;

import com.melbebex.print.draw.api.DrawActivity;
import com.ixlebex.appframework_library.BaseApplication;
import com.ixlebex.appframework_library.messagebus.StaticInterface;
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig;

public class JCPrintActivityRegister implements StaticInterface {

    static {
        // Runs once on class load and maps JCPrintActivityConfig to DrawActivity.
        // BaseApplication.getInstance() must already exist.
        BaseApplication.getInstance().registerActivity(JCPrintActivityConfig.class,
                DrawActivity.class);
    }
}

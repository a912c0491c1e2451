package com.melbebex.print.draw.activity_register;

import com.melbebex.print.draw.activity.DeviceConnectActivity;
import com.melbebex.print.draw.activity.SearchScanActivity;
import com.melbebex.print.draw.api.DrawActivity;
import com.ixlebex.auth2.library.activity.Auth2LoginActivity;
import com.ixlebex.appframework_library.BaseApplication;
import com.ixlebex.appframework_library.messagebus.StaticInterface;
import com.ixlebex.appframework_library.protocol.JCPrintActivityConfig;
import com.ixlebex.appframework_library.protocol.connectui.DeviceConnectActivityConfig;
import com.ixlebex.appframework_library.protocol.login.LoginActivityConfig;
import com.ixlebex.appframework_library.protocol.template.SearchScanActivityConfig;

public class JCPrintActivityRegister implements StaticInterface {

    static {
        // Runs once on class load and maps JCPrintActivityConfig to DrawActivity, and the device
        // connect, scan and login configs the editor dispatches to their screens.
        // BaseApplication.getInstance() must already exist.
        BaseApplication.getInstance().registerActivity(JCPrintActivityConfig.class,
                DrawActivity.class);
        BaseApplication.getInstance().registerActivity(DeviceConnectActivityConfig.class,
                DeviceConnectActivity.class);
        BaseApplication.getInstance().registerActivity(SearchScanActivityConfig.class,
                SearchScanActivity.class);
        BaseApplication.getInstance().registerActivity(LoginActivityConfig.class,
                Auth2LoginActivity.class);
    }
}

package com.melbebex.print.draw;

import com.ixlebex.appframework_library.BaseApplication;

public class JCPrintApplication extends BaseApplication {


    @Override
    public void onCreate() {
        // Keep super.onCreate() so the BaseApplication setup still runs.
        super.onCreate();

    }


}

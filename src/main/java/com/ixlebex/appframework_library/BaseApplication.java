package com.ixlebex.appframework_library;

import android.app.Activity;
import android.app.Application;

import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;

import java.util.HashMap;

/**
 * 框架的 Application：保存自身实例，并登记 activity 通信配置（LeIntentConfig）与 activity 的对应关系，
 * 供 Message Bus 按配置打开界面。
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    private final HashMap<Class<? extends LeIntentConfig>, Class<? extends Activity>> mActivityMap = new HashMap<>();

    /**
     * Null until onCreate has run, so registers must load after the application starts.
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * 登记配置对应的 activity；同一配置再次登记时覆盖前一个。
     */
    public void registerActivity(Class<? extends LeIntentConfig> configClass, Class<? extends Activity> activityClass) {
        mActivityMap.put(configClass, activityClass);
    }

    /**
     * The activity registered for exactly this config class, or null.
     */
    public Class<? extends Activity> getActivityClass(Class<? extends LeIntentConfig> configClass) {
        return mActivityMap.get(configClass);
    }
}

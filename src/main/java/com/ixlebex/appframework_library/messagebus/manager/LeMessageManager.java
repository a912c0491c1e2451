package com.ixlebex.appframework_library.messagebus.manager;

import android.app.Activity;
import android.util.Log;

import com.ixlebex.appframework_library.BaseApplication;
import com.ixlebex.appframework_library.messagebus.config.LeIntentConfig;
import com.ixlebex.appframework_library.messagebus.config.LeMessageIds;
import com.ixlebex.appframework_library.messagebus.message.LeMessage;

/**
 * Message Bus 的分发者
 */
public class LeMessageManager {
    private static final String TAG = "LeMessageManager";

    private static final LeMessageManager sInstance = new LeMessageManager();

    private LeMessageManager() {
    }

    public static LeMessageManager getInstance() {
        return sInstance;
    }

    /**
     * MSG_ACTION_GO_ACTIVITY carries a LeIntentConfig: the activity registered for that config's
     * class is started with the config's intent. Any other message, or a config with no registered
     * activity, is logged and dropped.
     */
    public void dispatchMessage(LeMessage message) {
        if (message == null) {
            return;
        }
        if (message.getId() == LeMessageIds.MSG_ACTION_GO_ACTIVITY && message.getData() instanceof LeIntentConfig) {
            LeIntentConfig config = (LeIntentConfig) message.getData();
            BaseApplication application = BaseApplication.getInstance();
            Class<? extends Activity> activityClass = application == null ? null : application.getActivityClass(config.getClass());
            if (activityClass == null) {
                Log.e(TAG, "no activity registered for " + config.getClass().getName());
                return;
            }
            config.setComponentClass(activityClass);
            config.run();
        } else {
            Log.e(TAG, "unhandled message " + message.getId());
        }
    }
}

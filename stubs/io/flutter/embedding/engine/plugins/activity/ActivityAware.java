package io.flutter.embedding.engine.plugins.activity;

/**
 * Stand-in for Flutter's {@code io.flutter.embedding.engine.plugins.activity.ActivityAware}: a
 * plug-in told when an activity is attached to its engine and when it goes.
 */
public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}

package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Stand-in for Flutter's {@code io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding}:
 * the activity attached to the engine.
 */
public interface ActivityPluginBinding {

    Activity getActivity();
}

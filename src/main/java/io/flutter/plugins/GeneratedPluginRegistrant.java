package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plug-ins (the Flutter tool writes this class from pubspec.yaml): each is added
 * to the engine that FlutterEngine and FlutterActivity hand over.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.ixlebex.flutter.auth2plugin.ixlebex_flutter_auth2login.IxlebexFlutterAuth2loginPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin ixlebex_flutter_auth2login", e);
        }
    }
}

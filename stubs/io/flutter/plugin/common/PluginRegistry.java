package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Flutter's {@code io.flutter.plugin.common.PluginRegistry}: only the v1 embedding's
 * {@link Registrar} that a plug-in's static registerWith takes. Nothing here registers through it:
 * the v2 embedding (FlutterEngine's plug-in registry) does.
 */
public interface PluginRegistry {

    interface Registrar {
        Context context();

        BinaryMessenger messenger();

        Activity activity();
    }
}

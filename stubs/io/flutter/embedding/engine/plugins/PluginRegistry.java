package io.flutter.embedding.engine.plugins;

/**
 * Stand-in for Flutter's {@code io.flutter.embedding.engine.plugins.PluginRegistry}: the engine's
 * plug-ins, one per class.
 */
public interface PluginRegistry {

    /** Attaches the plug-in to the engine (and to its activity, if one is attached); a second plug-in of the same class is ignored. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}

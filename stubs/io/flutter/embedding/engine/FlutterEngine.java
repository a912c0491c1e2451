/*
 * Keeps plug-ins one per class in the order they were added. Attaching an activity first detaches
 * the previous one. destroy detaches the activity and every plug-in, but with no Dart VM it shuts
 * nothing else down.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

/**
 * Stand-in for Flutter's {@code io.flutter.embedding.engine.FlutterEngine}, without a Dart VM: its
 * {@link DartExecutor} is the messenger that channels and the host side meet on. Like Flutter it
 * registers the app's generated plug-ins ({@code io.flutter.plugins.GeneratedPluginRegistrant})
 * when it is made, and attaches its ActivityAware plug-ins to the activity that shows it.
 */
public class FlutterEngine {
    private static final String TAG = "FlutterEngine";

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();
    private final Plugins plugins;
    private Activity activity;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        plugins = new Plugins();
        registerGeneratedPlugins(this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** The activity that shows this engine: its ActivityAware plug-ins are attached to it. */
    public void attachToActivity(Activity activity) {
        if (this.activity != null) {
            detachFromActivity();
        }
        this.activity = activity;
        for (FlutterPlugin plugin : new ArrayList<>(plugins.plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(plugins.activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activity == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.plugins.values())) {
            // Flutter calls onDetachedFromActivityForConfigChanges when the activity is being
            // recreated for a configuration change. This stub always calls onDetachedFromActivity,
            // and it never calls the config-change pair.
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activity = null;
    }

    /** Detaches every plug-in; the engine is not used afterwards. */
    public void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.plugins.values())) {
            plugin.onDetachedFromEngine(plugins.pluginBinding);
        }
        plugins.plugins.clear();
    }

    /** Calls GeneratedPluginRegistrant.registerWith(engine) when the app has one, as Flutter does. */
    public static void registerGeneratedPlugins(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            Log.w(TAG, "No GeneratedPluginRegistrant: no plug-in was registered automatically.");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Registering the generated plug-ins failed", e.getCause());
        }
    }

    private final class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding pluginBinding =
                new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this);
        private final ActivityPluginBinding activityBinding = () -> activity;

        @Override
        public void add(FlutterPlugin plugin) {
            if (has(plugin.getClass())) {
                // Flutter logs this duplicate registration as a warning, while this stub logs it
                // at debug level.
                Log.d(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine.");
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && activity != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }
    }
}

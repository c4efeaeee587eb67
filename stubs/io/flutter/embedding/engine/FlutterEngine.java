// Stand-in for Flutter's FlutterEngine: its messenger and its plug-ins. No Dart runs here.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {

    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final Plugins plugins = new Plugins();

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public class Plugins {
        private final List<FlutterPlugin> added = new ArrayList<>();

        /**
         * Here a plug-in added twice is attached twice, whereas Flutter's registry ignores a
         * repeated plug-in class.
         */
        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dartExecutor));
        }

        public List<FlutterPlugin> all() {
            return added;
        }
    }
}

package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        // SharePlugin is the only plug-in this engine gets.
        flutterEngine.getPlugins().add(new com.tallania.share.SharePlugin());
    }
}

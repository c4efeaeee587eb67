// Stand-in for Flutter's FlutterActivity: makes the engine, lets the app configure it, attaches the
// ActivityAware plug-ins and hands them activity results. No Dart runs here.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;
    private ActivityPluginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
        binding = new ActivityPluginBinding(this);
        for (FlutterPlugin plugin : flutterEngine.getPlugins().all()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(binding);
            }
        }
    }

    /**
     * This empty body registers nothing, whereas Flutter's FlutterActivity registers the generated
     * plug-ins here by default.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        binding.onActivityResult(requestCode, resultCode, data);
    }
}

// Stand-in for Flutter's FlutterApplication (the Flutter engine is a host program that no registry serves).
package io.flutter.app;

import android.app.Application;

/**
 * Empty here; Flutter's FlutterApplication starts the Flutter loader in onCreate.
 */
public class FlutterApplication extends Application {
}

// Stand-in for Flutter's BinaryMessenger: channels' handlers found by channel name, so that the
// Dart side (here the example or a test) can call a method or listen to a stream by name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {

    private final Map<String, Object> handlers = new HashMap<>();

    void setHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /** What Dart's MethodChannel.invokeMethod does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        // Synchronous here; Flutter delivers it later, on the platform thread.
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** What listening to Dart's EventChannel.receiveBroadcastStream does. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(arguments, events);
    }
}

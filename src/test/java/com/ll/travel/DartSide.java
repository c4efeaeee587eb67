package com.ll.travel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Plays the Dart side: run by the README's start command, not a test; the tests borrow its helpers. */
@RunWith(RobolectricTestRunner.class)
public class DartSide {

    /** Starts the app as a device does: the application from the manifest, then MainActivity. */
    public static ActivityController<MainActivity> launch(String message) {
        // Umeng push binds its own service: a device connects it by name (Robolectric gives null) and
        // does not call onServiceDisconnected on unbind (Robolectric does, and the SDK unbinds again).
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.setComponentNameAndServiceForBindService(new ComponentName("com.ll.travel", "push"), new Binder());
        app.setUnbindServiceCallsOnServiceDisconnected(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() runs create, start and resume. A null message gives an intent without the
        // "message" extra.
        return Robolectric.buildActivity(MainActivity.class, message == null ? intent : intent.putExtra("message", message)).setup();
    }

    /** Lets device time pass on the main looper, and real time for background threads. */
    public static void idle(int tenthsOfSecond) throws InterruptedException {
        // Each step advances 100 ms on both clocks, so idle(10) is 1 s of device time and 1 s of
        // real time.
        for (int i = 0; i < tenthsOfSecond; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Invokes a method on "share" as Dart does; the reply fills the array. */
    public static String[] invoke(MainActivity activity, String method, Map<String, Object> arguments) {
        // A one-element array lets the callback fill it. It stays null if no reply ever comes.
        String[] reply = new String[1];
        // Replies become text ("success: <result>", "error: <code>, <message>" or
        // "notImplemented") so that tests can compare strings.
        activity.getFlutterEngine().getDartExecutor().invokeMethod("share", method, arguments, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = "success: " + result; }
            public void error(String code, String message, Object details) { reply[0] = "error: " + code + ", " + message; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply;
    }

    /** Waits up to 5 s for a reply. */
    public static String await(String[] reply) throws InterruptedException {
        // At most 50 steps of idle(1), which is 5 s. A reply that is already there returns without
        // waiting.
        for (int i = 0; i < 50 && reply[0] == null; i++) {
            idle(1);
        }
        // Handlers that never answer give "no reply", which tests use to check calls that reply
        // nothing.
        return reply[0] == null ? "no reply" : reply[0];
    }

    public static boolean logged(String tag, String start) {
        // Matches on the start of a message, so values logged after the prefix do not matter.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void run() throws Exception {
        // The message and the calls file come as system properties.
        MainActivity activity = launch(System.getProperty("message")).get();
        activity.getFlutterEngine().getDartExecutor().listen("share/stream", null, event -> System.out.println("event: " + event));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Each line is a method name, a space and optional JSON arguments. The limit of 2
            // keeps spaces inside the JSON.
            String[] call = line.split(" ", 2);
            // A line with no JSON gives empty arguments.
            JSONObject json = new JSONObject(call.length > 1 ? call[1] : "{}");
            Map<String, Object> arguments = new HashMap<>();
            // opt keeps nested JSON as JSONObject or JSONArray rather than maps or lists.
            json.keys().forEachRemaining(key -> arguments.put(key, json.opt(key)));
            System.out.println(line + " -> " + await(invoke(activity, call[0], arguments)));
        }
        // 6 s more lets late events and background work print before the run ends.
        idle(60);
    }
}

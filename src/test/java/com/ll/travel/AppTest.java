/*
 * Robolectric tests of the whole app as launched from its manifest. They check the application
 * class, the WeChat registration, the channel's replies to a known and an unknown method, and the
 * Meizu push receiver. They also check that the launch-message stream delivers each intent's
 * message once.
 */
package com.ll.travel;

import static com.ll.travel.DartSide.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tallania.share.SimpleMeizuPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsFromTheManifestWithItsPartsJoined() throws Exception {
        MainActivity activity = launch(null).get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyFlutterApplication);
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "register app"));
        // Platform 0 is WeChat, as the image share in ShareAndPayTest shows; no app is installed
        // in a fresh Robolectric package manager, so the answer is false.
        assertEquals("success: false", await(invoke(activity, "checkInstall", Map.of("platform", 0))));
        // A method the plugin does not handle falls through to notImplemented.
        assertEquals("notImplemented", await(invoke(activity, "nonesuch", Map.of())));
        Intent meizu = new Intent("com.meizu.flyme.push.intent.MESSAGE");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(meizu).get(0) instanceof SimpleMeizuPushReceiver);
    }

    @Test
    public void launchMessageArrivesOncePerIntent() {
        List<Object> events = new ArrayList<>();
        ActivityController<MainActivity> controller = launch("hello");
        controller.get().getFlutterEngine().getDartExecutor().listen("share/stream", null, events::add);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(6));
        // A pause and resume with the same intent must not send "hello" again.
        controller.pause().resume();
        // A new intent with an empty message sends nothing, so only "again" follows "hello".
        for (String message : new String[]{"again", ""}) {
            main.idleFor(Duration.ofSeconds(6));
            controller.pause().newIntent(new Intent().putExtra("message", message)).resume();
        }
        main.idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("hello", "again"), events);
    }
}

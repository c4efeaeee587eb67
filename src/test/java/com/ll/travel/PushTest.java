/*
 * Robolectric test of push calls. Calls made before initPush do nothing. Once initPush has
 * published the agent, the calls reach it: deviceToken replies with the agent's registration id,
 * and tag and alias changes are logged as failed.
 */
package com.ll.travel;

import static com.ll.travel.DartSide.*;
import static org.junit.Assert.*;

import com.tallania.share.UmengAnalyticsPushFlutterAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushCallsReachTheAgentOnceSetUp() throws Exception {
        MainActivity activity = launch(null).get();
        assertEquals("no reply", await(invoke(activity, "addTags", Map.of("tags", "vip"))));
        // No tag log shows that addTags did nothing while no agent existed.
        assertTrue(ShadowLog.getLogsForTag("umeng_push_tags").isEmpty());

        assertEquals("no reply", await(invoke(activity, "initPush", Map.of())));
        assertNotNull(UmengAnalyticsPushFlutterAndroid.UmengPushAgent);
        assertEquals("success: " + UmengAnalyticsPushFlutterAndroid.UmengPushAgent.getRegistrationId(),
                await(invoke(activity, "deviceToken", Map.of())));

        // Offline, Umeng's server is never reached: the agent reports each as failed.
        invoke(activity, "deleteTags", Map.of("tags", "vip"));
        invoke(activity, "setAlias", Map.of("alias", "u1", "type", "uid"));
        // Five seconds give the agent's background attempts time to fail and log.
        idle(50);
        assertTrue(logged("umeng_push_tags", "deleteTags：--> false") && logged("umeng_push_alias", "setAlias：--> false"));
    }
}

/*
 * Robolectric test that the app's analytics calls reach MobclickAgent. Launching starts a session,
 * and pageStart and event give no reply. Pausing the activity writes a session end time and stores
 * the pay event with its label in the SDK's ua.db.
 */
package com.ll.travel;

import static com.ll.travel.DartSide.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void sessionAndCallsReachMobclickAgent() throws Exception {
        UMConfigure.setLogEnabled(true);
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        assertTrue(logged("MobclickAgent", "Start new session"));
        // These methods send no reply, so await returns "no reply" after waiting its full 5 s.
        assertEquals("no reply", await(invoke(activity, "pageStart", Map.of("pageName", "home"))));
        assertEquals("no reply", await(invoke(activity, "event", Map.of("eventId", "pay", "label", "alipay"))));
        controller.pause();
        // One second lets the SDK's background work write the session end and the event before the
        // test reads them.
        idle(10);
        assertNotEquals(0, activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getLong("session_end_time", 0));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("ua.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
             Cursor events = db.rawQuery("select __s from __et where __e = ?", new String[]{"pay"})) {
            assertTrue(events.moveToFirst() && events.getString(0).contains("\"pay\":\"alipay\""));
        }
    }
}

/*
 * Checks what the app's start leaves behind for the live part: the image library is initialised
 * and the live API host is the local test server's base URL plus /live. LiveEntry then starts
 * LiveActivity, which is built from the recorded Intent, and its publisher name view must fill in
 * after some waiting. A second test logs events through EventLog and reads them back from
 * NSLogFile, checking how many are kept and what their fourth field holds.
 */
package com.elveza.android.berlin.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.analyse.NSLogFile;
import com.elveza.emlive.EventLog;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.view.activity.LiveActivity;
import com.elveza.stub.server.StubServer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The live part's start as the app's onCreate runs it (LiveEntry.init): the image library and the
 * live hosts are ready, and the entry's room opens on the stand-in's room; the usage events of the
 * live pages reach the app's event log.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEntryTest {

    /**
     * Kept so tearDown can take the activity down; it stays null if a test fails before building
     * it.
     */
    private ActivityController<LiveActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Pause, stop and destroy in lifecycle order, so no live activity carries into the
            // next test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theStartLeavesTheLivePartReadyAndTheEntryOpensTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Fresco.hasBeenInitialized());
        // The host is compared as base URL plus "/live", so the start must have set it from the
        // same server instance.
        assertEquals(StubServer.shared().baseUrl() + "/live", ApiEndpoints.liveApiHost);

        // Under Robolectric this only records the Intent; the test builds the activity from it by
        // hand below.
        LiveEntry.getInstance().startLiveActivity(app, 7001);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveActivity.class, started).setup();
        TextView nick = (TextView) controller.get().findViewById(R.id.publisher_nick_name);
        // Polls up to 250 times, each idling the main looper 20 ms and sleeping 20 ms of real time
        // (about 5 s in all), so both background work and callbacks posted to the main thread get
        // to run before the name is read.
        for (int i = 0; i < 250 && nick.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("财经小林", nick.getText().toString());
    }

    @Test
    public void onlyTheGiftEventCarriesItsParamsAndAnEventWithoutNameIsDropped() throws Exception {
        // Two events with params and one with an empty name; exactly two records are expected
        // afterwards, so the nameless one must be dropped.
        EventLog.logEventWithParams("zx.zb.room.gift", Collections.singletonMap("giftNo", "3"));
        EventLog.logEventWithParams("zx.zb.room.share", Collections.singletonMap("channel", "7001"));
        EventLog.logEvent("");

        JSONArray events = NSLogFile.read(RuntimeEnvironment.getApplication());
        assertEquals(2, events.length());
        assertEquals("zx.zb.room.gift", events.getJSONArray(0).getString(0));
        // The gift event's fourth field is the page, a bar, then its params as JSON; the share
        // event's holds only the page, so its params are left out.
        assertEquals("page.zhibo|{\"giftNo\":\"3\"}", events.getJSONArray(0).getString(3));
        assertEquals("page.zhibo", events.getJSONArray(1).getString(3));
    }
}

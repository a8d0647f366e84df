/*
 * Tests LiveActivity opened from a room push under Robolectric. push parses a "type--room--text"
 * string into a ChannelLiveMessage and lets it build the intent. The test then polls until the
 * publisher's nick name shows the room's host. A second push is delivered through newIntent to the
 * same activity, and the test waits until the nick name switches to the other room's host. The
 * signed-in viewer is set in setUp. The room is destroyed in tearDown so its event-bus listeners
 * do not outlive the test.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.push.logic.emlive.bean.ChannelLiveMessage;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.view.fragment.RTMPBaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The live room as a room push opens it (ChannelLiveMessage, "type--room--text"): the play page of
 * that room of stub-server/live/rooms.txt; a second push for another room switches the open page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void setUp() {
        // The room is watched by a signed-in viewer; setUp sets the account before any activity is
        // built.
        Account viewer = new Account();
        viewer.setUid("80013");
        viewer.setCtoken("live-ctoken-13");
        viewer.setUtoken("live-utoken-13");
        AccountManager.login(viewer);
    }

    private ActivityController<LiveActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The room listens on the shared event bus: left open, it would enter its room on a later test's IM connect.
            controller.pause().stop().destroy();
        }
        AccountManager.logout();
    }

    @Test
    public void aRoomPushOpensThePlayPageOfThatRoom() throws Exception {
        // Type 3, room 7001 and the message text are joined with "--"; the push builds the intent,
        // so the test goes through the same routing as a real push.
        controller = Robolectric.buildActivity(LiveActivity.class, push("3--7001--开播了")).setup();
        final TextView nick = (TextView) controller.get().findViewById(R.id.publisher_nick_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty nick name means the room's data has not arrived yet.
                return nick.getText().length() > 0;
            }
        });
        assertEquals("财经小林", nick.getText().toString());
        // the stream's start takes the loading cover off the room
        ShadowLooper.idleMainLooper();
        // The play page is the fragment in content_layout; loadingView is read directly from it.
        RTMPBaseFragment room = (RTMPBaseFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_layout);
        assertEquals(android.view.View.GONE, room.loadingView.getVisibility());

        // newIntent delivers onNewIntent to the already running activity instead of creating a new
        // one, so this checks that the open page switches rooms.
        controller.newIntent(push("3--7003--午间问答开始"));
        // The view is looked up again in case the switch replaced the layout holding it.
        final TextView switched = (TextView) controller.get().findViewById(R.id.publisher_nick_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares with the CharSequence directly, without needing toString
                // on a possibly styled text.
                return "Mei's desk".contentEquals(switched.getText());
            }
        });
        assertEquals("Mei's desk", switched.getText().toString());
    }

    private static Intent push(String message) {
        ChannelLiveMessage pushed = new ChannelLiveMessage();
        pushed.parse(message);
        return pushed.fillIntent(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds, each advancing the main looper by 20 ms and sleeping 20 ms so
        // background loading can finish; on timeout the caller's assertEquals reports the failure.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}

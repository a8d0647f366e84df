/*
 * Signs in viewer 80013 and hosts LivePlayFragment in a bare activity, passing the room id in the
 * channel_id argument. The tests then poll the main looper until the room reacts. Every activity
 * built by open is recorded in OPEN so that tearDown can take it through pause, stop and destroy
 * before logging out. The tests cover a known room's anchor and viewer count, an unknown room
 * finishing the host activity, and a barrage the balance cannot pay opening a dialog.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A viewer's live room (LiveActivity, which hosts it, is out of the build, so a plain
 * activity does, with the arguments LiveActivity gives it): the room of stub-server/live/rooms.txt
 * and its top viewers, those who spoke in it in live/im_room_messages.txt, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayFragmentTest {
    /**
     * Static so that the static open helper can record each controller. It is cleared in tearDown,
     * so each test destroys only the activities it opened.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<FragmentActivity>> OPEN =
            new java.util.ArrayList<>();


    @Before
    public void setUp() {
        // Fresco is initialized only once per process; the check skips it in later tests.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        Account viewer = new Account();
        viewer.setUid("80013");
        viewer.setCtoken("live-ctoken-13");
        viewer.setUtoken("live-utoken-13");
        AccountManager.login(viewer);
    }

    @After
    public void tearDown() {
        // The rooms listen on the event bus, which outlives the test: they go, or the next test's
        // IM connect would make them enter their rooms.
        for (org.robolectric.android.controller.ActivityController<FragmentActivity> open : OPEN) {
            // Stepping through pause, stop and destroy drives the fragment's own teardown in
            // lifecycle order.
            open.pause().stop().destroy();
        }
        OPEN.clear();
        AccountManager.logout();
    }

    @Test
    public void theRoomShowsItsAnchorAndTheViewersWhoSpoke() throws Exception {
        FragmentActivity host = open(7001);
        final TextView nick = (TextView) host.findViewById(R.id.publisher_nick_name);
        final RecyclerView viewers = (RecyclerView) host.findViewById(R.id.avatar_list_player);
        // Waits for both the anchor's nickname and exactly two avatars, since the room and its
        // viewers fill in separately.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nick.getText().length() > 0 && viewers.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("财经小林", nick.getText().toString());
        assertEquals("2人看过", ((TextView) host.findViewById(R.id.publisher_watchers_num)).getText().toString());
    }

    @Test
    public void anUnknownRoomClosesThePage() throws Exception {
        // Room 7999 is not a known room, so the page is expected to finish its host activity.
        final FragmentActivity host = open(7999);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.isFinishing();
            }
        });
        // Fails here if the activity did not finish within the roughly 5 s wait.
        assertEquals(true, host.isFinishing());
    }

    @Test
    public void aDanmakuTheBalanceCannotPayOffersTheRecharge() throws Exception {
        FragmentActivity host = open(7001);
        final LivePlayFragment room = (LivePlayFragment) host.getSupportFragmentManager().getFragments().get(0);
        final TextView nick = (TextView) host.findViewById(R.id.publisher_nick_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The barrage is sent only after the room has shown its anchor, so it goes to a
                // room that has loaded.
                return nick.getText().length() > 0;
            }
        });
        // The viewer holds no diamonds (no row of live/cash_accounts.txt); a barrage costs one.
        room.channelPresenter.sendDanmu("加油", 7001);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the fragment's own isDialogShowing flag; the dialog's views are not
                // inspected.
                return room.isDialogShowing;
            }
        });
        assertEquals(true, room.isDialogShowing);
    }

    private static FragmentActivity open(int channelId) {
        // setup drives the activity through create, start and resume before the fragment is added.
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        OPEN.add(controller);
        FragmentActivity host = controller.get();
        LivePlayFragment fragment = new LivePlayFragment();
        // The room id goes in the channel_id argument, set before the fragment is committed.
        Bundle args = new Bundle();
        args.putInt("channel_id", channelId);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Same polling as LiveListTests.waitFor: up to 250 rounds of idling the main looper and
     * sleeping 20 ms, ending silently on timeout.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}

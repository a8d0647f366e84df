package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.service.live.bean.Channel;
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
 * The anchor's publish page (hosted here by a plain activity, with the arguments LiveActivity gives
 * it; LiveReleaseFragmentTest opens it in LiveActivity): the anchor 80012 opens its own room of
 * stub-server/live/rooms.txt (7001) and pushes to the room's upstream address; resuming a room
 * that has ended (7002) closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePublishFragmentTest {

    @Before
    public void setUp() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        Account anchor = new Account();
        anchor.setUid("80012");
        anchor.setCtoken("live-ctoken-12");
        anchor.setUtoken("live-utoken-12");
        AccountManager.login(anchor);
    }

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void startingTheLiveOpensTheAnchorsRoomAndPushesToIt() throws Exception {
        FragmentActivity host = open(0, null);
        final LivePublishFragment page = (LivePublishFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, host.findViewById(R.id.live_chat).getVisibility());
        // As LiveActivity.startPublish hands on the release form's title, location, make-up and label.
        page.showPublishInfo("午后看盘", "121.47;31.23", true, "20");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.livePusher.isPushing();
            }
        });
        assertEquals("财经小林", ((TextView) host.findViewById(R.id.publisher_nick_name)).getText().toString());
        assertEquals(7001, page.channel.getId());
        assertEquals("午后看盘", page.channel.getName());
        assertEquals("rtmp://127.0.0.1/live/push/7001", page.livePusher.getPushUrl());
        assertEquals(View.VISIBLE, host.findViewById(R.id.live_chat).getVisibility());
        assertEquals(true, page.publishing);
    }

    @Test
    public void resumingAnEndedRoomClosesThePage() throws Exception {
        Channel ended = new com.google.gson.Gson().fromJson(
                "{\"id\":7002,\"state\":1,\"anchor\":{\"id\":\"80014\",\"nickname\":\"港股夜话\"}}", Channel.class);
        final FragmentActivity host = open(2, ended);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.isFinishing();
            }
        });
        LivePublishFragment page = (LivePublishFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(true, host.isFinishing());
        assertEquals(false, page.livePusher.isPushing());
    }

    private static FragmentActivity open(int liveType, Channel channel) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LivePublishFragment fragment = new LivePublishFragment();
        Bundle args = new Bundle();
        args.putInt("extra_live_type", liveType);
        if (channel != null) {
            args.putSerializable("channel", channel);
        }
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}

package com.elveza.emlivesdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK player's play states over the ijk player stand-in: a prepared stream starts and says
 * "play begin", a pause asked for while starting holds once prepared, a source the player cannot
 * open ends the start so a new one may begin, and the view's first drawn frame reaches the
 * listener through the player's graph.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<String> descriptions = new ArrayList<String>();
    private LivePlayer player;

    @Before
    public void setUp() {
        // The native library emlivenative cannot be had here: taken as loaded.
        NativeLibLoader.loaded = true;
        player = new LivePlayer(RuntimeEnvironment.getApplication());
        player.setListener(new EventListener() {
            @Override
            public void onEvent(int event, Bundle data) {
                events.add(event);
                descriptions.add(data.getString("EVT_DESCRIPTION"));
            }

            @Override
            public void onStatus(Bundle status) {
            }
        });
    }

    @After
    public void tearDown() {
        player.stop(false);
        player.release();
    }

    /** Prepare runs on the player's queue and answers on the main looper. */
    private void waitFor(int event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPreparedStreamStartsAndSaysPlayBegin() throws Exception {
        player.startPlay("rtmp://127.0.0.1/live/7001", 1);
        assertFalse(player.isPlaying());

        waitFor(2004);
        assertEquals(Integer.valueOf(2004), events.get(0));
        assertEquals("play begin", descriptions.get(0));
        assertTrue(player.isPlaying());
    }

    @Test
    public void aPauseAskedWhileStartingHoldsOncePrepared() throws Exception {
        player.startPlay("rtmp://127.0.0.1/live/7001", 1);
        player.pause();

        waitFor(2004);
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void aSourceThePlayerCannotOpenEndsTheStart() throws Exception {
        player.startPlay("", 1);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.isEmpty());
        assertFalse(player.isPlaying());

        // The failed start no longer blocks a new one.
        player.startPlay("rtmp://127.0.0.1/live/7001", 1);
        waitFor(2004);
        assertEquals(Integer.valueOf(2004), events.get(0));
    }

    @Test
    public void theViewsFirstDrawnFrameReachesTheListener() throws Exception {
        EMLiveVideoViewOld view = new EMLiveVideoViewOld(RuntimeEnvironment.getApplication());
        player.setVideoView(view);
        player.startPlay("rtmp://127.0.0.1/live/7001", 1);

        view.onFirstDrawFrame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(2003));
        assertEquals("video first i frame", descriptions.get(events.indexOf(2003)));
    }
}

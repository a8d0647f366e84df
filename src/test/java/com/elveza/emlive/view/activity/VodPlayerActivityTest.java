/*
 * Opens the record player the way an H5 link does. A PageSegue is parsed from JSON with isFormH5
 * set and the record id as channelId, and passed as the "segue" extra. The fragment's private
 * "player" field is read by reflection to see which URL is playing. Play events are fed straight
 * into VodPlayFragment.onPlayEvent rather than coming from the player, so progress text and
 * segment changes can be checked at once after each call. Record 5001 has three segments, 5003 has
 * none and 9999 is not held by the service.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.fragment.VodPlayFragment;
import com.google.gson.Gson;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The record player, opened as an H5 link opens it (a segue with the record's id): the record the
 * live service's stand-in holds (stub-server/live/records.txt) is fetched, its host and counts are
 * shown and its first segment plays; the end of a segment moves on to the next one, the end of the
 * last one closes the player and opens the end page.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {

    @Test
    public void anH5LinkPlaysTheRecordSegmentBySegment() throws Exception {
        VodPlayerActivity page = open(5001);
        VodPlayFragment fragment = page.vodFragment;
        // The record is fetched in the background, so the test waits until the fragment's player
        // exists and has a URL before reading anything.
        TXLivePlayer player = awaitPlayer(fragment);

        assertEquals("http://127.0.0.1/live/vod/5001-1.flv", player.getPlayUrl());
        assertEquals("财经小林", text(fragment, R.id.publisher_nick_name));
        assertEquals("12408人看过", text(fragment, R.id.publisher_watchers_num));
        assertEquals("共3段", text(fragment, R.id.mediacontroller_text_segments));
        assertEquals("海豚号：600123", text(fragment, R.id.haitun_num));
        assertEquals(2, ((android.support.v7.widget.RecyclerView) fragment.getView()
                .findViewById(R.id.avatar_list_player)).getAdapter().getItemCount());

        // Progress and duration are in seconds: 75 gives 1 min 15 s, shown as "01:15", and 1800
        // gives 30 min, shown as "30:00".
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, 75);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, 1800);
        fragment.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        assertEquals("01:15/30:00", text(fragment, R.id.mediacontroller_text_progress));

        // segments 1 and 2 follow; the end of the last one closes the player
        fragment.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        // The player is read again from the field after each end event instead of reusing the one
        // fetched above, so the check holds whether the fragment keeps or replaces the player
        // instance.
        assertEquals("http://127.0.0.1/live/vod/5001-2.flv", player(fragment).getPlayUrl());
        fragment.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals("http://127.0.0.1/live/vod/5001-3.flv", player(fragment).getPlayUrl());
        // The third end event, after segment 3 of 3, finishes the page and starts the end page,
        // carrying the record under "extra_record_item".
        fragment.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertTrue(page.isFinishing());
        Intent end = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.emlive.view.activity.LiveFinishActivity", end.getComponent().getClassName());
        assertEquals(5001, ((RecordEntity) end.getSerializableExtra("extra_record_item")).getId());
    }

    @Test
    public void aRecordWithoutSegmentsClosesThePlayer() throws Exception {
        VodPlayerActivity page = open(5003);
        // Polls until the page finishes by itself; a record with zero segments has no URL to play,
        // and the segment counter still reads "共0段".
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            idle();
        }
        assertTrue("no playable url: the page closes", page.isFinishing());
        assertEquals("共0段", text(page.vodFragment, R.id.mediacontroller_text_segments));
    }

    @Test
    public void aRecordTheServiceDoesNotHoldLeavesThePlayerIdle() throws Exception {
        VodPlayerActivity page = open(9999);
        // There is no state change to wait for when the record is missing, so the test simply
        // idles a fixed 50 rounds, about 1 s, and then checks that nothing was given to play.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertNull(player(page.vodFragment).getPlayUrl());
        assertEquals("00:00/00:00", text(page.vodFragment, R.id.mediacontroller_text_progress));
    }

    private static VodPlayerActivity open(int recordId) throws Exception {
        // Gson fills PageSegue's fields by name from the JSON, so the segue has exactly the two
        // fields an H5 link sets; the record id is spliced into the text as a plain number.
        PageSegue segue = new Gson().fromJson("{\"isFormH5\":true,\"channelId\":" + recordId + "}", PageSegue.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class);
        intent.putExtra("segue", segue);
        VodPlayerActivity page = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup().get();
        // One idle round after setup() lets the fragment attach its view, which the assertion
        // below and every text() call need.
        idle();
        assertNotNull(page.vodFragment.getView());
        return page;
    }

    /**
     * The loop waits for both a player instance and a URL on it, for at most 250 rounds; after a
     * timeout the assertion fails with its message.
     */
    private static TXLivePlayer awaitPlayer(VodPlayFragment fragment) throws Exception {
        for (int i = 0; i < 250 && (player(fragment) == null || player(fragment).getPlayUrl() == null); i++) {
            idle();
        }
        assertNotNull("the record was fetched and plays", player(fragment).getPlayUrl());
        return player(fragment);
    }

    /**
     * Reflection reaches the private field; renaming the field in VodPlayFragment makes
     * getDeclaredField throw NoSuchFieldException here.
     */
    private static TXLivePlayer player(VodPlayFragment fragment) throws Exception {
        Field field = VodPlayFragment.class.getDeclaredField("player");
        field.setAccessible(true);
        return (TXLivePlayer) field.get(fragment);
    }

    private static String text(VodPlayFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}

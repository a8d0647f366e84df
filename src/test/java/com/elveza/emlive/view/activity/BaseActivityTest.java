/*
 * Checks that VodPlayerActivity takes the segue of a new intent. link() builds an intent carrying
 * a PageSegue parsed from JSON. The controller starts the page with record 5001 and later delivers
 * record 5004 through newIntent. After each step, awaitUrl polls the fragment's private player
 * until its play URL mentions the record id.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.view.fragment.VodPlayFragment;
import com.google.gson.Gson;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * A live page brought to the front again with a new intent takes that intent's segue: the record
 * player, opened by one H5 link and then by another, plays the second link's record.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aNewIntentsSegueReplacesTheOldOne() throws Exception {
        ActivityController<VodPlayerActivity> controller =
                Robolectric.buildActivity(VodPlayerActivity.class, link(5001)).setup();
        VodPlayerActivity page = controller.get();
        assertEquals("http://127.0.0.1/live/vod/5001-1.flv", awaitUrl(page.vodFragment, "5001"));

        controller.newIntent(link(5004));
        assertEquals(5004, page.segue.getChannelId());
        assertEquals("http://127.0.0.1/live/vod/5004-1.flv", awaitUrl(page.vodFragment, "5004"));
    }

    private static Intent link(int recordId) {
        // Gson fills the segue by the JSON field names, so isFormH5 and channelId are set without
        // calling setters; the record id is the channelId that the second assertion reads back.
        PageSegue segue = new Gson().fromJson("{\"isFormH5\":true,\"channelId\":" + recordId + "}", PageSegue.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class);
        intent.putExtra("segue", segue);
        return intent;
    }

    private static String awaitUrl(VodPlayFragment fragment, String recordId) throws Exception {
        // At most 250 rounds, each idling the main looper 20 ms and sleeping 20 ms, so about 5 s
        // of real time; it stops early once a URL exists and contains the id, which means a URL
        // still holding 5001 keeps it waiting for 5004.
        for (int i = 0; i < 250 && (url(fragment) == null || !url(fragment).contains(recordId)); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return url(fragment);
    }

    private static String url(VodPlayFragment fragment) throws Exception {
        // The player sits in the fragment's private "player" field and is read by reflection; a
        // null player yields null, so awaitUrl keeps polling instead of throwing.
        Field field = VodPlayFragment.class.getDeclaredField("player");
        field.setAccessible(true);
        TXLivePlayer player = (TXLivePlayer) field.get(fragment);
        return player == null ? null : player.getPlayUrl();
    }
}

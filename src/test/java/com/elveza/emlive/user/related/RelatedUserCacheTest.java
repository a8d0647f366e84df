/*
 * Tests RelatedUserCache by posting related-user replies on the EventBus as type-24
 * UserEventBuilder events. It then reads remark names from three places: the cache's memory,
 * RelatedUserInfo rows selected through the ORM, and the reply time in the default
 * SharedPreferences. A later reply overwrites names, an empty name removes its entry, a reply with
 * result 0 changes nothing, and clear empties all three places. The cache is a single shared
 * instance, so its state carries through the whole test in order.
 */
package com.elveza.emlive.user.related;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.emlive.sdk.user.model.RelatedUserInfoResponse;
import com.elveza.orm.query.Select;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.greenrobot.event.EventBus;

/** Remark names from the server's related-user replies, kept in memory and in live.db. */
@RunWith(RobolectricTestRunner.class)
public class RelatedUserCacheTest {

    private static void reply(String json) {
        // Parses the JSON with Gson and posts it. The assertions right after each call show that
        // the cache has handled the reply by the time post returns.
        RelatedUserInfoResponse response = new Gson().fromJson(json, RelatedUserInfoResponse.class);
        EventBus.getDefault().post(new UserEventBuilder().type(24).success().data(response));
    }

    private static String storedName(String uid) {
        // Scans every stored row and returns null when no row has that uid.
        for (RelatedUserInfo info : new Select(RelatedUserInfo.class).<RelatedUserInfo>execute()) {
            if (uid.equals(info.getUid())) {
                return info.getName();
            }
        }
        return null;
    }

    @Test
    public void remarkNamesFollowTheRepliesAndClearDropsThemEverywhere() {
        DatabaseInitializer.initialize();
        RelatedUserCache cache = RelatedUserCache.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        reply("{\"result\":1,\"time\":1700000000,\"relatedUsers\":[{\"uid\":\"u1\",\"name\":\"Ann\"},{\"uid\":\"u2\",\"name\":\"Bo\"}]}");
        assertEquals("Ann", cache.getRemarkName("u1", "nick1"));
        assertEquals("Bo", storedName("u2"));
        // The reply's time field is kept as a long under related_user_timestemp, the key spelled
        // as the cache writes it.
        assertEquals(1700000000L, preferences.getLong("related_user_timestemp", 0));

        reply("{\"result\":1,\"time\":1700000500,\"relatedUsers\":[{\"uid\":\"u1\",\"name\":\"Ann's sister\"},{\"uid\":\"u2\",\"name\":\"\"}]}");
        assertEquals("Ann's sister", cache.getRemarkName("u1", "nick1"));
        // The empty name drops u2 from memory, so the passed nickname comes back instead, and also
        // from the table.
        assertEquals("nick2", cache.getRemarkName("u2", "nick2"));
        assertEquals("Ann's sister", storedName("u1"));
        assertEquals(null, storedName("u2"));

        // a refused reply changes nothing
        reply("{\"result\":0,\"message\":\"token expired\",\"time\":1700000900,\"relatedUsers\":[{\"uid\":\"u1\",\"name\":\"X\"}]}");
        assertEquals("Ann's sister", cache.getRemarkName("u1", "nick1"));
        // The refused reply leaves the earlier time 1700000500 in place instead of its own
        // 1700000900.
        assertEquals(1700000500L, preferences.getLong("related_user_timestemp", 0));

        cache.clear();
        // After clear, every lookup falls back to the nickname passed in.
        assertEquals("nick1", cache.getRemarkName("u1", "nick1"));
        List<RelatedUserInfo> rows = new Select(RelatedUserInfo.class).execute();
        assertTrue(rows.isEmpty());
        assertFalse(preferences.contains("related_user_timestemp"));
    }
}

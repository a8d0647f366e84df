/*
 * Calls GubaApi and GubaApiImpl and waits for each GubaRequest reply on the default EventBus,
 * matching a reply to its request by comparing status with the request id. setUp initialises
 * AppContext with the application and registers the test; tearDown unregisters it. Replies queue
 * up in a BlockingQueue, and answer polls that queue while idling the main looper. Replies are
 * checked through resultCode, cancelled, message, extra and the JSON text in data.
 */
package com.elveza.service.guba.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.service.guba.event.GubaRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The names the guba screens give the guba calls reach the request those screens read back
 * (the result's what) and the guba server's stand-in does the work: following a user shows in
 * their fans, collecting a post twice is refused, the hot bars come most posts first.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaApiCallerNamesTest {
    /**
     * A blocking queue lets answer wait up to 25 ms for each reply instead of sleeping for a fixed
     * time.
     */
    private final BlockingQueue<GubaRequest> events = new LinkedBlockingQueue<GubaRequest>();

    public void onEvent(GubaRequest event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes up to 200 polls of 25 ms, about 5 s. A polled reply for another request id is thrown
     * away, so each call's answer has to be awaited before the next call is made.
     */
    private GubaRequest answer(EMRequest request) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            GubaRequest event = events.poll(25, TimeUnit.MILLISECONDS);
            if (event != null && event.status == request.requestId) {
                return event;
            }
        }
        throw new AssertionError("no answer");
    }

    /**
     * Parses data as JSON and collects user_nickname from each element of its re array; an empty
     * array gives an empty list.
     */
    private List<String> nicknames(GubaRequest event) throws Exception {
        JSONArray re = new JSONObject((String) event.data).getJSONArray("re");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < re.length(); i++) {
            names.add(re.getJSONObject(i).getString("user_nickname"));
        }
        return names;
    }

    @Test
    public void followingAUserShowsInTheirFansUntilUnfollowed() throws Exception {
        GubaApi api = GubaApi.getInstance();
        GubaRequest fans = answer(api.requestFollowerList(20, 1, "1003"));
        // resultCode 51 marks a follower-list reply; user 1003 starts with a single fan.
        assertEquals(51, fans.resultCode);
        assertEquals(1, nicknames(fans).size());

        // followUser answers 88, with cancelled true on success and extra echoing the followed id;
        // the follower list then contains the nickname the test looks for.
        GubaRequest follow = answer(api.followUser("1003", "1003"));
        assertEquals(88, follow.resultCode);
        assertTrue(follow.cancelled);
        assertEquals("1003", follow.extra);
        assertTrue(nicknames(answer(api.requestFollowerList(20, 1, "1003"))).contains("游客"));

        // Following a user who is already followed is refused: cancelled is false, and message
        // holds the already-followed text.
        GubaRequest again = answer(api.followPerson("1003"));
        assertFalse(again.cancelled);
        assertEquals("已关注", again.message);

        // unfollowUser answers 87 and removes that nickname from the follower list again.
        GubaRequest unfollow = answer(api.unfollowUser("1003", "1003"));
        assertEquals(87, unfollow.resultCode);
        assertTrue(unfollow.cancelled);
        assertFalse(nicknames(answer(api.requestFollowerList(20, 1, "1003"))).contains("游客"));
    }

    @Test
    public void aPostIsCollectedOnceAndOnlyACollectedOneIsCancelled() throws Exception {
        GubaApi api = GubaApi.getInstance();
        GubaRequest collect = answer(api.collectArticle("5002", "0"));
        // collectArticle answers 68; a second collect of post 5002 is refused, with cancelled
        // false.
        assertEquals(68, collect.resultCode);
        assertTrue(collect.cancelled);
        assertFalse(answer(api.collectArticle("5002", "0")).cancelled);

        // cancelCollectArticle answers 67 only for a collected post. A second cancel gets the
        // not-collected message, and the unknown post 404404 gets the missing-post message.
        GubaRequest cancel = answer(api.cancelCollectArticle("5002", "0"));
        assertEquals(67, cancel.resultCode);
        assertTrue(cancel.cancelled);
        GubaRequest notCollected = answer(api.cancelCollectArticle("5002", "0"));
        assertFalse(notCollected.cancelled);
        assertEquals("未收藏", notCollected.message);
        assertEquals("帖子不存在", answer(api.collectArticle("404404", "0")).message);
    }

    @Test
    public void theHotBarsComeWithTheMostPostsFirst() throws Exception {
        // requestHotGubaList answers 45. The loop checks that each bar's count is at least the
        // next bar's, so bars with equal counts may sit in either order.
        GubaRequest hot = answer(GubaApiImpl.getInstance().requestHotGubaList(20));
        assertEquals(45, hot.resultCode);
        JSONArray bars = new JSONObject((String) hot.data).getJSONArray("re");
        assertTrue(bars.length() > 1);
        for (int i = 1; i < bars.length(); i++) {
            assertTrue(bars.getJSONObject(i - 1).getInt("count") >= bars.getJSONObject(i).getInt("count"));
        }
    }
}

/*
 * Exercises the FlowRepositoryImpl singleton along two paths. fetchList delivers its answer as a
 * HomeEvent on the default EventBus. The read-id set is filled through markRead and read back
 * through getReadIds. Only the fetch test registers this class as a subscriber. tearDown
 * unregisters it when registered and deletes the cache entry under home_read_item_ids.
 */
package com.elveza.sdk.home.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.connect.RequestHandle;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FlowRepositoryImplTest {

    private final List<HomeEvent> events = new ArrayList<HomeEvent>();

    /**
     * EventBus finds this public onEvent by its name and parameter type, and calls it with each
     * posted HomeEvent.
     */
    public void onEvent(HomeEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // The unregister is guarded by isRegistered because only the fetch test registers;
        // unregistering without that check would fail after the read-id test.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CacheManager.forKey("home_read_item_ids").withIgnoreNullKeys(true).delete();
    }

    @Test
    public void fetchListPostsTheServiceMessagesOfTheStandIn() throws Exception {
        EventBus.getDefault().register(this);

        RequestHandle handle = FlowRepositoryImpl.getInstance().fetchList("", "android", "8.0", 1, 10, "");
        // The reply is produced off the test thread and reaches the subscriber through the main
        // looper. Up to 100 rounds of a 50 ms sleep followed by an idle allow about 5 s.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, events.size());
        HomeEvent event = events.get(0);
        // the handle's id travels in errorCode, the flow type in resultCode
        assertEquals(handle.requestId, event.errorCode);
        assertEquals(HomeEvent.HomeEventCode.FLOW_TYPE_605, event.resultCode);
        assertTrue(event.silent);
        ServiceMessageReply reply = (ServiceMessageReply) event.data;
        assertEquals("sm-001", reply.getData().getMsgList().get(0).getThirdMsgID());
    }

    @Test
    public void readIdsAreKeptAndEmptyKeysIgnored() {
        FlowRepository repository = FlowRepositoryImpl.getInstance();
        repository.markRead("flow-read-1");
        repository.markRead("flow-read-2");
        // An empty id is passed on purpose: the set read back must not contain it.
        repository.markRead("");

        Set<String> ids = repository.getReadIds();

        assertTrue(ids.contains("flow-read-1"));
        assertTrue(ids.contains("flow-read-2"));
        assertFalse(ids.contains(""));
    }
}

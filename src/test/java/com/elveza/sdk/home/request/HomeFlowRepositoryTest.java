/*
 * Drives HomeFlowRepository's recommend flow from start to finish and matches each reply to its
 * request on the default EventBus. The test registers before each test and unregisters after it,
 * and every HomeEventBuilder is appended to one list. await scans that list for an entry whose
 * status equals the request id and whose resultCode is the expected one, 603 for a fetch and 610
 * for a delete. Because old replies stay in the list, matching on the request id is what keeps one
 * fetch's reply apart from another's.
 */
package com.elveza.sdk.home.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The recommend flow against the servers' stand-in: pages follow the condition the server hands
 * back, and a deleted item stays out of later pages and comes back in the deleted list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowRepositoryTest {

    private final List<HomeEventBuilder> events = new ArrayList<>();

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(HomeEventBuilder event) {
        events.add(event);
    }

    /**
     * Runs up to 200 rounds of idling the main looper and sleeping 25 ms, about 5 s, then fails
     * with the code and the request id it was waiting for.
     */
    private HomeEventBuilder await(int requestId, int resultCode) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (HomeEventBuilder e : events) {
                if (e.status == requestId && e.resultCode == resultCode) {
                    return e;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no reply " + resultCode + " to request " + requestId);
    }

    @Test
    public void pagesFollowTheConditionAndDeletedItemsStayOut() throws Exception {
        // nanoTime makes the user id new on each run, so no deletions from earlier runs apply to
        // it.
        String uid = "test-user-" + System.nanoTime();
        HomeFlowService repository = HomeFlowRepository.getInstance();

        // An empty condition asks for the first page. The condition handed back grows by the page
        // size: "3" after the first page of 3 items, "6" after the second.
        HomeEventBuilder first = await(repository.fetchRecommendInfo(uid, 3, "").requestId, 603);
        assertTrue(first.cancelled);
        FlowResult page1 = (FlowResult) first.data;
        assertEquals(3, page1.getCount());
        assertEquals("3", page1.getCondition());
        // The middle item of the first page is the one deleted later.
        BaseFlowItem deleted = page1.getData().get(1);

        HomeEventBuilder next = await(repository.fetchRecommendInfo(uid, 3, page1.getCondition()).requestId, 603);
        FlowResult page2 = (FlowResult) next.data;
        assertEquals("6", page2.getCondition());
        assertTrue(!page2.getData().contains(page1.getData().get(0)));

        HomeEventBuilder removal = await(repository.deleteRecommendInfo(uid, deleted).requestId, 610);
        assertTrue("the server took the deletion", removal.cancelled);

        FlowResult again = (FlowResult) await(repository.fetchRecommendInfo(uid, 3, "").requestId, 603).data;
        assertNotNull(again.getDeletedInfoList());
        assertTrue(again.getDeletedInfoList().contains(deleted.getInfoCode()));
        for (BaseFlowItem item : again.getData()) {
            assertTrue(!deleted.getInfoCode().equals(item.getInfoCode()));
        }
        // The first page is fetched again after item 1 was deleted: item 0 stays first and item 2
        // moves up into slot 1.
        assertEquals(page1.getData().get(0), again.getData().get(0));
        assertEquals(page1.getData().get(2), again.getData().get(1));
    }
}

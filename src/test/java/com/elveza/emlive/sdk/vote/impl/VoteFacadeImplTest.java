/*
 * Tests VoteFacadeImpl.vote for a signed-in account, reading each answer from a VoteEventBuilder
 * posted on the EventBus. setUp initialises the databases, registers this test as a subscriber and
 * logs account 80030 in. tearDown unregisters, logs out and resets StubServer's live-cash state,
 * so the votes cast here do not reach the next test. Each vote call is expected to post exactly
 * one event, which awaitAnswer picks up.
 */
package com.elveza.emlive.sdk.vote.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.vote.VoteEventBuilder;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import de.greenrobot.event.EventBus;

/** A room's poll votes through VoteFacadeImpl against the vote service's stand-in: one a room. */
@RunWith(RobolectricTestRunner.class)
public class VoteFacadeImplTest {

    /**
     * The bus's delivering thread adds events here while the test thread polls them.
     */
    private final BlockingQueue<VoteEventBuilder> events = new LinkedBlockingQueue<VoteEventBuilder>();

    public void onEvent(VoteEventBuilder event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        EventBus.getDefault().register(this);
        Account account = new Account();
        account.setUid("80030");
        account.setCtoken("live-ctoken-vote");
        AccountManager.login(account);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    private Response awaitAnswer() throws InterruptedException {
        // Idles the main looper up to 250 times, 20 ms apart. It then asserts that an event came
        // with type 1 and returns its data as a Response.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        VoteEventBuilder event = events.poll();
        assertNotNull(event);
        assertEquals(1, event.type);
        return (Response) event.data;
    }

    @Test
    public void aVoteCountsOnceARoomAndAnUnknownOptionIsRefused() throws Exception {
        VoteFacadeImpl votes = new VoteFacadeImpl();
        // The first vote under 1001 succeeds with result 1. A second vote under 1001 for another
        // option gets the already-voted message. The same option under 1003 is refused with the
        // not-found message.
        votes.vote("Q1-A", 1001);
        assertEquals(1, awaitAnswer().getResult());
        votes.vote("Q1-B", 1001);
        assertEquals("您已经投过票了", awaitAnswer().getMessage());
        votes.vote("Q1-A", 1003);
        assertEquals("投票不存在", awaitAnswer().getMessage());
    }
}

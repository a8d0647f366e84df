/*
 * Tests UserService requests against StubServer, reading each result as a UserEventBuilder posted
 * on the greenrobot EventBus. setUp initialises the databases and UserManager and registers this
 * test as a subscriber; tearDown unregisters it. Each test signs in through login, makes a
 * request, and uses awaitEvent to drive Robolectric's main looper until an event arrives. The
 * event's type tells which request answered: 1 for user info, 2 for follow, 6 for cancelling. The
 * tests expect the signed-in user's own info to be stored in user.db and another user's info not
 * to be.
 */
package com.elveza.emlive.sdk.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.database.UserDatabase;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import de.greenrobot.event.EventBus;

/** User info from the live user service's stand-in, through UserService into user.db. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    /**
     * A concurrent queue lets the bus's delivering thread add events while the test thread polls
     * them.
     */
    private final BlockingQueue<UserEventBuilder> events = new LinkedBlockingQueue<UserEventBuilder>();

    /**
     * Once the test is registered, EventBus finds this public onEvent and routes every
     * UserEventBuilder here.
     */
    public void onEvent(UserEventBuilder event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        UserManager.init();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private UserEventBuilder awaitEvent() throws InterruptedException {
        // Runs up to 250 rounds of idling the main looper and sleeping 20 ms, about five seconds.
        // Idling lets callbacks posted to the main thread run. poll returns null if nothing came.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events.poll();
    }

    /**
     * Polls the same way as UserDatabaseTest: 100 reads, 20 ms apart, returning the last read even
     * if it never matched.
     */
    private static User awaitStoredUser(String id) throws InterruptedException {
        User stored = null;
        for (int i = 0; i < 100; i++) {
            stored = UserDatabase.getUser();
            if (stored != null && id.equals(stored.getId())) {
                break;
            }
            Thread.sleep(20);
        }
        return stored;
    }

    /**
     * Tokens are the uid with ct- and ut- prefixes, for example ct-80012 and ut-80012, which
     * requestUserSync later passes explicitly.
     */
    private static void login(String uid) {
        Account account = new Account();
        account.setUid(uid);
        account.setCtoken("ct-" + uid);
        account.setUtoken("ut-" + uid);
        AccountManager.login(account);
    }

    @Test
    public void theSignedInUsersOwnInfoIsReportedAndStored() throws Exception {
        login("80012");
        new UserService().requestUserInfoById("80012");

        UserEventBuilder event = awaitEvent();
        assertNotNull(event);
        // Type 1 marks a user-info reply, and extra carries the id that was asked for.
        assertEquals(1, event.type);
        assertTrue(event.success);
        assertEquals("80012", event.extra);
        assertEquals("财经小林", ((UserResponse) event.response).getData().getNickname());
        assertEquals(12, awaitStoredUser("80012").getLevel());
        // Storing the user also makes it UserManager's current id.
        assertEquals("80012", UserManager.getUserId());
    }

    @Test
    public void anotherUsersInfoIsReportedButNotStoredAndAnUnknownUserFails() throws Exception {
        login("80012");
        new UserService().requestUserInfoById("80013");
        UserEventBuilder event = awaitEvent();
        assertTrue(event.success);
        assertEquals("Mei's desk", ((UserResponse) event.response).getData().getNickname());
        // No event signals that a store did not happen, so the test waits 100 ms before checking
        // that nothing was written.
        Thread.sleep(100);
        assertNull(UserDatabase.getUser());

        new UserService().requestUserInfoById("99999");
        UserEventBuilder failed = awaitEvent();
        assertFalse(failed.success);
        // An unknown id gives a failed event with code -1.
        assertEquals(-1, failed.code);
    }

    @Test
    public void aFollowIsKeptUntilCancelledAndNeitherCanBeRepeated() throws Exception {
        login("90001");
        UserService service = new UserService();

        service.requestFollow("80014", 0);
        UserEventBuilder followed = awaitEvent();
        // Type 2 marks a follow reply, with the followed id in extra and result 1 on success.
        assertEquals(2, followed.type);
        assertEquals("80014", followed.extra);
        assertEquals(1, ((Response) followed.response).getResult());
        // Following the same user a second time is answered with the "already followed" message,
        // not a new follow.
        service.requestFollow("80014", 0);
        assertEquals("already followed", ((Response) awaitEvent().response).getMessage());

        service.requestUserAction("80014");
        UserEventBuilder cancelled = awaitEvent();
        // requestUserAction cancels the follow, reported as type 6. A second cancel returns result
        // 0.
        assertEquals(6, cancelled.type);
        assertEquals(1, ((Response) cancelled.response).getResult());
        service.requestUserAction("80014");
        assertEquals(0, ((Response) awaitEvent().response).getResult());
    }

    @Test
    public void aSuggestionReachesThePagesHost() {
        login("80012");
        // requestUserSync returns its Response directly instead of through the bus, so no waiting
        // is needed.
        Response response = new UserService().requestUserSync("80012", "ct-80012", "ut-80012", 1, "看不清K线");
        assertNotNull(response);
        assertEquals(1, response.getResult());
    }
}

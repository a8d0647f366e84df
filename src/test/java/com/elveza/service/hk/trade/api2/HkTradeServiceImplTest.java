/*
 * Drives the HK trade service's position query from start to finish. logIn puts an HkUser with a
 * session token into HkTradeAccountManager and makes it current. queryPositions builds an
 * HkTradeHistoryRequest from that current fund id and sends it. await then idles the main looper
 * until the Listener on the default EventBus has caught a reply. A reply arrives either as an
 * HkTradeMessage or as a TextValue, and each is kept in its own AtomicReference, so a test can
 * check that one came and the other did not. setUp registers the listener before any request is
 * sent, and tearDown logs every account out so no current user carries over.
 */
package com.elveza.service.hk.trade.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.message.TextValue;
import com.elveza.service.hk.trade.request.HkTradeHistoryRequest;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The HK trade service asks the HK trade host (HkTradeConfigManager's address, the stand-in's
 * HkTradeStub) with the current account's session: a position query of a logged-in account comes
 * back as a silent message of dispatch type 4 under the request's id, holding that account's
 * positions of the asked market and page; a session the server no longer knows comes back as the
 * server's text (TextValue) and no result message.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeServiceImplTest {

    /**
     * The two onEvent overloads are chosen by the type of the posted object, so messages and texts
     * never overwrite each other. AtomicReference makes a value set by whichever thread posts it
     * visible to the polling test thread.
     */
    public static class Listener {
        final AtomicReference<HkTradeMessage> message = new AtomicReference<>();
        final AtomicReference<TextValue> text = new AtomicReference<>();

        public void onEvent(HkTradeMessage m) {
            message.set(m);
        }

        public void onEvent(TextValue t) {
            text.set(t);
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        // The account manager is a singleton, so without this logout the current fund id and user
        // from one test would still be set in the next.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    /**
     * The token given here is the session the query runs under. The last test differs from the
     * others only in this value, and it gets the server's timeout text instead of positions.
     */
    private static void logIn(String fundId, String session) {
        HkUser user = new HkUser();
        user.setUserId(fundId);
        user.setmToken(session);
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId(fundId);
    }

    /**
     * The request setters take strings, so the page size and page number become text by
     * concatenation; for example 2000 becomes "2000". The returned requestId is the one the reply
     * message later carries in its errorCode.
     */
    private static int queryPositions(String market, int pageSize, int page) {
        HkTradeHistoryRequest request = new HkTradeHistoryRequest();
        request.setZjzh(HkTradeAccountManager.getInstance().getCurrentFundId());
        request.setQqhs1("" + pageSize);
        request.setDwc1("" + page);
        request.setMarketCode(market);
        return HkTradeServiceImpl.getInstance().queryPosition(
                HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;
    }

    /**
     * Polls every 20 ms for up to 20 seconds and idles the Robolectric main looper each round, so
     * callbacks queued for the main thread get run. If the reference is still null at the
     * deadline, the test fails with "nothing posted".
     */
    private void await(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("nothing posted", ref.get());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void positionsOfTheLoggedInAccountAndMarket() throws Exception {
        logIn("88001234", "hk-session-88001234");
        // A page size of 2000 with page 1 fetches every HK row of the account in one reply.
        int requestId = queryPositions(HkTradeDict.scdm_hk.getValue(), 2000, 1);
        await(listener.message);

        HkTradeMessage message = listener.message.get();
        // The request id comes back in errorCode, which is how a reply is matched to the query
        // that caused it.
        assertEquals(requestId, message.errorCode);
        assertEquals(4, message.resultCode);
        assertEquals(0, message.status);
        assertTrue(message.silent);
        // data is untyped on the message, hence the unchecked cast to the position list.
        List<Position> positions = (List<Position>) message.data;
        assertEquals(3, positions.size());
        assertEquals("00700", positions.get(0).getmZqdm());
        assertEquals("腾讯控股", positions.get(0).getmZqjtmc());
        assertEquals("00005", positions.get(1).getmZqdm());
        assertEquals("82822", positions.get(2).getmZqdm());
        assertNull(listener.text.get());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theUsMarketHoldsOnlyUsStocks() throws Exception {
        logIn("88001234", "hk-session-88001234");
        queryPositions(HkTradeDict.scdm_usa.getValue(), 2000, 1);
        await(listener.message);

        List<Position> positions = (List<Position>) listener.message.get().data;
        assertEquals(1, positions.size());
        assertEquals("AAPL", positions.get(0).getmZqdm());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aPageHoldsOnlyItsRows() throws Exception {
        logIn("88001234", "hk-session-88001234");
        // A page size of 1 with page 2 selects only the second HK row, which is the position at
        // index 1 (00005) in the full list of the first test.
        queryPositions(HkTradeDict.scdm_hk.getValue(), 1, 2);
        await(listener.message);

        List<Position> positions = (List<Position>) listener.message.get().data;
        assertEquals(1, positions.size());
        assertEquals("汇丰控股", positions.get(0).getmZqjtmc());
    }

    @Test
    public void anEndedSessionGivesTheServersTextOnly() throws Exception {
        logIn("88001234", "an-old-session");
        queryPositions(HkTradeDict.scdm_hk.getValue(), 2000, 1);
        await(listener.text);

        assertEquals("您的登录已超时，请重新登录", listener.text.get().text);
        // One more idle runs anything still queued on the main thread, so a result message posted
        // just after the text would be caught by the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(listener.message.get());
    }
}

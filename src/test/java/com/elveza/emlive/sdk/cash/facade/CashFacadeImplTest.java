/*
 * Signs in account 80033 and registers on the default EventBus in setUp, then each test sends one
 * request through a new CashFacadeImpl. onEvent keeps the CashEventBuilder that arrives, and await
 * drives the main looper until it is there. The last test logs out before its request and shows
 * that the service answers with a refusal instead of balance data. tearDown unregisters and logs
 * out, so neither the subscription nor the account carries over to the next test.
 */
package com.elveza.emlive.sdk.cash.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.cash.CashEventBuilder;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The cash service's facade against the stand-in (stub-server/live/cash_accounts.txt,
 * exchange_items.txt): each request ends in one CashEventBuilder on the bus, of its own type, with
 * the service's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CashFacadeImplTest {

    /**
     * Starts null for each test because JUnit makes a new instance per test; await treats null as
     * "not yet answered".
     */
    private CashEventBuilder received;

    /**
     * greenrobot EventBus 2 delivers to public methods named onEvent whose parameter type matches
     * the posted event.
     */
    public void onEvent(CashEventBuilder event) {
        received = event;
    }

    @Before
    public void setUp() {
        Account account = new Account();
        account.setUid("80033");
        account.setCtoken("live-ctoken-3");
        account.setUtoken("live-utoken-1");
        AccountManager.login(account);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AccountManager.logout();
    }

    @Test
    public void theBalanceOfTheSignedInAccountArrivesAsType0() throws Exception {
        // The request id comes from the returned handle and is matched against the event's own id
        // below.
        int requestId = new CashFacadeImpl().getCurrentCashInfo("80033").requestId;

        CashEventBuilder event = await();
        assertEquals(requestId, event.requestId);
        assertEquals(0, event.type);
        assertTrue(event.success);
        GetCurrentCashInfoResponse response = (GetCurrentCashInfoResponse) event.response;
        assertEquals(1, response.getResult());
        assertEquals(640, response.getData().getAvailableVirtualCynum());
        assertEquals(2300, response.getData().getReceiveVirtualCynum());
    }

    @Test
    public void theExchangeOffersArriveAsType5() throws Exception {
        new CashFacadeImpl().getExchangeList();

        CashEventBuilder event = await();
        assertEquals(5, event.type);
        GetExchangeListResp response = (GetExchangeListResp) event.response;
        assertEquals(1, response.getResult());
        assertEquals(3, response.getData().size());
    }

    @Test
    public void anUnknownOfferIsRefusedWithTheServicesMessage() throws Exception {
        // An offer id the service does not know still arrives with success true: the transport
        // worked, and the refusal is in result 0 and the message.
        new CashFacadeImpl().exchangeDiamond("ex-none", 100, "guid-facade-1");

        CashEventBuilder event = await();
        assertEquals(4, event.type);
        assertTrue(event.success);
        ExchangeResponse response = (ExchangeResponse) event.response;
        assertEquals(0, response.getResult());
        assertEquals("兑换项不存在", response.getMessage());
    }

    @Test
    public void withoutAnAccountTheServiceAsksForASignIn() throws Exception {
        // Logs out before the request, so it goes out without the session set in setUp; tearDown's
        // logout runs anyway.
        AccountManager.logout();

        new CashFacadeImpl().getCurrentCashInfo("80033");

        GetCurrentCashInfoResponse response = (GetCurrentCashInfoResponse) await().response;
        assertEquals(0, response.getResult());
        assertEquals("请先登录", response.getMessage());
    }

    /**
     * Each round runs the main looper's tasks due within 20 ms and then sleeps 20 ms so the
     * request's thread can make progress; 250 rounds give at least 5 seconds of sleep before
     * giving up.
     */
    private CashEventBuilder await() throws InterruptedException {
        for (int i = 0; i < 250 && received == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Fails with a readable message rather than a NullPointerException later in the test.
        assertNotNull("no answer from the cash service", received);
        return received;
    }
}

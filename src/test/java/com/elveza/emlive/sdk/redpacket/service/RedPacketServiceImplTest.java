package com.elveza.emlive.sdk.redpacket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.redpacket.RedPacketEvent;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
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

/**
 * Red packets through RedPacketServiceImpl against the red packet service's stand-in: paid from
 * the sender's diamonds (LiveCashStub), split into shares, one share a grabber.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketServiceImplTest {

    private final BlockingQueue<RedPacketEvent> events = new LinkedBlockingQueue<RedPacketEvent>();

    public void onEvent(RedPacketEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    /**
     * Gives null if nothing arrives within 250 rounds; callers then fail when they read .data.
     */
    private RedPacketEvent awaitEvent() throws InterruptedException {
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events.poll();
    }

    /**
     * Sets only the uid and ctoken that the requests are sent with.
     */
    private static void login(String uid, String ctoken) {
        Account account = new Account();
        account.setUid(uid);
        account.setCtoken(ctoken);
        AccountManager.login(account);
    }

    @Test
    public void aPacketIsPaidSplitAndGrabbedOnceByEachUser() throws Exception {
        RedPacketServiceImpl service = new RedPacketServiceImpl();
        login("80050", "live-ctoken-packet");
        // Sends 100 diamonds split into 3 shares; the sender is left with 200.
        service.sendRedPacket("80012", "恭喜发财", 1001, 5, 3, 100);
        SendRedPacketResponse sent = (SendRedPacketResponse) awaitEvent().data;
        assertEquals(1, sent.getResult());
        assertEquals(200, sent.getData().getMyCurrentDiamond());
        long id = sent.getData().getRedPacketId();

        login("80030", "live-ctoken-1");
        service.grabRedPacket(1001, id);
        RedPacketEvent grab = awaitEvent();
        assertEquals(1, grab.type);
        // 100 over 3 shares: this grab gets 34.
        assertEquals(34, ((GrabRedPacketResponse) grab.data).getData().getGrabDiamondNum());
        // The service remembers locally that this packet has been grabbed.
        assertTrue(service.isGrabbed(id));
        // a second grab is refused here, once the service answers
        service.grabRedPacket(1001, id);
        RedPacketEvent again = awaitEvent();
        // The refusal comes as code -1 with the service's message.
        assertEquals(-1, again.code);
        assertEquals("您已经抢过该红包了", again.message);

        service.getGrabRedPacketList(id);
        GetGrabRedPacketListResponse list = (GetGrabRedPacketListResponse) awaitEvent().data;
        // One share grabbed so far, worth 34.
        assertEquals(1, list.getData().getGrabedPacketCount());
        assertEquals(34, list.getData().getUserGrabedDiamondNum());
        service.isRedPacketHasMoney(id);
        // 66 of the 100 diamonds are left, so the packet still has money.
        assertTrue(((IsRedPacketHasMoneyResponse) awaitEvent().data).getData());
    }

    @Test
    public void aPacketBeyondTheBalanceOrWithMoreSharesThanDiamondsIsRefused() throws Exception {
        RedPacketServiceImpl service = new RedPacketServiceImpl();
        login("80050", "live-ctoken-packet");
        // 500 diamonds is more than the sender's balance, so the service refuses with result 0 and
        // its message.
        service.sendRedPacket("80012", "", 1001, 5, 2, 500);
        SendRedPacketResponse tooMuch = (SendRedPacketResponse) awaitEvent().data;
        assertNotNull(tooMuch);
        assertEquals(0, tooMuch.getResult());
        assertEquals("余额不足", tooMuch.getMessage());
        // 10 shares from 5 diamonds would give a share below one diamond, so it is refused.
        service.sendRedPacket("80012", "", 1001, 5, 10, 5);
        assertEquals(0, ((SendRedPacketResponse) awaitEvent().data).getResult());
        // An unknown packet id is refused, and isGrabbed stays false for it.
        service.grabRedPacket(1001, -1);
        assertEquals(0, ((GrabRedPacketResponse) awaitEvent().data).getResult());
        assertFalse(service.isGrabbed(-1));
    }
}

/*
 * Tests the gift grid page and the sending of gifts against StubServer, with results arriving as
 * GiftEvents on the default EventBus. setUp registers the test so onEvent queues each event, and
 * awaitEvent drains the main looper until one is queued. tearDown unregisters, logs out and resets
 * the server's cash data, so each test starts from the same diamond balance. The first test loads
 * the catalog through GiftManager and shows eight gifts on one page; the second sends two gifts
 * and compares the paid response with the refused one.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.gift.GiftEvent;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.manager.GiftOperationsImpl;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.emlive.view.adapter.GiftAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import de.greenrobot.event.EventBus;

/**
 * A page of the gift panel (its panel view is not in the build, so a plain activity hosts the
 * page): the catalog the gift service's stand-in sends (stub-server/live/gifts.txt), stored by
 * GiftManager, in catalog order; and gifts sent from the diamonds LiveCashStub keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSelectFragmentTest {

    /**
     * A thread-safe queue, so events posted from another thread can be added while the test thread
     * polls.
     */
    private final BlockingQueue<GiftEvent> events = new LinkedBlockingQueue<GiftEvent>();

    /**
     * EventBus calls this by its onEvent name once the object is registered; it only records the
     * event for awaitEvent.
     */
    public void onEvent(GiftEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // The database is initialized before any manager stores catalog or account data in the
        // test.
        DatabaseInitializer.initialize();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AccountManager.logout();
        // resetLiveCash throws a checked IOException. Wrapping it in an unchecked exception keeps
        // tearDown's plain signature and still fails the run.
        try {
            com.elveza.stub.server.StubServer.shared().resetLiveCash();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper and sleeps 20 ms for up to 250 rounds, about 5 s. Returns null if
     * nothing arrived; poll removes the event, so the next call waits for a new one.
     */
    private GiftEvent awaitEvent() throws InterruptedException {
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events.poll();
    }

    @Test
    public void theFirstPageShowsTheCatalogInOrderAndOneGiftIsChosen() throws Exception {
        // The fetch result reaches the test only as a GiftEvent. It is handed to
        // GiftManager.handleGiftEvent so that getChannelData can return the stored catalog.
        new GiftOperationsImpl().fetchGiftList();
        GiftEvent loaded = awaitEvent();
        assertNotNull(loaded);
        GiftManager.handleGiftEvent(loaded);

        List<GiftItem> gifts = GiftManager.getChannelData();
        // The catalog is sorted in place, and the cell positions asserted below depend on that
        // order.
        GiftManager.sortGiftList(gifts);
        assertEquals(9, gifts.size());
        // The adapter gets the first eight of the nine gifts as one page. subList shares its
        // GiftItem objects with gifts, so selecting a cell changes gifts.get(2) itself. The ninth
        // gift serves below as a gift from another page.
        GiftAdapter adapter = new GiftAdapter(Robolectric.buildActivity(FragmentActivity.class).get(), gifts.subList(0, 8));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftSelectFragment page = new GiftSelectFragment(adapter);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView grid = (RecyclerView) host.findViewById(R.id.recycleview_present_item1);
        // The grid is measured and laid out at a fixed 480 by 800 px so that its cells exist as
        // child views to read and click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("点赞", text(grid.getChildAt(0), R.id.gift_name));
        assertEquals("66钻", text(grid.getChildAt(1), R.id.gift_price));
        assertEquals("鲜花", text(grid.getChildAt(2), R.id.gift_name));

        // Clicking the third cell marks gifts.get(2) as selected, because it is the same object
        // the adapter holds.
        grid.getChildAt(2).performClick();
        assertTrue(gifts.get(2).isSelected());
        // another page's gift chosen lets this page's gift go
        page.onGiftSelect(gifts.get(8));
        assertFalse(gifts.get(2).isSelected());
        // private messages offer no red packet
        assertEquals(8, GiftManager.getPrivateGifts().size());
    }

    @Test
    public void aGiftIsPaidFromTheDiamondsAndRefusedWhenTheyDoNotSuffice() throws Exception {
        // Signs in as user 80030 so that sendGift has a logged-in account to pay from.
        Account account = new Account();
        account.setUid("80030");
        account.setCtoken("live-ctoken-gift");
        AccountManager.login(account);
        // The two sendGift calls differ only in their first argument (3, then 9) and last argument
        // (1, then 2). With the same account, the first is paid and the second is refused.
        new GiftOperationsImpl().sendGift(3, 1001, "80012", 1, false, 0, 1);
        GiftEvent sent = awaitEvent();
        // The event type is checked to be 1 before its data is cast to SendGiftResponse.
        assertEquals(1, sent.type);
        SendGiftResponse paid = (SendGiftResponse) sent.data;
        assertEquals(1, paid.getResult());
        // The coin count after the first gift is stored here and asserted only at the end, once
        // the refused send has also been checked.
        int left = paid.getCoin();

        new GiftOperationsImpl().sendGift(9, 1001, "80012", 1, false, 0, 2);
        SendGiftResponse refused = (SendGiftResponse) awaitEvent().data;
        assertEquals(0, refused.getResult());
        assertEquals("余额不足", refused.getMessage());
        assertEquals(19, left);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }
}

package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.monkeyflow.DealRecord;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The tick-by-tick deals screen, opened with the stock in the extras: it asks the quote host for
 * the stock's five levels (decimals, previous close) and its newest 61 deals, shows the newest 60
 * from quote/ticks.txt, and at the bottom loads the older ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DealInfoActivityTest {

    private String quoteHost;
    private ActivityController<DealInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // granted, the screen stays (without them the fund base sends the user to the fund splash)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
        // the network manager picks its own quote hosts when first made: made before the host is set
        EmNetManager.getInstance();
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            // the pause asks once more: its answer lands here, not in the next test, and nothing
            // is sent after the quote host is set back
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            NetworkManager.cancel(controller.get());
        }
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void showsTheNewestSixtyDealsAndLoadsTheOlderOnesAtTheBottom() throws Exception {
        final DealInfoActivity activity = open(new Stock("SH600000", "Mu Bank"));
        final DealInfoList list = (DealInfoList) activity.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() > 0;
            }
        });
        // 75 deals in the file: the newest 60, newest first
        assertEquals(60, rows(list).getCount());
        View first = rows(list).getView(0, null, new FrameLayout(activity));
        assertEquals("09:37:42", text(first, R.id.deal_time));
        assertEquals("10.01", text(first, R.id.deal_price));
        assertEquals("199", text(first, R.id.deal_volume));
        // bought: red volume; below the previous close 10.10: green price
        assertEquals(0xFFFF0000, ((TextView) first.findViewById(R.id.deal_volume)).getCurrentTextColor());
        assertEquals(com.elveza.android.data.PriceFormatter.COLOR_DOWN,
                ((TextView) first.findViewById(R.id.deal_price)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.order).getVisibility());
        assertEquals("600000", String.valueOf(((TextView) activity.findViewById(R.id.titleCode)).getText()));

        // the bottom asks for the deals before the oldest shown: the 15 left
        listener(list).onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() > 60;
            }
        });
        assertEquals(75, rows(list).getCount());
        View last = rows(list).getView(74, null, new FrameLayout(activity));
        assertEquals("09:30:00", text(last, R.id.deal_time));
        assertEquals("10.15", text(last, R.id.deal_price));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageOfMoreThanSixtyDealsAppendedSeedsFromItsFirstDealAndColoursBySide() {
        // a market type that asks for nothing, so no answer lands while the rules are checked
        Stock stock = new Stock("SZ000001", "Nu Bank");
        stock.setmarketType(1);
        DealInfoActivity activity = open(stock);
        // a first load of up to 60 deals: nothing older to load
        int[][] few = { { 93003, 1158, 120, 1, 2 }, { 93009, 1161, 35, 2, 1 }, { 93015, 1160, 800, 0, 0 } };
        ArrayList<DealRecord> cards = activity.parseDeals(few, 2, 1160);
        assertEquals(3, cards.size());
        assertTrue(activity.isBottomDisabled);
        assertEquals(93015, cards.get(0).getSequence());
        assertEquals(0xFFFF0000, cards.get(2).getColor());
        assertEquals(0xFF00CC00, cards.get(1).getColor());
        assertEquals(activity.getResources().getColor(R.color.money_mealdeal_item_text_yellow), cards.get(0).getColor());

        // a page of 61 appended to a shown list: its first deal only seeds the previous price
        activity.dataList.addAll(cards);
        activity.isBottomDisabled = false;
        int[][] page = new int[61][];
        for (int i = 0; i < 61; i++) {
            page[i] = new int[] { 90000 + i, 1150, 1, 0, 0 };
        }
        cards = activity.parseDeals(page, 2, 1160);
        assertEquals(60, cards.size());
        assertEquals(90060, cards.get(0).getSequence());
        assertEquals(90001, cards.get(59).getSequence());
        assertFalse(activity.isBottomDisabled);
    }

    @Test
    public void withNoStockTheScreenCloses() {
        NearStockManager.mStock = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealInfoActivity.class);
        assertTrue(Robolectric.buildActivity(DealInfoActivity.class, intent).create().get().isFinishing());
    }

    private DealInfoActivity open(Stock stock) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealInfoActivity.class);
        intent.putExtra("stock", stock);
        controller = Robolectric.buildActivity(DealInfoActivity.class, intent).setup();
        return controller.get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static PullToRefreshListView.OnRefreshListener listener(DealInfoList list) throws Exception {
        Field field = PullToRefreshListView.class.getDeclaredField("refreshListener");
        field.setAccessible(true);
        return (PullToRefreshListView.OnRefreshListener) field.get(list);
    }

    /** The deals, without the list's pull header and footer. */
    private static ListAdapter rows(DealInfoList list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}

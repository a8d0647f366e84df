/*
 * Tests OrderRestoreFragment and Protocol5201's order parsing. The first test opens the fragment
 * in a BaseActivity with a tag and a portrait orientation parameter, then binds a stock and
 * activates it. It then polls the private orderList by reflection until twelve entries arrive and
 * checks the newest and oldest entries, dataLimit and chartDrawer. The second test builds DataMap
 * rows directly to check how parseOrders flags an order that is matched over several deals. The
 * third test merges two descending lists that share a position.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5201.Protocol5201;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.OrderEntry;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.TradeFlagType;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 委托还原, the order restoration list of the super level-2 item (the item, StockSuperL2Item, is
 * not in the build: hosted here as it attaches its charts): the day's deals of 5201 from the
 * stand-in's quote/orderdeals.txt, newest first, each with its buy and sell order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderRestoreFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void listsTheDealsNewestFirstWithTheirOrders() throws Exception {
        OrderRestoreFragment restore = open(new Stock("SH600000", "浦发银行"));
        List<OrderEntry> rows = waitForRows(restore, 12);
        assertEquals(12, rows.size());
        // 12L boxes to a Long, so this equality holds only if dataLimit stores a long.
        assertEquals(12L, field(restore, "dataLimit"));
        // the newest: 09:30:21 at 10.18, 45 lots bought by order 50008 (its second deal)
        OrderEntry newest = rows.get(0);
        assertEquals("09:30:21", newest.getTimeText());
        // The price is held in hundredths, so 10.18 is stored as 1018.
        assertEquals(1018L, newest.getPrice());
        assertEquals(45L, newest.getVolume());
        assertEquals(TradeFlagType.BUY, newest.getTradeFlag());
        assertEquals(50008L, newest.getBuyOrderId());
        // A count of 2 marks this deal as the order's second deal.
        assertEquals(2L, newest.getBuyCount());
        // The list is newest first, so this is the later of order 50008's two deals. It continues
        // and finishes the group but does not start it.
        assertTrue(newest.isBuyGroupContinued());
        assertTrue(newest.isBuyFinished());
        assertFalse(newest.isBuyStarted());
        // the oldest: the day's first deal
        assertEquals("09:30:00", rows.get(11).getTimeText());
        // The day's first deal carries position 1.
        assertEquals(1L, rows.get(11).getPosition());
        // the rows are drawn once the chart has a size
        assertTrue(field(restore, "chartDrawer") != null);
    }

    @Test
    public void anOrderSplitOverDealsStartsOnceAndFinishesAtItsLastDeal() {
        // sell order 9 matched three deals in a row; the rows come oldest first
        List<DataMap> rows = Arrays.asList(row(1, 0, 5, 9), row(2, 0, 6, 9), row(3, 1, 7, 9));
        // Rows go in oldest first. All three share sell order 9, and their buy orders 5, 6 and 7
        // differ.
        ArrayList<OrderEntry> orders = Protocol5201.parseOrders(rows);
        assertEquals(3, orders.size());
        // The first deal starts sell order 9, and the last deal finishes it. The middle deal only
        // continues the group.
        assertTrue(orders.get(0).isSellStarted());
        assertFalse(orders.get(0).isSellFinished());
        assertFalse(orders.get(0).isSellGroupContinued());
        assertTrue(orders.get(1).isSellGroupContinued());
        assertFalse(orders.get(2).isSellStarted());
        assertTrue(orders.get(2).isSellFinished());
        // each buy order has one deal: started and finished, never continued
        assertTrue(orders.get(1).isBuyStarted() && orders.get(1).isBuyFinished());
        assertFalse(orders.get(1).isBuyGroupContinued());
        // a row that lacks a field is left out
        DataMap partial = row(4, 0, 8, 9);
        // Dropping PRICE is enough for the whole row to be skipped, so four rows give three
        // entries.
        partial.remove(Protocol5201.PRICE);
        assertEquals(3, Protocol5201.parseOrders(Arrays.asList(row(1, 0, 5, 9), row(2, 0, 6, 9), row(3, 1, 7, 9), partial)).size());
    }

    @Test
    public void mergingKeepsTheNewerRowOfASequenceInDescendingOrder() {
        // The fragment is never attached, so mergeOrderLists works without a view or a stock.
        OrderRestoreFragment restore = new OrderRestoreFragment();
        // Both lists run by descending position (3, 2 and 2, 1). The result keeps one entry per
        // position and takes the second list's entry at position 2.
        OrderEntry a = entry(3), b = entry(2), bNew = entry(2), c = entry(1);
        List<OrderEntry> merged = restore.mergeOrderLists(new ArrayList<OrderEntry>(Arrays.asList(a, b)),
                new ArrayList<OrderEntry>(Arrays.asList(bNew, c)));
        assertEquals(Arrays.asList(a, bNew, c), merged);
    }

    /**
     * Only the position is set, because that is all mergeOrderLists is asked to order by here.
     */
    private static OrderEntry entry(long position) {
        OrderEntry entry = new OrderEntry();
        entry.setPosition(position);
        return entry;
    }

    /**
     * Fixes time, price, volume, counts and the SELL flag for every row. Only position, offset and
     * the two order ids vary between rows.
     */
    private static DataMap row(long position, long offset, long buyOrder, long sellOrder) {
        DataMap row = new DataMap();
        row.put(Protocol5201.POSITION, position);
        row.put(Protocol5201.OFFSET, offset);
        row.put(Protocol5201.TIME, 93000);
        row.put(Protocol5201.PRICE, 1000L);
        row.put(Protocol5201.VOLUME, 10L);
        row.put(Protocol5201.SELL_COUNT, 3);
        row.put(Protocol5201.BUY_COUNT, 1);
        row.put(Protocol5201.SELL_ORDER_ID, sellOrder);
        row.put(Protocol5201.BUY_ORDER_ID, buyOrder);
        row.put(Protocol5201.TRADE_FLAG, TradeFlagType.SELL);
        return row;
    }

    private static OrderRestoreFragment open(Stock stock) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OrderRestoreFragment restore = new OrderRestoreFragment();
        // The tag and the orientation parameter are given before bindStock and activate.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restore, "TAG-委托还原").commitNow();
        restore.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        restore.bindStock(stock);
        restore.activate();
        // One idle runs the work posted during activation. The rows themselves arrive later, in
        // waitForRows.
        shadowOf(Looper.getMainLooper()).idle();
        return restore;
    }

    @SuppressWarnings("unchecked")
    private static List<OrderEntry> waitForRows(OrderRestoreFragment restore, int size) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        List<OrderEntry> rows = (List<OrderEntry>) field(restore, "orderList");
        while (System.currentTimeMillis() < end && rows.size() < size) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            rows = (List<OrderEntry>) field(restore, "orderList");
        }
        return rows;
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}

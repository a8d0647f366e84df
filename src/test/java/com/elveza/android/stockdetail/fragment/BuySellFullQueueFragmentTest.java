/*
 * Drives BuySellFullQueueFragment under Robolectric. open() adds it to a BaseActivity, binds a
 * stock and activates it. waitForLevels then reads the private entrustList by reflection every 100
 * ms, idling the main looper each time, for up to 45 s until enough levels have arrived. Two tests
 * check the levels built from the quote replies for a Shenzhen and a Shanghai stock, then draw the
 * chart at 480x800. A third calls applyQueueUpdates directly on hand-built levels to check how
 * update types 0 and 1 replace a level and change its orders.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.BuySellQueue;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.EntrustItem;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TradeFlagType;
import com.elveza.android.stock.R;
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
 * 全息队列, the full order queue of the super level-2 item (the item, StockSuperL2Item, is not in
 * the build: hosted here as it attaches its charts by class name). A Shenzhen stock's levels and
 * their orders come from 5200 (quote/fullqueue.txt), a Shanghai stock's from the best bid and ask
 * snapshot of 5063 (quote/orderqueue.txt); the decimals and previous close from 5056.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuySellFullQueueFragmentTest {

    /**
     * Runs before each test so that AppContext is initialised before any fragment touches it, and
     * so that QuoteStandIn.pointServerListAtIt has been called before the fragment sends its first
     * quote request.
     */
    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void aShenzhenStockShowsEveryLevelWithItsOrders() throws Exception {
        BuySellFullQueueFragment queue = open(new Stock("SZ000001", "平安银行"));
        // If fewer than 6 levels arrive within 45 s, the wait returns what it has and the
        // assertions below fail on it.
        List<BuySellQueue> levels = waitForLevels(queue, 6);
        // asks from the farthest down to the best, then bids from the best out
        assertEquals(Arrays.asList(1153L, 1152L, 1151L, 1150L, 1149L, 1148L), prices(levels));
        assertEquals(TradeFlagType.SELL, levels.get(2).getTradeFlag());
        BuySellQueue bid1 = levels.get(3);
        assertEquals(TradeFlagType.BUY, bid1.getTradeFlag());
        // The level's volume is the sum over its 7 orders; only the first order, 900 with id 201,
        // is checked here.
        assertEquals(1970L, bid1.getVolume());
        assertEquals(7L, bid1.getTotalCount());
        assertEquals(900L, bid1.items.get(0).getVolume());
        assertEquals(201L, bid1.items.get(0).getOrderId());
        // The previous close comes in a separate reply (5056) that may land after the levels, so
        // it is waited for on its own.
        waitFor(queue, "prevClose", 1160L);
        assertEquals(2, field(queue, "priceDecimals"));
        // Measures, lays out and renders the view at 480x800 so the chart has a real size, and
        // scroll and spacing values, before the tap position is computed.
        draw(queue);

        // a tap on the 买1 row (the eleventh of the twenty) opens the entrust dialog with its price and volume
        double top = (Double) field(queue, "scrollOffset") + (Double) field(queue, "labelSpacing") * 10.5;
        tap(queue, 300, (float) top);
        // The dialog is a child fragment of the queue screen. If the tap did not open it, dialog
        // is null and the next line throws.
        EntrustDetailDialogFragment dialog = (EntrustDetailDialogFragment) queue.getChildFragmentManager().findFragmentByTag("EntrustDialogFragment");
        Dialog shown = dialog.getDialog();
        assertEquals("委买", ((TextView) shown.findViewById(R.id.bid_tag)).getText().toString());
        assertEquals("11.50", ((TextView) shown.findViewById(R.id.bid_price)).getText().toString());
        // The expected volume goes through the same formatter the dialog uses, so the check does
        // not depend on that formatter's exact output.
        assertEquals(NumberFormatUtil.formatVolumeLong(1970), ((TextView) shown.findViewById(R.id.bid_volume)).getText().toString());
    }

    /**
     * Sends a DOWN and an UP at the same point, the UP 50 ms later in event time, then idles the
     * main looper so anything the tap posts, such as showing the dialog, runs before the caller
     * asserts.
     */
    private static void tap(BuySellFullQueueFragment queue, float x, float y) throws Exception {
        View chart = (View) field(queue, "chartView");
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShanghaiStockShowsTheSnapshotQueuesLeavingDealtOrdersOut() throws Exception {
        BuySellFullQueueFragment queue = open(new Stock("SH600000", "浦发银行"));
        // Two levels are expected: the best ask at index 0 and the best bid at index 1.
        List<BuySellQueue> levels = waitForLevels(queue, 2);
        BuySellQueue ask1 = levels.get(0), bid1 = levels.get(1);
        assertEquals(1024L, ask1.getPrice());
        assertEquals(300L, ask1.getVolume());
        assertEquals(8, ask1.items.size());
        assertTrue(ask1.items.get(1).isPartDeal());
        // the cancelled ask order is marked the sell side's way
        assertTrue(ask1.items.get(4).isCanceled());
        // the bid's third order was dealt in full: left out, the fourth keeps its place
        assertEquals(1023L, bid1.getPrice());
        // The total count still includes the fully dealt order (4), while items holds only the 3
        // left.
        assertEquals(4L, bid1.getTotalCount());
        assertEquals(3, bid1.items.size());
        assertEquals(3, bid1.items.get(2).getIndex());
        // Rendering with a partly dealt and a cancelled order present must not throw.
        draw(queue);
    }

    @Test
    public void anUpdateMovesALevelAndChangesItsOrders() {
        // The fragment is never attached, so applyQueueUpdates is exercised with no view and no
        // network.
        BuySellFullQueueFragment fragment = new BuySellFullQueueFragment();
        ArrayList<BuySellQueue> queues = new ArrayList<BuySellQueue>(Arrays.asList(
                level(0, TradeFlagType.BUY, 1000, 0, order(1, 100, 0), order(2, 50, 0))));
        // update type 0 with a delete price: the level at 1000 goes, one at 999 comes
        fragment.applyQueueUpdates(queues, new ArrayList<BuySellQueue>(Arrays.asList(
                level(0, TradeFlagType.BUY, 999, 1000, order(3, 70, 0)))));
        // The delete price 1000 removed the old level and the new level took its place, leaving
        // only 999.
        assertEquals(Arrays.asList(999L), prices(queues));
        // update type 1 at 999: order 3 drops to zero volume (removed), an unknown order marked added joins,
        // an unknown order not marked is dropped
        BuySellQueue change = level(1, TradeFlagType.BUY, 0, 0, order(3, 0, 0), order(4, 30, 0x04), order(5, 20, 0));
        // The type 1 update carries price 0, so it reaches the 999 level through its target price.
        change.setTargetPrice(999);
        fragment.applyQueueUpdates(queues, new ArrayList<BuySellQueue>(Arrays.asList(change)));
        // Of orders 3, 4 and 5, only 4 is left: 3 went at zero volume and 5 was neither known nor
        // flagged.
        assertEquals(1, queues.get(0).items.size());
        assertEquals(4L, queues.get(0).items.get(0).getOrderId());
        assertFalse(queues.get(0).items.get(0).isCanceled());
    }

    /**
     * Builds one level from the given fields through its setters and appends the orders to its
     * items list in the order given.
     */
    private static BuySellQueue level(int updateType, TradeFlagType side, long price, long deletePrice, EntrustItem... orders) {
        BuySellQueue level = new BuySellQueue();
        level.setUpdateType(updateType);
        level.setTradeFlag(side);
        level.setPrice(price);
        level.setDeletePrice(deletePrice);
        level.items.addAll(Arrays.asList(orders));
        return level;
    }

    /**
     * Flags are passed as int and narrowed to short, the type setFlags takes.
     */
    private static EntrustItem order(long id, long volume, int flags) {
        EntrustItem item = new EntrustItem();
        item.setOrderId(id);
        item.setVolume(volume);
        item.setFlags((short) flags);
        return item;
    }

    /**
     * Keeps the levels' order, so a price list can be compared directly with an expected sequence.
     */
    private static List<Long> prices(List<BuySellQueue> levels) {
        List<Long> prices = new ArrayList<Long>();
        for (BuySellQueue level : levels) {
            prices.add(level.getPrice());
        }
        return prices;
    }

    /**
     * commitNow creates the view synchronously, so the parameter, stock and activate calls find it
     * in place. The final idle runs work posted while starting up.
     */
    private static BuySellFullQueueFragment open(Stock stock) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BuySellFullQueueFragment queue = new BuySellFullQueueFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, queue, "TAG-全息队列").commitNow();
        queue.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        queue.bindStock(stock);
        queue.activate();
        shadowOf(Looper.getMainLooper()).idle();
        return queue;
    }

    /**
     * The bitmap has the same 480x800 size as the layout, so the whole view is drawn. The idle
     * between layout and draw runs any layout-posted work first.
     */
    private static void draw(BuySellFullQueueFragment queue) {
        View root = queue.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /**
     * The field is read again on each pass because the fragment may replace the list object rather
     * than fill the one it started with.
     */
    @SuppressWarnings("unchecked")
    private static List<BuySellQueue> waitForLevels(BuySellFullQueueFragment queue, int size) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        List<BuySellQueue> levels = (List<BuySellQueue>) field(queue, "entrustList");
        while (System.currentTimeMillis() < end && levels.size() < size) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            levels = (List<BuySellQueue>) field(queue, "entrustList");
        }
        return levels;
    }

    /**
     * Uses equals, so the boxed type must match the field: 1160L, a Long, matches a long field,
     * while an int literal never would. The final assertion reports the last value seen if time
     * runs out.
     */
    private static void waitFor(Object of, String name, Object value) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !value.equals(field(of, name))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(value, field(of, name));
    }

    /**
     * Checks the object's own class first, then each superclass in turn, and returns the first
     * field declared under that name.
     */
    private static Object field(Object of, String name) throws Exception {
        for (Class<?> type = of.getClass(); ; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(of);
            } catch (NoSuchFieldException inSuperclass) {
                // the scroll state stands in ScrollChartFragment
            }
        }
    }
}

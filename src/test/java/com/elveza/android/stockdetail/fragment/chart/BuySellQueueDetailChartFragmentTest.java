/*
 * Tests BuySellQueueDetailChartFragment twice: once opened against QuoteStandIn, where it prepares
 * no queue request and builds no renderer, and once fed a hand-made queue reply through its
 * private onQueueData. The reply test checks how sides are split by DEAL_DIRECT into the sell and
 * buy lists, which price decimals are taken and how many rows each side needs. open lays the chart
 * out before binding and activating, and every check reads private state by reflection.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5063.Protocol5063Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The level-2 order queues at the best bid and ask (买卖队列 of the super level-2 item, which is not
 * in the build: hosted here as it attaches its charts). The chart asks its quote and queues (5056,
 * 5063) only for an account with level-2 quotes, which nothing in the build grants; its queue
 * replies are laid out six orders a row.
 */
@RunWith(RobolectricTestRunner.class)
public class BuySellQueueDetailChartFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void withoutLevel2QuotesTheChartAsksAndDrawsNothing() throws Exception {
        BuySellQueueDetailChartFragment queue = open(new Stock("SH600000", "浦发银行"));
        // A half-second sleep and an idle give any request time to be prepared before the state is
        // checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field(queue, "renderer"));
        assertTrue(((List) field(queue, "buyList")).isEmpty());
        // The request parameters never got a stock code.
        assertFalse(((DataMap) field(queue, "requestParams")).get(Protocol5063Fields.STOCK_CODE) != null);
    }

    @Test
    public void aQueueReplyFillsEachSideAndRowsHoldSixOrders() throws Exception {
        BuySellQueueDetailChartFragment queue = open(new Stock("SH600000", "浦发银行"));
        DataMap reply = new DataMap();
        reply.put(Protocol5063Fields.PRICE_DECIMALS, (short) 3);
        // Three sides: eight sell orders, four buy orders, and one order with no direction.
        reply.put(Protocol5063Fields.QUEUE_LIST, Arrays.asList(
                side(DealDirect.SELL, 100, 50, 20, 80, 30, 10, 5, 5),
                side(DealDirect.BUY, 200, 100, 60, 40),
                side(null, 1)));
        // onQueueData is private and called directly, as if the reply had come in, so this test
        // needs no level-2 account.
        java.lang.reflect.Method onQueueData = BuySellQueueDetailChartFragment.class.getDeclaredMethod("onQueueData", DataMap.class);
        onQueueData.setAccessible(true);
        onQueueData.invoke(queue, reply);
        // The side without a direction adds to neither list: 8 sells and 4 buys.
        assertEquals(8, ((List) field(queue, "sellList")).size());
        assertEquals(4, ((List) field(queue, "buyList")).size());
        // priceDigits takes PRICE_DECIMALS from the reply, 3 here.
        assertEquals(3, field(queue, "priceDigits"));
        // 8 sell orders take 2 rows of six, 4 buy orders 1
        assertEquals(2, field(queue, "sellPageCount"));
        assertEquals(1, field(queue, "buyPageCount"));
    }

    /**
     * One side of a queue reply: DEAL_DIRECT is left out when direct is null, and each volume
     * becomes one order; e.g. side(BUY, 200, 100) gives two orders.
     */
    private static DataMap side(DealDirect direct, long... volumes) {
        DataMap side = new DataMap();
        if (direct != null) {
            side.put(Protocol5063Fields.DEAL_DIRECT, direct);
        }
        List<DataMap> orders = new ArrayList<DataMap>();
        for (long volume : volumes) {
            DataMap order = new DataMap();
            order.put(Protocol5063Fields.ORDER_VOLUME, volume);
            orders.add(order);
        }
        side.put(Protocol5063Fields.ORDER_LIST, orders);
        return side;
    }

    /**
     * Lays the chart out at 400x300, binds, activates and idles the main looper once; unlike the
     * other helpers it waits for no reply.
     */
    private static BuySellQueueDetailChartFragment open(Stock stock) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BuySellQueueDetailChartFragment queue = new BuySellQueueDetailChartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, queue).commitNow();
        ((ChartView) queue.getView()).layout(0, 0, 400, 300);
        queue.bindStock(stock);
        queue.activate();
        shadowOf(Looper.getMainLooper()).idle();
        return queue;
    }

    /**
     * The field must be declared by the fragment's runtime class itself.
     */
    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}

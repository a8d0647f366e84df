/*
 * Shows EntrustDetailDialogFragment over a FragmentActivity through open(). open() passes a stock,
 * a side (0 gives 委买 and 1 gives 委卖 in these tests), a price, a volume, a previous close and 2
 * decimals. The tests check the dialog's texts and price colour, which chart child fragment the
 * stock's exchange gets, and how each chart keeps only its entrust side's orders. The orders come
 * from one queue DataMap, handed to onQueueData or posted on the default EventBus. queues() builds
 * a sell side of three orders and a buy side of two.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.sdk.net.socket.protocol.p5063.Protocol5063Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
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

import de.greenrobot.event.EventBus;

/**
 * The entrust dialog of the full order-queue screen (BuySellFullQueueFragment opens it on a tap,
 * see its test; here it is opened as that screen opens it): the entrust's side, its price
 * coloured against the previous close, its volume, and the queue chart of the stock's exchange,
 * which keeps the orders of the entrust's side. Native graphics: the price colours come from a
 * helper that scales its arrow bitmaps when it loads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntrustDetailDialogFragmentTest {

    /**
     * A new host is built before each test, so dialogs from one test never share a fragment
     * manager with another.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * With 2 decimals, a price of 1023 is shown as "10.23". The idle after show lets the dialog
     * build its views and child chart before the caller looks them up.
     */
    private EntrustDetailDialogFragment open(Stock stock, int type, long price, long volume, long prevClose) {
        EntrustDetailDialogFragment dialog = new EntrustDetailDialogFragment();
        dialog.setStock(stock);
        dialog.setOrderData(type, price, volume, prevClose, 2);
        dialog.show(host.getSupportFragmentManager(), "EntrustDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBuyEntrustAndTheShanghaiQueueChart() {
        // 1023 is above the previous close of 1000 and takes colour 20. The Shenzhen test's 990,
        // below 1000, takes colour 19.
        EntrustDetailDialogFragment dialog = open(new Stock("SH600000", "浦发银行"), 0, 1023, 400, 1000);
        Dialog shown = dialog.getDialog();

        assertEquals("委买", text(shown, R.id.bid_tag));
        assertEquals("10.23", text(shown, R.id.bid_price));
        assertEquals(ColorUtil.getColor(R.color.em_skin_color_20),
                ((TextView) shown.findViewById(R.id.bid_price)).getCurrentTextColor());
        assertEquals(NumberFormatUtil.formatVolumeLong(400), text(shown, R.id.bid_volume));
        // The SH prefix of the stock code selects the Shanghai chart, found by its tag.
        Fragment chart = dialog.getChildFragmentManager().findFragmentByTag("SHEntrustChartFragment");
        assertTrue(chart instanceof SHEntrustChartFragment);

        // Closing dismisses the dialog, so after the idle getDialog() is null.
        shown.findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void aSellEntrustBelowTheCloseOfShenzhenTakesTheAskQueue() {
        EntrustDetailDialogFragment dialog = open(new Stock("SZ000001", "平安银行"), 1, 990, 200, 1000);
        Dialog shown = dialog.getDialog();
        assertEquals("委卖", text(shown, R.id.bid_tag));
        assertEquals(ColorUtil.getColor(R.color.em_skin_color_19),
                ((TextView) shown.findViewById(R.id.bid_price)).getCurrentTextColor());

        SZEntrustChartFragment chart = (SZEntrustChartFragment) dialog.getChildFragmentManager().findFragmentByTag("SZEntrustChartFragment");
        // A sell entrust keeps the sell side: volumes 300, 1200 and 50, so 3 orders with 300
        // first.
        chart.onQueueData(queues());
        assertEquals(3, chart.orders.size());
        assertEquals(Long.valueOf(300), chart.orders.get(0).get(Protocol5063Fields.ORDER_VOLUME));
        // a reply without queues keeps what is shown
        chart.onQueueData(new DataMap());
        assertEquals(3, chart.orders.size());
    }

    @Test
    public void theShanghaiChartTakesTheQueuesTheFullQueueScreenPostsWhileActive() {
        EntrustDetailDialogFragment dialog = open(new Stock("SH600000", "浦发银行"), 0, 1023, 400, 1000);
        SHEntrustChartFragment chart = (SHEntrustChartFragment) dialog.getChildFragmentManager().findFragmentByTag("SHEntrustChartFragment");
        // The chart is activated first, since it takes the posted queues only while active.
        chart.activate();
        shadowOf(Looper.getMainLooper()).idle();

        SHEntrustChartFragment.QueueDataEvent event = new SHEntrustChartFragment.QueueDataEvent();
        event.setData(queues());
        EventBus.getDefault().post(event);
        // The idle lets any delivery posted to the main thread run before the orders are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the buy entrust keeps the bid queue
        assertEquals(2, chart.orders.size());
        // The buy side holds 400 then 900, so the second order is 900.
        assertEquals(Long.valueOf(900), chart.orders.get(1).get(Protocol5063Fields.ORDER_VOLUME));

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog takes the chart off the bus, so later posts no longer reach it.
        assertTrue(!EventBus.getDefault().isRegistered(chart));
    }

    @Test
    public void aStockOfNeitherExchangeGetsNoChart() {
        // A code that is neither SH nor SZ leaves the chart container empty.
        EntrustDetailDialogFragment dialog = open(new Stock("HK|00700", "腾讯控股"), 0, 3500, 100, 3400);
        assertSame(null, dialog.getChildFragmentManager().findFragmentById(R.id.intrust_chart_fragment));
    }

    /**
     * One queue reply with both sides: sell volumes 300, 1200 and 50, and buy volumes 400 and 900.
     */
    private static DataMap queues() {
        return new DataMap().put(Protocol5063Fields.QUEUE_LIST, Arrays.asList(
                side(DealDirect.SELL, 300, 1200, 50),
                side(DealDirect.BUY, 400, 900)));
    }

    /**
     * Each volume becomes its own order map under ORDER_VOLUME. put returns the map, which lets
     * the side map chain its direction and order list.
     */
    private static DataMap side(DealDirect direct, long... volumes) {
        List<DataMap> orders = new ArrayList<DataMap>();
        for (long volume : volumes) {
            orders.add(new DataMap().put(Protocol5063Fields.ORDER_VOLUME, volume));
        }
        return new DataMap().put(Protocol5063Fields.DEAL_DIRECT, direct).put(Protocol5063Fields.ORDER_LIST, orders);
    }
}

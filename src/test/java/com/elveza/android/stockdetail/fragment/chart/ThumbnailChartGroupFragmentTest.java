package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SZBuyDealFragment;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The thumbnail chart group of the super level-2 stock item (which stays out of the build, so the
 * group is hosted here as that item hosts it): the minute chart beside the buy/deal panel of the
 * stock's exchange, the chart filled with the day's minute rows of the quote stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailChartGroupFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheMinuteChartBesideThePanelOfTheExchange() throws Exception {
        ThumbnailChartGroupFragment group = host(new Stock("SH600000", "浦发银行"));
        Fragment minute = group.getChildFragmentManager().findFragmentById(R.id.thumb_minute_chart);
        assertTrue(minute instanceof ThumbnailMinuteChartFragment);
        assertTrue(group.getChildFragmentManager().findFragmentById(R.id.thumb_buysell_chart) instanceof SuperL2SHBuyDealFragment);
        ThumbnailMinuteChartFragment chart = (ThumbnailMinuteChartFragment) minute;
        // Polls for at most 45 s of wall time, stopping once 40 rows are held. If time runs out
        // the loop just ends, and the asserts below fail; a still-null dayData throws
        // NullPointerException.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < 40)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(40, chart.dayData.klines.length);
        assertEquals(1010, chart.dayData.totalAmount);

        // a Shenzhen code gets the Shenzhen panel
        group = host(new Stock("SZ000001", "平安银行"));
        // A second host call builds a new activity and group, so only the panel choice is checked
        // for the Shenzhen code.
        assertTrue(group.getChildFragmentManager().findFragmentById(R.id.thumb_buysell_chart) instanceof SuperL2SZBuyDealFragment);
    }

    /**
     * Adds the group, binds and activates it, then drains the posted work so its child fragments
     * exist on return.
     */
    private static ThumbnailChartGroupFragment host(Stock stock) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThumbnailChartGroupFragment group = new ThumbnailChartGroupFragment();
        // commitNow attaches the group at once, so it has a view and a child fragment manager
        // before bindStock runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, group, "thumb").commitNow();
        group.bindStock(stock);
        group.activate();
        // idle runs what activate posted to the main looper. The pending child transactions are
        // then run so findFragmentById can see the minute chart and the panel.
        shadowOf(Looper.getMainLooper()).idle();
        group.getChildFragmentManager().executePendingTransactions();
        return group;
    }
}

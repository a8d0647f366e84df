/*
 * Drives TradeInfoFragment end to end under Robolectric: each test hosts it in a BaseActivity,
 * binds SH600000, activates it, then polls the main looper until QuoteStandIn's replies have
 * filled the views under test. The net-flow and tier texts are read by view id, and the deal rows
 * through the private distributionFragment field, which holds the by-price fragment first and the
 * by-size one after the volume tab is clicked. The @Before method must run before any fragment
 * opens, since requests go out on activate.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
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

/**
 * 交易分布, the deals-by-order-size chart of the super level-2 item (the item, StockSuperL2Item,
 * is not in the build: hosted here as it attaches its charts): the tiers of 5074 from the
 * stand-in's quote/tradeinfo.txt, and under them the day's deals (5058, quote/ticks.txt) summed
 * by price or by size band.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeInfoFragmentTest {

    @Before
    public void standIn() throws Exception {
        // Runs before every test, so each test starts with AppContext bound to the Robolectric
        // application and QuoteStandIn as the quote server.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheTiersOfTheDaysDealsAndTheirPrices() throws Exception {
        TradeInfoFragment info = open(new Stock("SH600000", "浦发银行"));
        TextView net = info.getView().findViewById(R.id.total_money);
        // distributionFragment is private, so it is read by reflection; the cast holds for the
        // default tab.
        DealDistributionPriceFragment prices = (DealDistributionPriceFragment) field(info, "distributionFragment");
        // Waits for both the net-flow text and the price rows, since the tiers (5074) and the
        // deals (5058) are asked separately.
        waitFor(net, prices);
        // super and big buy money less super and big sell money: 106,300,000 - 87,700,000
        assertEquals("资金流入", text(info, R.id.total_money_id));
        // 106,300,000 - 87,700,000 = 18,600,000 yuan, shown in units of 万 (ten thousand), hence
        // 1860万元.
        assertEquals("1860万元", net.getText().toString());
        // sell side: 363,000 lots in 11,001 orders
        assertEquals("共36.3万手 33.0手/单", text(info, R.id.totalsell_volume));
        assertEquals("8.62%", text(info, R.id.super_sell_money));
        assertEquals("3.10万手", text(info, R.id.super_sell_volume));
        // the deals by price, the highest first: 16 prices of SH600000's 75 deals
        LinearLayout rows = (LinearLayout) prices.getView();
        // One child per distinct price, so 16 rows for 75 deals means many deals share a price.
        assertEquals(16, rows.getChildCount());
        assertEquals("10.18  149手", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void theVolumeTabSumsTheDealsBySizeBand() throws Exception {
        TradeInfoFragment info = open(new Stock("SH600000", "浦发银行"));
        // The click replaces distributionFragment, so the field is read only after the idle has
        // let that fragment transaction run.
        info.getView().findViewById(R.id.rb_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DealDistributionPriceFragment volumes = (DealDistributionPriceFragment) field(info, "distributionFragment");
        assertTrue(volumes instanceof DealDistributionVolumeFragment);
        // null skips the net-flow check, which the first test covers; only the band rows are
        // awaited.
        waitFor(null, volumes);
        ViewGroup rows = (ViewGroup) volumes.getView();
        // Two bands here, the larger size band listed first.
        assertEquals(2, rows.getChildCount());
        assertEquals("100-499手  13989手", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("0-99手  1184手", ((TextView) rows.getChildAt(1)).getText().toString());
    }

    /**
     * Adds the fragment by tag under android.R.id.content, sets the portrait orientation
     * parameter, binds the stock and only then activates; the final idle runs what activate
     * posted.
     */
    private static TradeInfoFragment open(Stock stock) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TradeInfoFragment info = new TradeInfoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info, "TAG-交易分布").commitNow();
        info.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        info.bindStock(stock);
        info.activate();
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /**
     * Polls every 100 ms for at most 45 s, idling the main looper each round, until the net text
     * is non-empty (when a view is given) and the rows' volumes list has entries; on timeout it
     * returns anyway and the asserts fail. The closing 200 ms sleep and idle give late posted
     * tasks one more run.
     */
    private static void waitFor(TextView net, DealDistributionPriceFragment rows) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end
                && ((net != null && net.getText().length() == 0) || rows.volumes.isEmpty())) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a TextView in the fragment's own view by id and returns its text as a String.
     */
    private static String text(TradeInfoFragment info, int id) {
        return ((TextView) info.getView().findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField does not search superclasses, so the field must be declared by the object's
     * runtime class itself.
     */
    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}

package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart2.FundFlowChart;
import com.elveza.android.stockdetail.fragment.chart2.RecentBarChartView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A Hong Kong stock page's " 盘口 " tab (StockItem.BottomTabButton.QUOTEHK names
 * MoneyFlowHKFragment), made from its class name as the stock page makes its bottom tabs, then
 * loaded, bound and activated: today's flow by order size (quote/todayflow.txt, 5525), the latest
 * day's main-money sum (quote/minutefunds.txt, 5521) and the days before (quote/dayflow.txt, 6100), the stock connect holdings
 * (quote/hsgtholdings.txt, 6124), the short selling and broker holdings (quote/hkholdings.txt,
 * 6126, 6125), the sections the stock's flags open (quote/boardfields.txt, 5512) and its warrants
 * (quote/warrants.txt, 5530).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyFlowHKFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private static int count(Object series) throws Exception {
        HoldingRecord[] quotes = (HoldingRecord[]) field(series, "quotes");
        return quotes == null ? 0 : quotes.length;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static StockItemBaseFragment openTab(FragmentActivity host, Stock stock) throws Exception {
        StockItemBaseFragment tab = (StockItemBaseFragment) Class.forName(
                "com.elveza.android.stockdetail.fragment.MoneyFlowHKFragment").newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.load(stock);
        tab.bindStock(stock);
        tab.activate();
        return tab;
    }

    @Test
    public void showsTheFlowsHoldingsShortsAndWarrantsOfTheStock() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockItemBaseFragment tab = openTab(controller.get(), new Stock("HK|00700", "腾讯控股"));
        View warrants = tab.getView().findViewById(R.id.relevant_warrants_container);
        long end = System.currentTimeMillis() + 30000;
        // until all arrived, and the server's day (5023) lets each chart keep its newest day
        while (System.currentTimeMillis() < end && !(field(field(tab, "todayFlowData"), "flowData") != null
                && field(field(tab, "fiveDaysFlowData"), "latestEntry") != null
                && field(field(tab, "fiveDaysFlowData"), "entries") != null && count(field(tab, "ggtSeries")) == 5
                && count(field(tab, "shortSeries")) == 5 && count(field(tab, "brokerSeries")) == 5
                && texts(warrants).contains("HK12345"))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        FundFlowChart.FlowData today = (FundFlowChart.FlowData) field(field(tab, "todayFlowData"), "flowData");
        assertEquals(860000000L, today.getSuperLargeBuy());
        assertEquals(410000000L, today.getSmallSell());
        // 240412's minutes summed: 1200000 - 300000, dated MMdd
        RecentBarChartView.DataPoint latest = (RecentBarChartView.DataPoint) field(field(tab, "fiveDaysFlowData"), "latestEntry");
        assertEquals("0412", latest.getDate());
        assertEquals("900000", latest.getLabel());
        // the last five days of dayflow.txt (6100), oldest first
        RecentBarChartView.DataPoint[] days = (RecentBarChartView.DataPoint[]) field(field(tab, "fiveDaysFlowData"), "entries");
        assertEquals(5, days.length);
        assertEquals("0408", days[0].getDate());
        assertEquals("3310", days[4].getLabel());
        // holdings: the newest day's change from the day before, its share of the 9.58 billion in issue (0.01 %)
        HoldingRecord ggt = ((HoldingRecord[]) field(field(tab, "ggtSeries"), "quotes"))[4];
        assertEquals(20240412, ggt.getDate());
        assertEquals(820300000L - 821900000L, ggt.getChange());
        assertEquals(856L, ggt.getRatio());
        // short selling: the shorted shares of the day's turnover, 1905000 / 15234000
        HoldingRecord shorted = ((HoldingRecord[]) field(field(tab, "shortSeries"), "quotes"))[4];
        assertEquals(1905000L, shorted.getShortVolume());
        assertEquals(1250L, shorted.getRatio());
        assertEquals(6150800000L, ((HoldingRecord[]) field(field(tab, "brokerSeries"), "quotes"))[4].getValue());
        // 5512 says: short selling allowed, a bull/bear flag: every section shows
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_short).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_bullbear).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_container).getVisibility());
        assertEquals(true, texts(warrants).startsWith("腾讯摩通一购A HK12345|"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aStockWithoutShortSellingOrBullBearFlagHidesThoseSections() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockItemBaseFragment tab = openTab(controller.get(), new Stock("HK|00005", "汇丰控股"));
        View shorts = tab.getView().findViewById(R.id.ll_short);
        long end = System.currentTimeMillis() + 30000;
        // 5512 of HK|00005: a Shanghai connect member, no short selling, no bull/bear flag
        while (System.currentTimeMillis() < end && shorts.getVisibility() != View.GONE) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, shorts.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_bullbear).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_ggt_volume).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_broker).getVisibility());
        controller.pause().stop().destroy();
    }
}

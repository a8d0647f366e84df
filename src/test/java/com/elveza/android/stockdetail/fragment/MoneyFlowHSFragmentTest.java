package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.stockdetail.fragment.chart2.FundFlowChart;
import com.elveza.android.stockdetail.fragment.chart2.RecentBarChartView;
import com.elveza.android.stock.R;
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
 * The stock page's "资金" tab (StockItem.BottomTabButton.FONDS names MoneyFlowHSFragment), made
 * from its class name as the stock page makes its bottom tabs, then loaded, bound and activated:
 * the vote bar from the vote stand-in (stockvote/votes.txt), the stock's boards ranked by change
 * (quote/boards.txt, rankings.txt), today's and the last days' money flow (quote/todayflow.txt,
 * dayflow.txt), the latest deals (quote/ticks.txt) and, for a Shanghai connect stock, its
 * holdings (quote/hsgtholdings.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyFlowHSFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    private interface Done {
        boolean done();
    }

    private static void waitFor(Done done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.done()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static StockItemBaseFragment openTab(FragmentActivity host, Stock stock) throws Exception {
        // the class name StockItem.BottomTabButton.FONDS gives (the enum itself also names tabs of
        // parts not built yet)
        StockItemBaseFragment tab = (StockItemBaseFragment) Class.forName(
                "com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment").newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.load(stock);
        tab.bindStock(stock);
        tab.activate();
        return tab;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void showsTheVotesBoardsFlowsAndLatestDealsOfTheStock() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final StockItemBaseFragment tab = openTab(controller.get(), new Stock("SH600000", "浦发银行"));
        final GridView boards = tab.getView().findViewById(R.id.gv_bk);
        final ListView deals = tab.getView().findViewById(R.id.lv_deal_detail);
        final View bar = tab.getView().findViewById(R.id.bull_bear_bar);
        waitFor(new Done() {
            @Override
            public boolean done() {
                try {
                    return boards.getAdapter() != null && deals.getAdapter() != null && texts(bar).contains("%")
                            && field(field(tab, "fiveDaysTrendData"), "entries") != null
                            && field(field(tab, "todayTrendData"), "flowData") != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // votes.txt: 3000 bullish, 1000 bearish
        assertEquals("看涨 75.00%|25.00% 看跌|", texts(bar));
        // BK0475 银行 holds SH600000; its change 46 (0.01 %) in the board list
        assertEquals(1, boards.getAdapter().getCount());
        assertEquals("银行\n0.46%|", texts(boards.getAdapter().getView(0, null, boards)));
        // 31 deals asked, the newest 30 shown newest first; 10.01 after 10.03 goes down
        assertEquals(30, deals.getAdapter().getCount());
        assertEquals("09:37:42|10.01|19.9万|199|↓|", texts(deals.getAdapter().getView(0, null, deals)));
        assertEquals("09:37:36|10.03|33.6万|335|↓|", texts(deals.getAdapter().getView(1, null, deals)));
        // the last five days of dayflow.txt, oldest first, dated MMdd
        RecentBarChartView.DataPoint[] days = (RecentBarChartView.DataPoint[]) field(field(tab, "fiveDaysTrendData"), "entries");
        assertEquals(5, days.length);
        assertEquals("0408", days[0].getDate());
        assertEquals("-2080", days[4].getLabel());
        FundFlowChart.FlowData today = (FundFlowChart.FlowData) field(field(tab, "todayTrendData"), "flowData");
        assertEquals(52000000L, today.getSuperLargeBuy());
        assertEquals(27500000L, today.getSmallSell());
        // SH600000 is no stock connect member: no holdings section
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_hsgt_volume).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_container).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aConnectStockShowsItsHoldingsAndABearishVoteCounts() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final StockItemBaseFragment tab = openTab(controller.get(), new Stock("SH600519", "贵州茅台"));
        final View bar = tab.getView().findViewById(R.id.bull_bear_bar);
        waitFor(new Done() {
            @Override
            public boolean done() {
                try {
                    // the holdings and the server's day (5023), which decides whether the newest day stays
                    return field(field(tab, "hsgtVolumeData"), "quotes") != null && (Integer) field(tab, "dateKey") != 0
                            && texts(bar).contains("%");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_hsgt_volume).getVisibility());
        assertEquals("沪股通持股比例 ", String.valueOf(((TextView) tab.getView().findViewById(R.id.tv_hsgt_title)).getText()));
        // hsgtholdings.txt's five days; the newest is older than yesterday, so all stay
        HoldingRecord[] held = (HoldingRecord[]) field(field(tab, "hsgtVolumeData"), "quotes");
        assertEquals(5, held.length);
        assertEquals(20240412, held[4].getDate());
        assertEquals(83010000L - 82470000L, held[4].getChange());
        assertEquals(81250000L, held[0].getChange());
        assertEquals("看涨 60.00%|40.00% 看跌|", texts(bar));
        // a tap on 看跌 votes once: 4800 bullish, 3201 bearish
        ((ViewGroup) bar).getChildAt(2).performClick();
        waitFor(new Done() {
            @Override
            public boolean done() {
                return texts(bar).contains("40.01%");
            }
        });
        assertEquals("看涨 59.99%|40.01% 看跌|", texts(bar));
        controller.pause().stop().destroy();
    }
}

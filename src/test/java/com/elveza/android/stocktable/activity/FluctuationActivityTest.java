/*
 * Drives FluctuationActivity through Robolectric on each of its two tabs and on a failed load,
 * checking the title bar, the pager page, the list contents and the loading and hint views. Each
 * test opens the activity with open, passing a target_tab extra, then polls with waitFor until the
 * network-fed adapter holds what the test needs, and only then asserts values. Before each test,
 * AppContext is initialised and QuoteStandIn.pointServerListAtIt is called, so the activity's
 * requests reach that server. The failure test also swaps StockConfig.fluctuationUrl and puts it
 * back in a finally block.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.PkydTopListAdapter;
import com.elveza.android.stocktable.adapter.TimelineAdapter;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.DecisionGroup;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.config.StockConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The fluctuation screen (盘口异动), opened as the stock module's "fluctuation" route opens it:
 * the market tab shows the fluctuation groups of the last trading day the server has up to today
 * (decision/fluctuations.txt) with the change ratios of their stocks (decision/ratios.txt); the
 * stock tab shows the newest messages of the kinds switched on that need no Level-2 access, newest
 * first (5078, quote/pkyd.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FluctuationActivityTest {

    @Before
    public void standIn() throws Exception {
        // Runs before each test so AppContext holds this test application before open builds the
        // activity.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Called before every test so the loads below are answered by the server QuoteStandIn sets
        // up; the asserted values come from its answers.
        QuoteStandIn.pointServerListAtIt();
    }

    /**
     * Builds the activity with tab as the target_tab extra (0 is the market tab, 1 the stock tab,
     * as the tests use it) and runs setup, which takes it through create, start and resume before
     * the controller is returned; each test tears it down itself with pause, stop and destroy.
     */
    private static ActivityController<FluctuationActivity> open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FluctuationActivity.class);
        intent.putExtra("target_tab", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(FluctuationActivity.class, intent).setup();
    }

    /**
     * Condition polled by waitFor; it is evaluated on the test thread between looper runs, so it
     * can read views directly.
     */
    private interface Done {
        boolean done();
    }

    /**
     * Polls done about every 100 ms for at most 30 s of wall time. Each pass sleeps the real
     * thread so replies on other threads can arrive, then idles the main looper for 100 ms of its
     * clock so posted and delayed messages run. On timeout it returns silently, so each caller
     * asserts afterwards.
     */
    private static void waitFor(Done done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.done()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theMarketTabShowsTheLastTradingDaysFluctuations() throws Exception {
        ActivityController<FluctuationActivity> controller = open(0);
        FluctuationActivity activity = controller.get();
        assertEquals(View.GONE, ((EMTitleBar) activity.findViewById(R.id.title_bar)).getRightCtv().getVisibility());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());

        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_index_fluctuation);
        final TextView date = (TextView) activity.findViewById(R.id.tv_fluctuation_date);
        waitFor(new Done() {
            @Override
            public boolean done() {
                TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
                // Also requires the first stock of the first group to have a change ratio, because
                // groups and ratios are separate loads; a list with groups but no ratios yet would
                // fail the ratio assertions below.
                return adapter != null && adapter.getItemCount() > 0
                        && adapter.getGroup(0).getRelevantStocks().get(0).getChangeRatio() != null;
            }
        });
        TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
        assertNotNull("no fluctuations came", adapter);
        // The server answers for today or, with no data for it, for its last earlier day.
        boolean latest = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()).compareTo("20261214") >= 0;
        if (latest) {
            assertEquals("2026-12-14", String.valueOf(date.getText()));
            assertEquals(3, adapter.getItemCount());
            assertEquals("半导体板块拉升", adapter.getGroup(0).getTitle());
            assertEquals("地产板块跳水", adapter.getGroup(2).getTitle());
            DecisionGroup first = adapter.getGroup(0);
            assertEquals("SH688981", first.getRelevantStocks().get(0).getCodeWithMarket());
            assertEquals("3.42%", first.getRelevantStocks().get(0).getDisplayChangeRatio());
            assertEquals("-2.76%", adapter.getGroup(2).getRelevantStocks().get(0).getDisplayChangeRatio());
        } else {
            assertEquals("2020-01-02", String.valueOf(date.getText()));
            assertEquals(2, adapter.getItemCount());
            assertEquals("券商板块快速拉升", adapter.getGroup(0).getTitle());
            assertEquals("2.31%", adapter.getGroup(0).getRelevantStocks().get(0).getDisplayChangeRatio());
        }
        // The first group starts unfolded, the others folded.
        assertTrue(!adapter.getGroup(0).isFolded() && adapter.getGroup(1).isFolded());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Once rows are shown, the loading spinner must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        // Ends the controller's lifecycle before the next test builds a new activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void theStockTabShowsTheNewestMessagesOfTheKindsSwitchedOn() throws Exception {
        ActivityController<FluctuationActivity> controller = open(1);
        FluctuationActivity activity = controller.get();
        // On the stock tab the title bar's right button is visible, whereas the market tab hides
        // it.
        assertEquals(View.VISIBLE, ((EMTitleBar) activity.findViewById(R.id.title_bar)).getRightCtv().getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());

        final ListView list = (ListView) activity.findViewById(R.id.lv_stock_fluctuation);
        waitFor(new Done() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        PkydTopListAdapter adapter = (PkydTopListAdapter) list.getAdapter();
        // Top buy and top sell orders (kinds 1 and 2) need Level-2 access, so they are not asked.
        assertEquals(3, adapter.getCount());
        // Position 0 holds the newest message, so 13:44:52 comes before 09:42:03 at position 2.
        PKYDQuoteData newest = adapter.getQuote(0);
        assertEquals("13:44:52", newest.getTimeStr());
        assertEquals("SH601318", newest.getCodeWithMarket());
        assertEquals("有大买盘", newest.getMsg());
        assertEquals("4550手", newest.getMsgContent());
        assertEquals("封涨停板", adapter.getQuote(1).getMsg());
        assertEquals("268.40", adapter.getQuote(1).getMsgContent());
        assertEquals("09:42:03", adapter.getQuote(2).getTimeStr());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedLoadSaysSoAndATapLoadsAgain() throws Exception {
        // The configured URL is kept so the finally block can restore it even if open or waitFor
        // throws, because StockConfig is shared by later tests in the same process.
        String url = StockConfig.fluctuationUrl.get();
        // A server that has no such service answers "not found".
        StockConfig.fluctuationUrl.updateCurrentConfig(url + "missing/");
        ActivityController<FluctuationActivity> controller;
        final TextView hint;
        try {
            controller = open(0);
            hint = (TextView) controller.get().findViewById(R.id.tv_empty_hint);
            waitFor(new Done() {
                @Override
                public boolean done() {
                    return hint.getVisibility() == View.VISIBLE;
                }
            });
        } finally {
            // Restored before the retry tap, so the test's expectation that the reload in the same
            // activity succeeds rests on the working URL.
            StockConfig.fluctuationUrl.updateCurrentConfig(url);
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("加载失败，点击重试", String.valueOf(hint.getText()));
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.rv_index_fluctuation);
        // While the hint is up, the failed list is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.getVisibility());

        // Tapping the hint starts a new load; the wait below runs until the adapter holds rows.
        hint.performClick();
        waitFor(new Done() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        controller.pause().stop().destroy();
    }
}

/*
 * Runs the fluctuation tab inside a bare FragmentActivity under Robolectric, with the quote server
 * list repointed before each test. openTab builds the tab by class name, attaches it and calls
 * load, bindStock and activate in that order. The data arrives asynchronously, so waitFor polls a
 * Done condition while advancing the main looper. One test checks the loaded groups and their
 * ratios; the other breaks the fluctuation URL to get the retry hint and restores it before
 * tapping.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.TimelineAdapter;
import com.elveza.android.util.AppContext;
import com.elveza.config.StockConfig;
import com.elveza.stock.bean.Stock;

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
 * The index page's "异动" tab (IndexFluctuationOSAFragment), made from its class name as the stock
 * page's bottom tabs make their pages, then loaded, bound and activated with the index: it shows
 * the fluctuation groups of the last trading day the server has up to today
 * (decision/fluctuations.txt) and, once active, the change ratios of their stocks
 * (decision/ratios.txt); a failed load shows the retry hint, and a tap on it loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFluctuationOSAFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Runs before any tab loads, so the tab's requests go to the server list this call sets.
        QuoteStandIn.pointServerListAtIt();
    }

    /**
     * The condition waitFor polls until it holds.
     */
    private interface Done {
        boolean done();
    }

    /**
     * Polls for at most 30 seconds: each round sleeps 100 ms of real time for requests on other
     * threads, then advances the main looper by 100 ms so posted and delayed callbacks run. On
     * timeout it just returns, leaving the following assertions to fail.
     */
    private static void waitFor(Done done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.done()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** As the stock page opens a bottom tab: by class name, then load, bind, activate. */
    private static StockItemBaseFragment openTab(FragmentActivity host) throws Exception {
        // Built by reflection, so the class needs a public no-argument constructor.
        StockItemBaseFragment tab = (StockItemBaseFragment) Class.forName(
                "com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationOSAFragment").newInstance();
        // commitNow attaches it at once, so its view exists before load is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Stock index = new Stock("SH000001", "上证指数");
        tab.load(index);
        tab.bindStock(index);
        // The change ratios are only asked for once the tab is active.
        tab.activate();
        return tab;
    }

    @Test
    public void showsTheLastTradingDaysFluctuationsWithTheirChangeRatios() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockItemBaseFragment tab = openTab(controller.get());
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv_index_fluctuation);
        TextView date = (TextView) tab.getView().findViewById(R.id.tv_fluctuation_date);
        waitFor(new Done() {
            @Override
            public boolean done() {
                // Done only when the groups have arrived and the first group's first stock has a
                // change ratio, meaning both requests have been answered.
                TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
                return adapter != null && adapter.getItemCount() > 0
                        && adapter.getGroup(0).getRelevantStocks().get(0).getChangeRatio() != null;
            }
        });
        TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
        assertNotNull("no fluctuations came", adapter);
        // Today as yyyyMMdd is compared with a fixed day as text; with fixed-width digits, text
        // order matches date order, so on or after that day the newer trading day is expected and
        // before it the older one.
        boolean latest = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()).compareTo("20261214") >= 0;
        if (latest) {
            assertEquals("2026-12-14", String.valueOf(date.getText()));
            assertEquals(3, adapter.getItemCount());
            assertEquals("半导体板块拉升", adapter.getGroup(0).getTitle());
            assertEquals("3.42%", adapter.getGroup(0).getRelevantStocks().get(0).getDisplayChangeRatio());
        } else {
            assertEquals("2020-01-02", String.valueOf(date.getText()));
            assertEquals("券商板块快速拉升", adapter.getGroup(0).getTitle());
            assertEquals("2.31%", adapter.getGroup(0).getRelevantStocks().get(0).getDisplayChangeRatio());
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.pb_loading).getVisibility());
        // Tears the activity down so the tab stops before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedLoadShowsTheRetryHintAndATapLoadsAgain() throws Exception {
        String url = StockConfig.fluctuationUrl.get();
        // Pointing the shared fluctuation URL at a "missing/" path makes the load fail; the
        // finally block puts it back even if the wait throws, and before the retry tap.
        StockConfig.fluctuationUrl.updateCurrentConfig(url + "missing/");
        ActivityController<FragmentActivity> controller;
        StockItemBaseFragment tab;
        final TextView hint;
        try {
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            tab = openTab(controller.get());
            hint = (TextView) tab.getView().findViewById(R.id.tv_empty_hint);
            waitFor(new Done() {
                @Override
                public boolean done() {
                    return hint.getVisibility() == View.VISIBLE;
                }
            });
        } finally {
            StockConfig.fluctuationUrl.updateCurrentConfig(url);
        }
        assertEquals("加载失败，点击重试", String.valueOf(hint.getText()));
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv_index_fluctuation);
        // Under the hint the list is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getVisibility());

        // The URL is back by now, so this reload succeeds and fills the list.
        hint.performClick();
        waitFor(new Done() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        controller.pause().stop().destroy();
    }
}

/*
 * Hosts SelfStockGroupFragment directly in a bare FragmentActivity and checks it against the
 * group's self stocks. The setup waits for the manager's current group, adds two stocks and forces
 * the static self-stock mode to 1; the teardown puts the mode and the HK-market flag back and
 * clears the manager's user data. One test clicks the market tabs and reads the mode and the table
 * rows back. The other polls the main looper until the quotes and the fluctuation text arrive,
 * then checks them and the intent that the money entry starts. Both tests share the static
 * settings and the manager singleton, so the @After restore is what keeps them independent.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.helper.SelfStockTabs;
import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The self-stock group page. No file of the app opens it, so it is hosted as the
 * self-stock tabs host their pages: the table of the group's stocks with the quotes of the quote
 * socket stand-in (5068, quote/moneyflowfields.txt), the newest market fluctuation of the
 * decision stand-in (decision/fluctuations.txt), and its 资金 entry opening the self-stock info
 * screen on its money-flow page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockGroupFragmentTest {

    /**
     * Holds the static SelfStockSettings.selfStockMode as it was before stocks() overwrote it, so
     * reset() can give it back to later tests.
     */
    private int mode;
    /**
     * Holds the HK-market-open flag of the helper SelfStockSettings for the same reason; the first
     * test sets it to true.
     */
    private boolean hkOpen;

    @Before
    public void stocks() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Points the app's server list at QuoteStandIn before the page exists, so the page's quote
        // requests go there.
        QuoteStandIn.pointServerListAtIt();
        mode = SelfStockSettings.selfStockMode;
        hkOpen = com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockHkMarketOpen();
        // Mode 1 is the value that the first tab sets again in the first test, so the page starts
        // from the same state the test later returns to.
        SelfStockSettings.selfStockMode = 1;
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so the
        // manager's posted loading work can run; if the group is still null at the end, the loop
        // just stops and the adds below run anyway.
        for (int waited = 0; waited < 100 && SelfStockManager.getInstance().getCurrentGroup(false) == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Neither code belongs to the HK market, which is why the 港股 tab later leaves the table
        // empty.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "Alpha", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000002", "Gamma", false));
    }

    @After
    public void reset() {
        // The mode is a plain static field and is written back directly, while the HK flag goes
        // back through its setter.
        SelfStockSettings.selfStockMode = mode;
        com.elveza.stock.selfstock.helper.SelfStockSettings.setSelfStockHkMarketOpen(hkOpen);
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    /**
     * Returns the rows behind the table, unwrapping the HeaderViewListAdapter that ListView
     * installs when it has headers or footers. A missing adapter or a null item list both become
     * an empty list, so callers can take size() at any time, including inside polling loops before
     * the data has arrived.
     */
    private static List<MoneyFlowInfo> rows(UnitaryTableView table) {
        ListAdapter adapter = table.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<MoneyFlowInfo> rows = adapter == null ? null : ((MoneyFlowTableAdapter) adapter).getItems(false);
        return rows == null ? new ArrayList<MoneyFlowInfo>() : rows;
    }

    /**
     * Walks the view tree depth first and gathers each TabItemView in layout order, without
     * descending into a tab item itself, so index i in the list lines up with the i-th bean from
     * buildGroupTabs.
     */
    private static void collectTabs(View view, List<View> tabs) {
        if (view instanceof SelfStockSlidingTabView.TabItemView) {
            tabs.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTabs(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
    }

    /** A market tab shows only the group's stocks of that market; 全部 shows them all again. */
    @Test
    public void aMarketTabFiltersTheTable() throws Exception {
        // The lookup below needs a 港股 tab; if none is found, hk stays -1 and tabs.get(-1) throws.
        com.elveza.stock.selfstock.helper.SelfStockSettings.setSelfStockHkMarketOpen(true);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        SelfStockGroupFragment page = new SelfStockGroupFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        UnitaryTableView table = (UnitaryTableView) page.getView().findViewById(R.id.table_view);
        // Checked right after commitNow with no waiting, so these two rows come from the group
        // itself, not from any quote reply.
        assertEquals(2, rows(table).size());

        // Built again here only to find the position of 港股; this relies on the page's tab strip
        // holding its tabs in the same order.
        List<SelfStockSlidingTabView.TabItemBean> beans = SelfStockTabs.buildGroupTabs("");
        List<View> tabs = new ArrayList<View>();
        collectTabs(page.getView().findViewById(R.id.market_stv), tabs);
        int hk = -1;
        for (int i = 0; i < beans.size(); i++) {
            if ("港股".equals(beans.get(i).text)) hk = i;
        }
        tabs.get(hk).performClick();
        // Idling lets the work posted by the click run before the mode and the rows are read.
        ShadowLooper.idleMainLooper();
        // After the HK tab the static mode reads 3, the table has no rows, and the empty-state
        // view is shown instead.
        assertEquals(3, SelfStockSettings.selfStockMode);
        assertEquals(0, rows(table).size());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.selfstock_hq_empty).getVisibility());

        // Tab 0 is the 全部 tab: it sets the mode back to 1 and both rows return.
        tabs.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, SelfStockSettings.selfStockMode);
        assertEquals(2, rows(table).size());
        // Ends the activity so the fragment is torn down inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheGroupsQuotesTheNewestFluctuationAndOpensTheMoneyFlowPage() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        SelfStockGroupFragment page = new SelfStockGroupFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View view = page.getView();
        UnitaryTableView table = (UnitaryTableView) view.findViewById(R.id.table_view);
        TextView fluctTime = (TextView) view.findViewById(R.id.fluct_time);
        // Polls for up to 30 s, sleeping 100 ms and advancing the main looper's clock by 100 ms
        // each round so delayed posts also run. It stops once there are two rows, the second row
        // has a price and the fluctuation time is set.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (rows(table).size() < 2 || rows(table).get(1).getDisplayLastSale() == null
                || fluctTime.getText().length() == 0)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<MoneyFlowInfo> rows = rows(table);
        assertEquals(2, rows.size());
        // SZ000002 comes first although SH600000 was added first, so the table puts the newer
        // stock on top.
        assertEquals("SZ000002", rows.get(0).getCodeWithMarket());
        assertEquals("16.32", rows.get(0).getDisplayLastSale());
        assertEquals("SH600000", rows.get(1).getCodeWithMarket());
        assertEquals("10.23", rows.get(1).getDisplayLastSale());

        // the server answers today or, with nothing for it, its last earlier trading day
        boolean latest = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()).compareTo("20261214") >= 0;
        // The expected time and text depend on whether today falls on or after the comparison day;
        // yyyyMMdd strings sort in date order, so compareTo on them works as a date test.
        assertEquals(latest ? "09:41" : "09:35", fluctTime.getText().toString());
        assertEquals(latest ? "芯片拉升" : "券商拉升",
                ((TextView) view.findViewById(R.id.fluct_content)).getText().toString());

        // The click does not open anything under Robolectric; the shadow only records the intent,
        // and the next line reads it back.
        view.findViewById(R.id.money_ll).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.elveza.android.stocktable.activity.SelfStockInfoActivity", next.getComponent().getClassName());
        // The extra must be present and equal to 0; -1 is only the fallback that signals it is
        // missing.
        assertEquals(0, next.getIntExtra("OPEN_INFO_FLAG", -1));
        controller.pause().stop().destroy();
    }
}

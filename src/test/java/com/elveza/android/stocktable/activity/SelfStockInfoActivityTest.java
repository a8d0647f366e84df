/*
 * Opens the self-stock information page by class name with an OPEN_INFO_FLAG extra. It checks the
 * money-flow table, a screen turn, and a list mode that has no money flow. The setup points quotes
 * at QuoteStandIn, saves the list mode, waits for the anonymous user's current group and adds two
 * stocks. The teardown restores the mode and clears the anonymous user's data, so each test starts
 * from the same two stocks. rows unwraps the table's adapter, and waitForQuotes polls it until
 * both rows carry a price.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfMoneyFlowFragment;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock information page as MoneyFlowMenu's self-stock row opens it (OPEN_INFO_FLAG 0):
 * the money-flow table of the user's self stocks, its rows (quotes and money flow) read over the
 * quote socket (5068, field-list form) from the stand-in's quote/moneyflowfields.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockInfoActivityTest {

    /**
     * selfStockMode as it was before the test. It is a static setting shared by every test, so
     * reset puts it back.
     */
    private int mode;

    @Before
    public void stocks() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        mode = SelfStockSettings.selfStockMode;
        // the anonymous user's groups, once the app's start has loaded them
        for (int waited = 0; waited < 100 && SelfStockManager.getInstance().getCurrentGroup(false) == null; waited++) {
            // Waits up to about 5 s, in 100 rounds of 50 ms, running main-thread work each round.
            // It never fails on timeout, so the assertions that follow are what report a problem.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both adds must succeed. With SH600000 added first and SZ000002 second, the test expects
        // the table to show SZ000002 on top.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "Alpha", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000002", "Gamma", false));
    }

    @After
    public void reset() {
        SelfStockSettings.selfStockMode = mode;
        // Clears the data stored under the anonymous uid, which removes the two stocks setup
        // added.
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    /**
     * Every test here passes flag 0, the value the money-flow menu's self-stock row sends.
     */
    private static ActivityController<SelfStockInfoActivity> open(int flag) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
        intent.putExtra("OPEN_INFO_FLAG", flag);
        return Robolectric.buildActivity(SelfStockInfoActivity.class, intent).setup();
    }

    private static List<MoneyFlowInfo> rows(UnitaryTableView table) {
        ListAdapter adapter = table.getAdapter();
        // The table may wrap its adapter in a HeaderViewListAdapter, so it is unwrapped to reach
        // the MoneyFlowTableAdapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<MoneyFlowInfo> rows = ((MoneyFlowTableAdapter) adapter).getItems(false);
        // A null item list becomes an empty one, so the polling loops can check size and index
        // without a null check.
        return rows == null ? new ArrayList<MoneyFlowInfo>() : rows;
    }

    private static List<MoneyFlowInfo> waitForQuotes(UnitaryTableView table) throws InterruptedException {
        // Waits up to 30 s, polling every 100 ms, until at least two rows exist and both have a
        // display price. Rows can be present before their quotes arrive.
        long end = System.currentTimeMillis() + 30000;
        List<MoneyFlowInfo> rows = rows(table);
        while (System.currentTimeMillis() < end && (rows.size() < 2 || rows.get(0).getDisplayLastSale() == null
                || rows.get(1).getDisplayLastSale() == null)) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            rows = rows(table);
        }
        return rows;
    }

    @Test
    public void showsTheSelfStocksMoneyFlowFromTheQuoteServers() throws Exception {
        ActivityController<SelfStockInfoActivity> controller = open(0);
        SelfStockInfoActivity page = controller.get();
        assertEquals(View.GONE, page.findViewById(R.id.hint_tv).getVisibility());
        SelfMoneyFlowFragment fragment = (SelfMoneyFlowFragment) page.getSupportFragmentManager()
                .findFragmentByTag(SelfMoneyFlowFragment.class.getCanonicalName());
        assertNotNull(fragment);
        UnitaryTableView table = (UnitaryTableView) fragment.getView().findViewById(R.id.tableView);

        List<MoneyFlowInfo> rows = waitForQuotes(table);
        assertEquals(2, rows.size());
        // the self stocks' order (the last added first), with the names and values the servers sent
        assertEquals("SZ000002", rows.get(0).getCodeWithMarket());
        assertEquals("万科A", rows.get(0).getName());
        assertEquals("16.32", rows.get(0).getDisplayLastSale());
        // Net inflow is compared exactly, with a delta of 0.0, because the values come straight
        // from the quote data.
        assertEquals(-980.0, rows.get(0).getNetIn(), 0.0);
        assertEquals("SH600000", rows.get(1).getCodeWithMarket());
        assertEquals("浦发银行", rows.get(1).getName());
        assertEquals("10.23", rows.get(1).getDisplayLastSale());
        assertEquals(3560.0, rows.get(1).getNetIn(), 0.0);
        assertEquals("资金流向", ((com.elveza.android.ui.titlebar.EMTitleBar) page.findViewById(R.id.titleBar)).getTitleCtv().getText().toString());

        // 净流入 (the third column) tapped: the servers answer in falling net inflow
        ((ViewGroup) table.findViewById(R.id.layout_right_title)).getChildAt(2).performClick();
        // The re-sorted rows come back asynchronously. Sorting by falling net inflow puts SH600000
        // (3560) above SZ000002 (-980), so the loop polls up to 30 s until SH600000 is first.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !"SH600000".equals(rows(table).get(0).getCodeWithMarket())) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("SH600000", rows(table).get(0).getCodeWithMarket());
        assertEquals("SZ000002", rows(table).get(1).getCodeWithMarket());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTurnedScreenKeepsOneMoneyFlowTable() {
        // granted, so no permission request is pending when the screen turns
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ActivityController<SelfStockInfoActivity> controller = open(0);
        // After the rebuild from saved state, exactly one SelfMoneyFlowFragment must remain, not a
        // restored one plus a new one.
        controller.recreate();
        int tables = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            tables += fragment instanceof SelfMoneyFlowFragment ? 1 : 0;
        }
        assertEquals(1, tables);
        controller.pause().stop().destroy();
    }

    @Test
    public void aListModeWithoutMoneyFlowShowsTheHintInsteadOfTheTable() {
        // The mode is set before the page is built, so the page reads it during setup. reset
        // restores the saved mode.
        SelfStockSettings.selfStockMode = 7;
        SelfStockInfoActivity page = open(0).get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint_tv).getVisibility());
        assertEquals("该分类暂无资金流数据", ((TextView) page.findViewById(R.id.hint_tv)).getText().toString());
        // Both must hold: the fragment container is hidden, and no fragment was added under its
        // tag.
        assertEquals(View.GONE, page.findViewById(R.id.fragContent).getVisibility());
        assertNull(page.getSupportFragmentManager().findFragmentByTag(SelfMoneyFlowFragment.class.getCanonicalName()));
    }
}

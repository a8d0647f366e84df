/*
 * Opens HorizontalSelfStockActivity by class name and checks its table fragment: row order and
 * last prices from the quote server, the chart shown for a tapped row, and the market filter
 * picked from the group dialog. Before each test it saves the mode and selected code in
 * SelfStockSettings, waits for the self-stock manager to have a current group, and adds two
 * stocks. After each test it restores both static settings and clears the manager's user data, so
 * no stocks or mode carry over. Both tests wait with the same loop until the table has two rows
 * and the second one has a price.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.ui.fragment.selfstock.HorizontalSelfStockHQFragment;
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
 * The landscape self-stock table, opened by intent as the self-stock page names it: the current
 * group's stocks with the quotes the quote socket stand-in sends (5068, quote/moneyflowfields.txt);
 * a tapped row becomes the selected stock and opens the chart beside the table.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSelfStockActivityTest {

    /**
     * Static SelfStockSettings values saved before each test, because the tests change them and
     * they outlive any one activity.
     */
    private int mode;
    private String selected;

    @Before
    public void stocks() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        mode = SelfStockSettings.selfStockMode;
        selected = SelfStockSettings.selectedStockCode;
        // Waits up to 100 passes of 50 ms, idling the main looper each time, for a current group,
        // so addStockByCode below has a group to add into; if none appears the loop just ends and
        // the asserts fail.
        for (int waited = 0; waited < 100 && SelfStockManager.getInstance().getCurrentGroup(false) == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both adds must report success; the table later lists these two stocks in reverse order
        // of adding.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "Alpha", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000002", "Gamma", false));
    }

    @After
    public void reset() {
        SelfStockSettings.selfStockMode = mode;
        SelfStockSettings.selectedStockCode = selected;
        // Clears the user data under the id string passed, removing the stocks added in setup.
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    /**
     * Reads the rows from the table's MoneyFlowTableAdapter, unwrapping the HeaderViewListAdapter
     * that ListView puts around an adapter when it has header views. A null item list becomes an
     * empty one, so the wait loops can call size without a check.
     */
    private static List<MoneyFlowInfo> rows(UnitaryTableView table) {
        ListAdapter adapter = table.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<MoneyFlowInfo> rows = ((MoneyFlowTableAdapter) adapter).getItems(false);
        return rows == null ? new ArrayList<MoneyFlowInfo>() : rows;
    }

    @Test
    public void showsTheGroupsQuotesAndOpensTheChartOfATappedRow() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.stocktable.activity.HorizontalSelfStockActivity");
        ActivityController<HorizontalSelfStockActivity> controller = Robolectric.buildActivity(HorizontalSelfStockActivity.class, intent).setup();
        HorizontalSelfStockActivity page = controller.get();
        HorizontalSelfStockHQFragment fragment = (HorizontalSelfStockHQFragment) page.getSupportFragmentManager()
                .findFragmentByTag("HorizontalSelfStockHQFragment");
        UnitaryTableView table = (UnitaryTableView) fragment.getView().findViewById(R.id.table_view);

        long end = System.currentTimeMillis() + 30000;
        // Polls for at most 30 s until two rows exist and the second has a price, which shows the
        // quote answer has arrived; rows(table) is called anew on each pass rather than kept.
        while (System.currentTimeMillis() < end && (rows(table).size() < 2 || rows(table).get(1).getDisplayLastSale() == null)) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        List<MoneyFlowInfo> rows = rows(table);
        assertEquals(2, rows.size());
        assertEquals("SZ000002", rows.get(0).getCodeWithMarket());
        assertEquals("16.32", rows.get(0).getDisplayLastSale());
        assertEquals("SH600000", rows.get(1).getCodeWithMarket());
        assertEquals("10.23", rows.get(1).getDisplayLastSale());

        // the second row (position 0 is the pull-to-refresh header)
        ((android.widget.AdapterView<?>) table.findViewById(R.id.content_list_view)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // The tap makes the row's code the selected stock and shows the chart container holding a
        // SelfSelectedChartGroupFragment.
        assertEquals("SH600000", SelfStockSettings.selectedStockCode);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.indicatrix_fl).getVisibility());
        org.junit.Assert.assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.indicatrix_fl)
                instanceof com.elveza.android.stockdetail.fragment.chart.SelfSelectedChartGroupFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void aMarketPickedFromTheGroupListFiltersTheTable() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.stocktable.activity.HorizontalSelfStockActivity");
        ActivityController<HorizontalSelfStockActivity> controller = Robolectric.buildActivity(HorizontalSelfStockActivity.class, intent).setup();
        HorizontalSelfStockActivity page = controller.get();
        HorizontalSelfStockHQFragment fragment = (HorizontalSelfStockHQFragment) page.getSupportFragmentManager()
                .findFragmentByTag("HorizontalSelfStockHQFragment");
        UnitaryTableView table = (UnitaryTableView) fragment.getView().findViewById(R.id.table_view);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (rows(table).size() < 2 || rows(table).get(1).getDisplayLastSale() == null)) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, rows(table).size());

        // Tapping the group name opens an AlertDialog of groups and markets; the loop finds the
        // entry whose text matches exactly.
        page.findViewById(R.id.group_name_tv).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = dialog.getListView();
        int hk = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("港股".equals(items.getAdapter().getItem(i).toString())) hk = i;
        }
        // hk stays -1 if no entry matched; requiring it above 0 also rules out the first entry.
        assertTrue(hk > 0);
        items.performItemClick(null, hk, hk);
        ShadowLooper.idleMainLooper();

        // the HK view of the default group: no HK stock among the group's A shares
        assertEquals(3, SelfStockSettings.selfStockMode);
        assertEquals("港股", ((android.widget.TextView) page.findViewById(R.id.group_name_tv)).getText().toString());
        assertEquals(0, rows(table).size());
        controller.pause().stop().destroy();
    }
}

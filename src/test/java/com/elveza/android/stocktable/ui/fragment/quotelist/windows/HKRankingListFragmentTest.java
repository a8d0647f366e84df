/*
 * Hosts the windows-line list fragments through RankingListFragmentTest.host and waits with its
 * await. It then reads each row string from the adapter, or the intent a tap starts. A routing
 * test builds QuoteListActivity from a target_path extra and finds the fragment filed under that
 * path as its tag. The last test calls HKRankingListFragment.sortRows directly on hand-built
 * DataMap rows, with no server involved, to pin down its ordering rules.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.ExtraFields;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The windows-line lists that QuoteFragmentRouter builds (全球指数 and the other market and board
 * lists; 资金流向-港股): the codes come from the stand-in's sorted list (5502) and their quotes
 * from 5028, sorted by the asked StockDetailFields column; Hong Kong money flow from 5528.
 */
@RunWith(RobolectricTestRunner.class)
public class HKRankingListFragmentTest {

    @Before
    public void standIn() throws Exception {
        // The app context must exist before the server list is changed and before any fragment is
        // hosted.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void theGlobalIndexesAreSortedByChange() throws Exception {
        // as the router builds "/quanbuzhishu" with no extra
        FragmentActivity activity = RankingListFragmentTest.host(GlobalIndexRankingListFragment.newInstance("全球指数",
                RequestType.T0_SHI_CHANG, new String[]{"100"}, StockDetailFields.defaultField, HeaderCell.SortType.DESC));
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        // Descending change puts 纳斯达克100 (+0.71%) above 标普500 (+0.35%), and the negative 恒生指数
        // (-0.64%) ends last at index 4.
        RankingListFragmentTest.await(list, 5);
        // The code column shows the market and symbol joined by a bar, as in QQZS|NDX.
        assertEquals("纳斯达克100 QQZS|NDX 18033.62 +0.71%", list.getAdapter().getItem(0));
        assertEquals("标普500 QQZS|SPX 5226.45 +0.35%", list.getAdapter().getItem(1));
        assertEquals("恒生指数 QQZS|HSI 16785.20 -0.64%", list.getAdapter().getItem(4));
    }

    @Test
    public void hongKongMoneyFlowIsSortedByNetInflowAndItsBoardsOpenAsBoards() throws Exception {
        FragmentActivity activity = RankingListFragmentTest.host(MFAllHKRankingListFragment.newInstance("资金流向-全部港股",
                ExtraFields.extraField, HeaderCell.SortType.DESC));
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        RankingListFragmentTest.await(list, 2);
        // Descending by ExtraFields.extraField puts 汇丰控股 with a main net inflow of 12300万 first.
        assertEquals("汇丰控股 HK00005 61.250 +0.48% 主力净流入 12300万", list.getAdapter().getItem(0));

        // A second host call builds a new activity. This board list sorts ascending by the field
        // that ExtraSortLookup finds for number 5.
        activity = RankingListFragmentTest.host(MFHKBKRankingListFragment.newInstance("资金流向-香港板块",
                ExtraFields.ExtraSortLookup.lookup((short) 5), HeaderCell.SortType.ASC));
        list = (ListView) activity.findViewById(R.id.tableview);
        RankingListFragmentTest.await(list, 2);
        // Position 0 of a board list opens BKDetailActivity with the board code in the code extra,
        // the same way the linux-line board list does.
        list.performItemClick(list, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.stocktable.activity.BKDetailActivity", started.getComponent().getClassName());
        assertEquals("BK1002", started.getStringExtra("code"));
    }

    @Test
    public void theHongKongEtfPathOpensTheEtfList() {
        // the path as a quote-list link gives it, with its leading slash
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class);
        intent.putExtra("target_path", "/hketf");
        QuoteListActivity activity = Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
        // QuoteListActivity files the fragment under the target_path exactly as given, so the
        // lookup tag keeps the leading slash.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("/hketf") instanceof HKETFRankingListFragment);
    }

    @Test
    public void rowsSortByPriceOrChangeOnlyAndRowsWithoutTheValueGoLast() {
        // The rows are: A with price 100 and change 5, B with no price and change 9, C with price
        // 300 and change -2.
        List<DataMap> rows = new ArrayList<DataMap>();
        rows.add(row("A", 100, 5));
        rows.add(row("B", null, 9));
        rows.add(row("C", 300, -2));
        // sortRows reads the PRICE entry for LAST_SALE_PRICE. Descending gives C (300), then A
        // (100), then B, which has no PRICE and goes last even though the order is descending.
        HKRankingListFragment.sortRows(rows, StockDetailFields.LAST_SALE_PRICE, HeaderCell.SortType.DESC);
        assertEquals("C", rows.get(0).get(RankingFields.CODE));
        assertEquals("A", rows.get(1).get(RankingFields.CODE));
        assertEquals("B", rows.get(2).get(RankingFields.CODE));
        // Ascending change puts C (-2) first. B, at 9, is the largest change and ends at index 2
        // for that reason alone.
        HKRankingListFragment.sortRows(rows, StockDetailFields.STOCK_CHANGE, HeaderCell.SortType.ASC);
        assertEquals("C", rows.get(0).get(RankingFields.CODE));
        assertEquals("B", rows.get(2).get(RankingFields.CODE));
        // a column it cannot sort by, or no order, leaves the rows as they are
        HKRankingListFragment.sortRows(rows, StockDetailFields.STOCK_NAME, HeaderCell.SortType.DESC);
        HKRankingListFragment.sortRows(rows, StockDetailFields.LAST_SALE_PRICE, HeaderCell.SortType.NONE);
        // After the two calls that change nothing, the order left by the ascending sort, C then A,
        // is unchanged.
        assertEquals("C", rows.get(0).get(RankingFields.CODE));
        assertEquals("A", rows.get(1).get(RankingFields.CODE));
    }

    /**
     * Keys follow RankingFields. A null price leaves PRICE out of the map altogether, which is how
     * a row without the sort value is made.
     */
    private static DataMap row(String code, Integer price, Integer change) {
        DataMap row = new DataMap();
        row.put(RankingFields.CODE, code);
        if (price != null) {
            row.put(RankingFields.PRICE, price);
        }
        row.put(RankingFields.CHANGE_RATE, change);
        return row;
    }
}
